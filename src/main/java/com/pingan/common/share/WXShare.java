package com.pingan.common.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pingan.common.tools.CommonHelper;
import com.pingan.common.tools.ReflectionUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Single shared sharer. regToWX must set the static api before any share or check runs.
 */
public class WXShare {
	
	public static final int SHARE_IMAGE_FROM_LOCAL = 10001;
	public static final int SHARE_IMAGE_FROM_URL = 10002;
	/**
	 * 微信好友朋友圈的API版本
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Thumbnails are scaled to exactly 100×100 without keeping aspect ratio. A 400×200 image comes
	 * out stretched to 100×100.
	 */
	private static final int THUMB_SIZE = 100;
	private static WXShare instance;
	public static IWXAPI api;
	private WXShareListener wxShareListener;
	
	/**
	 * 设置微信分享回调Listener
	 * @param listener
	 */
	public void setWXShareListener(WXShareListener listener){
		this.wxShareListener = listener;
	}
	
	private WXShare(){}
	
	public static WXShare getInstance(){
		if (instance == null) {
			instance = new WXShare();
		}
		return instance;
	}
	
	/**
	 * 注册APP信息到微信
	 * @param context 当前上下文
	 * @param appId 开发者AppId
	 */
	public static void regToWX(Context context,String appId){
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
	}
	
	/**
	 * 取消注册APP信息到微信
	 * @param context 当前上下文
	 * @param appId 开发者AppId
	 */
	public static void unRegToWX(Context context,String appId){
		// A new api instance replaces the old one, so api is still non-null afterwards.
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.unregisterApp();
	}

	/**
	 * 默认出现选择列表框，方式为微信好友
	 * @param context 当前上下文
	 * @param image 图片的路径或URL
	 * @param type 图片的来源标记，{@link WXShare#SHARE_IMAGE_FROM_LOCAL 来自本地}；{@link WXShare#SHARE_IMAGE_FROM_URL 来自URL}
	 */
	public void shareImage(Context context, String image, int type){
		shareImage(context, image, type, (String)null);
	}
	
	/**
	 * 默认出现选择列表框，方式为微信好友
	 * @param context 当前上下文
	 * @param image 图片的路径或URL
	 * @param type 图片的来源标记，{@link WXShare#SHARE_IMAGE_FROM_LOCAL 来自本地}；{@link WXShare#SHARE_IMAGE_FROM_URL 来自URL}
	 * @param transaction 分享对象唯一标识
	 */
	public void shareImage(Context context, String image, int type, String transaction){
		shareImage(context, image, type, transaction, false);
	}
	
	/**
	 * 默认出现选择列表框
	 * @param context 当前上下文
	 * @param image 图片的路径或URL
	 * @param type 图片的来源标记，{@link WXShare#SHARE_IMAGE_FROM_LOCAL 来自本地}；{@link WXShare#SHARE_IMAGE_FROM_URL 来自URL}
	 * @param isFriendsCircle 通过朋友圈方式分享，true为朋友圈；false为微信好友
	 */
	public void shareImage(Context context, String image, int type, boolean isFriendsCircle){
		shareImage(context, image, type, (String)null, isFriendsCircle);
	}
	
