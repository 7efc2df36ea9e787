/*
 * Static bridge between the game's native code and the SuperMii activity stored by init, which
 * must run before any other method because nearly all of them use that activity. It reports device
 * and app info (an id string, network type, channel, version) and starts activities for feedback,
 * rating and text entry. Image paths are copied on worker threads onto external storage, then
 * either announced to the media scanner or handed to a share manager. It also forwards web view
 * calls, drives a banner and an interstitial ad, and declares native methods implemented in the
 * loaded native library.
 */
package com.game.SuperMii;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.fb.FeedbackAgent;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UtilityHelper {
	/**
	 * Set only by init; nearly every other method dereferences it.
	 */
	static SuperMii actInstance;
	
	private static FeedbackAgent sFeedbackAgent = null;
 	private static AdView sAdBanner = null;
 	static InterstitialAd sInterstitialAd = null;
 	/**
 	 * Read by the interstitial listener: while true, an interstitial that finishes loading is
 	 * shown at once. Closing the ad clears it; a show request made before the ad has loaded sets
 	 * it again.
 	 */
 	static boolean sbShowGoogleAd = true;
	private static RelativeLayout sAdLayout = null;
	
	public static void init(SuperMii pActivity) {
		actInstance = pActivity;
		MobClickCppHelper.init(actInstance);
		AndroidPersonList.Init(pActivity);
		QQShareManager.getInstance(pActivity);
		WXShareManager.getInstance(pActivity);
		
		// When init runs on the UI thread, runOnUiThread executes the show body immediately, so
		// the banner already exists when hide checks it. The banner ends up created, loading its
		// first ad and invisible.
		showGoogleAd(1);
		hideGoogleAd(1);
	}

	/**
	 * Returns "I-" plus the upper-cased telephony device id, or, when none was read, the Wi-Fi MAC
	 * upper-cased with colons removed. Exceptions in either lookup are swallowed, leaving the
	 * empty string.
	 */
	public static String GetMac() {
		String WifiMac = "";
		try {
			TelephonyManager tm = (TelephonyManager) actInstance
					.getSystemService(Context.TELEPHONY_SERVICE);
			WifiMac = tm.getDeviceId().toUpperCase();
		} catch (Exception e) {
		}

		if (WifiMac != "") {
			WifiMac = "I-" + WifiMac;
		} else {
			try {
				WifiManager wifi = (WifiManager) actInstance
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				WifiMac = info.getMacAddress().toUpperCase()
						.replaceAll(":", "");
			} catch (Exception e) {
			}
		}

		// A result of 20 or more characters is cut to its first 19; for example, a 20-character id
		// loses its last character.
		if (WifiMac.length() >= 20) {
			WifiMac = WifiMac.substring(0, 19);
		}
		return WifiMac;
	}

	/**
	 * Returns the type constant of the active network when it is available. It returns -1 when
	 * there is no active network, it is unavailable, or the lookup throws.
	 */
	public static int getConnectedType() {
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) actInstance
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isAvailable()) {
					return mNetworkInfo.getType();
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Returns the extension including its dot; for example, "/a/b/pic.png" gives ".png". With no
	 * dot, lastIndexOf gives -1 and substring throws, which the callers' try blocks turn into a
	 * silent return.
	 */
	private static String getFileType(String fileUri) {
		File file = new File(fileUri);
		String fileName = file.getName();
		return fileName.substring(fileName.lastIndexOf('.'),
				fileName.length());
	}

	/**
	 * Copies on a new thread and returns true as soon as that thread starts, so the result says
	 * nothing about whether the copy worked.
	 */
	public static boolean SaveImageToPhoto(final String path) {
		Thread thread = new Thread() {
			public void run() {
				String destPath;
				try {
					File f = new File(path);
					if (f.exists() == false) {
						ShowToastTip(path + "文件不存在！");
						return;
					}
					destPath = Environment
							.getExternalStorageDirectory().getAbsolutePath();
					// The name is the current time in whole seconds plus the source extension; for
					// example, 5123 ms and ".png" give "/SuperMii/5.png". Two saves within one
					// second write to the same file.
					destPath += "/SuperMii/"
							+ System.currentTimeMillis()
							/ 1000
							+ getFileType(path);
					UtilityHelper.CopyFile(path, destPath);
					// CopyFile deletes the destination on error and does nothing for a missing
					// source, so the file's absence is how a failed copy shows up here.
					if (!new File(destPath).exists()) {
						return;
					}
				} catch (Exception e) {
					return;
				}
				
				// Runs only after a successful copy, so the media scanner indexes the new file.
				UtilityHelper.actInstance.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + destPath)));
			}
		};
		thread.start();
		return true;
	}
	
	public static void displayWebView(String url, int x, int y, int width, int height, boolean bClose)
	{ 
		actInstance.webView_Operate.displayWebView(url, x, y, width, height, bClose);
	}
	public static void closeWebView()
	{
		actInstance.webView_Operate.closeWebView();
	}
	
	/**
	 * Empty tips are ignored. The toast is posted to the UI thread, so worker threads such as the
	 * copy threads here can call this.
	 */
	public static void ShowToastTip(final String tip) {
		if (tip.length() > 0) {
			actInstance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Cocos2dxActivity.getContext(), tip,
							Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	/**
	 * Copies the image on a worker thread to the fixed name "share" plus its extension, so each
	 * share overwrites the previous copy. The copy then goes to the share manager chosen by
	 * platform 1 to 5; 6 and 7 show a tip, and other values do nothing.
	 */
	public static void shareMsg(final String imgPath, final int platform) {
			Thread thread = new Thread() {
				public void run() {
					String destPath;
					try {
						File f = new File(imgPath);
						if (f.exists() == false) {
							ShowToastTip(imgPath + "文件不存在！");
							return;
						}

						destPath = Environment
								.getExternalStorageDirectory().getAbsolutePath();
						destPath += "/SuperMii/share" + getFileType(imgPath);
						UtilityHelper.CopyFile(imgPath, destPath);
						if (!new File(destPath).exists()) {
							return;
						}
					} catch (Exception e) {
						return;
					}
					
					switch (platform) {
					case 1:
						 SinaShareManager.getInstance(actInstance).shareMsgToSina(destPath);
						 break;
					case 2:
						QQShareManager.getInstance(actInstance).shareMsgToQQ(destPath);
						 break;
					case 3:
						QQShareManager.getInstance(actInstance).shareMsgToQZone(destPath);
						 break;
					case 4:
						WXShareManager.getInstance(actInstance).SharedMsgToWX(destPath);
						 break;
					case 5:
						WXShareManager.getInstance(actInstance).SharedMsgToCircle(destPath);
						 break;
					case 6:
						ShowToastTip("平台暂不支持！");
						 break;
					case 7:
						ShowToastTip("平台暂不支持！");
						 break;
					}
					
				}
			};
			thread.start();
	}

	public static void DeleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * A missing source does nothing. An existing destination is truncated and overwritten. Errors
	 * are printed and the partial destination is deleted, so callers see a failed copy as no file.
	 */
	public static void CopyFile(String sourcePath, String destPath) {
		try {
			int byteread = 0;
			File oldfile = new File(sourcePath);
			if (oldfile.exists()) { // 文件存在时
				try (InputStream inStream = new FileInputStream(sourcePath); // 读入原文件
						FileOutputStream fs = new FileOutputStream(destPath)) {
					byte[] buffer = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1. Try-with-resources closes
					// both streams before the catch block deletes the destination.
					while ((byteread = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteread);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			new File(destPath).delete();
		}
	}
	
	public static native void nativeGetPhotoResult(byte[] imgData);
	
	public static  native float nativeGetScreenScale();
	
	public static String GetPersonList(int page, int size) {

		return AndroidPersonList.GetPersonList(page, size);
	}

	public static int GetPersonCount() {
		return AndroidPersonList.GetPersonCount();
	}

	public static boolean setAddressBook(String path, int nPersonId) {
		return AndroidPersonList.setAddressBook(nPersonId, path);
	}

	public static void getPersonPhoto(int nPersonId) {
		AndroidPersonList.getPersonPhoto(nPersonId);
	}
	
	/**
	 * The agent is created on first use and reused by later calls.
	 */
	public static void UmengFeedback() {
		if(sFeedbackAgent == null) {
			sFeedbackAgent = new FeedbackAgent(actInstance);
		}
		sFeedbackAgent.startFeedbackActivity();
	}
	
	public static void RateApp() {
		// The "google" channel opens the store listing for this package; any other channel opens a
		// fixed web page.
		if ("google".equals(GetChannelId())) {
			Intent intent = new Intent();  
	        intent.setAction(Intent.ACTION_VIEW);    
	        Uri content_url = Uri.parse("market://details?id=" + actInstance.getPackageName());   
	        intent.setData(content_url);  
	        actInstance.startActivity(intent);  
		} else {
			String url = "http://www.game-studio.example";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			actInstance.startActivity(intent);
		}
	}
	
	public static String GetChannelId() {
		// Read from a string resource; RateApp compares it with "google".
		return actInstance.getString(R.string.channel_id);
	}
	
	public static boolean IsSupportPay() {
		return false;
	}
	
	public static void ShowTextView(String text, int maxLenth) {
		// startActivity only requests the launch, so initText runs right after the request rather
		// than after the activity is created.
		Intent intent = new Intent(actInstance, EditTextActivity.class);
        actInstance.startActivity(intent);
        
        EditTextActivity.initText(text, maxLenth);
	}
	
	public static void HideTextView() {
		// Does nothing when no text-entry activity instance exists.
		if(EditTextActivity.getInstance() != null) {
			EditTextActivity.getInstance().closeEditTextActivity();
		}
	}
	
	public static  native void 	nativeOnTextViewChange(byte[] text, boolean bSend);
	
	/**
	 * Type 1 is the banner and type 2 the interstitial; other values are ignored. The first banner
	 * call adds a full-screen overlay layout holding a bottom-centred banner and loads it once;
	 * later calls only make it visible again.
	 */
	public static void showGoogleAd(int type) {
		if(type == 1) {
			 actInstance.runOnUiThread(new Runnable() { 
		          @Override 
		          public void run() 
		          { 
		        	  if (sAdBanner == null) { 
		        		  if(sAdLayout == null) {
		        			  sAdLayout = new RelativeLayout(actInstance);
		        			  actInstance.addContentView(sAdLayout, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		        		  }
		        		  
		        		  sAdBanner = new AdView(actInstance); 
		        		  sAdBanner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID"); 
		        		  RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		        		  adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        		  adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		        		  sAdBanner.setLayoutParams(adParams); 
		        		  sAdBanner.setAdSize( AdSize.BANNER ); 
		        		  sAdLayout.addView(sAdBanner); 
		        		  sAdBanner.loadAd(createAdRequest()); 
		        	  
		        	  } 
		        	  sAdBanner.setVisibility(View.VISIBLE);
		          } 
		        });
		} else if(type == 2) {
			actInstance.runOnUiThread(new Runnable() {
		          @Override 
		          public void run() 
		          { 
		          	// The first call creates the interstitial, starts its load and attaches a
		          	// listener that shows it when loaded. On close, the listener notifies native
		          	// code, clears the flag and preloads the next ad. Later calls show a loaded
		          	// ad, or set the flag so the pending load shows itself, starting a load if
		          	// none is running.
		          	if (sInterstitialAd == null) {
		          		sInterstitialAd = new InterstitialAd(actInstance);
			          	sInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			          	sInterstitialAd.loadAd(createAdRequest());
			          	sInterstitialAd.setAdListener(new AdListener() {

			          		@Override
			          		public void onAdFailedToLoad(int errorCode) {
			          			// Code to be executed when an ad request fails.
			          			System.out.print("errorCode" + errorCode);
			          		}

			          		@Override
			          		public void onAdLoaded() {
			          			// Code to be executed when an ad finishes loading.
			          			if(sbShowGoogleAd)
			          				sInterstitialAd.show();
			          		}
			          		
			          		@Override
			          		public void onAdClosed() {
			          			nativeGoogleAdClose();
			          			sbShowGoogleAd = false;
			          			sInterstitialAd.loadAd(createAdRequest());
			          			
			          		}
			          	});
		          	} else {
		          		if(sInterstitialAd.isLoaded()) {
		          			sInterstitialAd.show();
		          		} else {
		          			sbShowGoogleAd = true;
		          			if(!sInterstitialAd.isLoading()) {
		          				sInterstitialAd.loadAd(createAdRequest());
		          			}
		          		}
		          	}
		          };
			 });
		}
	}
	
	public native static void nativeGoogleAdClose();
	
	public static AdRequest createAdRequest() {
		return new AdRequest.Builder().build();
	}
	
	/**
	 * Only type 1 is handled. The banner is made invisible, not removed, so showGoogleAd(1) reuses
	 * it.
	 */
	public static void hideGoogleAd(int type) {
		if(type == 1) {
			if(sAdBanner != null) {
				actInstance.runOnUiThread(new Runnable() { 
			          @Override 
			          public void run() 
			          { 
			        	  sAdBanner.setVisibility(View.INVISIBLE);
			          } 
			        });
			}
		}
	}
	
	/**
	 * Uses the package's versionName, falling back to "1.0.0" if the package manager cannot find
	 * the package.
	 */
	public static String GetAppVersion() {
		String versionName;
		try {
			PackageInfo pi =actInstance.getPackageManager().getPackageInfo(actInstance.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "1.0.0";
		}
		return versionName;
	}
}
