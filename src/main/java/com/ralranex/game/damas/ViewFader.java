package com.ralranex.game.damas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Generic utility class that manages fade-out of view elements
 */
public class ViewFader {

    /**
     * Fades out the element, does not provide a callback
     *
     * @param view The view to fade out
     */
    public static void fadeOut(View view) {
        fadeOutThen(view, null);
    }

    /**
     * Fades out the element and calls the callback once the fade-out animation ends.
     *
     * @param view     The view to fade out
     * @param callback The callback to execute
     */
    public static void fadeOutThen(View view, final FadeEndCallback callback) {
        // Forces full opacity first, so the fade always lasts 500 ms from opaque, even if the view
        // was partly faded.
        view.setAlpha(1.0f);
        view.animate().setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // callback may be null; fadeOut passes null.
                if (callback != null) callback.onFadeEnd();
                super.onAnimationEnd(animation);
            }
        }).alpha(0.0f);
    }

    /**
     * Callback to execute when fade-out animator ends
     */
    public interface FadeEndCallback {
        void onFadeEnd();
    }

}
