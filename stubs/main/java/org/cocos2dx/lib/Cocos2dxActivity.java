package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the cocos2d-x engine's activity: no engine runs, the game view is a plain empty view.
 */
public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	/** The running activity. */
	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(new View(this));
	}
}
