/*
 * Keeps one instance with the latest activity and routes each share through
 * SinaShareManager.share, as the other share managers do. It names an exact WeChat activity by
 * component rather than by package only, which picks either the chat screen or the Moments screen.
 */
package com.game.SuperMii;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Shares an image to a WeChat chat or to WeChat Moments through Android's share intent.
 */
public class WXShareManager {
	private static WXShareManager sInstance = null;
	private Activity mActivity;

	public static WXShareManager getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new WXShareManager();
		}
		sInstance.mActivity = activity;
		return sInstance;
	}

	public void SharedMsgToWX(String path) {
		SinaShareManager.share(mActivity, path, new Intent().setComponent(
				new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")));
	}

	public void SharedMsgToCircle(String path) {
		SinaShareManager.share(mActivity, path, new Intent().setComponent(
				new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")));
	}
}
