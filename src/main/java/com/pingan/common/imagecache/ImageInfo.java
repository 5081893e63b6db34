/*
 * Pairs an image URL with a timestamp. Equality and hash use only the URL, so instances with the
 * same URL but different timestamps count as one key in hash-based collections.
 */
package com.pingan.common.imagecache;

public class ImageInfo{
	private String imageUrl = "";
	private long timeStamp = 0;
	
	public ImageInfo(String url, long stamp) {
		imageUrl = url;
		timeStamp = stamp;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (null != o) {
			if (this == o) {
				equal = true;
			} else if (getClass() == o.getClass()) {
				if (o instanceof ImageInfo) {
					ImageInfo imgInfo = (ImageInfo) o;
					if (imageUrl.equals(imgInfo.getImageUrl())) {
						equal = true;
					}
				}
			}
		}
		return equal;
	}

	@Override
	public int hashCode() {
		return imageUrl.hashCode();
	}
	
	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
}
