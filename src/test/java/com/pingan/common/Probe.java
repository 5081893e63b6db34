/*
 * A test page on AbsBaseActivity that appends each template hook and each failure or relogin
 * callback to log, so tests can check the order in which the base class drives them. The static
 * helpers serve tests across the package. open builds a page through its full Robolectric
 * lifecycle. serve and url set up a loopback HTTP server on a free port and address it. until
 * pumps the main looper while polling, because network answers arrive on other threads.
 */
package com.pingan.common;

import static org.robolectric.Shadows.shadowOf;
import android.os.*;
import com.pingan.common.base.*;
import com.pingan.investor.*;
import com.sun.net.httpserver.*;
import java.net.*;
import java.util.*;
import java.util.function.*;
import org.robolectric.*;

/** A page on AbsBaseActivity logging its template steps and baseHandlers actions. */
public class Probe extends AbsBaseActivity {
	public final List<String> log = new ArrayList<>();
	protected int initPageLayoutID() { log.add("layout"); return R.layout.activity_splash; }
	/**
	 * This logs viewtrue only if the layout from initPageLayoutID was already inflated before this
	 * hook ran.
	 */
	protected void initPageView() { log.add("view" + (findViewById(R.id.imageView1) != null)); }
	protected void initPageViewListener() { log.add("listener"); }
	protected void process(Bundle b) { log.add("process"); }
	/**
	 * Appending lastFailedConnectionId lets tests see which request the base class blamed.
	 */
	public void showNetWarningInfo() { log.add("warn" + lastFailedConnectionId); }
	public void handleTimeoutException() { log.add("timeout" + lastFailedConnectionId); }
	public void showDialog() { log.add("relogin"); }

	public static Probe open() {
		return Robolectric.buildActivity(Probe.class).setup().get();
	}

	public static HttpServer serve(HttpHandler h) throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", h);
		s.start();
		return s;
	}

	public static String url(HttpServer s, String path) {
		return "http://127.0.0.1:" + s.getAddress().getPort() + path;
	}

	/** Runs the main looper until done holds, for at most 5 s. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		// 250 rounds with a 20 ms sleep bound the wait near 5 s. On timeout it returns silently,
		// and the caller's next assertion then fails.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(20);
		}
	}
}
