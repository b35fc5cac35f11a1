package com.ralranex.game.damas;

import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Holds the board colour theme chosen from the menu and keeps it in the preferences. Each theme
 * has four colours: 0 light squares, 1 dark squares, 2 accent, 3 selection.
 */
public class ThemeManager {
    private static final String KEY = "boardtheme";
    private static ThemeManager instance;

    /**
     * Stays Wood until load runs, because getInstance does not read the preferences.
     */
    public Theme currentTheme = Theme.Wood;

    /**
     * The board colour themes, in the order the menu lists them.
     */
    public enum Theme {
        /**
         * The saved value is a theme's position in this list, so reordering or inserting themes
         * changes which theme a saved preference selects.
         */
        Wood("Wood", "#E8C99B", "#A0643C", "#5D4037", "#FFEB3B"),
        XBoard("XBoard", "#C8C365", "#77A26D", "#33691E", "#FF5722"),
        Scid3("Scid3", "#D0C0A0", "#A08050", "#4E342E", "#1E88E5"),
        Grey("Grey", "#DDDDDD", "#888888", "#424242", "#F44336");

        private final String label;
        private final int[] colors;

        Theme(String label, String light, String dark, String accent, String selection) {
            this.label = label;
            // Color.parseColor throws IllegalArgumentException on a malformed string, so a bad
            // value here fails when the enum is first loaded.
            this.colors = new int[]{Color.parseColor(light), Color.parseColor(dark),
                    Color.parseColor(accent), Color.parseColor(selection)};
        }

        /**
         * Menu labels, one per theme in values() order.
         */
        public static CharSequence[] getLabels() {
            Theme[] themes = values();
            CharSequence[] labels = new CharSequence[themes.length];
            for (int i = 0; i < themes.length; i++) {
                labels[i] = themes[i].label;
            }
            return labels;
        }
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Returns colour index of the current theme (0 light, 1 dark, 2 accent, 3 selection).
     */
    public int getColor(int index) {
        // index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        return currentTheme.colors[index];
    }

    /**
     * Sets the current theme from the saved index; an unknown index keeps the first theme.
     */
    public void load(SharedPreferences prefs) {
        int which = prefs.getInt(KEY, 0);
        Theme[] themes = Theme.values();
        currentTheme = (which >= 0 && which < themes.length) ? themes[which] : themes[0];
    }

    /**
     * Saves the index of the chosen theme.
     */
    public void save(SharedPreferences prefs, int which) {
        // which is stored unchecked and currentTheme is left unchanged. apply writes in the
        // background, and load falls back to the first theme for an out-of-range value.
        prefs.edit().putInt(KEY, which).apply();
    }
}
