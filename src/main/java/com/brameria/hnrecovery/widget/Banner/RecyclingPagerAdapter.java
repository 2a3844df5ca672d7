/*
 * Keeps an unbounded stack of removed page views and hands the most recently removed one to
 * getView as convertView. Returning POSITION_NONE makes ViewPager destroy and rebuild every page
 * after a data change, which refills that stack.
 */
package com.brameria.hnrecovery.widget.Banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面 View 的 PagerAdapter
 * 子类像 ListView 的适配器一样实现 getView, 移出的页面留作下次的 convertView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> recycledViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Removes from the end, so the pool works as last-in first-out. It is null until a page
        // has been destroyed.
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return view == object;
    }

    /**
     * 数据变化(notifyDataSetChanged)后所有页面重新绑定
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * convertView may come from any earlier position, so implementations must rebind every field.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
