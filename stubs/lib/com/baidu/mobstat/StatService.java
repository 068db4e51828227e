/*
 * Stand-in for the Baidu Mobile Statistics SDK (an analytics service, not rebuilt here): the
 * screens report their resume and pause, and nothing is recorded or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
