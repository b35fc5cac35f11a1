/*
 * Exercises the rules screen, the SettingsFragment of PrefsActivity, by clicking preferences and
 * list entries as a user would. It checks the switches' checked state, the saved preferences and
 * the static GameSettings values once the game screen comes back. openRules keeps the activity
 * controller in the rules field so a test can later stop it or click its options menu.
 * chooseVariant goes through the list's own dialog so that the variant's change listeners run.
 */
package com.ralranex.game.damas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesScreenTest extends GameTestSupport {

    /**
     * Set by each openRules call. Tests use it to destroy the rules screen or to reach its options
     * menu.
     */
    private ActivityController<PrefsActivity> rules;

    private PrefsActivity.SettingsFragment openRules(Intent intent) {
        rules = Robolectric.buildActivity(PrefsActivity.class, intent).setup();
        // The frames let the fragment attach before settingsFragment is read.
        frames(100);
        return rules.get().settingsFragment;
    }

    private static boolean on(PrefsActivity.SettingsFragment f, String key) {
        return ((SwitchPreferenceCompat) f.findPreference(key)).isChecked();
    }

    /** The user taps the variant list and picks one entry of its dialog. */
    private static void chooseVariant(PrefsActivity.SettingsFragment f, String name) {
        ListPreference list = f.findPreference("variant");
        list.performClick();
        frames(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The entry is picked by the index of its value, the same index the dialog's row has.
        int index = list.findIndexOfValue(name);
        dialog.getListView().performItemClick(null, index, index);
        frames(100);
        // The check confirms that the click went through the listener and was stored.
        assertEquals(name, list.getValue());
    }

    private static void tap(PrefsActivity.SettingsFragment f, String key) {
        ((Preference) f.findPreference(key)).performClick();
    }

    @Test
    public void variantAndSwitchOnTheRulesScreenRestartTheGameWithCustomRules() throws Exception {
        ActivityController<GameActivity> game = startGame();
        // The board item starts PrefsActivity. Its intent is taken from the shadow and replayed
        // while the game screen is stopped.
        shadowOf(game.get()).clickMenuItem(R.id.action_board);
        Intent next = shadowOf(game.get()).getNextStartedActivity();
        game.pause().stop();
        PrefsActivity.SettingsFragment f = openRules(next);

        chooseVariant(f, "INTERNATIONAL");
        // Choosing INTERNATIONAL also switches the board size to TEN and sets that variant's
        // switches.
        assertEquals("TEN", ((ListPreference) f.findPreference("boardsize")).getValue());
        assertFalse(on(f, "spanishboard"));
        assertTrue(on(f, "backwardjump"));
        assertTrue(on(f, "greedyjump"));
        // Turning force jump on switches greedy jump off.
        tap(f, "forcejump");
        assertTrue(on(f, "forcejump"));
        assertFalse(on(f, "greedyjump"));

        rules.pause().stop().destroy();
        // Returning to the game screen shows a dialog about the changed rules; accepting it
        // restarts the game.
        game.restart().resume();
        frames(100);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        ((AlertDialog) asked).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Edited switches make the rule set CUSTOM, and that is saved as the mode.
        await(() -> GameSettings.ruleSet == GameSettings.RuleSet.CUSTOM, 5000);
        frames(100);

        assertEquals(GameSettings.BoardSize.TEN, GameSettings.boardSize);
        assertTrue(GameSettings.forceJump && !GameSettings.greedyJump && GameSettings.backwardJump);
        assertEquals("CUSTOM", prefs().getString("mode", null));
        BoardView board = game.get().findViewById(R.id.chessboard);
        // The restarted ten-square board holds 20 men a side.
        assertEquals(20, board.countPieces(Board.PlayerSide.PLAYER_1));
        assertEquals(20, board.countPieces(Board.PlayerSide.PLAYER_2));
        assertFalse(GameSettings.hasPendingChanges());
    }

    /** Each listener keeps the switches that depend on it consistent, on and off. */
    @Test
    public void dependentSwitchesFollowTheOneTapped() {
        PrefsActivity.SettingsFragment f = openRules(null);
        // Turning the Turkish board on also turns its rule on and the Spanish board off.
        tap(f, "turkishboard");
        assertTrue(on(f, "turkishrule"));
        assertFalse(on(f, "spanishboard"));
        tap(f, "armenianrule");
        // Frisian excludes the whole Turkish family: the Armenian rule, the Turkish rule and the
        // Turkish board all go off.
        tap(f, "frisianrule");
        assertFalse(on(f, "turkishrule") || on(f, "armenianrule") || on(f, "turkishboard"));
        tap(f, "thaiboard");
        tap(f, "spanishboard");
        assertFalse(on(f, "thaiboard"));
        // The Armenian rule brings the Turkish rule and board back and turns Frisian off.
        tap(f, "armenianrule");
        assertTrue(on(f, "turkishrule") && on(f, "turkishboard") && !on(f, "frisianrule"));
        assertFalse(on(f, "spanishboard"));
        // Turning the Turkish rule off also drops the board and the Armenian rule that depend on
        // it.
        tap(f, "turkishrule");
        assertFalse(on(f, "turkishboard") || on(f, "armenianrule"));
        tap(f, "thaiboard");
        // The Turkish rule brings its board back and pushes the Thai board off.
        tap(f, "turkishrule");
        assertTrue(on(f, "turkishboard") && !on(f, "thaiboard"));
        tap(f, "turkishrule");

        tap(f, "greedyjump"); // off while force jump is off: king-first goes too
        tap(f, "kingjumpfirst"); // needs a mandatory capture: force jump comes on
        assertTrue(on(f, "forcejump") && on(f, "kingjumpfirst"));
        tap(f, "capturemaxking"); // needs greedy: force jump goes off
        assertTrue(on(f, "greedyjump") && !on(f, "forcejump"));
        // Free capture switches off greedy jump and the two king rules that depend on it.
        tap(f, "freecapture");
        assertFalse(on(f, "greedyjump") || on(f, "kingjumpfirst") || on(f, "capturemaxking"));
        // Give-away needs captures to be mandatory, so force jump comes on and free capture goes
        // off.
        tap(f, "giveaway");
        assertTrue(on(f, "forcejump") && !on(f, "freecapture"));

        tap(f, "backwardjumpasking");
        tap(f, "reversecapture");
        tap(f, "longmovehalt");
        // Each of the three switches turns on the switch it needs.
        assertTrue(on(f, "backwardjump") && on(f, "removepiece") && on(f, "longmove"));
        tap(f, "backwardjump");
        tap(f, "removepiece");
        tap(f, "longmove");
        // Turning those needed switches off clears their dependants in turn.
        assertFalse(on(f, "backwardjumpasking") || on(f, "reversecapture") || on(f, "longmovehalt"));
    }

    @Test
    public void restoreDefaultsPutsBackTheChosenVariantsRules() {
        PrefsActivity.SettingsFragment f = openRules(null);
        chooseVariant(f, "ITALIAN");
        tap(f, "kingimmunity");
        tap(f, "longmove");
        tap(f, "damiirule");
        // Restore resets only the switches: the variant stays ITALIAN, and its defaults come back
        // both on screen and in the preferences.
        shadowOf(rules.get()).clickMenuItem(R.id.action_restore);
        assertTrue(on(f, "kingimmunity") && on(f, "kingjumpfirst") && on(f, "capturemaxking"));
        assertFalse(on(f, "longmove") || on(f, "damiirule"));
        assertEquals(GameSettings.Variant.ITALIAN.toString(), prefs().getString("variant", null));
        assertFalse(prefs().getBoolean("longmove", true));
    }
}
