/*
 * Drives UtilityHelper's engine-facing calls against a SuperMii built by Robolectric. Each test
 * checks the views, intents, toasts, dialogs and files that result, and what ShadowUtilityHelper
 * recorded from the native calls. Calls that do their work on other threads go through runWorkers,
 * so that both the thread work and its main-looper posts are done before the asserts. Each test
 * builds a fresh activity, and folder points at the external SuperMii directory that its onCreate
 * makes.
 */
package com.game.SuperMii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.umeng.mobclickcpp.MobClickCppHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.ShadowUtilityHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SuperMiiTest {
	SuperMii activity;
	File folder;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(SuperMii.class).setup().get();
		folder = new File(Environment.getExternalStorageDirectory(), "SuperMii");
	}

	/** Runs call, waits for the worker threads that it starts, then runs what they posted. */
	static void runWorkers(Runnable call) throws InterruptedException {
		// Snapshot of the live threads; any thread alive afterwards that is not in this set counts
		// as started by call.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		call.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				// Joining lets off-thread work such as file copies finish before the looper runs
				// what that work posted.
				t.join();
			}
		}
		// Runs the tasks the workers posted to the UI thread, such as the startActivity inside
		// SinaShareManager.share.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File image(String bytes) throws Exception {
		// A temp file with a .png name but text content; tests only compare its bytes and never
		// decode it.
		File f = File.createTempFile("img", ".png");
		Files.write(f.toPath(), bytes.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	static byte[] bytes(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	static View banner() throws Exception {
		// setAccessible lets the test read the static banner field whatever its access.
		java.lang.reflect.Field f = UtilityHelper.class.getDeclaredField("sAdBanner");
		f.setAccessible(true);
		return (View) f.get(null);
	}

	ViewGroup webLayer() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The web layer is taken to be the last child of the content frame, added after the game
		// view.
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void startRunsInit() throws Exception {
		// Setup alone must have started analytics, hidden the banner, added the web layer and
		// created the folder.
		assertSame(activity, MobClickCppHelper.activity);
		assertEquals(View.INVISIBLE, banner().getVisibility());
		assertTrue(webLayer() instanceof RelativeLayout);
		assertTrue(folder.isDirectory());
	}

	@Test
	public void getMac() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(tm).setDeviceId("abc123");
		// A device id takes precedence over the MAC: it is upper-cased and prefixed with I-.
		assertEquals("I-ABC123", UtilityHelper.GetMac());
		shadowOf(tm).setDeviceId("123456789012345678");
		// An 18-digit id comes back with 17 digits, so the whole result is cut to 19 characters
		// including the prefix.
		assertEquals("I-12345678901234567", UtilityHelper.GetMac());
		shadowOf(tm).setDeviceId(null);
		// With no device id, the Wi-Fi MAC is used, upper-cased and without colons.
		assertEquals("0A1B2C3D4E5F", UtilityHelper.GetMac());
		shadowOf(wifi).setAccessWifiStatePermission(false);
		assertEquals("", UtilityHelper.GetMac());
	}

	@Test
	public void getConnectedType() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, UtilityHelper.getConnectedType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		// An active network that is not connected gives -1, and so does no active network at all.
		assertEquals(-1, UtilityHelper.getConnectedType());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, UtilityHelper.getConnectedType());
	}

	@Test
	public void saveImageToPhoto() throws Exception {
		File first = image("first");
		// With the folder deleted, saving must not broadcast any media scan.
		assertTrue(folder.delete());
		runWorkers(() -> UtilityHelper.SaveImageToPhoto(first.getPath()));
		assertTrue(shadowOf(activity).getBroadcastIntents().isEmpty());
		folder.mkdirs();
		for (String bytes : new String[] { "first", "second" }) {
			File src = image(bytes);
			runWorkers(() -> UtilityHelper.SaveImageToPhoto(src.getPath()));
			List<Intent> scans = shadowOf(activity).getBroadcastIntents();
			Intent scan = scans.get(scans.size() - 1);
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
			File copy = new File(scan.getData().getPath());
			// The copy is named as digits plus .png, directly inside the folder.
			assertTrue(copy.getPath().matches(folder + "/\\d+\\.png"));
			assertArrayEquals(bytes(src), bytes(copy));
		}
		runWorkers(() -> UtilityHelper.SaveImageToPhoto("/none/a.png"));
		assertEquals("/none/a.png文件不存在！", ShadowToast.getTextOfLatestToast());
		// A missing source only shows a toast; the two scans from the loop stay the only
		// broadcasts.
		assertEquals(2, shadowOf(activity).getBroadcastIntents().size());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void displayWebView() {
		ViewGroup layer = webLayer();
		UtilityHelper.displayWebView("http://example.com/", 100, 50, 300, 200, true);
		WebView web = (WebView) layer.getChildAt(0);
		View close = layer.getChildAt(1);
		assertEquals("http://example.com/", shadowOf(web).getLastLoadedUrl());
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) web.getLayoutParams();
		assertArrayEquals(new int[] { 200, 100, 600, 400 }, new int[] { p.leftMargin, p.topMargin, p.width, p.height });
		p = (RelativeLayout.LayoutParams) close.getLayoutParams();
		// The page's top-right corner is at 800, 100, so the close button at 765, 85 sits 35
		// pixels left of it and 15 pixels above it.
		assertArrayEquals(new int[] { 765, 85, 50, 50 }, new int[] { p.leftMargin, p.topMargin, p.width, p.height });
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		// Clicking close removes both the web view and the button.
		assertEquals(0, layer.getChildCount());

		UtilityHelper.displayWebView("http://example.com/b", 0, 0, 10, 10, false);
		close = layer.getChildAt(1);
		// With the close flag false, the button is still added but is disabled and invisible.
		assertFalse(close.isEnabled());
		assertEquals(View.INVISIBLE, close.getVisibility());
		web = (WebView) layer.getChildAt(0);
		// A load error removes the page and shows an alert carrying the error text.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", "http://example.com/b");
		assertEquals(0, layer.getChildCount());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(error).getTitle());
		assertEquals("no network", shadowOf(error).getMessage());

		UtilityHelper.displayWebView("http://example.com/c", 0, 0, 10, 10, true);
		UtilityHelper.closeWebView();
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void showToastTip() {
		UtilityHelper.ShowToastTip("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		UtilityHelper.ShowToastTip("");
		// An empty message shows no toast, so the count stays at the one toast from "hi".
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void shareMsg() throws Exception {
		File first = image("first");
		File share = new File(folder, "share.png");
		// Expected target for platforms 1 to 5: a package name for 1 to 3, and a component's short
		// name for the two WeChat screens.
		String[] targets = { "com.sina.weibo", "com.tencent.mobileqq", "com.qzone",
				"com.tencent.mm/.ui.tools.ShareImgUI", "com.tencent.mm/.ui.tools.ShareToTimeLineUI" };
		for (int p = 1; p <= 5; p++) {
			File src = image("image " + p);
			final int platform = p;
			runWorkers(() -> UtilityHelper.shareMsg(src.getPath(), platform));
			// Each share copies its image over share.png in the folder and sends that file.
			assertArrayEquals(bytes(src), bytes(share));
			Intent sent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals("image/*", sent.getType());
			assertEquals(Uri.fromFile(share), sent.getParcelableExtra(Intent.EXTRA_STREAM));
			assertEquals(targets[p - 1], p < 4 ? sent.getPackage() : sent.getComponent().flattenToShortString());
		}
		runWorkers(() -> UtilityHelper.shareMsg(share.getPath(), 6));
		assertEquals("平台暂不支持！", ShadowToast.getTextOfLatestToast());
		runWorkers(() -> UtilityHelper.shareMsg("/none/b.png", 1));
		assertEquals("/none/b.png文件不存在！", ShadowToast.getTextOfLatestToast());
		// Once the folder is gone, a share must start no activity.
		assertTrue(share.delete() && folder.delete());
		runWorkers(() -> UtilityHelper.shareMsg(first.getPath(), 1));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void copyAndDeleteFile() throws Exception {
		File src = image("some bytes");
		File dst = new File(folder, "copy.png");
		UtilityHelper.CopyFile(src.getPath(), dst.getPath());
		assertArrayEquals(bytes(src), bytes(dst));
		UtilityHelper.DeleteFile(dst.getPath());
		assertFalse(dst.exists());
	}

	@Test
	public void umengFeedback() {
		UtilityHelper.UmengFeedback();
		assertEquals("Feedback", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void rateApp() {
		UtilityHelper.RateApp();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.game.SuperMii", intent.getDataString());
	}

	@Test
	public void channelPayAndVersion() {
		assertEquals("google", UtilityHelper.GetChannelId());
		assertFalse(UtilityHelper.IsSupportPay());
		assertEquals("1.0", UtilityHelper.GetAppVersion());
	}

	@Test
	public void textView() {
		// ShowTextView starts EditTextActivity; the test builds the activity from that started
		// intent.
		UtilityHelper.ShowTextView("hello", 10);
		ActivityController<EditTextActivity> controller = Robolectric
				.buildActivity(EditTextActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		EditTextActivity edit = controller.get();
		EditText text = edit.findViewById(R.id.edit_text);
		assertEquals("hello", text.getText().toString());
		// The limit of 10 cuts "hello world!" to "hello worl" before the edit reaches the engine,
		// and a plain edit reports send as false.
		text.setText("hello world!");
		assertEquals("hello worl", new String(ShadowUtilityHelper.text, StandardCharsets.UTF_8));
		assertFalse(ShadowUtilityHelper.send);
		// Non-ASCII text reaches the engine as UTF-8 bytes.
		text.setText("你好");
		assertArrayEquals("你好".getBytes(StandardCharsets.UTF_8), ShadowUtilityHelper.text);
		Button send = edit.findViewById(R.id.send_button);
		assertEquals("发送", send.getText().toString());
		// Send reports with send true and finishes the activity.
		send.performClick();
		assertTrue(ShadowUtilityHelper.send);
		assertTrue(edit.isFinishing());
		controller.destroy();
		// Destroying clears the static instance, so the HideTextView call that follows must cope
		// with no open text activity.
		assertNull(EditTextActivity.getInstance());
		UtilityHelper.HideTextView();

		UtilityHelper.ShowTextView("", 5);
		edit = Robolectric.buildActivity(EditTextActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// HideTextView must finish the text activity that is open.
		UtilityHelper.HideTextView();
		assertTrue(edit.isFinishing());
	}

	@Test
	public void googleAds() throws Exception {
		UtilityHelper.showGoogleAd(1);
		assertEquals(View.VISIBLE, banner().getVisibility());
		UtilityHelper.hideGoogleAd(1);
		assertEquals(View.INVISIBLE, banner().getVisibility());

		// With no interstitial and the show flag set, showGoogleAd(2) is expected to load one and
		// show it once the load posted to the main looper has run.
		UtilityHelper.sInterstitialAd = null;
		UtilityHelper.sbShowGoogleAd = true;
		int closes = ShadowUtilityHelper.adCloses;
		UtilityHelper.showGoogleAd(2);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// Dismissing must reach the engine's close callback exactly once and show no new dialog.
		assertEquals(closes + 1, ShadowUtilityHelper.adCloses);
		assertSame(ad, ShadowDialog.getLatestDialog());

		// This call is expected to show the ad at once, without running the looper.
		UtilityHelper.showGoogleAd(2);
		ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		// Runs main-looper tasks one at a time until a new load has begun, so the next call finds
		// a load in progress.
		while (!UtilityHelper.sInterstitialAd.isLoading()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// While the load is in progress the call shows nothing at once; the ad appears only after
		// the load's posted task runs.
		UtilityHelper.showGoogleAd(2);
		assertSame(ad, ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void onKeyDownFallsBackToActivity() {
		// Back is handled, giving true; key A is handled by neither the web layer nor the
		// activity, giving false.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}
}
