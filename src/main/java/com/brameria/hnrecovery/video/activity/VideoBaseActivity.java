/*
 * Base class for video screens. It fixes the order of the setup steps in onCreate and routes
 * clicks, toasts, a waiting dialog and network calls through shared helpers. Subclasses implement
 * the four setup hooks and onClickEvent, and can register the activity itself as the click
 * listener of their views. softApplication is assigned before any hook runs, so every hook can use
 * it.
 */
package com.brameria.hnrecovery.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.util.DisplayUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.video.network.HttpRequestAsyncTask;
import com.brameria.hnrecovery.video.network.Request;
import com.brameria.hnrecovery.widget.WaitProgressDialog;

/**
 * 视频页的基类：setContentLayout → dealLogicBeforeInitView → initView → dealLogicAfterInitView
 */
public abstract class VideoBaseActivity extends Activity implements View.OnClickListener {

    protected HNApplication softApplication;
    private WaitProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        softApplication = (HNApplication) getApplication();
        // The hooks always run in this order, so any view lookup must come after setContentLayout.
        setContentLayout();
        dealLogicBeforeInitView();
        initView();
        dealLogicAfterInitView();
    }

    public abstract void setContentLayout();

    public abstract void dealLogicBeforeInitView();

    public abstract void initView();

    public abstract void dealLogicAfterInitView();

    public abstract void onClickEvent(View view);

    @Override
    public void onClick(View v) {
        // Every click registered with this activity lands in onClickEvent.
        onClickEvent(v);
    }

    public int getScreenWidth() {
        return DisplayUtil.getWidth(this);
    }

    public void showToast(String text) {
        ToastUtil.show(text);
    }

    public void showToast(int resId) {
        ToastUtil.show(getString(resId));
    }

    public void showProgressDialog() {
        // The dialog is created on first use and then reused. Calls made while it is showing do
        // nothing.
        if (progressDialog == null) {
            progressDialog = new WaitProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 向服务器发请求，结果在主线程交给listener
     */
    public <T> void getNetWorkData(Request request, HttpRequestAsyncTask.OnCompleteListener<T> listener) {
        // Passes the request to the application object, which carries out the request itself.
        softApplication.requestNetWork(request, listener);
    }
}
