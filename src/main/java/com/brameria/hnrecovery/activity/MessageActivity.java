/*
 * Hosts two message tabs, system messages and friend messages, switched by a RadioGroup, and shows
 * an unread-count badge for each. initData creates both fragments, shows the system one, registers
 * a receiver for the "updateMsg" broadcast and fills the badges; each such broadcast refreshes
 * both badges from DBUtil. A tab switch uses one transaction to add the chosen fragment on first
 * use, show it and hide the other.
 */
package com.brameria.hnrecovery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.db.DBUtil;
import com.brameria.hnrecovery.fragment.FriendsMessageFragment;
import com.brameria.hnrecovery.fragment.SystemMessageFragment;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.widget.Actionbar;

import java.util.ArrayList;
import java.util.List;

/**
 * description:消息页面
 */
public class MessageActivity extends BaseActivity implements
        Actionbar.ActionbarOnClickListener, RadioGroup.OnCheckedChangeListener {


    private Actionbar actionbar;
    private RadioGroup radioGroup;
    private FragmentManager manager;
    /**
     * Fragments in the same order as the RadioGroup's buttons: index 0 system messages, index 1
     * friend messages.
     */
    private List<Fragment> list;
    private TextView unFriMsg, unSysMsg;

    @Override
    protected int setContentView() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        unFriMsg = (TextView) findViewById(R.id.un_msg);
        unSysMsg = (TextView) findViewById(R.id.un_s_msg);
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Reads the friend unread count from DBUtil after calling getUnreadMsgNum; a count of 0 or
     * less hides the badge with INVISIBLE, so it keeps its space in the layout.
     */
    private void disFriUnReadMsg() {
        DBUtil.getInstance(this).getUnreadMsgNum();
        int unMsg = DBUtil.getInstance(this).getFriMsg();
        if (unMsg > 0) {
            unFriMsg.setVisibility(View.VISIBLE);
            unFriMsg.setText(unMsg + "");
        } else {
            unFriMsg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as the friend badge, but reads the system-message count into the other badge.
     */
    private void disSysUnReadMsg() {
        DBUtil.getInstance(this).getUnreadMsgNum();
        int unMsg = DBUtil.getInstance(this).getSysMsg();
        if (unMsg > 0) {
            unSysMsg.setVisibility(View.VISIBLE);
            unSysMsg.setText(unMsg + "");
        } else {
            unSysMsg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        initFragment();
        // Registered here and unregistered in onDestroy, so broadcasts refresh the badges only
        // while this screen exists.
        registerReceiver();
        disFriUnReadMsg();
        disSysUnReadMsg();
    }

    private void initFragment() {
        list = new ArrayList<Fragment>();
        list.add(new SystemMessageFragment());
        list.add(new FriendsMessageFragment());
        manager = getSupportFragmentManager();
        // Only the system tab is added at start; the friend fragment is added the first time its
        // button is checked.
        manager.beginTransaction().add(R.id.container, list.get(0)).commit();
    }

    @Override
    protected void initRequestParams() {

    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateMsg");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            disFriUnReadMsg();
            disSysUnReadMsg();
            LogUtil.e("收到广播，刷新消息");
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Button index i selects list.get(i), so the group needs no more children than the list
        // has fragments. Example: checking the second button adds FriendsMessageFragment if it was
        // never added, shows it, and hides SystemMessageFragment.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                // A fragment that is already added and visible is left as it is.
                if (list.get(i).isHidden() || !list.get(i).isAdded()) {
                    if (!list.get(i).isAdded()) {
                        transaction.add(R.id.container, list.get(i));
                    }
                    transaction.show(list.get(i));
                }
            } else {
                transaction.hide(list.get(i));
            }
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        unregisterReceiver(receiver);
    }

}
