/*
 * Tests SinaWeiboShare against a Robolectric activity. A first share without a token starts the
 * Weibo app's SSO screen for a result. The returned token is stored through AccessTokenKeeper and
 * the pending text then goes out, while a later image share goes out directly. The tests also
 * check that a missing app reaches the listener and that SinaWeiboResponseActivity toasts each
 * result code. The singleton, API and token are static, so teardown clears them, the private
 * instance by reflection.
 */
package com.pingan.common.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import java.lang.reflect.Field;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboShareTest {
	Activity a = Robolectric.buildActivity(Activity.class).setup().get();
	SinaWeiboShare wb = SinaWeiboShare.getInstance();

	@Before
	public void init() {
		// Both setup calls run before each test and fix the app key that the SSO intent carries.
		SinaWeiboShare.regTOWeibo(a, "key");
		wb.initWeibo(a, "key", "http://r", "all");
	}

	@After
	public void reset() throws Exception {
		SinaWeiboShare.weiboAPI = null;
		SinaWeiboShare.accessToken = null;
		Field f = SinaWeiboShare.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Without a token SSO is asked first; the kept token lets the next share go straight out. */
	@Test
	public void shareAuthorisesThenSends() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.sina.weibo";
		// Installing the package makes the app count as present, so share goes on to
		// authorisation.
		shadowOf(a.getPackageManager()).installPackage(p);
		wb.share("hi");
		IntentForResult sso = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.sina.weibo", sso.intent.getPackage());
		assertEquals("key", sso.intent.getStringExtra("appKey"));
		assertEquals("com.sina.weibo.stub.action.SSO", shadowOf(a).getNextStartedActivity().getAction());
		// Passing back the request code the share used completes authorisation, and idling the
		// looper runs the pending text share.
		wb.onSsoResult(sso.requestCode, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "tok").putExtra("expires_in", "3600"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AccessTokenKeeper.readAccessToken(a).isSessionValid());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.sina.weibo", i.getPackage());
		assertEquals("hi", i.getStringExtra("text"));

		wb.share(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		shadowOf(Looper.getMainLooper()).idle();
		i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i.getByteArrayExtra("imageData"));
		assertEquals("com.sina.weibo.stub.action.SHARE", i.getAction());
		// An image share carries imageData and the share action but no text.
		assertNull(i.getStringExtra("text"));
	}

	@Test
	public void weiboMissingIsReported() {
		final String[] got = {""};
		wb.setWeiboShareListener(new SinaWeiboShare.WeiboShareListener() {
			public void onNetWarningInfo() { got[0] += "net "; }
			public void onWeiboUninstalled() { got[0] += "uninstalled "; }
			public void onWeiboAuthCancel() { got[0] += "cancel "; }
			public void onWeiboAuthException(String e) { got[0] += "exception "; }
			public void onWeiboAuthError(String e) { got[0] += "error "; }
		});
		wb.share("hi");
		shadowOf(Looper.getMainLooper()).idle();
		// With no package installed, only the uninstalled callback fires and nothing starts.
		assertEquals("uninstalled ", got[0]);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** The response screen toasts the result the Weibo app returned, then closes. */
	@Test
	public void responseScreenToastsResult() {
		// Index c is the errCode: 0 success, 1 cancel, 2 failure, where the failure text is
		// prefixed with errMsg.
		String[] msg = {"分享成功！", "用户取消分享！", "boom:分享失败！"};
		for (int c = 0; c < 3; c++) {
			Intent in = new Intent(a, SinaWeiboResponseActivity.class).putExtra("errCode", c).putExtra("errMsg", "boom");
			Activity r = Robolectric.buildActivity(SinaWeiboResponseActivity.class, in).setup().get();
			assertEquals(msg[c], ShadowToast.getTextOfLatestToast());
			assertTrue(r.isFinishing());
		}
	}
}
