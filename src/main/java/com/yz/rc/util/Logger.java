/*
 * Writes debug lines under one tag, turning a null message into "null".
 */
package com.yz.rc.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "rc";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