	/**
	 * @param context 当前上下文
	 * @param image 图片的路径或URL(type == {@link WXShare#SHARE_IMAGE_FROM_URL 来自URL})
	 * @param type 图片的来源标记，{@link WXShare#SHARE_IMAGE_FROM_LOCAL 来自本地}；{@link WXShare#SHARE_IMAGE_FROM_URL 来自URL}
	 * @param transaction 分享对象唯一标识
	 * @param isFriendsCircle 通过朋友圈方式分享，true为朋友圈；false为微信好友
	 */
	public void shareImage(final Context context, final String image, int type, final String transaction, final boolean isFriendsCircle){
		if (checkNetworkWXVersion(context)) {
			switch (type) {
			case SHARE_IMAGE_FROM_LOCAL:
				// The missing-file toast appears whether or not a listener is set, and nothing is
				// sent.
				File file = new File(image);
				if (!file.exists()) {
					Toast.makeText(context, "文件不存在 path = " + image, Toast.LENGTH_LONG).show();
					return;
				}
				WXImageObject localImgObj = new WXImageObject();
				// Only the file path goes in the message. The bitmap decoded below serves only for
				// the thumbnail.
				localImgObj.setImagePath(image);
				WXMediaMessage localMsg = new WXMediaMessage();
				localMsg.mediaObject = localImgObj;
				
				Bitmap bmp = BitmapFactory.decodeFile(image);
				if (bmp == null) {
					Toast.makeText(context, "图片无法读取 path = " + image, Toast.LENGTH_LONG).show();
					return;
				}
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				// The full-size bitmap is released once the thumbnail exists, because only the
				// scaled copy is used. An image already of thumbnail size is its own thumbnail.
				if (thumbBmp != bmp) {
					bmp.recycle();
				}
				localMsg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				
				SendMessageToWX.Req localReq = new SendMessageToWX.Req();
				localReq.transaction = buildTransaction(transaction);
				localReq.message = localMsg;
				localReq.scene = isFriendsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				api.sendReq(localReq);
				break;
			case SHARE_IMAGE_FROM_URL:
				// The thumbnail download is network I/O, so it runs on a new thread, and sendReq is
				// called from there. Any failure, whether bad URL, I/O or decode, sends nothing and
				// shows a toast.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							WXImageObject urlImgObj = new WXImageObject();
							// The image itself travels by URL. The stream below only builds the thumbnail.
							urlImgObj.imageUrl = image;
							WXMediaMessage urlMsg = new WXMediaMessage();
							urlMsg.mediaObject = urlImgObj;
							
							InputStream is = new URL(image).openStream();
							Bitmap mBmp = BitmapFactory.decodeStream(is);
							is.close();
							Bitmap thumb = Bitmap.createScaledBitmap(mBmp, THUMB_SIZE, THUMB_SIZE, true);
							if (thumb != mBmp) {
								mBmp.recycle();
							}
							urlMsg.thumbData = Util.bmpToByteArray(thumb, true);
							
							SendMessageToWX.Req urlReq = new SendMessageToWX.Req();
							urlReq.transaction = buildTransaction(transaction);
							urlReq.message = urlMsg;
							urlReq.scene = isFriendsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
							api.sendReq(urlReq);
						} catch (Exception e) {
							e.printStackTrace();
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "分享图片下载失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
				break;
			}
		}
	}
	
	/**
	 * 默认出现选择列表框，方式为微信好友
	 * @param context 当前上下文
	 * @param bmp 进行分享的图片（Bitmap）
	 */
	public void shareImage(Context context, Bitmap bmp){
		shareImage(context, bmp, (String)null);
	}
	
	/**
	 * 默认出现选择列表框，方式为微信好友
	 * @param context 当前上下文
	 * @param bmp 进行分享的图片（Bitmap）
	 * @param transaction 分享对象唯一标识
	 */
	public void shareImage(Context context, Bitmap bmp, String transaction){
		shareImage(context, bmp, transaction, false);
	}
	
