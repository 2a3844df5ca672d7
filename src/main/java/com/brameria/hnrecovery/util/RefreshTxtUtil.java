/*
 * Sets Chinese prompt texts on a PullToRefresh view's loading layouts. It also stamps the
 * last-updated label with the current time, formatted as month, day and HH:mm:ss in the default
 * locale and time zone.
 */
package com.brameria.hnrecovery.util;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 刷新控制
 *
 */
public class RefreshTxtUtil {
    @SuppressWarnings("rawtypes")
    public static void setRefreshLabels(PullToRefreshBase pullToRefreshBase) {
        // The no-argument proxy is used here, unlike the separate header and footer proxies in
        // setRefreshAndLoadLabels.
        ILoadingLayout startLabels = pullToRefreshBase.getLoadingLayoutProxy();
        // 下拉刷新文本
        startLabels.setPullLabel("下拉为您刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在帮您加载中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示

        // 刷新时间
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        String date = format.format(new Date());
        startLabels.setLastUpdatedLabel(date);
    }

    @SuppressWarnings("rawtypes")
    public static void setRefreshAndLoadLabels(PullToRefreshBase pullToRefreshBase) {
        // Only the pull-down header gets a timestamp; the footer proxy below gets load-more
        // prompts and no last-updated text is set on it.
        ILoadingLayout startLabels = pullToRefreshBase.getLoadingLayoutProxy(true, false);
        // 下拉刷新文本
        startLabels.setPullLabel("下拉为您刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在帮您加载中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示

        // 刷新时间
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        String date = format.format(new Date());
        startLabels.setLastUpdatedLabel(date);
        ILoadingLayout endLabels = pullToRefreshBase.getLoadingLayoutProxy(false, true);
        // 加载更多文本
        endLabels.setPullLabel("加载更多");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在帮您加载中...");// 刷新时
    }
}
