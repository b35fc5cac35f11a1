/*
 * Keeps the running Application in a static field; getInstance returns null until onCreate runs.
 */
package com.ralranex.game.damas;

import android.app.Application;

public class DamasApp extends Application {

	private static DamasApp instance;

	public static DamasApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