	/**
	 * 默认出现选择列表框，方式为微信好友
	 * @param context 当前上下文
	 * @param bmp 进行分享的图片（Bitmap）
	 * @param isFriendsCircle 通过朋友圈方式分享，true为朋友圈；false为微信好友
	 */
	public void shareImage(Context context, Bitmap bmp, Boolean isFriendsCircle){
		shareImage(context, bmp, (String)null, isFriendsCircle);
	}
	
	
	public void shareImage(Context context, Bitmap bmp, String transaction, boolean isFriendsCircle){
		if (checkNetworkWXVersion(context)) {
			// The caller's bitmap is not recycled here. Only the scaled thumbnail is handed to
			// Util.
			WXImageObject imgObj = new WXImageObject(bmp);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction(transaction);
			req.message = msg;
			req.scene = isFriendsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	
	/**
	 * 选择微信好友弹出对话框，参数传递和默认对话框相同
	 * @param context 当前上下文
	 * @param text 进行分享的文本
	 */
	public void shareText(Context context, String text){
		shareText(context, text, (String)null);
	}
	
	/**
	 * 选择微信好友弹出对话框，参数传递和默认对话框相同
	 * @param context 当前上下文
	 * @param text 进行分享的文本
	 * @param isFriendsCircle 通过朋友圈方式分享，true为朋友圈；false为微信好友
	 */
	public void shareText(Context context, String text, boolean isFriendsCircle){
		shareText(context, text, (String)null, isFriendsCircle);
	}
	
	/**
	 * 选择微信好友弹出对话框，参数传递和默认对话框相同
	 * @param context 当前上下文
	 * @param text 进行分享的文本
	 * @param transaction 分享对象唯一标识
	 */
	public void shareText(Context context, String text, String transaction){
		shareText(context, text, transaction, false);
	}
	
	/**
	 * 选择微信好友或朋友圈弹出对话框，参数传递和默认对话框相同
	 * @param context 当前上下文
	 * @param text 进行分享文本
	 * @param transaction 分享对象唯一标识
	 * @param isFriendsCircle 通过朋友圈方式分享，true为朋友圈；false为微信好友
	 */
	public void shareText(final Context context, final String text,final String transaction,final boolean isFriendsCircle){
		if (checkNetworkWXVersion(context)) {
			// Layout and style are looked up by name in the host package at runtime. The host app
			// must provide both.
			final CustomEditableDialog dialog = new CustomEditableDialog(context, ReflectionUtils.getResIdFromName(context.getPackageName(),"R.layout.layout_share_edit_dialog"), ReflectionUtils.getResIdFromName(context.getPackageName(),"R.style.dialog"));
			dialog.setEditableMsg(text);
			dialog.setLeftButtonText("确定");
			dialog.setRightButtonText("取消");
			dialog.setRightButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setLeftButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The edited text is sent, not the original. The checks run again at this
					// point.
					shareTextWithOutConfirm(context, dialog.getEditableMsg(), transaction, isFriendsCircle);
			        dialog.dismiss();
				}
			});
			// If the context is not an Activity, or the activity is finishing, no dialog appears
			// and nothing is reported.
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
				dialog.show();
			}
		}
	}
	
	/**
	 * 微信分享时默认取消编辑框
	 * @param context 当前上下文
	 * @param text 进行分享文本
	 * @param transaction 分享对象唯一标识
	 * @param isFriendsCircle 通过朋友圈方式分享，true为朋友圈；false为微信好友
	 */
	public void shareTextWithOutConfirm(Context context, final String text,final String transaction,final boolean isFriendsCircle){
		if (checkNetworkWXVersion(context)) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction(transaction);
			req.message = msg;
			req.scene = isFriendsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			// When the installed client reports an API level below TIMELINE_SUPPORTED_VERSION, a
			// timeline text share goes only to the listener. With no listener, nothing happens.
			if (isFriendsCircle && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
				if (wxShareListener != null) {
					wxShareListener.onFriendsCircleUnsupported();
				}
			}else {
				api.sendReq(req);
			}
		}
	}
	
	/**
	 * isLaba is never read. It only picks this overload, which uses the laba layout and keeps that
	 * layout's button texts.
	 */
	public void shareText(final Context context, final String text,final String transaction,final boolean isFriendsCircle, boolean isLaba){
		if (checkNetworkWXVersion(context)) {
			final CustomEditableDialog dialog = new CustomEditableDialog(context, ReflectionUtils.getResIdFromName(context.getPackageName(),"R.layout.layout_share_edit_dialog_laba"), ReflectionUtils.getResIdFromName(context.getPackageName(),"R.style.dialog"));
			dialog.setEditableMsg(text);
			dialog.setRightButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setLeftButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareTextWithOutConfirm(context, dialog.getEditableMsg(), transaction, isFriendsCircle);
			        dialog.dismiss();
				}
			});
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
				dialog.show();
			}
		}
	}
	
	/**
	 * 默认出现选择列表框，方式为微信好友或朋友圈
	 * @param context 当前上下文
	 * @param url 网页路径
	 * @param title 分享标题
	 * @param description 分享内容
	 * @param thumbId 分享略缩图资源ID
	 * @param transaction 分享对象唯一标识
	 * @param isFriendsCircle 通过朋友圈方式分享，true为朋友圈；false为微信好友
	 */
	public void shareWebpage(Context context, String url, String title, String description, int thumbId, String transaction, boolean isFriendsCircle){
		if (checkNetworkWXVersion(context)) {
			WXWebpageObject pageObject = new WXWebpageObject();
			pageObject.webpageUrl = url;
			WXMediaMessage mediaMessage = new WXMediaMessage(pageObject);
			mediaMessage.title = title;
			mediaMessage.description = description;
			// Like the image paths, the resource is scaled to the 100×100 thumbnail.
			Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), thumbId);
			mediaMessage.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true), true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction(transaction);
			req.message = mediaMessage;
			req.scene = isFriendsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	
	/**
	 * 默认出现选择列表框 
	 * @param context 当前上下文
	 * @param url 网页路径
	 * @param title 分享标题
	 * @param description 分享内容
	 * @param imgUrl 分享略缩图网络路径
	 * @param transaction 分享对象唯一标识
	 * @param isFriendsCircle 通过朋友圈方式分享，true为朋友圈；false为微信好友
	 */
	public void shareWebpage(final Context context, final String url, final String title, final String description, final String imgUrl, final String transaction, final boolean isFriendsCircle){
		if (checkNetworkWXVersion(context)) {
			// The thumbnail download is network I/O, so this runs on a new thread, and sendReq is
			// called from there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						WXWebpageObject pageObj = new WXWebpageObject();
						pageObj.webpageUrl = url;
						WXMediaMessage msg = new WXMediaMessage(pageObj);
						msg.title = title;
						msg.description = description;
						InputStream is = new URL(imgUrl).openStream();
						Bitmap thumbBmp = BitmapFactory.decodeStream(is);
						is.close();
						msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true), true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction(transaction);
						req.message = msg;
						req.scene = isFriendsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);
					} catch (Exception e) {
						// a Toast can only be shown from the main thread
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "分享图片下载失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
	}
	
	
	/**
	 * A null transaction becomes the current time in milliseconds, for example "1700000000000".
	 * Two calls in the same millisecond get the same value.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type;
	}
	
	// a failed check only blocks sharing when a listener is set to report it
	private boolean checkNetworkWXVersion(Context context){
		// Only the first failing check is reported: network, then installed, then API support.
		boolean flag = true;
		if (!CommonHelper.isNetworkAvailable(context)) {
			if (wxShareListener != null) {
				wxShareListener.onNetWarningInfo();
				flag = false;
			}
		} else if (!api.isWXAppInstalled()) {
			if (wxShareListener != null) {
				wxShareListener.onWXUninstalled();
				flag = false;
			}
		} else if (!api.isWXAppSupportAPI() && wxShareListener != null) {
			wxShareListener.onWXAppUnsupported();
			flag = false;
		}
		return flag;
	}
	
	
	/**
	 * The layout must contain messageEV, leftBtn and rightBtn, or the setters below will fail on a
	 * missing view.
	 */
	class CustomEditableDialog extends Dialog {
		
		private EditText editText;
		private Button leftBtn,rightBtn;

		public CustomEditableDialog(Context context, int layoutId, int resId) {
			super(context, resId);
			setContentView(layoutId);
			editText = (EditText) findViewById(ReflectionUtils.getResIdFromName(context.getPackageName(),"R.id.messageEV"));
			leftBtn = (Button) findViewById(ReflectionUtils.getResIdFromName(context.getPackageName(),"R.id.leftBtn"));
			rightBtn = (Button) findViewById(ReflectionUtils.getResIdFromName(context.getPackageName(),"R.id.rightBtn"));
			
			Window window = getWindow();
			WindowManager.LayoutParams lParams = window.getAttributes();
			// The dialog spans the full screen width, wraps its content in height, and sits
			// centered.
			lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lParams.gravity = Gravity.CENTER;
			window.setAttributes(lParams);
		}
		
		/**
		 * set left confirm button listener
		 * @param listener
		 */
		public void setLeftButtonListener(View.OnClickListener listener) {
			leftBtn.setOnClickListener(listener);
		}
		
		/**
		 * set right cancel button listener
		 * @param listener
		 */
		public void setRightButtonListener(View.OnClickListener listener) {
			rightBtn.setOnClickListener(listener);
		}
		
		
		public void setLeftButtonText(String text) {
			leftBtn.setText(text);
		}
		
		public void setRightButtonText(String text) {
			rightBtn.setText(text);
		}
		
		public void setEditableMsg(String editText) {
			this.editText.setText(editText);
		}
		
		public String getEditableMsg() {
			return this.editText.getText().toString();
		}
		
	}
	
	/**
	 * These callbacks replace sending. When none is set, a failed environment check does not stop
	 * sending.
	 */
	public static interface WXShareListener{
		/**
		 * 无网络状态提示内容的回调
		 */
		void onNetWarningInfo();
		/**
		 * 未安装微信的回调
		 */
		void onWXUninstalled();
		/**
		 * 微信版本过低，不支持分享的回调
		 */
		void onWXAppUnsupported();
		
		/**
		 * 微信朋友圈功能不可用的回调
		 */
		void onFriendsCircleUnsupported();
	}
}
