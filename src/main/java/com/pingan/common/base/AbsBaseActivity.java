/*
 * Base activity that fixes the order of page setup, owns an in-window loading overlay, and loads
 * network images into views through a bitmap cache and a background task queue. onCreate builds
 * the shared helpers and calls the subclass hooks initPageLayoutID, initPageView,
 * initPageViewListener and process, in that order. It then registers the activity with
 * ActivityManagerTool. The lifecycle methods pause and resume the image task queue, and onDestroy
 * terminates it and recycles cached bitmaps. Network failures arrive as messages on baseHandlers,
 * which dismisses the loading UI and hands off to the abstract showNetWarningInfo and showDialog.
 */
package com.pingan.common.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.pingan.common.common.DialogTools;
import com.pingan.common.imagecache.ImageFactory;
import com.pingan.common.imagecache.ImageHelper;
import com.pingan.common.imagecache.ImageTask;
import com.pingan.common.imagecache.ImageTaskExecutor;
import com.pingan.common.tools.AbsInitApplication;
import com.pingan.common.tools.ActivityManagerTool;
import com.pingan.common.tools.LogsPrinter;
import com.pingan.common.tools.ReflectionUtils;
import com.tendcloud.tenddata.TCAgent;

/**
 * <p>
 * Title: AbsBaseActivity
 * </p>
 * <p>
 * Description: 抽象基类Activity(实现加载进度条的显示、网络图片的加载等)
 * </p>
 * 
 */

public abstract class AbsBaseActivity extends FragmentActivity {
	/**
	 * Simple class name of the concrete subclass, used as the tag for the lifecycle log lines.
	 */
	protected final String TAG = getClass().getSimpleName();
	/** 是否在最顶端 */
	protected boolean mIsTop = false;
	/** 是否退出程序 */
	protected boolean mIsExit = false;
	/** Activity是否执行onPause() */
	private boolean isPaused = true;
	/** 屏幕分辨率 */
	protected DisplayMetrics mDisplayMetrics = null;
    /**** Base Application Handler IDs ***/
	public final int DISMISSLOADINGDIALOG = 1;
	/**
	 * Message.arg1 codes handled by baseHandlers, alongside DISMISSLOADINGDIALOG; for codes 1 and
	 * 3, arg2 carries the id of the failed connection.
	 */
	public final int TIMEOUT_EXCEPTION = 3;
	public final int REFRESHLOGIN = 2;
	
	protected DialogTools dialogTools;
    private View popupView;
	private AnimationDrawable drawable;
	private ImageView loadImageView;
	
	protected boolean isShowDialog = true;
	/** 图片获取工厂实例 */
	protected ImageFactory mImageFactory = null;
	/** Task队列维护实例 */
	protected ImageTaskExecutor mTaskExecutor = null;
	
	/**
	 * Holds the arg2 of a failure message only while showNetWarningInfo or handleTimeoutException
	 * runs, so overrides can tell which connection failed; Integer.MIN_VALUE means no failure is
	 * being handled.
	 */
	protected int lastFailedConnectionId = Integer.MIN_VALUE;
	/**
	 * Gates the TCAgent.onResume and TCAgent.onPause calls; it must be changed through
	 * setTCAgentEnable before onResume to affect that resume.
	 */
	private boolean isTCAgentEnable = true;
	
    /**
     * Builds the loading overlay once. The layout and image view ids are looked up by resource
     * name at runtime. The overlay is added at full size directly onto the window's decor view and
     * left GONE, so the show and dismiss methods only toggle visibility. The image view's
     * background must be an AnimationDrawable or the cast fails.
     */
    private void initLoadingPopupWindow() {
      if (popupView == null) {
        popupView = getLayoutInflater().inflate(ReflectionUtils.getResIdFromName(getPackageName(), "R.layout.layout_loading_popup"), null);
        loadImageView = (ImageView) popupView.findViewById(ReflectionUtils.getResIdFromName(getPackageName(), "R.id.loadingImageView"));
        drawable = (AnimationDrawable) loadImageView.getBackground();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        popupView.setVisibility(View.GONE);
        popupView.setClickable(false);
        ViewGroup vg = (ViewGroup) getWindow().getDecorView();
        vg.addView(popupView, layoutParams);
      }
    }
    
