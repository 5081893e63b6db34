/*
 * Runs PABaseAction against a local JDK HttpServer on a free port. The handler logs the method,
 * URI, body and Cookie header of each request. It holds /wait until the gate is released, sends
 * headers but no body for /stall, returns fixed XML for /x and 500 for /err, and otherwise echoes
 * the path, always setting a cookie. actionResponse is overridden to queue state, data and
 * connection id, which take() polls for up to 5 s because responses arrive on other threads.
 */
package com.pingan.paframe.util.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.pingan.paframe.PAFrameConfig;
import com.pingan.paframe.util.PAHashMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class PABaseActionTest {
	private HttpServer server;
	private String base;
	/**
	 * Handler threads append while the test thread reads, so a copy-on-write list is used.
	 */
	private final List<String> log = new CopyOnWriteArrayList<>();
	/**
	 * entered tells the test that /wait has reached the server; gate lets that handler continue,
	 * and the handler gives up after 5 s anyway.
	 */
	private final Semaphore entered = new Semaphore(0), gate = new Semaphore(0);
	private final BlockingQueue<Object[]> out = new LinkedBlockingQueue<>();
	/**
	 * The listener passed in does nothing; every result is read through the overridden
	 * actionResponse instead.
	 */
	private final PABaseAction action = new PABaseAction((s, d, u, c) -> { }) {
		@Override
		protected void actionResponse(int state, Object data, int urlId, int connId) {
			out.add(new Object[] { state, data, connId });
		}
	};

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the real port once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String p = ex.getRequestURI().getPath();
			log.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes())
					+ " " + ex.getRequestHeaders().getFirst("Cookie"));
			if (p.equals("/wait")) {
				entered.release();
				try { gate.tryAcquire(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			}
			if (p.equals("/stall")) { // status 200, then the body never comes
				ex.sendResponseHeaders(200, 100);
				try { Thread.sleep(1500); } catch (InterruptedException e) { }
				return;
			}
			byte[] b = (p.equals("/x") ? "<r><a> 1 </a><n><b>2</b></n><i>x</i><i>y</i><i>z</i></r>" : p).getBytes();
			// The cookie value depends on base, so it changes with the port; the POST check
			// expects it to come back.
			ex.getResponseHeaders().add("Set-Cookie", "sid=" + base.hashCode() + "; Path=/");
			ex.sendResponseHeaders(p.equals("/err") ? 500 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// The shared single queue is emptied before the static flag is restored. Releasing 9
		// permits frees any handler still held on /wait before the server stops.
		if (!PAFrameConfig.ENABLE_CONCURRENCY)
			HttpConnector.removeAllReqList();
		PAFrameConfig.ENABLE_CONCURRENCY = true;
		gate.release(9);
		server.stop(0);
	}

	private Request req(String path, int id) {
		Request r = new Request();
		r.url = base + path;
		r.connectionId = id;
		r.timeout = 3000;
		return r;
	}

	private Object[] take() throws InterruptedException {
		Object[] r = out.poll(5, TimeUnit.SECONDS);
		assertNotNull("no actionResponse", r);
		return r;
	}

	@Test
	public void getPostCookieXmlAndRawBytes() throws Exception {
		action.sendXMLRequest(req("/x?q=1", 1));
		Object[] r = take();
		// State 0 is success. The XML becomes nested PAHashMaps: " 1 " is trimmed to "1", a nested
		// element becomes a map, and the repeated i elements become the list x, y, z.
		assertEquals(0, r[0]);
		PAHashMap<?, ?> m = (PAHashMap<?, ?>) r[1];
		assertEquals("1", m.get("a"));
		assertEquals("2", ((PAHashMap<?, ?>) m.get("n")).get("b"));
		assertEquals(Arrays.asList("x", "y", "z"), m.get("i"));
		Request post = req("/raw", 2);
		// With request_type 101 and data set, the request goes out as a POST with k=v as its body,
		// and the raw bytes come back unparsed.
		post.request_type = 101;
		post.data = "k=v";
		action.sendOtherRequest(post);
		r = take();
		assertArrayEquals("/raw".getBytes(), (byte[]) r[1]);
		assertEquals(2, r[2]);
		// The first GET has an empty body, hence the two spaces before the Cookie field.
		assertTrue(log.get(0).startsWith("GET /x?q=1  "));
		// The cookie set by the first response is sent with the second request, so cookies carry
		// across requests.
		assertEquals("POST /raw k=v sid=" + base.hashCode(), log.get(1));
	}

	@Test
	public void cacheAnswersUntilCleared() throws Exception {
		Request r = req("/x", 5);
		r.isCache = true;
		action.sendXMLRequest(r);
		Object first = take()[1];
		r = req("/x", 5);
		r.isCache = true;
		action.sendXMLRequest(r);
		// poll() does not wait, so a cached answer must already be queued when sendXMLRequest
		// returns; the log size of 1 shows the server was not hit.
		assertArrayEquals(new Object[] { 0, first, 5 }, out.poll());
		assertEquals(1, log.size());
		for (int i = 0; i < 2; i++) { // raw data is cached as it came
			r = req("/raw", 6);
			r.isCache = true;
			action.sendOtherRequest(r);
			assertArrayEquals("/raw".getBytes(), (byte[]) take()[1]);
		}
		// The second raw request was answered from cache, so only one more request reached the
		// server.
		assertEquals(2, log.size());
		// The cache entry is cleared by URL and connection id; the next /x request then reaches
		// the server.
		action.clearCache(base + "/x", 5);
		action.sendXMLRequest(req("/x", 5));
		take();
		assertEquals(3, log.size());
	}

	@Test
	public void serverErrorAndClosedPortGiveState11() throws Exception {
		// An HTTP 500, a body that stalls past the 500 ms timeout, and a stopped server all give
		// state 11 with null data.
		action.sendXMLRequest(req("/err", 3));
		assertArrayEquals(new Object[] { 11, null, 3 }, take());
		Request stall = req("/stall", 6);
		stall.timeout = 500;
		action.sendOtherRequest(stall);
		assertArrayEquals(new Object[] { 11, null, 6 }, take());
		server.stop(0);
		action.sendOtherRequest(req("/", 4));
		assertArrayEquals(new Object[] { 11, null, 4 }, take());
	}

	@Test
	public void proxyOnlyWhileOnCmwap() {
		PAFrameConfig.context = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = shadowOf(PAFrameConfig.context.getSystemService(ConnectivityManager.class));
		NetworkInfo wap = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
		shadowOf(wap).setExtraInfo("cmwap");
		// The proxy host is set only for this test and cleared in finally, since system properties
		// are process-wide.
		System.setProperty("http.proxyHost", "localhost");
		try {
			cm.setActiveNetworkInfo(wap);
			// A mobile network whose extra info is cmwap turns USE_APN on; switching to Wi-Fi
			// turns it off again.
			HttpHelper.checkAPN();
			assertTrue(HttpHelper.USE_APN);
			cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
			HttpHelper.checkAPN();
			assertFalse(HttpHelper.USE_APN);
		} finally {
			System.clearProperty("http.proxyHost");
		}
	}

	@Test
	public void singleQueueModesAndCancel() throws Exception {
		// With concurrency off, requests go through one queue, one at a time.
		PAFrameConfig.ENABLE_CONCURRENCY = false;
		action.sendOtherRequest(req("/wait", 0));
		assertTrue(entered.tryAcquire(5, TimeUnit.SECONDS));
		// The cancelled /wait (id 0) still reaches the server but never produces an
		// actionResponse.
		action.cancelRequest();
		String[] paths = { "/b", "/c", "/d", "/e" };
		Set<Object> ids = new HashSet<>();
		for (int i = 0; i < 4; i++) {
			Request r = req(paths[i], i + 1);
			// /b and /c get mode 3 and /d and /e get mode 1; the expected order shows the mode-1
			// requests sent before the mode-3 ones.
			r.mode = i < 2 ? 3 : 1;
			action.sendOtherRequest(r);
		}
		gate.release();
		for (int i = 0; i < 4; i++)
			ids.add(take()[2]);
		action.sendOtherRequest(req("/wait", 5));
		assertTrue(entered.tryAcquire(5, TimeUnit.SECONDS));
		action.sendOtherRequest(req("/b", 6));
		Request x = req("/f", 7);
		x.mode = 2;
		// While the second /wait is held, adding /f with mode 2 means the queued /b (id 6) is
		// never sent or answered.
		action.sendOtherRequest(x);
		gate.release();
		ids.add(take()[2]);
		ids.add(take()[2]);
		// Ids 0 and 6 are missing: one was cancelled and the other was dropped from the queue.
		assertEquals(new HashSet<Object>(Arrays.asList(1, 2, 3, 4, 5, 7)), ids);
		List<String> order = new ArrayList<>();
		for (String s : log)
			order.add(s.split(" ")[1]);
		assertEquals(Arrays.asList("/wait", "/d", "/e", "/b", "/c", "/wait", "/f"), order);
	}

	@Test
	public void urlEncodeAndParams() {
		// Spaces and non-ASCII characters become UTF-8 percent escapes, while the existing %41,
		// the ~ and the / ? = separators stay as they are.
		assertEquals("http://h/a%20b?%E4%B8%AD=A%41~", HttpHelper.urlEncode("http://h/a b?中=A%41~"));
		// A LinkedHashMap keeps insertion order, which the expected string relies on.
		Map<String, String> p = new LinkedHashMap<>();
		p.put("a", "1 2&");
		p.put("b", null);
		p.put("c", "中");
		// Form encoding turns a space into +, & into %26 and null into an empty value; a null map
		// gives an empty string.
		assertEquals("a=1+2%26&b=&c=%E4%B8%AD", HttpHelper.initRequestURLParam(p));
		assertEquals("", HttpHelper.initRequestURLParam(null));
	}
}
