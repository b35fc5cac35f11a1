package com.ralranex.game.damas;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

/**
 * Settings screen for the game rules; it shows the rule switches and keeps dependent switches
 * consistent with each other.
 */
public class PrefsActivity extends androidx.appcompat.app.AppCompatActivity {
    SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_setting);
        setSupportActionBar(toolbar);
        ActionBar actionBar = k0();
        actionBar.r(true);
        settingsFragment = new SettingsFragment();
        // The fragment is kept in a field so the restore menu item can push the reset values into
        // its switches.
        U().j().m(R.id.content, settingsFragment).f();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_restore, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches fall through to the superclass call, so the return value comes from the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_restore) {
            // Applying the standard rule set fills the pending fields, and those are read right
            // after. Keep that order, or the switches show the values from before the reset.
            GameVariants.applyRuleSet(GameSettings.RuleSet.STANDARD);
            settingsFragment.updateSwitches(GameSettings.pendingBoardSize,
                    GameSettings.pendingSpanishBoard,
                    GameSettings.pendingTurkishBoard,
                    GameSettings.pendingThaiBoard,
                    GameSettings.pendingForceJump,
                    GameSettings.pendingGreedyJump,
                    GameSettings.pendingKingJumpFirst,
                    GameSettings.pendingCaptureMaxKing,
                    GameSettings.pendingBackwardJump,
                    GameSettings.pendingBackwardJumpAsKing,
                    GameSettings.pendingRemovePiece,
                    GameSettings.pendingReverseCapture,
                    GameSettings.pendingLongMove,
                    GameSettings.pendingLongMoveHalt,
                    GameSettings.pendingKingImmunity,
                    GameSettings.pendingTurkishRule,
                    GameSettings.pendingFrisianRule,
                    GameSettings.pendingGiveAway,
                    GameSettings.pendingArmenianRule,
                    GameSettings.pendingPoolRule,
                    GameSettings.pendingDamiiRule,
                    GameSettings.pendingFreeCapture);
            Toast.makeText(this, "Reset to default settings", Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each switch listener sets its own state and neighbours itself and returns true. Switches
     * that depend on each other are changed together inside one listener.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            ((ListPreference) d("variant")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The stored list value must match a Variant constant name exactly; any other
                    // value makes valueOf throw.
                    GameSettings.variant = GameSettings.Variant.valueOf(newValue.toString());
                    // The variant settings must be applied before the switches are refreshed,
                    // because updateSwitches reads the pending fields that this call fills.
                    GameVariants.applyVariantSettings();
                    updateSwitches(GameSettings.pendingBoardSize,
                            GameSettings.pendingSpanishBoard,
                            GameSettings.pendingTurkishBoard,
                            GameSettings.pendingThaiBoard,
                            GameSettings.pendingForceJump,
                            GameSettings.pendingGreedyJump,
                            GameSettings.pendingKingJumpFirst,
                            GameSettings.pendingCaptureMaxKing,
                            GameSettings.pendingBackwardJump,
                            GameSettings.pendingBackwardJumpAsKing,
                            GameSettings.pendingRemovePiece,
                            GameSettings.pendingReverseCapture,
                            GameSettings.pendingLongMove,
                            GameSettings.pendingLongMoveHalt,
                            GameSettings.pendingKingImmunity,
                            GameSettings.pendingTurkishRule,
                            GameSettings.pendingFrisianRule,
                            GameSettings.pendingGiveAway,
                            GameSettings.pendingArmenianRule,
                            GameSettings.pendingPoolRule,
                            GameSettings.pendingDamiiRule,
                            GameSettings.pendingFreeCapture);
                    return true;
                }
            });

            SwitchPreferenceCompat spanishBoard = (SwitchPreferenceCompat) d("spanishboard");
            SwitchPreferenceCompat turkishBoard = (SwitchPreferenceCompat) d("turkishboard");
            SwitchPreferenceCompat thaiBoard = (SwitchPreferenceCompat) d("thaiboard");
            SwitchPreferenceCompat forceJump = (SwitchPreferenceCompat) d("forcejump");
            SwitchPreferenceCompat greedyJump = (SwitchPreferenceCompat) d("greedyjump");
            SwitchPreferenceCompat kingJumpFirst = (SwitchPreferenceCompat) d("kingjumpfirst");
            SwitchPreferenceCompat captureMaxKing = (SwitchPreferenceCompat) d("capturemaxking");
            SwitchPreferenceCompat freeCapture = (SwitchPreferenceCompat) d("freecapture");
            SwitchPreferenceCompat turkishRule = (SwitchPreferenceCompat) d("turkishrule");
            SwitchPreferenceCompat frisianRule = (SwitchPreferenceCompat) d("frisianrule");
            SwitchPreferenceCompat giveAway = (SwitchPreferenceCompat) d("giveaway");
            SwitchPreferenceCompat armenianRule = (SwitchPreferenceCompat) d("armenianrule");
            SwitchPreferenceCompat poolRule = (SwitchPreferenceCompat) d("poolrule");
            SwitchPreferenceCompat damiiRule = (SwitchPreferenceCompat) d("damiirule");

            // Each listener toggles its own switch and adjusts the related switches
            spanishBoard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The state read here is the state before the change, so a switch that is on
                    // is being turned off. Turning the Spanish board on clears the other two
                    // boards and the Turkish and Armenian rules tied to the Turkish board.
                    if (spanishBoard.D0()) {
                        spanishBoard.E0(false);
                    } else {
                        turkishBoard.E0(false);
                        thaiBoard.E0(false);
                        spanishBoard.E0(true);
                        turkishRule.E0(false);
                        armenianRule.E0(false);
                    }
                    return true;
                }
            });
            turkishBoard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The Turkish board and the Turkish rule go on and off together. Turning the
                    // board off also clears the Armenian rule, which needs the Turkish rule.
                    if (turkishBoard.D0()) {
                        turkishBoard.E0(false);
                        turkishRule.E0(false);
                        armenianRule.E0(false);
                    } else {
                        turkishBoard.E0(true);
                        turkishRule.E0(true);
                        thaiBoard.E0(false);
                        spanishBoard.E0(false);
                    }
                    return true;
                }
            });
            thaiBoard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (thaiBoard.D0()) {
                        thaiBoard.E0(false);
                    } else {
                        turkishBoard.E0(false);
                        thaiBoard.E0(true);
                        spanishBoard.E0(false);
                        turkishRule.E0(false);
                        armenianRule.E0(false);
                    }
                    return true;
                }
            });
            forceJump.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // When force jump goes off, the king rules stay only while greedy jump is
                    // still on, since they need one of the two.
                    if (forceJump.D0()) {
                        forceJump.E0(false);
                        if (!greedyJump.D0()) {
                            kingJumpFirst.E0(false);
                            captureMaxKing.E0(false);
                        }
                    } else {
                        // Force jump, greedy jump and free capture exclude each other.
                        // Capture-max-king is cleared as well, because it needs greedy jump.
                        forceJump.E0(true);
                        greedyJump.E0(false);
                        captureMaxKing.E0(false);
                        freeCapture.E0(false);
                    }
                    return true;
                }
            });
            greedyJump.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Capture-max-king always goes off with greedy jump. King-jump-first goes off
                    // only if force jump is not also on.
                    if (greedyJump.D0()) {
                        greedyJump.E0(false);
                        captureMaxKing.E0(false);
                        if (!forceJump.D0()) {
                            kingJumpFirst.E0(false);
                        }
                    } else {
                        greedyJump.E0(true);
                        forceJump.E0(false);
                        freeCapture.E0(false);
                    }
                    return true;
                }
            });
            kingJumpFirst.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // King-jump-first needs force jump or greedy jump. When neither is on, force
                    // jump is switched on; free capture is always cleared.
                    if (kingJumpFirst.D0()) {
                        kingJumpFirst.E0(false);
                    } else {
                        kingJumpFirst.E0(true);
                        if (!forceJump.D0() && !greedyJump.D0()) {
                            forceJump.E0(true);
                        }
                        freeCapture.E0(false);
                    }
                    return true;
                }
            });
            captureMaxKing.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Capture-max-king needs greedy jump. Turning it on turns greedy jump on and,
                    // since the two exclude each other, force jump off.
                    if (captureMaxKing.D0()) {
                        captureMaxKing.E0(false);
                    } else {
                        captureMaxKing.E0(true);
                        if (!greedyJump.D0()) {
                            greedyJump.E0(true);
                            forceJump.E0(false);
                        }
                        freeCapture.E0(false);
                    }
                    return true;
                }
            });
            freeCapture.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (freeCapture.D0()) {
                        freeCapture.E0(false);
                    } else {
                        // Free capture excludes every mandatory-capture switch, so all four are
                        // cleared when it goes on.
                        freeCapture.E0(true);
                        greedyJump.E0(false);
                        forceJump.E0(false);
                        captureMaxKing.E0(false);
                        kingJumpFirst.E0(false);
                    }
                    return true;
                }
            });

            // Backward Jump Rule
            SwitchPreferenceCompat backwardJump = (SwitchPreferenceCompat) d("backwardjump");
            SwitchPreferenceCompat backwardJumpAsKing = (SwitchPreferenceCompat) d("backwardjumpasking");
            backwardJump.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Backward-jump-as-king depends on backward jump. Turning the parent off
                    // clears the child, and turning the child on forces the parent on.
                    if (backwardJump.D0()) {
                        backwardJump.E0(false);
                        backwardJumpAsKing.E0(false);
                    } else {
                        backwardJump.E0(true);
                    }
                    return true;
                }
            });
            backwardJumpAsKing.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (backwardJumpAsKing.D0()) {
                        backwardJumpAsKing.E0(false);
                    } else {
                        backwardJumpAsKing.E0(true);
                        if (!backwardJump.D0()) {
                            backwardJump.E0(true);
                        }
                    }
                    return true;
                }
            });

            SwitchPreferenceCompat removePiece = (SwitchPreferenceCompat) d("removepiece");
            SwitchPreferenceCompat reverseCapture = (SwitchPreferenceCompat) d("reversecapture");
            removePiece.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Reverse capture depends on remove piece; parent and child follow the same
                    // rule as the backward jump pair.
                    if (removePiece.D0()) {
                        removePiece.E0(false);
                        reverseCapture.E0(false);
                    } else {
                        removePiece.E0(true);
                    }
                    return true;
                }
            });
            reverseCapture.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (reverseCapture.D0()) {
                        reverseCapture.E0(false);
                    } else {
                        reverseCapture.E0(true);
                        if (!removePiece.D0()) {
                            removePiece.E0(true);
                        }
                    }
                    return true;
                }
            });

            SwitchPreferenceCompat longMove = (SwitchPreferenceCompat) d("longmove");
            SwitchPreferenceCompat longMoveHalt = (SwitchPreferenceCompat) d("longmovehalt");
            longMove.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Long-move-halt depends on long move; parent and child follow the same rule
                    // as the backward jump pair.
                    if (longMove.D0()) {
                        longMove.E0(false);
                        longMoveHalt.E0(false);
                    } else {
                        longMove.E0(true);
                    }
                    return true;
                }
            });
            longMoveHalt.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (longMoveHalt.D0()) {
                        longMoveHalt.E0(false);
                    } else {
                        longMoveHalt.E0(true);
                        if (!longMove.D0()) {
                            longMove.E0(true);
                        }
                    }
                    return true;
                }
            });

            SwitchPreferenceCompat turkishRuleRef = turkishRule;
            turkishRuleRef.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The Turkish rule is tied to the Turkish board and excludes the Frisian rule.
                    // Turning it off also clears the Armenian rule, which needs it.
                    if (turkishRule.D0()) {
                        turkishRule.E0(false);
                        turkishBoard.E0(false);
                        armenianRule.E0(false);
                    } else {
                        turkishRule.E0(true);
                        frisianRule.E0(false);
                        turkishBoard.E0(true);
                    }
                    return true;
                }
            });
            SwitchPreferenceCompat frisianRuleRef = frisianRule;
            frisianRuleRef.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (frisianRule.D0()) {
                        frisianRule.E0(false);
                    } else {
                        // The Frisian rule excludes the Turkish and Armenian rules and the Turkish
                        // board.
                        frisianRule.E0(true);
                        turkishRuleRef.E0(false);
                        armenianRule.E0(false);
                        turkishBoard.E0(false);
                    }
                    return true;
                }
            });
            SwitchPreferenceCompat giveAwayRef = giveAway;
            giveAwayRef.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (giveAwayRef.D0()) {
                        giveAwayRef.E0(false);
                    } else {
                        // Turning give-away on forces force jump on. Turning it off leaves force
                        // jump as it is.
                        giveAwayRef.E0(true);
                        forceJump.E0(true);
                    }
                    return true;
                }
            });
            armenianRule.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (armenianRule.D0()) {
                        armenianRule.E0(false);
                    } else {
                        // The Armenian rule needs the Turkish rule and board, and excludes the
                        // Frisian rule.
                        armenianRule.E0(true);
                        turkishRuleRef.E0(true);
                        turkishBoard.E0(true);
                        frisianRuleRef.E0(false);
                    }
                    return true;
                }
            });
            SwitchPreferenceCompat poolRuleRef = poolRule;
            poolRuleRef.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The pool and Damii switches have no dependencies; they only flip their own
                    // state.
                    poolRuleRef.E0(!poolRuleRef.D0());
                    return true;
                }
            });
            SwitchPreferenceCompat damiiRuleRef = damiiRule;
            damiiRuleRef.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    damiiRuleRef.E0(!damiiRuleRef.D0());
                    return true;
                }
            });
        }

        /**
         * Pushes a full rule set into the switches at once. The argument order must match the call
         * sites, because every argument after the board size is an unnamed boolean of the same
         * type.
         */
        public void updateSwitches(GameSettings.BoardSize boardSize,
                                   boolean spanishBoardOn,
                                   boolean turkishBoardOn,
                                   boolean thaiBoardOn,
                                   boolean forceJumpOn,
                                   boolean greedyJumpOn,
                                   boolean kingJumpFirstOn,
                                   boolean captureMaxKingOn,
                                   boolean backwardJumpOn,
                                   boolean backwardJumpAsKingOn,
                                   boolean removePieceOn,
                                   boolean reverseCaptureOn,
                                   boolean longMoveOn,
                                   boolean longMoveHaltOn,
                                   boolean kingImmunityOn,
                                   boolean turkishRuleOn,
                                   boolean frisianRuleOn,
                                   boolean giveAwayOn,
                                   boolean armenianRuleOn,
                                   boolean poolRuleOn,
                                   boolean damiiRuleOn,
                                   boolean freeCaptureOn) {

            ListPreference boardSizePref = (ListPreference) d("boardsize");
            SwitchPreferenceCompat spanishBoardPref = (SwitchPreferenceCompat) d("spanishboard");
            SwitchPreferenceCompat turkishBoardPref = (SwitchPreferenceCompat) d("turkishboard");
            SwitchPreferenceCompat thaiBoardPref = (SwitchPreferenceCompat) d("thaiboard");
            SwitchPreferenceCompat forceJumpPref = (SwitchPreferenceCompat) d("forcejump");
            SwitchPreferenceCompat greedyJumpPref = (SwitchPreferenceCompat) d("greedyjump");
            SwitchPreferenceCompat kingJumpFirstPref = (SwitchPreferenceCompat) d("kingjumpfirst");
            SwitchPreferenceCompat captureMaxKingPref = (SwitchPreferenceCompat) d("capturemaxking");
            SwitchPreferenceCompat backwardJumpPref = (SwitchPreferenceCompat) d("backwardjump");
            SwitchPreferenceCompat backwardJumpAsKingPref = (SwitchPreferenceCompat) d("backwardjumpasking");
            SwitchPreferenceCompat removePiecePref = (SwitchPreferenceCompat) d("removepiece");
            SwitchPreferenceCompat reverseCapturePref = (SwitchPreferenceCompat) d("reversecapture");
            SwitchPreferenceCompat longMovePref = (SwitchPreferenceCompat) d("longmove");
            SwitchPreferenceCompat longMoveHaltPref = (SwitchPreferenceCompat) d("longmovehalt");
            SwitchPreferenceCompat kingImmunityPref = (SwitchPreferenceCompat) d("kingimmunity");
            SwitchPreferenceCompat turkishRulePref = (SwitchPreferenceCompat) d("turkishrule");
            SwitchPreferenceCompat frisianRulePref = (SwitchPreferenceCompat) d("frisianrule");
            SwitchPreferenceCompat giveAwayPref = (SwitchPreferenceCompat) d("giveaway");
            SwitchPreferenceCompat armenianRulePref = (SwitchPreferenceCompat) d("armenianrule");
            SwitchPreferenceCompat poolRulePref = (SwitchPreferenceCompat) d("poolrule");
            SwitchPreferenceCompat damiiRulePref = (SwitchPreferenceCompat) d("damiirule");
            SwitchPreferenceCompat freeCapturePref = (SwitchPreferenceCompat) d("freecapture");

            // The board-size list value is the enum's string form, so the entries in the
            // preference list must match those strings.
            boardSizePref.P0(boardSize.toString());

            spanishBoardPref.E0(spanishBoardOn);
            turkishBoardPref.E0(turkishBoardOn);
            thaiBoardPref.E0(thaiBoardOn);
            forceJumpPref.E0(forceJumpOn);
            greedyJumpPref.E0(greedyJumpOn);
            kingJumpFirstPref.E0(kingJumpFirstOn);
            captureMaxKingPref.E0(captureMaxKingOn);
            backwardJumpPref.E0(backwardJumpOn);
            backwardJumpAsKingPref.E0(backwardJumpAsKingOn);
            removePiecePref.E0(removePieceOn);
            reverseCapturePref.E0(reverseCaptureOn);
            longMovePref.E0(longMoveOn);
            longMoveHaltPref.E0(longMoveHaltOn);
            kingImmunityPref.E0(kingImmunityOn);
            turkishRulePref.E0(turkishRuleOn);
            frisianRulePref.E0(frisianRuleOn);
            giveAwayPref.E0(giveAwayOn);
            armenianRulePref.E0(armenianRuleOn);
            poolRulePref.E0(poolRuleOn);
            damiiRulePref.E0(damiiRuleOn);
            freeCapturePref.E0(freeCaptureOn);
        }
    }
}
