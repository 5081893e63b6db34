/*
 * Loads bitmaps from SD card files or URLs and saves bitmaps back to the card as PNG. Both load
 * paths first read the whole source into a byte array. They then either decode it at full size or
 * pass it to revitionImageSize, which picks a power-of-two sample size so the decoded pixel count
 * fits PIC_SIZE. An OutOfMemoryError on a full-size decode triggers one retry with downsampling.
 * URL downloads report progress, success and failure to listeners kept per URL in a shared
 * synchronized map: saveListener registers before the transfer, and removeListener drops that
 * URL's listeners when the call ends.
 */
package com.pingan.common.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pingan.common.tools.SDCardHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageHelper {
	/**
	 * Quality passed to PNG compression, which is lossless and does not use this value.
	 */
	public static final int COMPRESS_QUALITY = 100;
	/**
	 * Pixel budget for downsampling: 409,600 pixels, the area of a 1280x320 image.
	 */
	public static final int PIC_SIZE = 1280 * 320;

	/**
	 * Collects URLs whose download threw FileNotFoundException, which URLConnection throws for a
	 * missing resource such as an HTTP 404.
	 */
	public static final HashSet<String> set404 = new HashSet<String>();
	private ImageHelper() {
	}

	public static boolean isFileExist(String imgName, String path) {
		// The two strings are joined as they are, so path must end with a separator for the name
		// to fall inside that directory.
		File file = new File(path + imgName);
		return file.exists();// true if such file exist
	}

	/*
	 * @param imgName can only include file name, can't be XXX/XXXX.png
	 */
	public static Bitmap loadImageFromSdCard(String imgName, String path) {
		path += imgName;
		return loadImageFromSdCard(path);
	}

	/*
	 * @param needRevition is need compress size or not
	 */
	public static Bitmap loadImageFromSdCard(String imgName, String path,
			boolean needRevition) {
		path += imgName;
		return loadImageFromSdCard(path, needRevition);
	}

	/**
	 * Returns null when the card is not mounted, the file is absent, or decoding fails, because
	 * bitmap starts null and only a decode assigns it.
	 */
	public static Bitmap loadImageFromSdCard(String path, boolean needRevition) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		byte[] pictureDatas = null;
		try {
			if (SDCardHelper.sdCardMounted()) {
				File imgFile = new File(path);
				if (imgFile.exists()) {
					fis = new FileInputStream(imgFile);
					pictureDatas = stream2Bytes(fis);
					if (needRevition) { // need compress
						bitmap = revitionImageSize(pictureDatas, PIC_SIZE);
					} else { // no need compress
						bitmap = BitmapFactory.decodeByteArray(pictureDatas, 0,
								pictureDatas.length);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// A full-size decode ran out of memory, so it is retried once with downsampling. If
			// the file read itself ran out of memory, pictureDatas is still null and
			// revitionImageSize returns null.
			if (!needRevition) {
				// retry to load bitmap
				try {
					bitmap = revitionImageSize(pictureDatas, PIC_SIZE);
				} catch (Exception e1) {
					e1.printStackTrace();
				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
				}
			} else {
				e.printStackTrace();
			}

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * The single-path overload always downsamples.
	 */
	public static Bitmap loadImageFromSdCard(String path) {
		return loadImageFromSdCard(path, true);
	}

	public static Bitmap downloadImageWithUrl(String url) {
		return downloadImageWithUrl(url, null);
	}

	/**
	 * Decodes at full resolution and registers no listener, so no callbacks fire.
	 */
	public static Bitmap downloadImageWithUrlForWelcomeAd(String url) {
		return downloadImageWithUrl(url, null,false);
	}

	/*
	 * @return Bitmap if success, null if failed
	 */

	public static Bitmap downloadImageWithUrl(String url,
			RemoteImageDownloadListener remoteImageDownloadListener, boolean needRevition) {
		// save listener
		saveListener(url,remoteImageDownloadListener);
		// The listener was registered above before any network I/O, so each handle* call below
		// reaches it along with any other listeners saved for the same URL.
		URL tmpUrl = null;
		Bitmap bitmap = null;
		InputStream is = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The response body is copied in 32 KB chunks into bos, so the whole image is held in
		// memory before decoding.
		byte[] tmpBytes = new byte[0x8000];
		try {
			tmpUrl = new URL(url);
			URLConnection connection = tmpUrl.openConnection();
			/* get the size of file */
			int fileSize = connection.getContentLength();
			int downLoadFileSize = 0;
			is = connection.getInputStream();
			int len = 0;
			while ((len = is.read(tmpBytes)) != -1) {
				downLoadFileSize += len;
				// fileSize comes from getContentLength, which is -1 when the server sends no
				// length. Listeners can then see totalSize -1 alongside a growing downloadSize.
				handleDownloadingProgress(remoteImageDownloadListener, url, downLoadFileSize, fileSize);
				bos.write(tmpBytes, 0, len);
			}
		} catch (Exception e) {
			handleDownloadFailed(remoteImageDownloadListener, url);
			e.printStackTrace();
			// Only this exception type marks the URL in set404; timeouts and other I/O errors do
			// not.
			if(e instanceof FileNotFoundException){
				set404.add(url);
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// Every exit drops all listeners for this URL, including ones that other concurrent
			// calls saved for the same URL.
			removeListener(url);
			return null;
		}

		// Decoding starts only after the transfer has completed without an exception.
		try {
			if(needRevition){
				byte[] pictureDatas = bos.toByteArray();
				bitmap = revitionImageSize(pictureDatas, PIC_SIZE);
			}else{
				bitmap = BitmapFactory.decodeByteArray(
						bos.toByteArray(), 0, bos.size());
			}
			// A body that is no image decodes to null and counts as a failed download.
			if (bitmap != null) {
				handleDownloadSuccess(remoteImageDownloadListener, url);
			} else {
				handleDownloadFailed(remoteImageDownloadListener, url);
			}
		} catch (Exception e) {
			handleDownloadFailed(remoteImageDownloadListener, url);
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			// Only a full-size decode is retried with downsampling, as in the file loader.
			if(!needRevition){
				// retry to load bitmap
				try {
					byte[] pictureDatas = bos.toByteArray();
					bitmap = revitionImageSize(pictureDatas, PIC_SIZE);
					handleDownloadSuccess(remoteImageDownloadListener, url);
				} catch (Exception e1) {
					handleDownloadFailed(remoteImageDownloadListener, url);
					e.printStackTrace();
					return null;
				} catch (OutOfMemoryError e1) {
					handleDownloadFailed(remoteImageDownloadListener, url);
					e.printStackTrace();
					return null;
				}
			}else{
				// The downsampled decode ran out of memory, so failure is reported and the method
				// falls through to return a null bitmap.
				handleDownloadFailed(remoteImageDownloadListener, url);
				e.printStackTrace();
			}

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			removeListener(url);
		}
		return bitmap;
	}
	
	/*
	 * @return Bitmap if success, null if failed
	 */
	public static Bitmap downloadImageWithUrl(String url,
			RemoteImageDownloadListener remoteImageDownloadListener) {
		return downloadImageWithUrl(url, remoteImageDownloadListener, true);
	}

	/**
	 * Works in two passes: it first reads only the dimensions, then decodes with inSampleSize set
	 * to the smallest power of two at which width times height, each divided by it, fits size. For
	 * example, with size 409,600 and a 2560x1280 image, 3,276,800 and 819,200 are too large, while
	 * 640x320 = 204,800 fits after two halvings, so scale is 4.
	 */
	private static Bitmap revitionImageSize(byte[] bytes, int size)
			throws IOException {
		if (bytes == null || bytes.length == 0 ) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		try {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		int halvings = 0;
		int scale = 1;
		while (true) {
			// Shifting right by halvings divides each side by scale, which mirrors how
			// inSampleSize shrinks each dimension.
			if ((opts.outWidth >> halvings) * (opts.outHeight >> halvings) <= size) {
				break;
			}
			halvings += 1;
			scale *= 2;
		}

		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}

	/**
	 * Reads to end of stream in 1 KB steps. It does not close is; the caller closes it.
	 */
	public static byte[] stream2Bytes(InputStream is) throws IOException {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer, 0, buffer.length)) != -1) {
			outstream.write(buffer, 0, len);
		}
		outstream.flush();
		return outstream.toByteArray();
	}

	/**
	 * Estimates the file size by compressing to PNG in memory and counting the bytes. It returns 0
	 * for a null bitmap or an IOException, so those cases always pass the free-space check.
	 */
	private static int getImageSize(Bitmap bmp) {

		if (bmp == null) {
			return 0;
		}

		int size = 0;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, baos);
			size = baos.size();
			baos.flush();
			baos.close();

		} catch (IOException e) {
			e.printStackTrace();
			size = 0;
		}
		return size;

	}

	/**
	 * Writes bmp as PNG to saveDir/imgName and returns true only when compress reports success.
	 * Nothing is written when the card is unmounted or the free space from SDCardHelper is below
	 * the PNG size.
	 */
	public static boolean saveImageToSdCard(String imgName, Bitmap bmp,
			String saveDir) {
		boolean success = false;

		if (SDCardHelper.sdCardMounted()
				&& SDCardHelper.getAvailableSdCardSize() >= getImageSize(bmp)) {
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File imgFile = new File(dir, imgName);
			// An existing file is deleted here; the FileOutputStream below creates the file again
			// in either branch.
			if (imgFile.exists()) {
				imgFile.delete();
			} else {
				try {
					imgFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(imgFile));

				// With a null bitmap nothing is written, and success stays false.
				if (null != bmp) {
					success = bmp.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY,
							bos);
					bos.flush();
					bos.close();
				}
			} catch (Exception e) {
			} finally {
				// This close also runs when compress threw before the close above.
				if (bos != null) {
					try {
						bos.flush();
						bos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return success;
	}
	
	/**
	 * Callbacks for one URL download: progress after each chunk read, then success or failure.
	 */
	public interface RemoteImageDownloadListener{
		public void onDownloadingProgressChanged(String imgUrl, int downloadSize, int totalSize);
		public void onDownloadingSuccess(String imgUrl);
		public void onDownloadingFailed(String imgUrl);
	}
	private static void handleDownloadingProgress(
			RemoteImageDownloadListener remoteImageDownloadListener,String url, int downloadSize, int totalSize) {
		// The listener argument only gates the call; the calls go to every listener of this URL.
		List<RemoteImageDownloadListener> list = listenerMap.get(url);
		if (remoteImageDownloadListener != null && list != null) {
			for (RemoteImageDownloadListener listener : list) {
				listener.onDownloadingProgressChanged(url, downloadSize, totalSize);
			}
		}
	}
	
	private static void handleDownloadFailed(
			RemoteImageDownloadListener remoteImageDownloadListener,String url) {
		List<RemoteImageDownloadListener> list = listenerMap.get(url);
		if (remoteImageDownloadListener!=null && list != null) {
			for(RemoteImageDownloadListener listener : list){
				listener.onDownloadingFailed(url);
			}
		}
	}
	
	private static void handleDownloadSuccess(
			RemoteImageDownloadListener remoteImageDownloadListener,String url) {
		List<RemoteImageDownloadListener> list = listenerMap.get(url);
		if (remoteImageDownloadListener!=null && list != null) {
			for(RemoteImageDownloadListener listener : list){
				listener.onDownloadingSuccess(url);
			}
		}
	}

	// Download threads register, call and drop listeners at the same time.
	private static Map<String, List<RemoteImageDownloadListener>> listenerMap = Collections.synchronizedMap(new HashMap<String, List<RemoteImageDownloadListener>>());

	/**
	 * Removes the whole list for url, not one listener. The method is synchronized with
	 * saveListener, so the check and the removal happen as one step.
	 */
	private static synchronized void removeListener(String url) {
		if (listenerMap.containsKey(url)) {
			listenerMap.remove(url);
		}
	}

	/**
	 * Null listeners are ignored. A URL's listeners share one CopyOnWriteArrayList, so a listener
	 * can be added while another thread iterates the list in a handle* method.
	 */
	public static synchronized void saveListener(String url, RemoteImageDownloadListener listener) {
		if(listener!=null){
			if (listenerMap.containsKey(url)) {
				listenerMap.get(url).add(listener);
			} else {
				List<RemoteImageDownloadListener> list = new CopyOnWriteArrayList<RemoteImageDownloadListener>();
				list.add(listener);
				listenerMap.put(url, list);
			}
		}
	}
}
