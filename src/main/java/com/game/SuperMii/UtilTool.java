package com.game.SuperMii;

import android.content.Context;

public class UtilTool {
	/**
	 * Pixels per dp: 1 on mdpi, 2 on xhdpi.
	 */
	public static float getDPIMult(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
