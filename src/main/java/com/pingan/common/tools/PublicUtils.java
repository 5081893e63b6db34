/*
 * Draws a row of indicator dots into a new ARGB bitmap. The dot at currentPosition uses the
 * selected image and every other dot uses the normal one. The spacing is given in dp and converted
 * to pixels with the activity's display density. A single static Canvas is created once, reused
 * across calls, and pointed at each new bitmap before drawing.
 */
package com.pingan.common.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

/**
 * 公共方法封装
 * @ClassName: PublicUtils
 */
public final class PublicUtils {
	
	public static Canvas mPointsCanvas = null; /**< 画布 用于描绘点大图Bitmap*/

	private PublicUtils() {
	}

	/**
	 * 生成点点Bitmap
	 * @param totalCount
	 *            小点数量
	 * @param currentPosition
	 *            当前位置
	 * @param mContext
	 *            用于获取屏幕密度和资源
	 * @param iDrawableNormal
	 *            普通点图片资源
	 * @param iDrawableSelected
	 *            选中点图片资源
	 * @param iDimen
	 *            点间距(dp)
	 */
	public static Bitmap drawPoint(int totalCount, int currentPosition, Activity mContext, int iDrawableNormal, int iDrawableSelected, int iDimen) {

		Bitmap bitmap = null;
		
		// A spacing of zero or less returns null before any resource or canvas is touched.
		if (iDimen <= 0) {
			return bitmap;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// For example, 10 dp at density 2.0 gives 20 px; the cast drops any fraction.
		int iDimenPx = (int) (iDimen * metrics.density);

		// 普通点图片
		Bitmap bmPointNormal = ((BitmapDrawable) mContext.getResources().getDrawable(iDrawableNormal)).getBitmap();
		// 选中点图片
		Bitmap bmPointSelected = ((BitmapDrawable) mContext.getResources().getDrawable(iDrawableSelected)).getBitmap();

		// The width leaves one spacing of margin on each side. For example, 5 dots at 20 px give
		// (5+2)*20 = 140 px wide and 10 px high.
		bitmap = Bitmap.createBitmap((totalCount + 2) * iDimenPx, iDimenPx / 2, Bitmap.Config.ARGB_8888);

		if (mPointsCanvas == null) {
			mPointsCanvas = new Canvas();
		}
		mPointsCanvas.setBitmap(bitmap);

		// The first dot starts one spacing in, so dot i is drawn at x = (i+1)*iDimenPx. A
		// currentPosition outside 0..totalCount-1 leaves every dot drawn as normal.
		int iPosX = iDimenPx;
		for(int i = 0 ; i < totalCount ; i++){
			if(i == currentPosition){
				mPointsCanvas.drawBitmap(bmPointSelected, iPosX, 0, null);
			}else{
				mPointsCanvas.drawBitmap(bmPointNormal, iPosX, 0, null);
			}
			iPosX += iDimenPx;
		}
		
		return bitmap;
	}

}
