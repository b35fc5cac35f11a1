/*
 * Checks that GameSettings' static fields survive a save and load through SharedPreferences, and
 * that rules-screen keys load as pending values until they are reset or applied. flags() finds the
 * boolean settings by reflection, and pending() pairs each one with its pending twin by name, so
 * new flags are covered without editing the tests. The settings are shared static state, so each
 * test flips whatever values it finds instead of assuming defaults.
 */
package com.ralranex.game.damas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** GameSettings through SharedPreferences: the keys the rules screen writes are its field names. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends GameTestSupport {

    /** The applied boolean settings that are saved; all, or only the rules on the rules screen. */
    static List<Field> flags(boolean all) {
        // getFields returns only public fields, in no guaranteed order. Each test reads the list
        // once and uses the same list to set and to check, so the order never matters.
        List<Field> flags = new ArrayList<>();
        for (Field f : GameSettings.class.getFields()) {
            String name = f.getName();
            // && binds tighter than ||, so the last clause keeps every field when all is true and
            // otherwise drops soundEnabled and playerOneWhite. The pending twins, spare fields and
            // extraFlag are never listed.
            if (f.getType() == boolean.class && Modifier.isStatic(f.getModifiers())
                    && !name.startsWith("pending") && !name.startsWith("spare") && !name.equals("extraFlag")
                    && (all || !name.equals("soundEnabled") && !name.equals("playerOneWhite"))) {
                flags.add(f);
            }
        }
        return flags;
    }

    static Field pending(Field f) throws Exception {
        String name = f.getName();
        // The twin's name is the field name capitalised and prefixed, so a field abc maps to
        // pendingAbc. If a rules flag has no public twin, getField throws NoSuchFieldException and
        // the test fails.
        return GameSettings.class.getField("pending" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
    }

    @Test
    public void savedSettingsLoadBackAndLeaveNothingPending() throws Exception {
        List<Field> flags = flags(true);
        List<Boolean> saved = new ArrayList<>();
        for (Field f : flags) {
            // The expected value is the flip of the current one, so the check holds whatever
            // earlier tests left behind.
            saved.add(!f.getBoolean(null));
            f.setBoolean(null, !f.getBoolean(null));
        }
        GameSettings.gameType = GameSettings.GameMode.TWO_PLAYER;
        GameSettings.playerFirst = GameSettings.StartingColor.RANDOM;
        GameSettings.level = GameSettings.Level.EXPERT;
        GameSettings.ruleSet = GameSettings.RuleSet.CUSTOM;
        GameSettings.boardSize = GameSettings.BoardSize.TEN;
        GameSettings.variant = GameSettings.Variant.THAI;
        GameSettings.saveSettings(prefs());
        // After saving, every value is turned away from what was saved, so only loadSettings can
        // bring them back.
        for (Field f : flags) {
            f.setBoolean(null, !f.getBoolean(null));
        }
        GameSettings.gameType = GameSettings.GameMode.ONE_PLAYER;
        GameSettings.playerFirst = GameSettings.StartingColor.WHITE;
        GameSettings.level = GameSettings.Level.BEGINNER;
        GameSettings.ruleSet = GameSettings.RuleSet.STANDARD;
        GameSettings.boardSize = GameSettings.BoardSize.EIGHT;
        GameSettings.variant = GameSettings.Variant.SPANISH;

        GameSettings.loadSettings(prefs());
        for (int i = 0; i < flags.size(); i++) {
            assertEquals(flags.get(i).getName(), saved.get(i), flags.get(i).getBoolean(null));
        }
        assertEquals(GameSettings.GameMode.TWO_PLAYER, GameSettings.gameType);
        assertEquals(GameSettings.StartingColor.RANDOM, GameSettings.playerFirst);
        assertEquals(GameSettings.Level.EXPERT, GameSettings.level);
        assertEquals(GameSettings.RuleSet.CUSTOM, GameSettings.ruleSet);
        assertEquals(GameSettings.BoardSize.TEN, GameSettings.boardSize);
        assertEquals(GameSettings.Variant.THAI, GameSettings.variant);
        // A fresh load must leave no pending change, whatever the pending state was before.
        assertFalse(GameSettings.hasPendingChanges());
    }

    /** Each rule key the rules screen writes becomes a pending change, undone by reset, made real by apply. */
    @Test
    public void rulesScreenKeysArePendingUntilAppliedOrReset() throws Exception {
        SharedPreferences prefs = prefs();
        List<Field> flags = flags(false);
        for (Field f : flags) {
            boolean flipped = !f.getBoolean(null);
            // The rules screen's key is the field name in lower case, so abcDef becomes abcdef.
            prefs.edit().putBoolean(f.getName().toLowerCase(), flipped).commit();
            GameSettings.loadPending(prefs);
            assertEquals(f.getName(), flipped, pending(f).getBoolean(null));
            assertTrue(f.getName(), GameSettings.hasPendingChanges());
            // resetPending must drop the single flipped key, leaving nothing pending.
            GameSettings.resetPending();
            assertFalse(f.getName(), GameSettings.hasPendingChanges());
            // Removing the key keeps each pass to one changed key; without it, later passes would
            // still see earlier flips.
            prefs.edit().remove(f.getName().toLowerCase()).commit();
        }
        List<Boolean> wanted = new ArrayList<>();
        // Board size is stored as the enum constant's name in a string, here TEN.
        SharedPreferences.Editor all = prefs.edit().putString("boardsize", "TEN");
        for (Field f : flags) {
            // The wanted value is taken before applyPending, since that call changes the live
            // values.
            wanted.add(!f.getBoolean(null));
            all.putBoolean(f.getName().toLowerCase(), !f.getBoolean(null));
        }
        all.commit();
        GameSettings.loadPending(prefs);
        assertTrue(GameSettings.hasPendingChanges());
        GameSettings.applyPending();
        assertFalse(GameSettings.hasPendingChanges());
        assertEquals(GameSettings.BoardSize.TEN, GameSettings.boardSize);
        for (int i = 0; i < flags.size(); i++) {
            assertEquals(flags.get(i).getName(), wanted.get(i), flags.get(i).getBoolean(null));
        }
    }
}
