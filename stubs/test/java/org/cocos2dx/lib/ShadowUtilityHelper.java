package org.cocos2dx.lib;

import com.game.SuperMii.UtilityHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's side of UtilityHelper's natives: the screen scale is the display
 * density, and what the other natives are given is kept for tests to read.
 */
@Implements(UtilityHelper.class)
public class ShadowUtilityHelper {
	public static byte[] text;
	public static boolean send;
	public static byte[] photo;
	public static int adCloses;

	@Implementation
	protected static float nativeGetScreenScale() {
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
	}

	@Implementation
	protected static void nativeOnTextViewChange(byte[] pText, boolean bSend) {
		text = pText;
		send = bSend;
	}

	@Implementation
	protected static void nativeGetPhotoResult(byte[] imgData) {
		photo = imgData;
	}

	@Implementation
	protected static void nativeGoogleAdClose() {
		adCloses++;
	}
}
