// Stand-in for the WeChat SDK, written for this project (not the real SDK).
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Gives an IWXAPI that checks the WeChat app on this device and hands requests to it by Intent. */
public class WXAPIFactory {
	public static final String WX_PACKAGE = "com.tencent.mm";
	/** Action of the Intent that carries a share request to the WeChat app. */
	public static final String ACTION_SEND = "com.tencent.mm.stub.action.SEND_MESSAGE";
	/** Int meta-data in the WeChat app's application info that declares its API level. */
	public static final String META_API_LEVEL = "wx_api_level";
	/** Lowest API level that can receive shares. */
	public static final int MIN_SUPPORTED_API = 0x21000001;

	/**
	 * checkSignature is ignored here, unlike the WeChat SDK, which then checks the installed
	 * WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId;

			// Only stores the id and always returns true, unlike the WeChat SDK, which registers
			// with the installed WeChat app.
			public boolean registerApp(String id) {
				registeredId = id;
				return true;
			}

			public void unregisterApp() {
				registeredId = null;
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public int getWXAppSupportAPI() {
				try {
					ApplicationInfo info = context.getPackageManager().getApplicationInfo(WX_PACKAGE, PackageManager.GET_META_DATA);
					return info.metaData == null ? 0 : info.metaData.getInt(META_API_LEVEL, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled() && getWXAppSupportAPI() >= MIN_SUPPORTED_API;
			}

			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent(ACTION_SEND).setPackage(WX_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("appId", registeredId);
				intent.putExtra("transaction", req.transaction);
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req r = (SendMessageToWX.Req) req;
					intent.putExtra("scene", r.scene);
					WXMediaMessage m = r.message;
					intent.putExtra("title", m.title);
					intent.putExtra("description", m.description);
					intent.putExtra("thumbData", m.thumbData);
					IMediaObject o = m.mediaObject;
					if (o instanceof WXTextObject) {
						intent.putExtra("text", ((WXTextObject) o).text);
					} else if (o instanceof WXImageObject) {
						WXImageObject img = (WXImageObject) o;
						intent.putExtra("imagePath", img.imagePath);
						intent.putExtra("imageUrl", img.imageUrl);
						intent.putExtra("imageData", img.imageData);
					} else if (o instanceof WXWebpageObject) {
						intent.putExtra("webpageUrl", ((WXWebpageObject) o).webpageUrl);
					}
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
