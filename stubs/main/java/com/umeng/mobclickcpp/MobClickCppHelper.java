package com.umeng.mobclickcpp;

import android.app.Activity;

/**
 * Stand-in for Umeng's analytics: it only keeps the activity that it was started with.
 */
public class MobClickCppHelper {
	public static Activity activity;

	public static void init(Activity pActivity) {
		activity = pActivity;
	}
}
