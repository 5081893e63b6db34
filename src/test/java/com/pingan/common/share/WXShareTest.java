/*
 * Tests WXShare sending image, text and web page messages to WeChat, captured as started intents.
 * install fakes a WeChat package whose metadata carries the API level that the share checks read.
 * Image shares by URL and web pages with a remote thumbnail download on a worker thread, so
 * sentLater polls for their intent. A gated server path shows that the share call returns before
 * the download ends. Text shares first open an editable confirm dialog, and the edited text is
 * what goes out. After each test the static API and singleton are cleared and the server stopped.
 */
package com.pingan.common.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.*;
import android.widget.EditText;
import com.pingan.investor.R;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXShareTest {
	Activity a = Robolectric.buildActivity(Activity.class).setup().get();
	WXShare wx = WXShare.getInstance();
	HttpServer server;
	String log = "";

	@After
	public void reset() throws Exception {
		WXShare.api = null;
		java.lang.reflect.Field f = WXShare.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		if (server != null) server.stop(0);
	}

	void install(int level) {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.tencent.mm";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		p.applicationInfo.metaData = new Bundle();
		// The level is stored under the key wx_api_level and passed unchanged from each test.
		p.applicationInfo.metaData.putInt("wx_api_level", level);
		shadowOf(a.getPackageManager()).installPackage(p);
	}

	/**
	 * Every captured intent is also checked to target WeChat with the registered id.
	 */
	Intent sent() {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mm", i.getPackage());
		assertEquals("wx1", i.getStringExtra("appId"));
		return i;
	}

	/** Waits up to 5 s for a share sent from a worker thread. */
	Intent sentLater() throws InterruptedException {
		// Up to 50 tries 100 ms apart; peeking leaves the intent for sent to consume.
		for (int n = 0; n < 50 && shadowOf(a).peekNextStartedActivity() == null; n++) Thread.sleep(100);
		return sent();
	}

	/**
	 * The dialog opens with the original text, and the left button sends whatever the field then
	 * holds and closes the dialog.
	 */
	void confirm(String edit) {
		Dialog d = ShadowDialog.getLatestDialog();
		EditText t = d.findViewById(R.id.messageEV);
		assertEquals("hi", t.getText().toString());
		t.setText(edit);
		d.findViewById(R.id.leftBtn).performClick();
		assertFalse(d.isShowing());
	}

	/** Image, text and web page shares reach WeChat. */
	@Test
	public void sharesReachWeChat() throws Exception {
		install(0x21020001);
		WXShare.regToWX(a, "wx1");
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		File f = new File(a.getCacheDir(), "a.png");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		try (OutputStream o = new FileOutputStream(f)) { o.write(png.toByteArray()); }
		ByteArrayOutputStream big = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, big);
		CountDownLatch go = new CountDownLatch(1);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String p = x.getRequestURI().getPath();
			// gate.png holds its answer for up to 2 s until go is counted down.
			if (p.equals("/gate.png")) try { go.await(2, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			// big.png serves the 300x200 image for the thumbnail check; every other path gets the
			// 8x8 PNG.
			byte[] b = (p.equals("/big.png") ? big : png).toByteArray();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
		String base = url.replace("/a.png", "");

		wx.shareImage(a, f.getPath(), WXShare.SHARE_IMAGE_FROM_LOCAL, "t1", true);
		Intent i = sent();
		assertEquals(f.getPath(), i.getStringExtra("imagePath"));
		assertEquals("t1", i.getStringExtra("transaction"));
		// The trailing true argument shows up as scene 1.
		assertEquals(1, i.getIntExtra("scene", 0));
		assertNotNull(i.getByteArrayExtra("thumbData"));
		wx.shareImage(a, base + "/gate.png", WXShare.SHARE_IMAGE_FROM_URL);
		assertNull(shadowOf(a).peekNextStartedActivity()); // returns before the download
		go.countDown();
		i = sentLater();
		assertEquals(base + "/gate.png", i.getStringExtra("imageUrl"));
		assertNotNull(i.getByteArrayExtra("thumbData"));
		wx.shareImage(a, bmp);
		assertNotNull(sent().getByteArrayExtra("imageData"));

		wx.shareText(a, "hi");
		confirm("edited");
		assertEquals("edited", sent().getStringExtra("text"));
		wx.shareText(a, "hi", null, false, true);
		confirm("laba");
		assertEquals("laba", sent().getStringExtra("text"));
		// Without confirmation the text goes out in description.
		wx.shareTextWithOutConfirm(a, "plain", null, false);
		assertEquals("plain", sent().getStringExtra("description"));

		wx.shareWebpage(a, "http://p", "T", "D", R.drawable.ic_launcher, null, false);
		i = sent();
		assertEquals("http://p", i.getStringExtra("webpageUrl"));
		assertEquals("T", i.getStringExtra("title"));
		assertNotNull(i.getByteArrayExtra("thumbData"));
		wx.shareWebpage(a, "http://q", "T", "D", base + "/big.png", null, false);
		i = sentLater();
		assertEquals("http://q", i.getStringExtra("webpageUrl"));
		byte[] thumb = i.getByteArrayExtra("thumbData");
		// The 300-pixel-wide download becomes a 100-pixel-wide thumbnail, so remote thumbnails are
		// scaled down.
		assertEquals(100, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
	}

	/** A local file that is no image tells the user and sends nothing. */
	@Test
	public void unreadableImageShowsToast() throws Exception {
		install(0x21020001);
		WXShare.regToWX(a, "wx1");
		File f = new File(a.getCacheDir(), "b.png");
		try (OutputStream o = new FileOutputStream(f)) { o.write("not an image".getBytes()); }
		// Forces decoding of the text bytes to fail, so the unreadable-image path is taken.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		wx.shareImage(a, f.getPath(), WXShare.SHARE_IMAGE_FROM_LOCAL);
		assertEquals("图片无法读取 path = " + f.getPath(), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Failed checks go to the listener and nothing is sent. */
	@Test
	public void checksReportToListener() {
		WXShare.regToWX(a, "wx1");
		wx.setWXShareListener(new WXShare.WXShareListener() {
			public void onNetWarningInfo() { log += "net "; }
			public void onWXUninstalled() { log += "uninstalled "; }
			public void onWXAppUnsupported() { log += "unsupported "; }
			public void onFriendsCircleUnsupported() { log += "circle "; }
		});
		// WeChat is not installed yet, so only the uninstalled callback fires.
		wx.shareTextWithOutConfirm(a, "x", null, false);
		install(0x21000001);
		// With this level installed, the request for the friends circle (true) fails only that
		// check.
		wx.shareTextWithOutConfirm(a, "x", null, true);
		assertEquals("uninstalled circle ", log);
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
