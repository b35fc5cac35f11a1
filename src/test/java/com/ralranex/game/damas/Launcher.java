package com.ralranex.game.damas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start. Robolectric is the host: it builds the launcher activity as Android would, follows
 * the intent it starts to the game screen and saves a picture of it; then it publishes the game's
 * saved board to the database stand-in, opens the watch screen on channel game1 and saves that
 * too. The pictures go to the folder named by -Dscreenshots (target/ from the README command).
 */
public class Launcher {

    public static void main(String[] args) {
        // Running the class through JUnit lets Robolectric host the code; each failure's trace
        // goes to stderr.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only if every test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h720dp")
    public static class Start {

        @Test
        public void start() throws Exception {
            // Frames run only as the clock moves, so the looping dot animation cannot spin idle().
            ShadowChoreographer.setPaused(true);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The intent the splash screen started is what opens the game screen, as on a device.
            Intent next = shadowOf(splash).getNextStartedActivity();
            ActivityController<GameActivity> game =
                    Robolectric.buildActivity(GameActivity.class, next).setup();
            // 960 ms is 60 frames of 16 ms, enough for the screen to settle before it is captured.
            GameTestSupport.frames(960);
            save(game.get(), "game.png");

            // Pausing saves the board as letter pairs, the form the watch screen reads.
            game.pause();
            String board = PreferenceManager.getDefaultSharedPreferences(game.get())
                    .getString("gameState", "0");
            // The child name must equal the "key" extra the watch screen is opened with.
            FirebaseDatabase.getInstance().getReference().child("game1").setValue(board);
            Intent watch = new Intent(game.get(), WatchActivity.class).putExtra("key", "game1");
            Activity watching = Robolectric.buildActivity(WatchActivity.class, watch).setup().get();
            GameTestSupport.frames(960);
            save(watching, "watch.png");
        }

        private static void save(Activity activity, String name) throws Exception {
            View root = activity.getWindow().getDecorView();
            // The decor view must have been laid out; createBitmap throws for a zero width or
            // height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The folder has to exist already; FileOutputStream does not create it.
            File file = new File(System.getProperty("screenshots", "target"), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file);
        }
    }
}
