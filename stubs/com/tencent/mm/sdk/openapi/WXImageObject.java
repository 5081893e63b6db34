// Stand-in for the WeChat SDK, written for this project (not the real SDK).
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** An image given by local path, by URL or as PNG bytes of a bitmap. */
public class WXImageObject implements IMediaObject {
	public String imagePath;
	public String imageUrl;
	public byte[] imageData;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}

	public void setImagePath(String path) {
		imagePath = path;
	}
}
