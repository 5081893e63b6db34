/*
 * Builds HomeActivity directly, without the splash, and checks its SlidingMenu. On normal screens
 * the menu frame lies behind the content; it opens by the title-bar button or a drag, and open
 * means the content is translated by the menu width. Menu rows take labels from NaviItem and
 * highlight the selected one in orange; a row click loads its page, sets the title, swaps icons
 * and closes the menu. On large screens the menu sits beside the content and sliding is off.
 * TCAgent log messages are compared exactly, and their codes differ by language: English gives
 * IR0052/IR0151, Chinese gives IR0002/IR0101.
 */
package com.pingan.investor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.common.slidingmenu.SlidingMenu;
import com.pingan.investor.R;
import com.pingan.investor.bean.LanguageType;
import com.pingan.investor.bean.NavigateBean.NaviItem;
import com.pingan.investor.common.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
	static final int ORANGE = 0xffff6600;
	HomeActivity a;
	SlidingMenu sm;
	View menu;

	@After
	public void reset() {
		Constants.languageType = LanguageType.CHINESE;
	}

	/**
	 * The log is reset after setup and one idle so each test sees only its own events.
	 */
	void start() {
		a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		sm = a.getSlidingMenu();
		menu = a.findViewById(R.id.menu_frame);
		idle();
		ShadowLog.reset();
		// The menu frame must be the direct parent of the menu fragment's view.
		assertSame(menu, a.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().getParent());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	static String log() {
		String s = "";
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("TCAgent")) s += i.msg + ";";
		return s;
	}

	/**
	 * Child 0 of a row is the icon view, judged by its background drawable; child 1 is the label
	 * TextView.
	 */
	View row(NaviItem n, int child) {
		return ((ViewGroup) a.findViewById(n.getId())).getChildAt(child);
	}

	void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** At y 20 (title bar): DOWN at the first x, MOVEs, UP at the last x. */
	void drag(float... xs) {
		for (int i = 0; i < xs.length; i++)
			sm.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == xs.length - 1 ? 1 : 2, xs[i], 20, 0));
		idle();
	}

	void assertOpen(boolean open) {
		assertEquals(open, sm.isMenuShowing());
		// Open means the content is shifted by exactly the menu width; closed means no shift.
		assertEquals(open ? sm.getMenuWidth() : 0, sm.getContent().getTranslationX(), 0);
	}

	@Test
	public void menuBehindContentOpensByButtonAndDrag() {
		// Set before start so the menu is built with English labels.
		Constants.languageType = LanguageType.ENGLISH;
		start();
		assertSame(menu, sm.getChildAt(0));
		assertSame(sm.getContent(), sm.getChildAt(1));
		for (NaviItem n : NaviItem.values()) {
			assertEquals(n.getName(), ((TextView) row(n, 1)).getText().toString());
			assertEquals(n == NaviItem.INDEX ? ORANGE : Color.WHITE, ((TextView) row(n, 1)).getCurrentTextColor());
		}
		assertEquals("Homepage", ((TextView) row(NaviItem.INDEX, 1)).getText().toString());
		assertTrue(sm.getMenuWidth() > 0);
		click(R.id.title_left_bt);
		assertOpen(true);
		click(R.id.title_left_bt);
		assertOpen(false);
		// Each button press logs IR0052; opening starts page IR0151 and closing ends it.
		assertEquals("onEvent IR0052;onPageStart IR0151;onEvent IR0052;onPageEnd IR0151;", log());
		// A drag to the right from x 10 to 250 on the title bar opens the menu.
		drag(10, 40, 150, 250, 250);
		assertOpen(true);
	}

	@Test
	public void itemLoadsPageSetsTitleHighlightsAndClosesMenu() {
		start();
		click(R.id.title_left_bt);
		ShadowLog.reset();
		click(R.id.navi_announcements);
		assertEquals("https://ir.example/c3/ir/cn/gongsigonggao.shtml?source=app",
				shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("公司公告", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		assertEquals(ORANGE, ((TextView) row(NaviItem.ANNOUNCEMENTS, 1)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) row(NaviItem.INDEX, 1)).getCurrentTextColor());
		assertEquals(R.drawable.gonggao_c, shadowOf(row(NaviItem.ANNOUNCEMENTS, 0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.home_n, shadowOf(row(NaviItem.INDEX, 0).getBackground()).getCreatedFromResId());
		assertOpen(false);
		// A row click logs its own event and ends the menu page; no start is logged, since the
		// menu was already open.
		assertEquals("onEvent IR0105;onPageEnd IR0101;", log());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenKeepsMenuBesideContentWithSlidingOff() {
		start();
		assertTrue(sm.getContent() instanceof LinearLayout);
		assertSame(sm.getContent(), menu.getParent());
		click(R.id.title_left_bt);
		int x = menu.getWidth();
		assertTrue(x > 0);
		// The drag starts right of the menu, on the content, yet the menu must stay closed, and
		// the button logs only IR0002.
		drag(x + 10, x + 40, x + 150, x + 250, x + 250);
		assertOpen(false);
		assertEquals("onEvent IR0002;", log());
	}

	@Test
	public void openAndCloseReportedOncePerRestChange() {
		start();
		drag(100, 103, 100); // a stray tap on the title bar, under the slop, reaches no menu row
		assertOpen(false);
		assertEquals("", log());
		// Opening and closing before the looper idles reaches no new resting state, so nothing is
		// logged.
		sm.toggle();
		sm.toggle();
		idle();
		// A short drag to x 60 snaps back closed and logs nothing.
		drag(10, 40, 60, 60);
		assertOpen(false);
		assertEquals("", log());
		// This toggle settles open and logs the page start; the tap below closes it and logs the
		// page end.
		sm.toggle();
		idle();
		drag(sm.getWidth() - 40, sm.getWidth() - 40); // on the content strip, over its menu button
		assertOpen(false);
		assertEquals("onPageStart IR0101;onPageEnd IR0101;", log());
	}
}
