/*
 * Static wrappers over android.util.Log under one tag, each writing only when the class-wide level
 * reaches its threshold.
 */
package app.util;

import android.util.Log;

/**
 * Log utilities filtered by a fixed level.
 */
public class LiquidLog {

	/**
	 * At 2, only warning and error write; debug needs 6, verbose 5, info 4 and inform 3.
	 */
	private static int level = 2;
	
	public static void debug(String text) {
		if (level >= 6) {
			Log.d("LIQUID", text);
		}
	}

	public static void verbose(String text) {
		if (level >= 5) {
			Log.v("LIQUID", text);
		}
	}

	public static void info(String text) {
		if (level >= 4) {
			Log.i("LIQUID", text);
		}
	}

	public static void warning(String text) {
		if (level >= 2) {
			Log.w("LIQUID", text);
		}
	}
	
	public static void inform(String text) {
		if (level >= 3) {
			Log.i("LIQUID", text);
		}
	}

	public static void error(String text) {
		if (level >= 1) {
			Log.e("LIQUID", text);
		}
	}
}
