package com.game.SuperMii;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The engine starts in the parent; the helpers that it calls are set up here.
 */
public class SuperMii extends Cocos2dxActivity {
	WebViewOperate webView_Operate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SaveImageToPhoto and shareMsg copy into this folder.
		new File(Environment.getExternalStorageDirectory(), "SuperMii").mkdirs();
		UtilityHelper.init(this);
		webView_Operate = new WebViewOperate(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The web page sees the key first; the activity's default handles what it leaves.
		return webView_Operate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
