/*
 * Shows the game's rule settings screen: the activity hosts a preference fragment built from
 * R.xml.preferences, with a toolbar carrying an up arrow and a restore menu item. Choosing a
 * variant or the restore item lets GameVariants fill the GameSettings pending fields, and
 * updateSwitches then copies those fields into the board size list and every rule switch. Each
 * rule switch has a change listener that also sets related switches, turning off combinations it
 * treats as incompatible and turning on prerequisites. The fragment reference held by the activity
 * is how the restore item reaches updateSwitches.
 */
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

public class PrefsActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Assigned in onCreate before any menu item can be chosen. The restore action calls
     * updateSwitches on it, so it must be the fragment actually placed in R.id.content.
     */
    SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide R.id.toolbar and R.id.content. findViewById returns null for a
        // missing id, and the next call would then throw.
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_setting);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar. The up arrow it enables is delivered to onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        settingsFragment = new SettingsFragment();
        // replace drops any fragment already in R.id.content, including one the framework restored
        // on recreation, so the field always matches the shown fragment. commit runs
        // asynchronously, so the fragment's preferences exist only after the transaction has
        // executed.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, settingsFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds R.id.action_restore. Returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_restore, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled branches fall through to the super call, and its result is returned for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_restore) {
            // Restore applies the STANDARD rule set through GameVariants, then reads the pending
            // fields back into the screen, so the switches show whatever that call left in
            // GameSettings. The argument order must match updateSwitches's parameter list exactly:
            // every argument after the first is a plain boolean, so a swapped pair would still
            // compile.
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
            // The toast text is a literal string, not a string resource, so it is not translated.
            Toast.makeText(this, "Reset to default settings", Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the preference hierarchy and wires one dependency listener per rule switch.
     * updateSwitches pushes a complete set of values into the UI in one call.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Every key looked up below must exist in R.xml.preferences with the expected type.
            // findPreference returns null for a missing key, and the casts assume switch and list
            // preferences.
            setPreferencesFromResource(R.xml.preferences, rootKey);
            findPreference("variant").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Entry values of the variant list are turned into enum constants by name, so
                    // each one must be exactly a Variant constant name; otherwise valueOf throws
                    // IllegalArgumentException. The variant is stored in GameSettings before
                    // applyVariantSettings runs. The pending fields are read afterwards and passed
                    // to updateSwitches in its parameter order.
                    GameSettings.variant = GameSettings.Variant.valueOf(newValue.toString());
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
                    // Returning true lets the list keep the chosen value.
                    return true;
                }
            });

            // The anonymous listeners below capture these locals. A listener runs while its switch
            // still reports the old state, so in each listener the if branch handles the switch
            // being turned off and the else branch handles it being turned on. A setChecked call
            // made from code does not invoke another switch's change listener, so each listener
            // changes only the switches it names.
            SwitchPreferenceCompat spanishBoard = (SwitchPreferenceCompat) findPreference("spanishboard");
            SwitchPreferenceCompat turkishBoard = (SwitchPreferenceCompat) findPreference("turkishboard");
            SwitchPreferenceCompat thaiBoard = (SwitchPreferenceCompat) findPreference("thaiboard");
            SwitchPreferenceCompat forceJump = (SwitchPreferenceCompat) findPreference("forcejump");
            SwitchPreferenceCompat greedyJump = (SwitchPreferenceCompat) findPreference("greedyjump");
            SwitchPreferenceCompat kingJumpFirst = (SwitchPreferenceCompat) findPreference("kingjumpfirst");
            SwitchPreferenceCompat captureMaxKing = (SwitchPreferenceCompat) findPreference("capturemaxking");
            SwitchPreferenceCompat freeCapture = (SwitchPreferenceCompat) findPreference("freecapture");
            SwitchPreferenceCompat turkishRule = (SwitchPreferenceCompat) findPreference("turkishrule");
            SwitchPreferenceCompat frisianRule = (SwitchPreferenceCompat) findPreference("frisianrule");
            SwitchPreferenceCompat giveAway = (SwitchPreferenceCompat) findPreference("giveaway");
            SwitchPreferenceCompat armenianRule = (SwitchPreferenceCompat) findPreference("armenianrule");
            SwitchPreferenceCompat poolRule = (SwitchPreferenceCompat) findPreference("poolrule");
            SwitchPreferenceCompat damiiRule = (SwitchPreferenceCompat) findPreference("damiirule");

            // Each listener toggles its own switch and adjusts the related switches
            spanishBoard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning the Spanish board off changes nothing else. Turning it on enforces
                    // that the three boards are mutually exclusive. It also clears the Turkish and
                    // Armenian rules, which the other listeners tie to the Turkish board.
                    if (spanishBoard.isChecked()) {
                        spanishBoard.setChecked(false);
                    } else {
                        turkishBoard.setChecked(false);
                        thaiBoard.setChecked(false);
                        spanishBoard.setChecked(true);
                        turkishRule.setChecked(false);
                        armenianRule.setChecked(false);
                    }
                    return true;
                }
            });
            turkishBoard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The Turkish board and the Turkish rule switch together. Turning the board
                    // off clears the rule and also the Armenian rule that depends on it. Turning
                    // it on sets the rule and clears the Spanish and Thai boards.
                    if (turkishBoard.isChecked()) {
                        turkishBoard.setChecked(false);
                        turkishRule.setChecked(false);
                        armenianRule.setChecked(false);
                    } else {
                        turkishBoard.setChecked(true);
                        turkishRule.setChecked(true);
                        thaiBoard.setChecked(false);
                        spanishBoard.setChecked(false);
                    }
                    return true;
                }
            });
            thaiBoard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same pattern as the Spanish board. Turning it off touches nothing else;
                    // turning it on clears the other two boards and the Turkish and Armenian
                    // rules.
                    if (thaiBoard.isChecked()) {
                        thaiBoard.setChecked(false);
                    } else {
                        turkishBoard.setChecked(false);
                        thaiBoard.setChecked(true);
                        spanishBoard.setChecked(false);
                        turkishRule.setChecked(false);
                        armenianRule.setChecked(false);
                    }
                    return true;
                }
            });
            forceJump.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Force jump and greedy jump are kept mutually exclusive. When force jump goes
                    // off, king-jump-first and capture-max-king are cleared only if greedy jump is
                    // also off, since both depend on a jump rule. When it goes on, greedy jump is
                    // cleared, along with capture-max-king (which depends on greedy jump) and free
                    // capture. King-jump-first is kept, because force jump now satisfies it.
                    if (forceJump.isChecked()) {
                        forceJump.setChecked(false);
                        if (!greedyJump.isChecked()) {
                            kingJumpFirst.setChecked(false);
                            captureMaxKing.setChecked(false);
                        }
                    } else {
                        forceJump.setChecked(true);
                        greedyJump.setChecked(false);
                        captureMaxKing.setChecked(false);
                        freeCapture.setChecked(false);
                    }
                    return true;
                }
            });
            greedyJump.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning greedy jump off always clears capture-max-king, which depends on it.
                    // King-jump-first is cleared only when force jump is off as well. Turning it
                    // on clears force jump and free capture and leaves the other two switches
                    // unchanged.
                    if (greedyJump.isChecked()) {
                        greedyJump.setChecked(false);
                        captureMaxKing.setChecked(false);
                        if (!forceJump.isChecked()) {
                            kingJumpFirst.setChecked(false);
                        }
                    } else {
                        greedyJump.setChecked(true);
                        forceJump.setChecked(false);
                        freeCapture.setChecked(false);
                    }
                    return true;
                }
            });
            kingJumpFirst.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning king-jump-first on with neither force nor greedy jump set also turns
                    // force jump on, so that a jump rule accompanies it. If one of the two is
                    // already set, that one is kept. Free capture is cleared on the on path, and
                    // turning king-jump-first off changes nothing else. Example: force off and
                    // greedy off gives king-jump-first on, force jump on and free capture off.
                    if (kingJumpFirst.isChecked()) {
                        kingJumpFirst.setChecked(false);
                    } else {
                        kingJumpFirst.setChecked(true);
                        if (!forceJump.isChecked() && !greedyJump.isChecked()) {
                            forceJump.setChecked(true);
                        }
                        freeCapture.setChecked(false);
                    }
                    return true;
                }
            });
            captureMaxKing.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Capture-max-king requires greedy jump. If greedy jump is off, it is turned
                    // on and force jump is cleared, which keeps the two jump rules exclusive. Free
                    // capture is cleared, and turning this switch off changes nothing else.
                    if (captureMaxKing.isChecked()) {
                        captureMaxKing.setChecked(false);
                    } else {
                        captureMaxKing.setChecked(true);
                        if (!greedyJump.isChecked()) {
                            greedyJump.setChecked(true);
                            forceJump.setChecked(false);
                        }
                        freeCapture.setChecked(false);
                    }
                    return true;
                }
            });
            freeCapture.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Free capture excludes the other four capture switches: turning it on clears
                    // greedy jump, force jump, capture-max-king and king-jump-first. Turning it
                    // off changes nothing else.
                    if (freeCapture.isChecked()) {
                        freeCapture.setChecked(false);
                    } else {
                        freeCapture.setChecked(true);
                        greedyJump.setChecked(false);
                        forceJump.setChecked(false);
                        captureMaxKing.setChecked(false);
                        kingJumpFirst.setChecked(false);
                    }
                    return true;
                }
            });

            // Backward Jump Rule
            SwitchPreferenceCompat backwardJump = (SwitchPreferenceCompat) findPreference("backwardjump");
            SwitchPreferenceCompat backwardJumpAsKing = (SwitchPreferenceCompat) findPreference("backwardjumpasking");
            backwardJump.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Backward-jump-as-king depends on backward jump. Clearing backward jump
                    // clears it too, while turning backward jump on leaves it as it was.
                    if (backwardJump.isChecked()) {
                        backwardJump.setChecked(false);
                        backwardJumpAsKing.setChecked(false);
                    } else {
                        backwardJump.setChecked(true);
                    }
                    return true;
                }
            });
            backwardJumpAsKing.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning backward-jump-as-king on also sets backward jump if needed. Turning
                    // it off leaves backward jump set.
                    if (backwardJumpAsKing.isChecked()) {
                        backwardJumpAsKing.setChecked(false);
                    } else {
                        backwardJumpAsKing.setChecked(true);
                        if (!backwardJump.isChecked()) {
                            backwardJump.setChecked(true);
                        }
                    }
                    return true;
                }
            });

            SwitchPreferenceCompat removePiece = (SwitchPreferenceCompat) findPreference("removepiece");
            SwitchPreferenceCompat reverseCapture = (SwitchPreferenceCompat) findPreference("reversecapture");
            removePiece.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Reverse capture depends on remove piece, with the same pairing as the
                    // backward jump switches. Clearing remove piece clears reverse capture, while
                    // turning remove piece on leaves it alone.
                    if (removePiece.isChecked()) {
                        removePiece.setChecked(false);
                        reverseCapture.setChecked(false);
                    } else {
                        removePiece.setChecked(true);
                    }
                    return true;
                }
            });
            reverseCapture.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning reverse capture on sets remove piece if it is off. Turning it off
                    // leaves remove piece as it was.
                    if (reverseCapture.isChecked()) {
                        reverseCapture.setChecked(false);
                    } else {
                        reverseCapture.setChecked(true);
                        if (!removePiece.isChecked()) {
                            removePiece.setChecked(true);
                        }
                    }
                    return true;
                }
            });

            SwitchPreferenceCompat longMove = (SwitchPreferenceCompat) findPreference("longmove");
            SwitchPreferenceCompat longMoveHalt = (SwitchPreferenceCompat) findPreference("longmovehalt");
            longMove.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Long-move-halt depends on long move. Clearing long move clears it, while
                    // turning long move on does not set it.
                    if (longMove.isChecked()) {
                        longMove.setChecked(false);
                        longMoveHalt.setChecked(false);
                    } else {
                        longMove.setChecked(true);
                    }
                    return true;
                }
            });
            longMoveHalt.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning long-move-halt on also sets long move if it is off. Turning it off
                    // leaves long move set.
                    if (longMoveHalt.isChecked()) {
                        longMoveHalt.setChecked(false);
                    } else {
                        longMoveHalt.setChecked(true);
                        if (!longMove.isChecked()) {
                            longMove.setChecked(true);
                        }
                    }
                    return true;
                }
            });

            turkishRule.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The Turkish rule is tied to the Turkish board, which excludes the other two
                    // boards, and excludes the Frisian rule. Turning it off also clears the
                    // Armenian rule, which needs it.
                    if (turkishRule.isChecked()) {
                        turkishRule.setChecked(false);
                        turkishBoard.setChecked(false);
                        armenianRule.setChecked(false);
                    } else {
                        turkishRule.setChecked(true);
                        frisianRule.setChecked(false);
                        turkishBoard.setChecked(true);
                        spanishBoard.setChecked(false);
                        thaiBoard.setChecked(false);
                    }
                    return true;
                }
            });
            frisianRule.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning the Frisian rule on clears the Turkish rule, the Armenian rule and
                    // the Turkish board, mirroring the exclusion the Turkish rule listener applies
                    // in the other direction. The Spanish and Thai boards are left alone. Turning
                    // Frisian off changes nothing else.
                    if (frisianRule.isChecked()) {
                        frisianRule.setChecked(false);
                    } else {
                        frisianRule.setChecked(true);
                        turkishRule.setChecked(false);
                        armenianRule.setChecked(false);
                        turkishBoard.setChecked(false);
                    }
                    return true;
                }
            });
            giveAway.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (giveAway.isChecked()) {
                        giveAway.setChecked(false);
                    } else {
                        // Turning give-away on forces force jump on, which excludes greedy jump
                        // and free capture as it does when force jump itself is turned on.
                        // Turning it off leaves force jump as it is.
                        giveAway.setChecked(true);
                        forceJump.setChecked(true);
                        greedyJump.setChecked(false);
                        captureMaxKing.setChecked(false);
                        freeCapture.setChecked(false);
                    }
                    return true;
                }
            });
            armenianRule.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning the Armenian rule off leaves the Turkish rule and the Turkish board
                    // set.
                    if (armenianRule.isChecked()) {
                        armenianRule.setChecked(false);
                    } else {
                        // The Armenian rule needs the Turkish rule and board, and excludes the
                        // Frisian rule and the other two boards.
                        armenianRule.setChecked(true);
                        turkishRule.setChecked(true);
                        turkishBoard.setChecked(true);
                        spanishBoard.setChecked(false);
                        thaiBoard.setChecked(false);
                        frisianRule.setChecked(false);
                    }
                    return true;
                }
            });
            poolRule.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The pool and damii rules have no dependencies: each of their listeners only
                    // flips its own switch.
                    poolRule.setChecked(!poolRule.isChecked());
                    return true;
                }
            });
            damiiRule.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    damiiRule.setChecked(!damiiRule.isChecked());
                    return true;
                }
            });
        }

        /**
         * Writes one complete set of values into the screen, with one parameter per preference key
         * in a fixed order. Callers pass the GameSettings pending fields in that same order.
         * setChecked called from here does not run the change listeners, so the dependency rules
         * above are not re-applied and the values appear exactly as given. The king-immunity
         * switch has no listener in this fragment, so only this method and the user's own toggle
         * change it.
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

            // Preferences are looked up again by key instead of being kept from
            // onCreatePreferences. This method therefore needs the hierarchy from
            // onCreatePreferences to exist already; before that, findPreference yields null.
            ListPreference boardSizePref = (ListPreference) findPreference("boardsize");
            SwitchPreferenceCompat spanishBoardPref = (SwitchPreferenceCompat) findPreference("spanishboard");
            SwitchPreferenceCompat turkishBoardPref = (SwitchPreferenceCompat) findPreference("turkishboard");
            SwitchPreferenceCompat thaiBoardPref = (SwitchPreferenceCompat) findPreference("thaiboard");
            SwitchPreferenceCompat forceJumpPref = (SwitchPreferenceCompat) findPreference("forcejump");
            SwitchPreferenceCompat greedyJumpPref = (SwitchPreferenceCompat) findPreference("greedyjump");
            SwitchPreferenceCompat kingJumpFirstPref = (SwitchPreferenceCompat) findPreference("kingjumpfirst");
            SwitchPreferenceCompat captureMaxKingPref = (SwitchPreferenceCompat) findPreference("capturemaxking");
            SwitchPreferenceCompat backwardJumpPref = (SwitchPreferenceCompat) findPreference("backwardjump");
            SwitchPreferenceCompat backwardJumpAsKingPref = (SwitchPreferenceCompat) findPreference("backwardjumpasking");
            SwitchPreferenceCompat removePiecePref = (SwitchPreferenceCompat) findPreference("removepiece");
            SwitchPreferenceCompat reverseCapturePref = (SwitchPreferenceCompat) findPreference("reversecapture");
            SwitchPreferenceCompat longMovePref = (SwitchPreferenceCompat) findPreference("longmove");
            SwitchPreferenceCompat longMoveHaltPref = (SwitchPreferenceCompat) findPreference("longmovehalt");
            SwitchPreferenceCompat kingImmunityPref = (SwitchPreferenceCompat) findPreference("kingimmunity");
            SwitchPreferenceCompat turkishRulePref = (SwitchPreferenceCompat) findPreference("turkishrule");
            SwitchPreferenceCompat frisianRulePref = (SwitchPreferenceCompat) findPreference("frisianrule");
            SwitchPreferenceCompat giveAwayPref = (SwitchPreferenceCompat) findPreference("giveaway");
            SwitchPreferenceCompat armenianRulePref = (SwitchPreferenceCompat) findPreference("armenianrule");
            SwitchPreferenceCompat poolRulePref = (SwitchPreferenceCompat) findPreference("poolrule");
            SwitchPreferenceCompat damiiRulePref = (SwitchPreferenceCompat) findPreference("damiirule");
            SwitchPreferenceCompat freeCapturePref = (SwitchPreferenceCompat) findPreference("freecapture");

            // The enum's toString text becomes the list value. The matching entry shows as
            // selected only if the list's entry values use that same text.
            boardSizePref.setValue(boardSize.toString());

            spanishBoardPref.setChecked(spanishBoardOn);
            turkishBoardPref.setChecked(turkishBoardOn);
            thaiBoardPref.setChecked(thaiBoardOn);
            forceJumpPref.setChecked(forceJumpOn);
            greedyJumpPref.setChecked(greedyJumpOn);
            kingJumpFirstPref.setChecked(kingJumpFirstOn);
            captureMaxKingPref.setChecked(captureMaxKingOn);
            backwardJumpPref.setChecked(backwardJumpOn);
            backwardJumpAsKingPref.setChecked(backwardJumpAsKingOn);
            removePiecePref.setChecked(removePieceOn);
            reverseCapturePref.setChecked(reverseCaptureOn);
            longMovePref.setChecked(longMoveOn);
            longMoveHaltPref.setChecked(longMoveHaltOn);
            kingImmunityPref.setChecked(kingImmunityOn);
            turkishRulePref.setChecked(turkishRuleOn);
            frisianRulePref.setChecked(frisianRuleOn);
            giveAwayPref.setChecked(giveAwayOn);
            armenianRulePref.setChecked(armenianRuleOn);
            poolRulePref.setChecked(poolRuleOn);
            damiiRulePref.setChecked(damiiRuleOn);
            freeCapturePref.setChecked(freeCaptureOn);
        }
    }
}
