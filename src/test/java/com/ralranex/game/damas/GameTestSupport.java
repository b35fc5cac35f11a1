package com.ralranex.game.damas;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: frames run only as the test moves the clock (the loading dots restart
 * their fade for ever), and the search threads and timers run in real time.
 */
abstract class GameTestSupport {

    @Before
    public void pauseFrames() {
        // The loading dots restart their fade for ever, so with frames unpaused idling the looper
        // would never finish.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The settings are statics that outlast a test, and loading keeps the enums' current values
     * as defaults: each test starts and ends at the declared defaults.
     */
    @Before
    @After
    public void defaultSettings() {
        GameSettings.variant = GameSettings.Variant.SPANISH;
        GameSettings.boardSize = GameSettings.BoardSize.EIGHT;
        GameSettings.ruleSet = GameSettings.RuleSet.STANDARD;
        GameSettings.playerFirst = GameSettings.StartingColor.WHITE;
        GameSettings.gameType = GameSettings.GameMode.ONE_PLAYER;
        GameSettings.level = GameSettings.Level.BEGINNER;
        // commit, not apply, so the clear is done before loadSettings reads the store.
        prefs().edit().clear().commit();
        GameSettings.loadSettings(prefs());
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A board saved as the game saves it: four bytes a square, each byte as two letters 'A'..'P'. */
    static String saved(int[] squares) {
        StringBuilder s = new StringBuilder();
        for (int square : squares) {
            for (int shift = 24; shift >= 0; shift -= 8) {
                // The mask removes sign extension, so a negative int still yields bytes from 0 to
                // 255.
                int b = (square >> shift) & 0xFF;
                s.append((char) ('A' + b / 16)).append((char) ('A' + b % 16));
            }
        }
        return s.toString();
    }

    /** Runs the main looper and the frames for the given time, one frame at a time. */
    static void frames(int millis) {
        // Steps of 16 ms, rounded up: frames(100) runs 7 steps, 112 ms.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Lets the search threads and timers post to the main looper until done holds. */
    static void await(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        // The deadline is on the real clock, because the search threads and timers do not follow
        // the looper's clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked first, so one that already holds returns at once.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives the background threads real time; the frames then run what they
            // posted to the main looper.
            Thread.sleep(20);
            frames(32);
        }
    }

    /** The game screen after the first run, so the intro tour does not cover it. */
    static ActivityController<GameActivity> startGame() {
        // Written synchronously before the activity is built, so the activity reads it at
        // creation.
        prefs().edit().putBoolean("my_first_time", false).commit();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        frames(500);
        return game;
    }
}
