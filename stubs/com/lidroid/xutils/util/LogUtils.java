package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils' LogUtils, which no registry serves: only the call this app makes, handed
 * on to android.util.Log.
 */
public class LogUtils {

	public static final String TAG = "petroleum";

	public static void v(String content) {
		Log.v(TAG, content);
	}
}
