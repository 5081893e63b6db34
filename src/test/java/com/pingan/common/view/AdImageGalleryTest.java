/*
 * Drives an AdImageGallery of three items by hand on the main looper. tick idles the looper, runs
 * the gallery task once, idles again and then compares the callback count with a running total, so
 * the expected values only ever grow. The test expects a touch scroll or fling to hold the
 * callback back until the looper has idled through a pause. It expects that when the iFling
 * predicate returns true, a fling neither moves the selection nor holds the callback. A last part
 * checks the dot bitmap that PublicUtils.drawPoint builds.
 */
package com.pingan.common.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.pingan.common.*;
import com.pingan.common.tools.*;
import com.pingan.investor.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class AdImageGalleryTest {
	/**
	 * Counts callback calls over the whole test; tick checks it against a cumulative total, not a
	 * per-step count.
	 */
	private int ticks;

	@Test
	public void autoRotationAndPageDots() {
		new Instrumentation().setInTouchMode(true);
		Probe a = Probe.open();
		AdImageGallery g = new AdImageGallery(a);
		g.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		a.setContentView(g);
		g.setAutoGalleryHandler(new Handler(Looper.getMainLooper()));
		g.setCallback(() -> ticks++);
		boolean[] oneImage = {false};
		g.setiFling(() -> oneImage[0]);
		// DOWN at x 200 and MOVE at x 190 make a 10-pixel drag to the left, matching the distanceX
		// of 10 passed to onScroll.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0);
		MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 190, 10, 0);
		tick(g, 1);
		g.onScroll(down, move, 10, 0);
		// The task runs right after the scroll, but the count stays at 1 because the touch holds
		// the callback back.
		tick(g, 1);
		assertTrue(g.onFling(down, move, -1000, 0));
		ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS); // the fling's scroll ends
		tick(g, 1);
		assertEquals(1, g.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// Only after the looper has idled for 2 s does a run of the task fire the callback again.
		tick(g, 2);
		// With the predicate true, the same fling leaves position 1 unchanged and the next task
		// run still fires the callback.
		oneImage[0] = true;
		g.onScroll(down, move, 10, 0);
		g.onFling(down, move, -1000, 0);
		ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
		tick(g, 3);
		assertEquals(1, g.getSelectedItemPosition());

		// px is 8 dp in pixels; at density 1 it is 8, so the expected bitmap is 56x4.
		int px = (int) (8 * a.getResources().getDisplayMetrics().density);
		Bitmap dots = PublicUtils.drawPoint(5, 1, a, R.drawable.home_n, R.drawable.home_c, 8);
		assertEquals(7 * px + "x" + px / 2, dots.getWidth() + "x" + dots.getHeight());
		assertNull(PublicUtils.drawPoint(5, 1, a, R.drawable.home_n, R.drawable.home_c, 0));
	}

	private void tick(AdImageGallery g, int expected) {
		shadowOf(Looper.getMainLooper()).idle();
		g.getGalleryTask().run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expected, ticks);
	}
}
