/*
 * Unlike the real SDK, this stub ignores the id given to setAdUnitId, and its loadAd never calls
 * onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' interstitial: a load finishes on the main looper, and the ad is a
 * plain dialog whose dismissal closes it.
 */
public class InterstitialAd {
	private final Context mContext;
	private AdListener mListener = new AdListener() {
	};
	private boolean mLoading = false;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		mLoading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
				mLoaded = true;
				mListener.onAdLoaded();
			}
		});
	}

	public boolean isLoading() {
		return mLoading;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		AlertDialog ad = new AlertDialog.Builder(mContext).setTitle("Ad").setPositiveButton("OK", null).create();
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mLoaded = false;
				mListener.onAdClosed();
			}
		});
		ad.show();
	}
}
