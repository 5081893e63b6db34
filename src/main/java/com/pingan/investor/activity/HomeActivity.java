/*
 * Hosts the app's main screen. The home fragment fills the content frame, and a navigation menu
 * fragment sits in a sliding menu behind it. When the layout already holds the menu frame, sliding
 * is turned off and the menu shows beside the content. Opening and closing the menu are reported
 * to TCAgent as the start and end of a page view. The back key needs a second press to leave.
 */
package com.pingan.investor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pingan.common.slidingmenu.SlidingMenu;
import com.pingan.common.slidingmenu.app.SlidingFragmentActivity;
import com.pingan.investor.R;
import com.pingan.investor.bean.LanguageType;
import com.pingan.investor.common.Constants;
import com.pingan.investor.common.TCAgentConstants;
import com.tendcloud.tenddata.TCAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 负责导航页布局，主点容器类
 * 
 * 
 */
public class HomeActivity extends SlidingFragmentActivity{
	
	/**
	 * 当外层使用侧滑菜单后，使用此Fragment作为主菜单的内容面板 
	 * 当不使用侧滑菜单后，此Fragment直接作为内容显示
	 */
	private HomeFragment homeFragment;
	
	/**
	 * 侧滑菜单容器
	 */
	private NavigateMenuFragment navigateMenuFragment;
	
	/**
	 * 点击back键的次数
	 */
	private int backPressedCount=0;
	
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.main_content_frame;
	}
	
	/**
	 * The menu transaction is queued before the home one, so the home fragment can find the menu
	 * fragment in R.id.menu_frame when it builds its view.
	 */
	@Override
	protected void process(Bundle savedInstanceState) {
		//设置SlideMenu
		if(findViewById(R.id.menu_frame)==null){
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}else{
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
		navigateMenuFragment = new NavigateMenuFragment();
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, navigateMenuFragment)
		.commit();

		// 设置主Fragment
		homeFragment = new HomeFragment();
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, homeFragment)
		.commit();

		// Offset and shadow come from resources. A scroll scale of 0.25 moves the behind view at a
		// quarter of the content's speed, and the behind view fades by degree 0.25.
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		
		// Open and close use the same page name, so each opening starts one navigation page view
		// and the matching close ends it.
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened() {
				//SlideMenu打开时记录页面进入
				TCAgent.onPageStart(HomeActivity.this, TCAgentConstants.getNaviPv());
			}
		});
		
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				//SlideMenu关闭时记录页面离开
				TCAgent.onPageEnd(HomeActivity.this, TCAgentConstants.getNaviPv());
			}
		});
		
	}
	
	
	
	@Override
	protected void initPageView() {
	}
	@Override
	protected void initPageViewListener() {
		

	}


	@Override
	public void showNetWarningInfo() {

	}

	@Override
	public void showDialog() {

	}
	
	@Override
	public synchronized void onBackPressed() {
		// A second press within 5000 ms exits. Each first press schedules its own reset of the
		// count after 5 seconds, so a slow second press only shows the toast again. The reset
		// runs on the timer's thread, so both sides hold this activity's lock, and the timer
		// ends its thread once the reset is done.
		backPressedCount++;
		if(backPressedCount>=2){
			super.onBackPressed();
		}else{
			if(Constants.languageType==LanguageType.CHINESE){
				Toast.makeText(this, R.string.tap_again_to_exit, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.tap_again_to_exit_e, Toast.LENGTH_SHORT).show();
			}
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					synchronized (HomeActivity.this) {
						backPressedCount = 0;
					}
					timer.cancel();
				}
			}, 5000);
		}
	}
}
