package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for Umeng's feedback service: a plain dialog stands for its feedback screen.
 */
public class FeedbackAgent {
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		new AlertDialog.Builder(mContext).setTitle("Feedback").setPositiveButton("OK", null).show();
	}
}
