/*
 * A Gallery that supports automatic rotation and moves one item per fling. GalleryTask posts the
 * supplied callback to the supplied handler only while its running flag is set, and it schedules
 * nothing itself. Scrolling clears the flag, and only a fling's three-second timer sets it again.
 * When IFling is missing or reports a single image, scrolls and flings are consumed without moving
 * the gallery.
 */
package com.pingan.common.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class AdImageGallery extends Gallery {
    
    private Handler autoGalleryHandler; 
    private Runnable callback = null;
    private CountDownTimer  countDownTimer;
    
    public AdImageGallery(Context context) {
        super(context);
    }
    
    public AdImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    
    public void setAutoGalleryHandler(Handler autoGalleryHandler) {
        this.autoGalleryHandler = autoGalleryHandler;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
    
    public GalleryTask getGalleryTask() {
        return galleryTask;
    }
    
    private final GalleryTask galleryTask = new GalleryTask();
    public class GalleryTask implements Runnable {
        
        /**
         * Volatile because it is written by onScroll and the timer on the UI thread but read by
         * run on whatever thread executes the task.
         */
        volatile boolean running = true;

        @Override
        public void run() {
            // While paused, a run is simply skipped; it does not queue the callback for later.
            if (running) {
                 try {
                     if (autoGalleryHandler != null) {
                        autoGalleryHandler.post(callback);
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
            } 
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        
        //当图片为一张时，不进行推荐图的轮换
        if( iFling == null || iFling.isOneImage() ){
            return true;
        }

        // Cancelling the old timer restarts the pause instead of stacking timers: flings at 0 s
        // and 2 s resume rotation at 5 s, not 3 s.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new LooperCountDown( 3 * 1000, 1 * 1000);
        countDownTimer.start();

        int kEvent;
        // e2 right of e1 means the finger moved right, which maps to DPAD_LEFT (previous item);
        // for e1.x=300 and e2.x=100 it maps to DPAD_RIGHT (next item).
        if (isScrollingLeft(e1, e2)) {
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        // Returning true consumes the fling, so Gallery's own momentum fling never runs and each
        // fling moves exactly one item.
        onKeyDown(kEvent, null);
        return true;
    }
    
    class LooperCountDown extends CountDownTimer {

        public LooperCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            galleryTask.running = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return super.onKeyDown(keyCode, event);
            default:
                break;
        }
        // Other keys are handled only in touch mode, so outside touch mode d-pad keys return false
        // and are not handled by this gallery.
        if (isInTouchMode()) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }

    }
    
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if (iFling == null || iFling.isOneImage()) {
            //当图片为一张时，不进行推荐图的轮换
            return true;
        } else {
            // No timer is started here, so a scroll that does not end in a fling leaves rotation
            // paused.
            galleryTask.running = false; //滑动的时候，自动轮询都取消
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }
    
    /**
     * A null value is treated like a single image, which disables scrolling and flinging.
     */
    private IFling iFling = null;

    public void setiFling(IFling iFling) {
        this.iFling = iFling;
    }

    /**
     * isOneImage returns true when only one image is shown, which disables scrolling and flinging.
     */
    public interface IFling {
        /**
         * @return true=图片为一张图片
         */
        boolean isOneImage();
    }

    
}
