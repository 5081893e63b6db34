package com.pingan.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pingan.common.tools.ReflectionUtils;

/**
 * Alert dialog with a message and one (confirmBtn), two (leftBtn, rightBtn) or three
 * (leftBtn, midBtn, rightBtn) buttons; the buttons not used stay gone as in the layout.
 */
public class CustomDialog extends Dialog {

	private TextView messageTV;
	private Button confirmBtn, leftBtn, midBtn, rightBtn;

	public CustomDialog(Context context, int layoutId, int styleId, boolean isTwoButton) {
		this(context, layoutId, styleId, isTwoButton, false);
	}

	public CustomDialog(Context context, int layoutId, int styleId, boolean isTwoButton, boolean isThreeButton) {
		super(context, styleId);
		setContentView(layoutId);
		String pkg = context.getPackageName();
		messageTV = (TextView) findViewById(ReflectionUtils.getResIdFromName(pkg, "R.id.messageTV"));
		confirmBtn = (Button) findViewById(ReflectionUtils.getResIdFromName(pkg, "R.id.confirmBtn"));
		leftBtn = (Button) findViewById(ReflectionUtils.getResIdFromName(pkg, "R.id.leftBtn"));
		midBtn = (Button) findViewById(ReflectionUtils.getResIdFromName(pkg, "R.id.midBtn"));
		rightBtn = (Button) findViewById(ReflectionUtils.getResIdFromName(pkg, "R.id.rightBtn"));

		if (isThreeButton) {
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
		} else if (isTwoButton) {
			leftBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
		} else {
			confirmBtn.setVisibility(View.VISIBLE);
		}

		Window window = getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		// full screen width, content height, centered
		lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lParams.gravity = Gravity.CENTER;
		window.setAttributes(lParams);
	}

	public void setMessage(String message) {
		messageTV.setText(message);
	}

	public void setConfirmButtonText(String text) {
		confirmBtn.setText(text);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
	}

	public void setLeftButtonText(String text) {
		leftBtn.setText(text);
	}

	public void setRightButtonText(String text) {
		rightBtn.setText(text);
	}

	public void setLeftButtonListener(View.OnClickListener listener) {
		leftBtn.setOnClickListener(listener);
	}

	public void setRightButtonListener(View.OnClickListener listener) {
		rightBtn.setOnClickListener(listener);
	}

	public void setThreeButtonText(String leftText, String midText, String rightText) {
		leftBtn.setText(leftText);
		midBtn.setText(midText);
		rightBtn.setText(rightText);
	}

	public void setThreeButtonListener(View.OnClickListener leftListener, View.OnClickListener midListener, View.OnClickListener rightListener) {
		leftBtn.setOnClickListener(leftListener);
		midBtn.setOnClickListener(midListener);
		rightBtn.setOnClickListener(rightListener);
	}
}
