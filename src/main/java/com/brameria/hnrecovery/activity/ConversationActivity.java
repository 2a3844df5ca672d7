/*
 * Screen listing chat conversations from the Hyphenate client. initData builds the row list once
 * and binds it to a SimpleAdapter. Each onResume clears and refills that same list, so
 * notifyDataSetChanged is all the adapter needs. Each row map carries id and type for the click
 * handler as well as the displayed name and message. A click opens ChatActivity with the
 * conversation id, plus a group flag for group chats.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.EMClientListenerHelper;
import com.brameria.hnrecovery.widget.Actionbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表(通讯录头部的"消息"): 每个会话显示对方昵称或群名和最后一条消息, 点击进入聊天
 */
public class ConversationActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener {

    private Actionbar actionbar;
    private ListView listView;
    private List<Map<String, String>> list;
    private SimpleAdapter adapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.listView);
        // The empty view replaces the list whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.empty_text));
        // Paired with the AppManager.finishActivity call in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new SimpleAdapter(this, list, R.layout.row_conversation,
                new String[]{"name", "message"}, new int[]{R.id.name_text, R.id.message_text});
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 每次回到这个页面都重新读取会话, 聊天里新发的消息也能显示出来
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadConversations();
    }

    private void loadConversations() {
        // Clearing the same list object, instead of assigning a new one, keeps the adapter bound
        // to the data it displays.
        list.clear();
        HashMap<String, EaseUser> users = EMClientListenerHelper.getInstance().getHashMap();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            String id = conversation.conversationId();
            EMMessage last = conversation.getLastMessage();
            // A conversation counts as a group only by its last message's chat type; with no last
            // message it is treated as a one-to-one chat.
            boolean group = last != null && last.getChatType() == EMMessage.ChatType.GroupChat;
            // Falls back to the raw conversation id when no group name or nickname is found,
            // including when the group lookup returns null.
            String name = id;
            if (group) {
                EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(id);
                if (emGroup != null) {
                    name = emGroup.getGroupName();
                }
            } else if (users != null && users.get(id) != null && users.get(id).getNick() != null) {
                name = users.get(id).getNick();
            }
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            // Groups are marked "2" and single chats with an empty string; onItemClick tests this
            // value.
            map.put("type", group ? "2" : "");
            map.put("name", name);
            // A conversation with no messages shows an empty message line instead of failing.
            map.put("message", last == null ? "" : last.getBody().getMessage());
            list.add(map);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChatActivity.class);
        // The row position indexes list directly because the adapter shows list in the same order.
        intent.putExtra("userId", list.get(position).get("id"));
        //群聊
        if ("2".equals(list.get(position).get("type"))) {
            // Only group chats get the int extra type with value 2; single chats send no type
            // extra at all.
            intent.putExtra("type", 2);
        }
        startActivity(intent);
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
