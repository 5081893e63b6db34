/*
 * Wraps the loading indicators and custom alert dialogs for one activity. The loading state is
 * either the activity's overlay, when it is an AbsBaseActivity, or a CustomLoadingDialog tracked
 * in mLoadingDialog, and each alert dismisses that dialog first. msimpleDialog tracks at most one
 * alert, and each new alert dismisses the previous one. The convenience overloads build click
 * listeners and pass them to the one-, two- or three-button method that creates the dialog.
 */
package com.pingan.common.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pingan.common.base.AbsBaseActivity;
import com.pingan.common.tools.CommonHelper;
import com.pingan.common.tools.ReflectionUtils;
import com.pingan.common.view.CustomDialog;
import com.pingan.common.view.CustomLoadingDialog;

/**
 * 
 * Title: DialogTools
 *
 */
public class DialogTools {
	private CustomLoadingDialog mLoadingDialog;
	private CustomDialog msimpleDialog;
	/**
	 * Activity this instance serves; its package name resolves the dialog resource ids even when
	 * another Activity is passed to an alert method.
	 */
	private Activity context;
	/**
	 * Handler on the main looper, so dismissLoadingdialog can be called from any thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public DialogTools(Activity context) {
		this.context = context;
	}
	/**
	 * 显示带有等待动画的非模态Dialog(提示用户不禁止操作、一些耗时操作时使用) 
	 */
	public void showModelessLoadingDialog() {
      // Only AbsBaseActivity has the overlay; for other activities this does nothing.
      if (context instanceof AbsBaseActivity) {
        AbsBaseActivity baseActivity = (AbsBaseActivity) context;
        baseActivity.showLoadingPopupWindow();
      }
	}
	/**
	 * 显示带有等待动画的模态Dialog(提示用户禁止操作、一些耗时操作时使用),仅在网络可用时显示
	 */
	@SuppressWarnings("deprecation")
	public void showModelLoadingDialog() {
	  // Shows nothing while the network is down. Each call dismisses the previous dialog before
	  // replacing it, and the dialog cannot be cancelled with the back key.
	  if (CommonHelper.isNetworkAvailable(context)) {
        if (mLoadingDialog != null) {
          mLoadingDialog.dismiss();
        }
        // Layout and style ids are looked up by name in the app package at runtime.
        mLoadingDialog = new CustomLoadingDialog(
          context,
          ReflectionUtils.getResIdFromName(context.getPackageName(),"R.layout.layout_loading_dialog"),
          ReflectionUtils.getResIdFromName(context.getPackageName(),"R.style.dialog"));
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
      }
	}
	/**
	 * Uses the literal default button label; when isFinishActivity is true, the click finishes the
	 * given activity.
	 */
	@SuppressWarnings("deprecation")
    public void showOneButtonAlertDialog(String msg, final Activity context, final boolean isFinishActivity){
      showOneButtonAlertDialog(msg, context, "确定", isFinishActivity);
    }
	/**
	 * 显示自定义同时有一个button的dialog框.
	 * 
	 * @param msg			显示通报信息
	 * @param context		activity的context
	 * @param buttonText	按钮上显示的文本
	 * @param isFinishActivity	点击后是否结束activity
	 *            
	 */
	public void showOneButtonAlertDialog(String msg, final Activity context,  final String buttonText,  final boolean isFinishActivity) {
      showOneButtonAlertDialog(msg, context, buttonText, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (isFinishActivity){
            context.finish();
          }
        }
            });
	}
	
	/**
	 * 显示自定义同时有一个button的dialog框.
	 * 
	 * @param msg			显示通报信息
	 * @param context		activity的context
	 * @param buttonText	按钮上显示的文本
	 * @param intent		前往的下一个activity
	 */
	@SuppressWarnings("deprecation")
    public void showOneButtonAlertDialog(final String msg, final Activity context,  final String buttonText,  final Intent intent) {
		// A null intent makes the button only close the dialog. setFlags replaces any flags
		// already on the intent with REORDER_TO_FRONT, so an existing instance of the target is
		// brought forward, then the current activity finishes.
		showOneButtonAlertDialog(msg, context, buttonText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (intent != null){
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent);
					context.finish();
				}
			}
		});
	}
	/**
		 * 显示自定义同时有一个button的dialog框.
		 * 
		 * @param msg			显示通报信息
		 * @param context		activity的context
		 * @param buttonText	按钮上显示的文本
		 * @param buttonClickListener	按钮点击监听
		 */
		public void showOneButtonAlertDialog(final String msg, final Activity context,  final String buttonText,  final View.OnClickListener buttonClickListener) {
			
			// The modal loading dialog is closed so the alert is not hidden behind it, and the old
			// alert is dismissed and dropped so only one is tracked.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			
			if (msimpleDialog != null) {
				msimpleDialog.dismiss();
				msimpleDialog = null;
			}
			// For a finishing activity no dialog is created and the call does nothing further.
			if (!context.isFinishing()) {
				msimpleDialog = new CustomDialog(
						context,
						ReflectionUtils.getResIdFromName(this.context.getPackageName(),"R.layout.layout_confirm_dialog"),
						ReflectionUtils.getResIdFromName(this.context.getPackageName(),"R.style.dialog"), false);
				msimpleDialog.setConfirmButtonText(buttonText);
				msimpleDialog.setMessage(msg);
				// The dialog closes before the caller's listener runs, so that listener can open a
				// new alert without the old one still showing.
				msimpleDialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msimpleDialog.dismiss();
						
						if (buttonClickListener != null) {
							buttonClickListener.onClick(v);
						}
					}
				});
				msimpleDialog.show();
			}
	}
	
	/**
	 * 显示自定义两个button的dialog框.
	 * 
	 * @param msg			显示通报信息
	 * @param context		activity的context
	 * @param leftButtonText	左button上显示的文本
	 * @param rightButtonText	右button上显示的文本
	 * @param intent1		左button执行的下一个activity
	 * @param intent2		右button执行的下一个activity
	 */
    @SuppressWarnings("deprecation")
    public void showTwoButtonAlertDialog(final String msg,final Activity context, 
            final String leftButtonText, final String rightButtonText, final Intent intent1,
            final Intent intent2) {
        // Passes isBackMainActivity as false, so no home-jump extra is added.
        showTwoButtonAlertDialog(msg, context, leftButtonText, rightButtonText, intent1, intent2, false);
    }
	
	/**
	 * 显示自定义两个button的dialog框.
	 * 
	 * @param msg			显示通报信息
	 * @param context		activity的context
	 * @param leftButtonText	左button上显示的文本
	 * @param rightButtonText	右button上显示的文本
	 * @param intent1		左button执行的下一个activity
	 * @param intent2		右button执行的下一个activity
	 * @param isBackMainActivity 是否标记为跳转到首页
	 */
	@SuppressWarnings("deprecation")
	public void showTwoButtonAlertDialog(final String msg,final Activity context, final String leftButtonText,final String rightButtonText, final Intent intent1,
			final Intent intent2, final boolean isBackMainActivity) {
		// Only the left intent can carry the BOOLEAN_IS_JUMP_TO_HOME extra. Each button reorders
		// its target to the front and finishes the current activity; a null intent leaves only the
		// dismissal.
		showTwoButtonAlertDialog(msg, context, leftButtonText, rightButtonText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (intent1 != null){
					intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					
					if (isBackMainActivity) {
						intent1.putExtra("BOOLEAN_IS_JUMP_TO_HOME", true);
					}
					context.startActivity(intent1);
					
					context.finish();
				}
					
			}}, new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if (intent2 != null){
					intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent2);
					context.finish();
				}
					
				}
				});
	}
	
	/**
	 * 显示自定义两个button的dialog框.
	 * 
	 * @param msg			显示通报信息
	 * @param context		activity的context
	 * @param leftButtonText	左button上显示的文本
	 * @param rightButtonText	右button上显示的文本
	 */
	public void showTwoButtonAlertDialog(final String msg, final Activity context,
	    final String leftButtonText, /*左按钮*/
			final String rightButtonText,/*右按钮*/
			final View.OnClickListener leftButtonClickListener,
			final View.OnClickListener rightButtonClickListener) {
			
			// Same replacement steps as the one-button variant: close loading, drop the old alert,
			// skip if finishing.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			
			if (msimpleDialog != null) {
				msimpleDialog.dismiss();
				msimpleDialog = null;
			}
			
			if(!context.isFinishing()) {
				msimpleDialog = new CustomDialog(
						context,
						ReflectionUtils.getResIdFromName(this.context.getPackageName(),"R.layout.layout_confirm_dialog"),
						ReflectionUtils.getResIdFromName(this.context.getPackageName(),"R.style.dialog"), true);
				msimpleDialog.setLeftButtonText(leftButtonText);
				msimpleDialog.setRightButtonText(rightButtonText);
				msimpleDialog.setMessage(msg);
				msimpleDialog.setLeftButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msimpleDialog.dismiss();
						if (leftButtonClickListener != null) {
							leftButtonClickListener.onClick(v);
						}
						
					}
				});
				msimpleDialog.setRightButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msimpleDialog.dismiss();
						if (rightButtonClickListener != null) {
							rightButtonClickListener.onClick(v);
						}
					}
				});
				msimpleDialog.show();
			}
			
	}
	
	/**
	 * 显示自定义三个button的dialog框.
	 * 
	 * @param msg			显示通报信息
	 * @param context		activity的context
	 * @param leftButtonText	左button上显示的文本
	 * @param midButtonText	中间button上显示的文本
	 * @param rightButtonText	右button上显示的文本
	 */
	public void showThreeButtonAlertDialog(final String msg, final Activity context, 
			final String leftButtonText, /*左按钮*/
			final String midButtonText,/*中间按钮*/
			final String rightButtonText,/*右按钮*/
			final View.OnClickListener leftButtonClickListener,
			final View.OnClickListener midButtonClickListener, 
			final View.OnClickListener rightButtonClickListener) {
		
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			
			if (msimpleDialog != null) {
				msimpleDialog.dismiss();
				msimpleDialog = null;
			}
		
			if (!context.isFinishing()) {
				msimpleDialog = new CustomDialog(
						context,
						ReflectionUtils.getResIdFromName(this.context.getPackageName(),"R.layout.layout_confirm_dialog"),
						ReflectionUtils.getResIdFromName(this.context.getPackageName(),"R.style.dialog"), false, true);
				msimpleDialog.setThreeButtonText(leftButtonText, midButtonText, rightButtonText);
				msimpleDialog.setMessage(msg);
				// Listeners are given in left, middle, right order.
				msimpleDialog.setThreeButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msimpleDialog.dismiss();
						
						if (leftButtonClickListener != null) {
							leftButtonClickListener.onClick(v);
						}	
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msimpleDialog.dismiss();
						
						if (midButtonClickListener != null) {
							midButtonClickListener.onClick(v);
						}	
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the left and middle buttons, this one does not dismiss the dialog
						// before calling its listener, so the dialog stays open unless that
						// listener closes it.
						if (rightButtonClickListener != null) {
							rightButtonClickListener.onClick(v);
						}	
					}
				});
				msimpleDialog.show();
			}
	
	}
	
/**
 * 取消加载框
 */
	public void dismissLoadingdialog() {
		// Skipped when the activity is finishing. Otherwise the work is posted to the main thread
		// and runs later, even when called from the UI thread, hiding both the overlay and any
		// modal loading dialog.
		if (context != null && !context.isFinishing()) {
		  handler.post(new Runnable() {
		    @Override
		    public void run() {
	          if (context instanceof AbsBaseActivity) {
	            AbsBaseActivity baseActivity = (AbsBaseActivity) context;
	            baseActivity.dismissLoadingPopupWindow();
	          }
	          if (mLoadingDialog != null) {
              mLoadingDialog.dismiss();
            }
		    }
		  });
		}
	}

}
