/*
 * Keeps one shared instance whose activity is replaced on every getInstance call. Each share goes
 * to SinaShareManager.share with an intent limited to the target app's package.
 */
package com.game.SuperMii;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares an image to QQ or QZone through Android's share intent.
 */
public class QQShareManager {
	private static QQShareManager sInstance = null;
	private Activity mActivity;

	public static QQShareManager getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new QQShareManager();
		}
		sInstance.mActivity = activity;
		return sInstance;
	}

	public void shareMsgToQQ(String path) {
		SinaShareManager.share(mActivity, path, new Intent().setPackage("com.tencent.mobileqq"));
	}

	public void shareMsgToQZone(String path) {
		SinaShareManager.share(mActivity, path, new Intent().setPackage("com.qzone"));
	}
}
