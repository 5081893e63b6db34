/*
 * Shows a remote image in an ImageView, using the view's tag to remember which URL it currently
 * wants. setImageUrl uses a cached bitmap if there is one; otherwise it queues a task on the
 * subclass's executor that fetches the bitmap and posts it back to the UI thread. The download
 * listener callbacks are posted the same way and forwarded to the abstract hooks. Both the bitmap
 * and the hooks are used only while the tag still equals that URL, so results for a superseded URL
 * are dropped.
 */
package com.pingan.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pingan.common.imagecache.ImageFactory;
import com.pingan.common.imagecache.ImageHelper;
import com.pingan.common.imagecache.ImageTask;
import com.pingan.common.imagecache.ImageTaskExecutor;

public abstract class AbsRemoteImageView extends ImageView implements ImageHelper.RemoteImageDownloadListener {
    public AbsRemoteImageView(Context context) {
        super(context);
    }

    public AbsRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 设置网络图
     * 
     * @param imgUrl
     * @param defaultImageSrcId
     */
    public void setImageUrl(final String imgUrl, final int defaultImageSrcId) {
        // A null or empty URL shows the default resource and becomes the tag, so a load still
        // running for an earlier URL is dropped.
        if (TextUtils.isEmpty(imgUrl)) {
            setTag(imgUrl);
            setImageResource(defaultImageSrcId);
        } else {
            final ImageFactory mImageFactory = getImageFactory();
            final ImageTaskExecutor mTaskExecutor = getTaskExecutor();

            // If either the factory or the executor is null, nothing happens: the view keeps its
            // previous image and tag.
            if (mImageFactory != null && mTaskExecutor != null) {
                try {
                    // The tag is set before the cache lookup because this view is passed as the
                    // download listener, and its callbacks only fire for a URL that matches the
                    // tag.
                    setTag(imgUrl);
                    Bitmap bmp = mImageFactory.getCachedImage(imgUrl, this);
                    if (bmp != null) {
                        setImageBitmap(bmp);
                    } else if(!ImageHelper.set404.contains(imgUrl)){
                        mTaskExecutor.addNewTask(new ImageTask(imgUrl) {
                            @Override
                            public void execute() {
                                final Bitmap bmp = mImageFactory.getAsynchronousImage(imgUrl, AbsRemoteImageView.this);
                                /* should invoke the Main UI thread
                                   to set the image */
                                post(new Runnable() {
                                    public void run() {
                                        // Drops stale results: if URL A is requested and then URL
                                        // B, A's bitmap arrives while the tag is B and is
                                        // discarded. A null bitmap also leaves the current image
                                        // unchanged.
                                        if(imgUrl.equals(getTag())) {
                                            if (bmp != null) {
                                                setImageBitmap(bmp);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                }
            } 
        }
    }

    protected abstract ImageFactory getImageFactory();

    protected abstract ImageTaskExecutor getTaskExecutor();
    
    protected abstract void onDownloadSuccess(String imgUrl);
    
    protected abstract void onDownloadFailed(String imgUrl);
    
    protected abstract void onDownloadChanged(String imgUrl, int downloadFileSize, int totalSize);

    @Override
    public void onDownloadingFailed(final String imgUrl) {
        // The callback can arrive on any thread, so the hook is posted to the UI thread, and the
        // URL is checked against the tag there, when it runs.
        post(new Runnable() {
            public void run() {
                if(imgUrl != null && imgUrl.equals(getTag())) {
                    onDownloadFailed(imgUrl);
                }
            }
        });

    }

    @Override
    public void onDownloadingProgressChanged(final String imgUrl, final int downloadFileSize, final int totalSize) {

        post(new Runnable() {
            public void run() {
                if(imgUrl != null && imgUrl.equals(getTag())) {
                    onDownloadChanged(imgUrl, downloadFileSize, totalSize);
                }
            }
        });
    }

    @Override
    public void onDownloadingSuccess(final String imgUrl) {
        /* should invoke the Main UI thread */
        post(new Runnable() {
            public void run() {
                if(imgUrl != null && imgUrl.equals(getTag())) {
                    onDownloadSuccess(imgUrl);
                }
            }
        });
    }
}
