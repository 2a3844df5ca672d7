/*
 * Lists the groups the signed-in user has joined and opens a group chat or the group-creation
 * screen. getGroupList refreshes the SDK's group list from the server on a worker thread, converts
 * each EMGroup to a GroupsBean, and posts the result to handler. The handler then replaces the
 * adapter's backing list on the main thread. A result code of 200 from group creation or from a
 * group chat loads the groups again.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.MyGroupsAdapter;
import com.brameria.hnrecovery.bean.contact.GroupsBean;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyGroupsActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener {

    private static final int CREATE_GROUP = 1;
    private static final int CHAT_GROUP = 2;
    private Actionbar actionbar;
    private ListViewForScrollView listView;
    private MyGroupsAdapter adapter;
    private List<GroupsBean> list;
    /**
     * Only messages with arg1 200 are applied. The list contents are swapped in place so the
     * adapter keeps its instance, which relies on list and adapter from initListData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 200) {
                list.clear();
                list.addAll((List<GroupsBean>) msg.obj);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_my_groups;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        AppManager.getAppManager().addActivity(this);
        getGroupList();
    }

    @Override
    protected void initData() {
        initListData();
    }

    /**
     * 初始化列表
     */
    private void initListData() {
        list = new ArrayList<>();
        adapter = new MyGroupsAdapter(MyGroupsActivity.this, list);

        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initRequestParams() {

    }

    private void getGroupList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A server failure is only logged; the code below still reads the groups the
                    // SDK already holds, so the list may show older data rather than nothing.
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();//需异步处理
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // A fresh list is built on the worker thread and handed over whole, so the shared
                // list is only changed on the main thread.
                List<GroupsBean> list = new ArrayList<>();
                List<EMGroup> groups = EMClient.getInstance().groupManager().getAllGroups();
                for (int i = 0; i < groups.size(); i++) {
                    GroupsBean bean = new GroupsBean();
                    bean.setGroupId(groups.get(i).getGroupId());
                    bean.setGroupName(groups.get(i).getGroupName());
                    list.add(bean);
                }
                Message message = new Message();
                message.arg1 = 200;
                message.obj = list;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void rightOnClickListener(View v) {
        Intent intent = new Intent(this, CreateGroupsSetActivity.class);
        startActivityForResult(intent, CREATE_GROUP);
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChatActivity.class);
        // The group id is passed under the userId key, together with type 2.
        intent.putExtra("userId", list.get(position).getGroupId());
        intent.putExtra("type", 2);
        startActivityForResult(intent,CHAT_GROUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than 200 skips the reload. With 200, CREATE_GROUP and CHAT_GROUP fall
        // through to getGroupList, and other request codes return early.
        if (resultCode == 200) {
            switch (requestCode) {
                case CREATE_GROUP:
                    break;
                case CHAT_GROUP:
                    break;
                    default:
                        return;
            }
            getGroupList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
