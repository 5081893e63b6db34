package com.pingan.common.slidingmenu.app;

import android.view.View;

import com.pingan.common.base.AbsBaseActivity;
import com.pingan.common.slidingmenu.SlidingMenu;

/**
 * Activity with a SlidingMenu as its window content: the page layout becomes the menu's content
 * (above) and setBehindContentView puts the menu behind it.
 */
public abstract class SlidingFragmentActivity extends AbsBaseActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		super.setContentView(mSlidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	/** Opens a closed menu and closes an open one. */
	public void toggle() {
		getSlidingMenu().toggle();
	}
}
