/*
 * Helpers open the launcher splash, let its 3 s timer fire and open the activity it started as
 * HomeActivity; Mp3PlayActivityTest reuses them. The tests cover the splash-to-home hand-off, the
 * language switch and its persistence to the next start, and the WebViewClient's handling of mp3,
 * tel and PDF links and load errors. They also cover geolocation prompts and exiting with two
 * presses of back. Constants.languageType is static and shared across tests, so reset puts Chinese
 * back after each one.
 */
package com.pingan.investor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.investor.R;
import com.pingan.investor.bean.LanguageType;
import com.pingan.investor.common.Constants;
import com.pingan.investor.util.LanguageSharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * Base of the pages the home web view loads; cn/ or en/ is appended by language.
	 */
	static final String PAGE = "https://ir.example/c3/ir/";

	@After
	public void reset() {
		Constants.languageType = LanguageType.CHINESE;
	}

	static Activity open(Intent i) throws Exception {
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	static Activity splash() throws Exception {
		return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.pingan.investor"));
	}

	/**
	 * Reads the resource id that the splash image's background was built from, which tells splash
	 * apart from splash_e.
	 */
	static int splashImage(Activity s) {
		return shadowOf(s.findViewById(R.id.imageView1).getBackground()).getCreatedFromResId();
	}

	static HomeActivity home() throws Exception {
		Activity s = splash();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		// The splash must finish itself when it starts the home screen.
		assertTrue(s.isFinishing());
		return (HomeActivity) open(shadowOf(s).getNextStartedActivity());
	}

	/**
	 * Joins the TCAgent log into one string so tests can search it for analytics messages.
	 */
	static String log() {
		return ShadowLog.getLogsForTag("TCAgent").toString();
	}

	@Test
	public void launcherShowsSplashThenHome() throws Exception {
		// The init message is already logged before any activity opens, so it comes from the
		// Application that Robolectric creates for the test.
		assertTrue(log().contains("msg='init'"));
		Activity s = splash();
		assertEquals(R.drawable.splash, splashImage(s));
		// At 2900 ms nothing has started yet; home() then opens a fresh splash and waits the full
		// 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(s).getNextStartedActivity());
		HomeActivity h = home();
		assertTrue(h.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
		assertNotNull(h.findViewById(R.id.title_left_bt));
	}

	@Test
	public void languageButtonSwitchesAndIsRestored() throws Exception {
		HomeActivity h = home();
		TextView right = h.findViewById(R.id.title_right_text), title = h.findViewById(R.id.title_text);
		WebView w = h.findViewById(R.id.webview);
		LinearLayout item = h.findViewById(R.id.navi_announcements);
		assertEquals("English", right.getText());
		assertEquals("", title.getText());
		assertNotNull(title.getBackground());
		assertEquals(PAGE + "cn/index.shtml?source=app", shadowOf(w).getLastLoadedUrl());
		assertEquals("公司公告", ((TextView) item.getChildAt(1)).getText());
		// One click switches the button label, the page URL and the menu labels to English.
		right.performClick();
		assertEquals("中文", right.getText());
		assertEquals(PAGE + "en/index.shtml?source=app", shadowOf(w).getLastLoadedUrl());
		assertEquals("Announcements", ((TextView) item.getChildAt(1)).getText());
		// The regex accepts either IR0001 or IR0051; (?s) lets . cross the line breaks in the
		// list's toString.
		assertTrue(log().matches("(?s).*onEvent IR00[05]1.*"));
		// next start
		Constants.languageType = LanguageType.CHINESE;
		h.getApplication().onCreate();
		assertEquals(R.drawable.splash_e, splashImage(splash()));
		w = home().findViewById(R.id.webview);
		assertEquals(PAGE + "en/index.shtml?source=app", shadowOf(w).getLastLoadedUrl());
		assertEquals(LanguageType.ENGLISH, LanguageSharedPreferences.getLanguageType(h));
	}

	@Test
	public void pageLinksAndErrors() throws Exception {
		HomeActivity h = home();
		WebView w = h.findViewById(R.id.webview);
		WebViewClient c = shadowOf(w).getWebViewClient();
		String mp3 = PAGE + "a/call.mp3";
		// true means the app handled the link itself; the next started Intent shows how.
		assertTrue(c.shouldOverrideUrlLoading(w, mp3));
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(Mp3PlayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(mp3, i.getStringExtra("mp3url"));
		assertTrue(c.shouldOverrideUrlLoading(w, "tel:95511"));
		i = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:95511", i.getDataString());
		// A link ending in .pdf followed by a query is left to the WebView: the call returns false
		// and no dialog appears, while the upper-case .PDF below is handled.
		assertFalse(c.shouldOverrideUrlLoading(w, PAGE + "a.pdf?v=1"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// pdf: asks; storage fails while its state is unknown, then downloads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		DownloadManager dm = h.getSystemService(DownloadManager.class);
		for (int n = 0; n < 2; n++) {
			assertTrue(c.shouldOverrideUrlLoading(w, PAGE + "r/Report.PDF"));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(h.getString(R.string.download_message), shadowOf(d).getTitle());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (n == 0) assertEquals(h.getString(R.string.external_storage_failed), ShadowToast.getTextOfLatestToast());
			assertEquals(n, shadowOf(dm).getRequestCount());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		DownloadManager.Request r = shadowOf(dm).getRequest(0);
		assertEquals(PAGE + "r/Report.PDF", shadowOf(r).getUri().toString());
		// The target is the public Downloads directory, with the file name taken from the URL's
		// last path segment.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Report.PDF"),
				new File(shadowOf(r).getDestination().getPath()));

		c.onReceivedError(w, -2, "down", PAGE);
		assertEquals(h.getString(R.string.net_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		WebChromeClient wc = shadowOf(w).getWebChromeClient();
		StringBuilder got = new StringBuilder();
		// The positive button grants and the negative button denies; retain is false in both
		// cases, giving origin, allow and retain per call.
		for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			wc.onGeolocationPermissionsShowPrompt("o", (o, allow, retain) -> got.append(o + allow + retain + ";"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(b).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("otruefalse;ofalsefalse;", got.toString());
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		HomeActivity h = home();
		// The first back press only shows a toast; the second one finishes the activity.
		h.onBackPressed();
		assertEquals(h.getString(R.string.tap_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(h.isFinishing());
		h.onBackPressed();
		assertTrue(h.isFinishing());
	}
}
