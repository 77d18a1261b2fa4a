// Stand-in for the host SDK's SuningLog: android.util.Log with an object or string tag.
package com.mivaro.mobile.ebuy.snsdk.util;

import android.util.Log;

public class SuningLog {

	public static void i(Object tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	private static String tag(Object tag) {
		return tag instanceof String ? (String) tag : tag.getClass().getName();
	}
}
