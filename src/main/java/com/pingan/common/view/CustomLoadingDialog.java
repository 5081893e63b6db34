package com.pingan.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.pingan.common.tools.ReflectionUtils;

/**
 * Loading dialog whose ImageView (R.id.loadingImageView) has a frame animation as background;
 * the animation runs while the dialog is shown.
 */
public class CustomLoadingDialog extends Dialog {

	private ImageView loadingImageView;

	public CustomLoadingDialog(Context context, int layoutId, int styleId) {
		super(context, styleId);
		setContentView(layoutId);
		loadingImageView = (ImageView) findViewById(ReflectionUtils.getResIdFromName(context.getPackageName(),"R.id.loadingImageView"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		((AnimationDrawable) loadingImageView.getBackground()).start();
	}

	@Override
	protected void onStop() {
		((AnimationDrawable) loadingImageView.getBackground()).stop();
		super.onStop();
	}
}
