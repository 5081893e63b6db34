/*
 * Runs CommonNetHelper against a local server that answers the path, without its slash, as a
 * statusCode JSON. /500 gets HTTP 500 and /slow is delayed 300 ms. seen records each request's
 * method, URI, body and its platform, clientVer and loginId headers. Answers that go straight to
 * handler h land in got as state, connection id and body text. Failures raised from a page go
 * instead to Probe's warning or timeout callbacks, which the tests read from the page log. Setup
 * saves user u1 for the loginId header, and teardown resets the static pseudo-data flag and
 * cookie.
 */
package com.pingan.common.nethelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.*;
import android.net.*;
import com.pingan.common.*;
import com.pingan.common.bean.*;
import com.pingan.common.common.*;
import com.pingan.common.nethelper.CommonNetHelper.RequestBuilder;
import com.pingan.investor.common.*;
import com.pingan.paframe.util.http.*;
import com.sun.net.httpserver.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class CommonNetHelperTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/** Server side: method, path, body, headers platform, clientVer, loginId. */
	private final List<String> seen = new CopyOnWriteArrayList<>();
	/** Direct answers: state:connectionId:data. */
	private final List<String> got = new CopyOnWriteArrayList<>();
	private final HttpDataHandler h = (st, d, u, id) -> got.add(st + ":" + id + ":" + (d == null ? "" : new String((byte[]) d)));
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		AbsUserInfoCommon.getInstance(app).saveUserInfo(new AbsUserBean("u1", "", "") {});
		server = Probe.serve(x -> {
			String p = x.getRequestURI().getPath();
			Headers q = x.getRequestHeaders();
			seen.add(x.getRequestMethod() + " " + x.getRequestURI() + " " + new String(x.getRequestBody().readAllBytes())
					+ " " + q.getFirst("platform") + " " + q.getFirst("clientVer") + " " + q.getFirst("loginId"));
			try {
				Thread.sleep(p.equals("/slow") ? 300 : 0);
				// For example, /1030 answers {"statusCode":"1030"}.
				byte[] b = ("{\"statusCode\":\"" + p.substring(1) + "\"}").getBytes();
				x.sendResponseHeaders(p.equals("/500") ? 500 : 200, b.length);
				x.getResponseBody().write(b);
			} catch (Exception e) {
			}
			x.close();
		});
	}

	@After
	public void stop() {
		server.stop(0);
		Constants.isPseudoData = false;
		Constants.Set_Cookie = "";
	}

	@Test
	public void postGetAndPseudoData() throws Exception {
		// A TreeMap fixes the parameter order so the expected strings are stable.
		Map<String, String> m = new TreeMap<>();
		m.put("a", "1");
		m.put("b", "x y");
		CommonNetHelper n = new CommonNetHelper(h);
		n.requestNetData(m, url("/0"), 5, "none", app, false);
		Probe.until(() -> got.size() == 1);
		n.requestNetData(m, url("/0"), 6, "none", app, true);
		Probe.until(() -> got.size() == 2);
		// POST sends the form as the body. GET appends it to the query and sends an empty body,
		// hence the double space. The space in x y is encoded as +.
		assertEquals(Arrays.asList("POST /0 a=1&b=x+y android 1.0 u1", "GET /0?a=1&b=x+y  android 1.0 u1"), seen);
		assertEquals(Arrays.asList("0:5:{\"statusCode\":\"0\"}", "0:6:{\"statusCode\":\"0\"}"), got);
		Constants.isPseudoData = true;
		// With isPseudoData set, the named resource file is answered in place of a request, so
		// seen stays at two.
		n.requestNetData(m, url("/0"), 7, "strings_url_prod.xml", app, false);
		Probe.until(() -> got.size() == 3);
		assertTrue(got.get(2).startsWith("0:7:<?xml") && got.get(2).contains("https://ir.example"));
		assertEquals(2, seen.size());
	}

	@Test
	public void signedUserInfoAnswered1030AsksForLogin() throws Exception {
		Probe a = Probe.open();
		new CommonNetHelper(h).getUserInfo(url("/1030"), "none", a, 8);
		// A 1030 status makes the page show its relogin dialog, and the handler is never called.
		Probe.until(() -> a.log.contains("relogin"));
		String s = seen.get(0);
		assertTrue(s, s.startsWith("POST /1030 ") && s.endsWith(" android 1.0 u1"));
		// The parameters are sorted because their order in the body is not part of the check; sign
		// is fixed for this user and these parameters.
		assertEquals("[Uname=u1, authType=1, sign=f97e587a3487256082cd67dcbed957153defcbcc]",
				new TreeSet<>(Arrays.asList(s.split(" ")[2].split("&"))).toString());
		assertEquals(Arrays.asList("relogin"), a.log.subList(4, a.log.size()));
		assertTrue(got.isEmpty());
	}

	@Test
	public void failuresReachPageAsWarningOrTimeoutElseHandler() throws Exception {
		Probe a = Probe.open();
		CommonNetHelper n = new CommonNetHelper(h);
		// Called from a page, a 500 answer ends as the net warning for id 9.
		n.requestNetData(new RequestBuilder(a, null, url("/500")).connectionId(9));
		Probe.until(() -> a.log.size() == 5);
		// A time-out of 5 against /slow's 300 ms delay ends as the timeout callback.
		n.requestNetData(new RequestBuilder(a, null, url("/slow")).connectionId(10).connectionTimeOut(5));
		Probe.until(() -> a.log.size() == 6);
		// With a plain application context there is no page, so the failure reaches the handler as
		// the entry 11:11: with no data.
		n.requestNetData(new RequestBuilder(app, null, url("/500")).connectionId(11));
		Probe.until(() -> got.size() == 1);
		// With no active network the request is never sent: warn12 is logged and seen stays at
		// three.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		n.requestNetData(new RequestBuilder(a, null, url("/0")).connectionId(12));
		Probe.until(() -> a.log.size() == 7);
		assertEquals(Arrays.asList("warn9", "timeout10", "warn12"), a.log.subList(4, 7));
		assertEquals(Arrays.asList("11:11:"), got);
		assertEquals(3, seen.size());
	}

	@Test
	public void cookieKeptOnlyAfterLogin() throws Exception {
		// HttpServer would send "Set-cookie"
		ServerSocket ss = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try (Socket k = ss.accept()) {
					BufferedReader r = new BufferedReader(new InputStreamReader(k.getInputStream()));
					// Header lines are read up to the blank line that ends them before replying.
					while (!r.readLine().isEmpty()) {
					}
					k.getOutputStream().write(("HTTP/1.1 200 OK\r\nSet-Cookie: sid=" + i + "; Path=/\r\n"
							+ "Content-Length: 2\r\nConnection: close\r\n\r\n{}").getBytes());
				} catch (Exception e) {
				}
			}
		}).start();
		// The two requests differ only in the context's class, and only the one made from this
		// class keeps its cookie.
		class LoginActivity extends ContextWrapper {
			LoginActivity() {
				super(app);
			}
		}
		String u = "http://127.0.0.1:" + ss.getLocalPort() + "/";
		CommonNetHelper n = new CommonNetHelper(h);
		n.requestNetData(null, u, 1, "none", app, true);
		Probe.until(() -> got.size() == 1);
		assertEquals("", Constants.Set_Cookie);
		n.requestNetData(null, u, 2, "none", new LoginActivity(), true);
		Probe.until(() -> got.size() == 2);
		ss.close();
		assertEquals("sid=1; Path=/", Constants.Set_Cookie);
	}

	@Test
	public void connectionIdPacksTypeAndIndex() {
		// The type and the index share one int. 0x105 and 0x1000007 exceed their fields, so they
		// come back masked to 5 and 7, while 3 and 0x123456 survive intact.
		int a = CommonNetHelper.makeConnectionId(3, 0x123456), b = CommonNetHelper.makeConnectionId(0x105, 0x1000007);
		assertEquals("3 123456 5 7", CommonNetHelper.getType(a) + " " + Integer.toHexString(CommonNetHelper.getIndex(a))
				+ " " + CommonNetHelper.getType(b) + " " + CommonNetHelper.getIndex(b)); // overflow masked off
	}

	private String url(String path) {
		return Probe.url(server, path);
	}
}
