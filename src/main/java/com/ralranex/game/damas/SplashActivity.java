/*
 * Starts GameActivity and immediately finishes itself, so this launch screen leaves no entry on
 * the back stack.
 */
package com.ralranex.game.damas;

import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