	/**
	 * The helpers are created before setContentView and the hooks, so the hooks can use
	 * dialogTools, mImageFactory and mTaskExecutor. mIsTop is read only after process returns, so
	 * a subclass must set it in a field initializer or a hook for its class to become
	 * ActivityManagerTool.indexActivity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogsPrinter.debugError(TAG, "onCreate: " + this.toString());
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// Release builds only: installs the handler that logs a crash and ends the app; debug
		// builds keep the default crash behaviour.
		if (!AbsInitApplication.isDebug) {
			errorProcess();
		}
		mDisplayMetrics = new DisplayMetrics();
		dialogTools = new DialogTools(this);
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		
		mImageFactory = new ImageFactory();
		mTaskExecutor = new ImageTaskExecutor();

		setContentView(initPageLayoutID());
		
		initLoadingPopupWindow();
		initPageView();
		initPageViewListener();
		process(savedInstanceState);
		//把Activity添加到Activity列表中
		ActivityManagerTool.getActivityManager().add(this);
		if(mIsTop){
			ActivityManagerTool.indexActivity = getClass();
		}
	}
	
	@Override
	protected void onStart() {
		LogsPrinter.debugError(TAG, "onStart: " + this.toString());
		super.onStart();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		LogsPrinter.debugError(TAG, "onPostCreate: " + this.toString());
		super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * The task queue resumes before super.onResume and isPaused is cleared last, so getIsPaused
	 * stays true until the whole resume has run.
	 */
	@Override
	protected void onResume() {                   
		LogsPrinter.debugError(TAG, "onResume: " + this.toString());  
		// 恢复Task线程
		mTaskExecutor.resumeTaskThread();
		super.onResume();
		if(isTCAgentEnable){
        	TCAgent.onResume(this);
        }
        isPaused = false;
	}

	/**
	 * Mirrors onResume: image tasks are suspended while the activity is not in the foreground, and
	 * isPaused is set only at the end.
	 */
	@Override
	protected void onPause() {    
		LogsPrinter.debugError(TAG, "onPause: " + this.toString());
		// 暂时挂起Task线程
		mTaskExecutor.pauseTaskThread();
		super.onPause();  
		if(isTCAgentEnable){
        	TCAgent.onPause(this);
        }
		isPaused = true;
	}

	@Override
	protected void onStop() {
		LogsPrinter.debugError(TAG, "onStop: " + this.toString());
		super.onStop();
	}


