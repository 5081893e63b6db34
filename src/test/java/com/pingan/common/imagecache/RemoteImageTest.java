/*
 * Exercises the image loading and cache layers against a local server whose answer depends on the
 * path prefix. The default answer is a 3x3 PNG; /404 and /500 answer without a body, /txt sends
 * HTML, and /slow waits 300 ms. hits records every request path, so a test can tell a network
 * fetch from a memory or disk hit. drain queues a marker task on the page's executor, waits for it
 * and then idles the main looper so posted view updates land. stop restores the statics that tests
 * change.
 */
package com.pingan.common.imagecache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.pingan.common.*;
import com.pingan.common.base.*;
import com.pingan.common.tools.*;
import com.pingan.common.view.*;
import com.pingan.investor.*;
import com.sun.net.httpserver.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class RemoteImageTest {
	private final List<String> hits = new CopyOnWriteArrayList<>();
	private HttpServer server;
	private byte[] png;

	@Before
	public void serve() throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		png = o.toByteArray();
		server = Probe.serve(x -> {
			String p = x.getRequestURI().getPath();
			hits.add(p);
			// The delay keeps /slow in flight long enough for a later request on the same view to
			// overtake it.
			if (p.startsWith("/slow")) try { Thread.sleep(300); } catch (InterruptedException e) { }
			byte[] body = p.startsWith("/txt") ? "<html/>".getBytes() : png;
			int code = p.startsWith("/404") ? 404 : p.startsWith("/500") ? 500 : 200;
			// A length of -1 tells HttpServer that no body follows, which is used for the error
			// codes.
			x.sendResponseHeaders(code, code == 200 ? body.length : -1);
			if (code == 200) x.getResponseBody().write(body);
			x.close();
		});
	}

	@After
	public void stop() {
		server.stop(0);
		// set404 is static, so URLs remembered as missing would otherwise leak into the next test.
		ImageHelper.set404.clear();
		AbsInitApplication.CACHE_SUPPORT_DISK = true;
		AbsInitApplication.taskCount = 30;
	}

	@Test
	public void inflateFromNetMemoryDiskAnd404() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted external storage with free blocks lets the disk cache be used.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		Probe a = Probe.open();
		ImageView v = new ImageView(a);
		a.inflateImageSrc(url("/a"), v, 0);
		drain(a);
		assertEquals(3, ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth());
		// The repeated URL is served from memory, and inflateImage sets the view's background
		// rather than its source.
		a.inflateImage(url("/a"), v, 0); // memory
		assertTrue(v.getBackground() instanceof BitmapDrawable);
		// A new page has a fresh memory cache, so this image comes from disk with no request and
		// is shown at once.
		Probe.open().inflateImageSrc(url("/a"), v = new ImageView(a), 0); // disk, fresh memory cache
		assertNotNull(v.getDrawable());
		// With disk caching off, page b must fetch /a again, which is the second /a in hits.
		AbsInitApplication.CACHE_SUPPORT_DISK = false;
		Probe b = Probe.open();
		b.inflateImageSrc(url("/a"), v = new ImageView(a), 0);
		drain(b);
		a.inflateImageSrc(url("/404"), v, R.drawable.ic_launcher);
		drain(a);
		// The repeated /404 makes no request, because the failing URL was remembered.
		a.inflateImageSrc(url("/404"), v, R.drawable.ic_launcher);
		drain(a);
		a.inflateImageSrc(url("/slow"), v, 0);
		// The empty URL sets the placeholder at once, and the late /slow result must not replace
		// it.
		a.inflateImageSrc("", v, R.drawable.ic_launcher); // while /slow still loads
		drain(a);
		assertEquals(Arrays.asList("/a", "/a", "/404", "/slow"), hits);
		assertEquals(R.drawable.ic_launcher, shadowOf(v.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void remoteImageViewReportsProgressSuccessFailure() throws Exception {
		Probe a = Probe.open();
		List<String> log = new ArrayList<>();
		// The view uses the page's factory and executor and logs every callback.
		AbsRemoteImageView v = new AbsRemoteImageView(a) {
			protected ImageFactory getImageFactory() { return a.getImageFactory(); }
			protected ImageTaskExecutor getTaskExecutor() { return a.getTaskExecutor(); }
			protected void onDownloadSuccess(String u) { log.add("ok"); }
			protected void onDownloadFailed(String u) { log.add("fail"); }
			protected void onDownloadChanged(String u, int n, int all) { log.add(n + "/" + all); }
		};
		a.setContentView(v);
		v.setImageUrl(url("/b"), 0);
		drain(a);
		assertNotNull(v.getDrawable());
		v.setImageUrl(url("/404"), 0);
		drain(a);
		// From here BitmapFactory yields no bitmap for non-image bytes, so the /txt body fails to
		// decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		v.setImageUrl(url("/txt"), 0); // a body that is no image
		drain(a);
		// Progress reports the byte count as both done and total. /404 fails with no progress.
		// /txt downloads its seven bytes and then fails.
		assertEquals(Arrays.asList(png.length + "/" + png.length, "ok", "fail", "7/7", "fail"), log);
		v.setImageUrl(url("/slow"), 0);
		v.setImageUrl("", R.drawable.ic_launcher); // while /slow still loads
		drain(a);
		assertEquals(R.drawable.ic_launcher, shadowOf(v.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void failedDownloadForgetsItsListener() {
		List<String> log = new ArrayList<>();
		for (String who : new String[] {"l1", "l2"}) {
			assertNull(ImageHelper.downloadImageWithUrl(url("/500"), new ImageHelper.RemoteImageDownloadListener() {
				public void onDownloadingProgressChanged(String u, int n, int all) { log.add(who + " progress"); }
				public void onDownloadingSuccess(String u) { log.add(who + " ok"); }
				public void onDownloadingFailed(String u) { log.add(who + " fail"); }
			}));
		}
		// Each listener fails exactly once, so the second download does not call back to the first
		// listener.
		assertEquals(Arrays.asList("l1 fail", "l2 fail"), log);
	}

	@Test
	public void fullCacheDropsLeastRecentImageNotShown() {
		// With taskCount at 2 and no disk cache, loading a third image forces an eviction.
		AbsInitApplication.taskCount = 2;
		AbsInitApplication.CACHE_SUPPORT_DISK = false;
		ImageFactory f = new ImageFactory();
		ImageView v1 = new ImageView(RuntimeEnvironment.getApplication()), v2 = new ImageView(v1.getContext());
		Bitmap b1 = load(f, v1, "/1"), b2 = load(f, v2, "/2");
		load(f, v2, "/3"); // v2 shows /3 now: /2 goes, /1 (older but shown) stays
		// A dropped bitmap that no view shows is recycled.
		assertTrue(b2.isRecycled());
		assertNull(f.getCachedImage(url("/2"), new ImageView(v1.getContext())));
		assertSame(b1, f.getCachedImage(url("/1"), v1));
		assertFalse(b1.isRecycled());
		assertNotNull(f.getCachedImage(url("/3"), v2));
		load(f, new ImageView(v1.getContext()), "/4"); // all shown: /1 leaves the cache, still drawable
		// An evicted bitmap that a view still shows is left intact.
		assertFalse(b1.isRecycled());
		f.recycleBitmaps();
		assertNotNull(f.getAsynchronousImage(url("/5"), v1)); // no getCachedImage first
	}

	private Bitmap load(ImageFactory f, View v, String path) {
		// The tag holds the URL the view shows, which decides whether an image may be recycled
		// when evicted.
		v.setTag(url(path));
		// Each load must first miss the cache.
		assertNull(f.getCachedImage(url(path), v));
		return f.getAsynchronousImage(url(path), v);
	}

	private String url(String path) {
		return Probe.url(server, path);
	}

	/** Waits for the tasks queued before on the page's executor, then runs the main looper. */
	private static void drain(AbsBaseActivity a) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The nanoTime suffix keeps the names of repeated drain tasks distinct.
		a.getTaskExecutor().addNewTask(new ImageTask("drain" + System.nanoTime()) {
			public void execute() { done.countDown(); }
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
