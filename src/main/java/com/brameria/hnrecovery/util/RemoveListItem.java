/*
 * Animates a ListView row shrinking to 1 px, then removes its item from the backing list and
 * refreshes the adapter. A ValueAnimator drives the row's LayoutParams height, and the original
 * height is put back once the item is gone.
 */
package com.brameria.hnrecovery.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 删除列表的一行：该行先收起，收起后才从list中移除并刷新
 */
public class RemoveListItem {

    private static final long DURATION = 200;

    /**
     * @param position 行在list中的位置(不含列表头)
     */
    public static void removeListItem(ListView listView, final BaseAdapter adapter, final List<?> list, final int position) {
        // Converts the list position into an index among the visible child views. With 1 header,
        // first visible position 3 and item position 5, the child index is 5 + 1 - 3 = 3.
        final View view = listView.getChildAt(position + listView.getHeaderViewsCount()
                - listView.getFirstVisiblePosition());
        // A row that is off screen or not yet laid out is removed at once, without animation.
        if (view == null || view.getHeight() == 0) {
            list.remove(position);
            adapter.notifyDataSetChanged();
            return;
        }
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // The declared height, which may be a constant such as WRAP_CONTENT, is saved so it can be
        // restored.
        final int height = params.height;
        // Animates from the measured height down to 1 px over DURATION, which is 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 1);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // position was captured when the call started, so the list must not change during
                // the animation; otherwise a different item is removed.
                list.remove(position);
                // 行的View会被复用，恢复原来的高度
                params.height = height;
                view.setLayoutParams(params);
                adapter.notifyDataSetChanged();
            }
        });
        animator.start();
    }
}
