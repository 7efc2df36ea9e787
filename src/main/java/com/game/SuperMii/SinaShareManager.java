package com.game.SuperMii;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares an image to Sina Weibo through Android's share intent.
 */
public class SinaShareManager {
	private static SinaShareManager sInstance = null;
	private Activity mActivity;

	/**
	 * The one instance, made on first call; it sends from the latest activity.
	 */
	public static SinaShareManager getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new SinaShareManager();
		}
		sInstance.mActivity = activity;
		return sInstance;
	}

	public void shareMsgToSina(String path) {
		share(mActivity, path, new Intent().setPackage("com.sina.weibo"));
	}

	/**
	 * Sends the image file to the app that target names, on the UI thread: callers run on a
	 * worker thread.
	 */
	static void share(final Activity activity, String path, final Intent target) {
		target.setAction(Intent.ACTION_SEND).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					activity.startActivity(target);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
