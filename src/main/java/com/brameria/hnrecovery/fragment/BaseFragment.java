/*
 * Subclasses supply a layout id and four setup hooks, which run once each time the view is
 * created, each after the previous one has finished.
 */
package com.brameria.hnrecovery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有Fragment的基类
 * onCreateView 加载 setContentView() 返回的布局, 然后依次调用 initView, initRequestParams, initData, setListener
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View view = inflater.inflate(setContentView(), container, false);
        initView(view);
        // Request parameters are built before initData so data loading can use them; listeners are
        // set last, after the views and data exist.
        initRequestParams();
        initData();
        setListener();
        return view;
    }

    /**
     * @return 布局id
     */
    protected abstract int setContentView();

    /**
     * 初始化控件
     *
     * @param view 加载出来的根布局
     */
    protected abstract void initView(View view);

    /**
     * 初始化请求参数
     */
    protected abstract void initRequestParams();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 设置监听
     */
    protected abstract void setListener();
}
