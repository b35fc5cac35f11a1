/*
 * Launches the app through the splash screen and checks the first game screen, then checks that
 * the thinking dots stop animating once they are taken off the screen. The first test follows the
 * intent the splash recorded into GameActivity. It then checks the board, the title, the badges,
 * the tour overlay and the first-time flag. alphas() and find() are small view helpers for these
 * checks.
 */
package com.ralranex.game.damas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestSupport {

    @Test
    public void splashOpensTheGameWithBoardTitleBadgesAndTheTour() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric only records the started intent, so the game screen is built by hand from it
        // below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        frames(500);
        BoardView board = game.findViewById(R.id.chessboard);
        assertEquals(12, board.countPieces(Board.PlayerSide.PLAYER_1));
        assertEquals(12, board.countPieces(Board.PlayerSide.PLAYER_2));
        assertNotNull(board.legalMoves);
        // The title joins the variant and level labels with a bullet, U+2022, set between spaces.
        assertEquals(GameSettings.variant.getLabel() + " \u2022 " + GameSettings.level.getLabel(),
                ((TextView) game.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("3", ((TextView) game.findViewById(R.id.cart_badge)).getText().toString());
        assertEquals("3", ((TextView) game.findViewById(R.id.help_badge)).getText().toString());
        assertNotNull(find((ViewGroup) game.getWindow().getDecorView(), ShowcaseView.class));
        // The default is true, so a missing key would fail; the flag has to have been written
        // false.
        assertTrue(!prefs().getBoolean("my_first_time", true));
    }

    /**
     * The thinking dots start fading at the first layout, the third dot after 800 ms. Taken off
     * the screen before then, no dot fades any more.
     */
    @Test
    public void thinkingDotsTakenOffTheScreenStopAlsoTheDotStillWaitingToFade() {
        GameActivity game = startGame().get();
        ViewGroup loading = game.findViewById(R.id.loading);
        ViewGroup dots = (ViewGroup) loading.getChildAt(0);
        // The dots row is detached before time is advanced, so the later frames show whether any
        // fade still runs.
        loading.removeView(dots);
        float[] before = alphas(dots);
        frames(1000);
        // A delta of zero demands exactly the same alphas.
        assertArrayEquals(before, alphas(dots), 0f);
    }

    static float[] alphas(ViewGroup dots) {
        float[] alphas = new float[dots.getChildCount()];
        for (int i = 0; i < alphas.length; i++) {
            // Each dot is a group whose first child carries the alpha that fades.
            alphas[i] = ((ViewGroup) dots.getChildAt(i)).getChildAt(0).getAlpha();
        }
        return alphas;
    }

    /**
     * Searches depth-first in child order and returns the first match below root, never root
     * itself, or null if there is none.
     */
    static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
