/*
 * Turns pages by a Runnable that reposts itself on a main-looper Handler. The chain runs until
 * stopAutoScroll removes it, and interval is read on every repost, so setInterval takes effect
 * from the next turn.
 */
package com.brameria.hnrecovery.widget.Banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager
 * startAutoScroll 之后每隔 interval 毫秒翻到下一页, stopAutoScroll 停止
 */
public class AutoScrollViewPager extends ViewPager {

    /** 翻页间隔(毫秒) */
    private long interval = 3000;
    /**
     * Bound to the main looper, so setCurrentItem runs on the UI thread whichever thread calls
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Removing first keeps a single chain; calling start twice would otherwise turn pages
        // twice per interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    /**
     * 翻到下一页, 到最后一页时回到第一页
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With zero or one page the turn is skipped, but the task keeps reposting.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // With 3 pages and current item 2, next is 3, so the pager jumps to 0 without
            // animation.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }
}
