/*
 * Checks AbsBaseActivity through Probe: the order of its template hooks and the look of the
 * modeless and modal loading overlay. It checks how baseHandlers routes a message by arg1 to the
 * warning, timeout or relogin callback. It checks that a destroyed page leaves the activity list
 * and that a crash handler is installed only outside debug mode. send posts straight to
 * baseHandlers and idles the main looper, so each message is handled before the next assertion.
 */
package com.pingan.common.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;
import com.pingan.common.*;
import com.pingan.common.tools.*;
import com.pingan.investor.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AbsBaseActivityTest {

	@Test
	public void templateOverlayMessagesAndActivityList() {
		Probe a = Probe.open();
		assertEquals(Arrays.asList("layout", "viewtrue", "listener", "process"), a.log);
		View pop = (View) a.findViewById(R.id.loadingImageView).getParent();
		assertEquals(View.GONE, pop.getVisibility());
		a.showLoadingPopupWindow();
		// overlay reports visibility, clickable and background colour. The modeless overlay is
		// VISIBLE (0), lets clicks through and has a fully transparent background.
		assertEquals("0 false 0", overlay(pop));
		a.showModalLoadingPopupWindow();
		// The modal overlay takes clicks and gets a tinted background.
		assertEquals("0 true 33000000", overlay(pop));
		a.dismissLoadingPopupWindow();
		assertEquals(View.GONE, pop.getVisibility());
		send(a, 1, 7);
		send(a, 3, 8);
		send(a, 2, 0);
		// arg1 values 1, 3 and 2 select warning, timeout and relogin, and arg2 is what the first
		// two callbacks see as lastFailedConnectionId. After handling, the field is back at
		// Integer.MIN_VALUE.
		assertEquals(Arrays.asList("warn7", "timeout8", "relogin"), a.log.subList(4, 7));
		assertEquals(Integer.MIN_VALUE, a.lastFailedConnectionId);
		// a destroyed page leaves the list and ignores messages
		ActivityController<Probe> c = Robolectric.buildActivity(Probe.class).setup().destroy();
		send(c.get(), 1, 9);
		// The log still holds only the four template entries, so the destroyed page ignored the
		// message.
		assertEquals(4, c.get().log.size());
		// exit finishes only pages still listed: the live page, not the destroyed one.
		ActivityManagerTool.getActivityManager().exit();
		assertTrue(a.isFinishing());
		assertFalse(c.get().isFinishing());
	}

	@Test
	public void crashHandlerOnlyOutsideDebug() {
		Thread t = Thread.currentThread();
		Thread.UncaughtExceptionHandler old = t.getUncaughtExceptionHandler();
		try {
			// With no handler set, getUncaughtExceptionHandler falls back to the thread group, so
			// any other value seen later must come from opening the page.
			t.setUncaughtExceptionHandler(null);
			AbsInitApplication.isDebug = true;
			Probe.open();
			assertSame(t.getThreadGroup(), t.getUncaughtExceptionHandler());
			AbsInitApplication.isDebug = false;
			Probe.open();
			assertSame(AbsBaseActivity.class, t.getUncaughtExceptionHandler().getClass().getEnclosingClass());
		} finally {
			AbsInitApplication.isDebug = false;
			t.setUncaughtExceptionHandler(old);
		}
	}

	private static String overlay(View v) {
		return v.getVisibility() + " " + v.isClickable() + " " + Integer.toHexString(((ColorDrawable) v.getBackground()).getColor());
	}

	private static void send(AbsBaseActivity a, int what, int id) {
		Message m = Message.obtain();
		m.arg1 = what;
		m.arg2 = id;
		a.baseHandlers.sendMessage(m);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
