/*
 * Filters for the custom-message action, parses the payload with fastjson, stamps it with the
 * receipt time, stores it as Gson JSON, then notifies listeners through the event bus and a
 * broadcast.
 */
package com.brameria.hnrecovery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnrecovery.bean.message.SystemMessgaeBean;
import com.brameria.hnrecovery.db.DBUtil;
import com.brameria.hnrecovery.util.LogUtil;

import org.simple.eventbus.EventBus;

/**
 * 极光推送的自定义消息即系统消息：内容为{"id","opt","title","message"}的JSON，
 * 以收到的时间存入消息库(type 1)，并通知"我的"页面和消息页面刷新
 */
public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        LogUtil.e("收到系统消息:" + message);
        SystemMessgaeBean bean = JSON.parseObject(message, SystemMessgaeBean.class);
        // A null parse result stops handling here, so nothing is stored or posted.
        if (bean == null) {
            return;
        }
        // The time is set on receipt as epoch milliseconds turned into a string, replacing any
        // time value the payload carried.
        bean.setTime(System.currentTimeMillis() + "");
        DBUtil.getInstance(context).insert(new Gson().toJson(bean), 1);
        EventBus.getDefault().post(bean);
        context.sendBroadcast(new Intent().setAction("updateMsg"));
    }
}
