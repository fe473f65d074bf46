/*
 * Writes a debug-level message to Logcat under the fixed tag "module".
 */
package com.calvenex.game.util;

import android.util.Log;

public class Logger {
	public static void log(String s) {
        Log.d("module", s);
    }
}
