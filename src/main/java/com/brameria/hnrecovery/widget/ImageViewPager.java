/*
 * Feeds every touch to a GestureDetector before normal ViewPager dispatch. This way a confirmed
 * single tap reaches the listener even when paging or the page views consume the event.
 */
package com.brameria.hnrecovery.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 查看大图的 ViewPager
 * 页面是 PhotoView, 单击页面回调 OnPageClickListener
 */
public class ImageViewPager extends ViewPager {

    private OnPageClickListener listener;
    private GestureDetector gestureDetector;

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onPageClickListener();
                }
                // The detector's return value is ignored in dispatch, so reporting a tap never
                // blocks swiping.
                return true;
            }
        });
    }

    public void setListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    /**
     * 触摸事件由 ViewPager 翻页处理, 所以单击在分发时识别
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result does not change what super receives or returns.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 页面单击监听
     */
    public interface OnPageClickListener {
        void onPageClickListener();
    }
}
