/*
 * Manages a network-error overlay inside a given view. init finds the overlay and its retry
 * controls, shows the overlay only when NetUtils reports no connection, and wires up the retry
 * text. A retry tap swaps the button for a spinner and checks the connection again after TIME
 * milliseconds. On success it notifies the optional listener and hides the overlay; on failure it
 * shows a toast and restores the button. init must run before any retry, because the click handler
 * and the delayed task use the view fields it fills.
 */
package com.brameria.hnrecovery.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.application.HNApplication;

public class NetErrUtil {
    private static NetErrUtil netErrUtil;
    private RelativeLayout netLayout;
    private LinearLayout loadLayout;
    private TextView loadText;
    private ProgressBar loadBar;
    //判断是否连上网络的时长
    private static final int TIME = 3000;
    private OnNetErrListener onNetErrListener;

    /**
     * Builds a new instance on every call and overwrites the static field, so each caller gets its
     * own views and listener rather than a shared one.
     */
    public static NetErrUtil getInstance() {
        netErrUtil = new NetErrUtil();
        return netErrUtil;
    }

    /**
     * The listener is read only when the delayed check finishes, so it may be set before or after
     * init; null means no notification.
     */
    public void setOnNetErrListener(OnNetErrListener onNetErrListener) {
        this.onNetErrListener = onNetErrListener;
    }

    public void init(View view) {
        netLayout = (RelativeLayout) view.findViewById(R.id.err_layout);//整个网络异常界面
        loadLayout = (LinearLayout) view.findViewById(R.id.refresh_load);//刷新
        loadText = (TextView) view.findViewById(R.id.load);//重新加载
        loadBar = (ProgressBar) view.findViewById(R.id.load_bar);//加载的动画
        if (!isNetworkConnected()) {
            netLayout.setVisibility(View.VISIBLE);
        } else {
            netLayout.setVisibility(View.GONE);
        }
        setListener();
    }

    private void setListener() {

        loadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLayout.setVisibility(View.GONE);
                loadBar.setVisibility(View.VISIBLE);
                //延时3秒时间判断有没有网络
                loadBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //有网络则通知监听并隐藏网络异常界面，没有网络则提示并恢复重新加载按钮
                        if (isNetworkConnected()) {
                            if (onNetErrListener != null) {
                                onNetErrListener.onNetConnected();
                            }
                            netLayout.setVisibility(View.GONE);
                        } else {
                            ToastUtil.show("加载失败，请检查网络稍后再试");
                            loadLayout.setVisibility(View.VISIBLE);
                            loadBar.setVisibility(View.GONE);
                        }
                    }
                }, TIME);

            }
        });
    }

    /**
     * 判断有没有网络
     */
    private boolean isNetworkConnected() {
        return NetUtils.isConnected(HNApplication.app);
    }

    public interface OnNetErrListener {
        void onNetConnected();
    }
}