	/**
	 * Setting mIsExit makes baseHandlers ignore any failure message that arrives after
	 * destruction. The factory is nulled after its bitmaps are recycled, so getImageFactory
	 * returns null from then on.
	 */
	@Override
	protected void onDestroy() {
		LogsPrinter.debugError(TAG, "onDestroy: " + this.toString());
		super.onDestroy();
		dismissLoadingPopupWindow();
		ActivityManagerTool.getActivityManager().removeActivity(this);
		mIsExit = true;
		
		// 终止Task线程
		mTaskExecutor.terminateTaskThread();
		// 回收图片内存
		mImageFactory.recycleBitmaps();
		mImageFactory = null;	
	}
	/**
	*当程序出现未经处理的错误时记录错误信息并退出程序
	*/
	private void errorProcess() {
		// The handler is set on the thread running onCreate, the main thread, so only crashes on
		// that thread go through it; it logs the throwable under TAG and calls exitApp.
		Thread.currentThread().setUncaughtExceptionHandler(
				new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable ex) { 
						Log.e(TAG, "", ex);
						exitApp();
					}
				});
	}
	  public void requestNetData() {
		  
		  }
	  
	  /**
	   * Closes the activities tracked by ActivityManagerTool, then ends the process with
	   * killProcess on the current pid followed by System.exit(0).
	   */
	  public void exitApp() {
			ActivityManagerTool.getActivityManager().exit();
			Process.killProcess(Process.myPid());
			finish();
			System.exit(0);
		} 
	  
	  /**
	   * Bound to the looper of the thread that constructs the activity, the main thread, so this
	   * callback and the Runnables posted by inflateImage run on the UI thread. Returning false
	   * lets Handler.handleMessage run afterwards too. Example: arg1 = 3, arg2 = 42 sets
	   * lastFailedConnectionId to 42, dismisses loading, calls handleTimeoutException, then resets
	   * the id to Integer.MIN_VALUE; code 2 calls showDialog and leaves the id alone.
	   */
	  public final Handler baseHandlers = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (!mIsExit) {
					if (msg.arg1 == DISMISSLOADINGDIALOG) {
						lastFailedConnectionId = msg.arg2;
						dismissLoadingdialog();
						showNetWarningInfo();
						lastFailedConnectionId = Integer.MIN_VALUE;
						
					} else if (msg.arg1 == TIMEOUT_EXCEPTION) {
						lastFailedConnectionId = msg.arg2;
						dismissLoadingdialog();
						handleTimeoutException();
						lastFailedConnectionId = Integer.MIN_VALUE;
					} else if(msg.arg1 == REFRESHLOGIN){
						showDialog();
					}
				}
				return false;
			}
		});
	  
	  
	  /**
	   * 取消加载进度框
	   */
	  public void dismissLoadingdialog(){
			  // Delegates to DialogTools, which also hides this activity's loading overlay.
			  dialogTools.dismissLoadingdialog();
	  }
	  /**
	   * 处理超时异常
	   */
	  public void handleTimeoutException() {
		  // By default a timeout shows the same warning as any other network failure; subclasses
		  // override this to handle timeouts differently.
		  showNetWarningInfo();
	  }
	  /**
	   * The overlay stays transparent and non-clickable here, so touches fall through to the page
	   * beneath. Does nothing before onCreate has built the overlay.
	   */
	  public void showLoadingPopupWindow() {
		if (popupView != null) {
			popupView.setBackgroundColor(Color.TRANSPARENT);
			popupView.setClickable(false);
			popupView.setVisibility(View.VISIBLE);
			// The start is posted to the image view's queue so it runs after the visibility
			// change; the isRunning check keeps repeated calls from restarting the animation.
			loadImageView.post(new Runnable() {
				@Override
				public void run() {
					if (!drawable.isRunning()) {
						drawable.start();
					}
				}
			});
		}
	}
    public void showModalLoadingPopupWindow() {
		if (popupView != null) {
			// Translucent black tint, and clickable so the overlay consumes touches and blocks the
			// page while it is shown.
			popupView.setBackgroundColor(0x33000000);
			popupView.setClickable(true);
			popupView.setVisibility(View.VISIBLE);
			loadImageView.post(new Runnable() {
				@Override
				public void run() {
					if (!drawable.isRunning()) {
						drawable.start();
					}
				}
			});
		}
	}
    /**
     * Repeated calls do nothing further: hiding a GONE view changes nothing, and the isRunning
     * check skips stopping a stopped animation.
     */
    public void dismissLoadingPopupWindow() {
		if (popupView != null) {
			popupView.setVisibility(View.GONE);
            if (drawable.isRunning()) {
				drawable.stop();
			}
		}
	}
		
	/**
	 * 显示错误信息
	 */
	public abstract void showNetWarningInfo();
	/**
	 * 显示dialog
	 */
	public abstract void showDialog();
	
	/**
	 * Shared body of the two public image methods. The URL is stored as the view's tag so the
	 * asynchronous callback can check the view still wants it. An empty URL shows error_bg_Id at
	 * once. Otherwise a cached bitmap is shown, or the placeholder is shown and a fetch is queued
	 * unless the URL is in ImageHelper.set404. Exceptions in that path are logged and swallowed.
	 */
	private void inflateImage(String imgUrl, ImageView view, int error_bg_Id, boolean isSetBackground) {
		if (TextUtils.isEmpty(imgUrl)) {
			if (view != null) {
				view.setTag(imgUrl);
				if (isSetBackground) {
					view.setBackgroundResource(error_bg_Id);
				} else {
					view.setImageResource(error_bg_Id);
				}
			}
		} else {
			try {
				view.setTag(imgUrl);
				// 先从内存中取
				Bitmap bmp = mImageFactory.getCachedImage(imgUrl, view);
				// 把图片显示到 view 中
				if (bmp != null) {
					if (isSetBackground) {
						view.setBackgroundDrawable(new BitmapDrawable(bmp));
					} else {
						view.setImageBitmap(bmp);
					}					
				} else {
					// 先显示默认图片，再异步获取
					if (error_bg_Id > 0) {
						if (isSetBackground) {
							view.setBackgroundResource(error_bg_Id);
						} else {
							view.setImageResource(error_bg_Id);
						}
					}
					//已知不存在的图片不再请求
					if (!ImageHelper.set404.contains(imgUrl)) {
						mTaskExecutor.addNewTask(new ImageTask(imgUrl) {
							@Override
							public void execute() {
								// Runs when the task executor schedules it; the result is posted
								// to baseHandlers so the view is changed on the UI thread.
								final Bitmap bmp = mImageFactory.getAsynchronousImage(imgUrl, view);
								baseHandlers.post(new Runnable() {
									@Override
									public void run() {
										// Example: a view is asked for URL A, then reused for URL
										// B before A arrives; its tag is now B, so A's bitmap is
										// dropped rather than overwriting B.
										if (view != null && imgUrl.equals(view.getTag())
												&& bmp != null) {
											if (isSetBackground) {
												view.setBackgroundDrawable(new BitmapDrawable(bmp));
											} else {
												view.setImageBitmap(bmp);
											}
										}
									}
								});
							}
						});
					}
				}
			} catch (Exception e) {
				LogsPrinter.debugError("Error --> BaseActivity.inflateImage(): e = " + e.toString());
			}
		}
	}

	/**
	 * 显示网络图片
	 * 
	 * @param imgUrl
	 * @param view
	 * @param error_bg_Id
	 */
	public void inflateImageSrc(String imgUrl, ImageView view, int error_bg_Id) {
		// Shows the image as the view's content through setImageBitmap or setImageResource.
		inflateImage(imgUrl, view, error_bg_Id, false);
	}
	
	/**
	 * 显示网络图片为 View 的背景
	 * 
	 * @param imgUrl
	 * @param view
	 * @param error_bg_Id
	 */
	public void inflateImage(String imgUrl, View view, int error_bg_Id) {
		// Shows the image as the view's background; the view is cast to ImageView, so it must be
		// one.
		inflateImage(imgUrl, (ImageView)view, error_bg_Id, true);
	}
	
	/**
	 * 初始化界面布局ID如R.layout...
	 * 
	 * @return 界面的布局ID
	 */
	protected abstract int initPageLayoutID();
	
	/**
	 * 初始化信息,(如:id,显示为空...)
	 */
	protected abstract void initPageView();
	/**
	 * 完成界面的初始化后的进程处理(Adapter,ListView,状态初始化，数据加载...)
	 * @param savedInstanceState
	 */
	protected abstract void process(Bundle savedInstanceState);
	
	protected abstract void initPageViewListener();
	
	public void setTCAgentEnable(boolean isTCAgentEnable) {
		this.isTCAgentEnable = isTCAgentEnable;
	}
	
	/**
	 * Activity是否执行过onPause()
	 * 
	 * @return 是否执行过onPause(true 执行；false 未执行)
	 */
	public boolean getIsPaused() {
		return isPaused;
	}
	/**
	 * 返回图片获取工厂实例
	 * 
	 * @return ImageFactory
	 */
	public ImageFactory getImageFactory() {
		return mImageFactory;
	}

	/**
	 * 返回Task线程实例
	 * 
	 * @return TaskExecutor
	 */
	public ImageTaskExecutor getTaskExecutor() {
		return mTaskExecutor;
	}
	/**
	 * 返回dialog工具类实例
	 * @return
	 */
	public DialogTools getDialogTools() {
		return dialogTools;
	}
}
