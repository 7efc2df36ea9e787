package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener: every event does nothing unless overridden.
 */
public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
