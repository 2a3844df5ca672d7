/*
 * Template base activity whose onCreate sets the layout and then calls the subclass hooks in a
 * fixed order. Each hook can rely on what the earlier ones set up; for example, initData can use
 * views found in initView, and setListener can attach to them.
 */
package com.brameria.hnrecovery.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 所有页面的基类
 * onCreate 依次调用: setContentView() 返回的布局, initView, initRequestParams, initData, setListener
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is the abstract hook that returns a layout id, passed to the framework's
        // setContentView(int); the two calls differ only by argument count.
        setContentView(setContentView());
        initView();
        initRequestParams();
        initData();
        setListener();
    }

    /**
     * @return 页面的布局id
     */
    protected abstract int setContentView();

    /**
     * 初始化控件
     */
    protected abstract void initView();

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

    /**
     * Empty default, so a subclass needs to override it only if it registers itself as a click
     * listener.
     */
    @Override
    public void onClick(View v) {
    }
}
