/*
 * Shows a single message passed in the "data" extra and, for a friend invitation, lets the user
 * accept or ignore it. The message is the only item in a pull-to-refresh swipe list whose pulling
 * is disabled and whose swipe menu offers delete. Accepting or ignoring calls the Hyphenate
 * contact manager, marks the message handled, writes it back through DBUtil as InviteFriendsBean
 * JSON and sets result 200 with the updated message under "bean"; deleting removes the database
 * row and sets 200 with no data.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.MessageDetailsAdapter;
import com.brameria.hnrecovery.bean.MessageModel;
import com.brameria.hnrecovery.bean.contact.InviteFriendsBean;
import com.brameria.hnrecovery.db.DBUtil;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.DisplayUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.util.RemoveListItem;
import com.brameria.hnrecovery.widget.Actionbar;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailsActivity extends BaseActivity implements
        Actionbar.ActionbarOnClickListener, PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>,
        SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator,
        MessageDetailsAdapter.OnAddOrOverlookFriendsListener {

    private Actionbar actionbar;
    private PullToRefreshSwipeMenuListview listview;
    private MessageDetailsAdapter adapter;
    private List<MessageModel> list;
    /**
     * The message from the launching intent; initView reads its text for the title, so the extra
     * must be present.
     */
    private MessageModel model;


    @Override
    protected int setContentView() {
        return R.layout.activity_message_details;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listview = (PullToRefreshSwipeMenuListview) findViewById(R.id.listView);
        model = (MessageModel) getIntent().getSerializableExtra("data");
        actionbar.setTitleTxt(model.getMessage());
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        initListData();
    }

    /**
     * The list holds at most this one message; the adapter is built before showMessage so its
     * notify call has a target.
     */
    private void initListData() {
        list = new ArrayList<MessageModel>();
        adapter = new MessageDetailsAdapter(this, list);
        showMessage();
        // Pulling is disabled, so the refresh callbacks below run only if this mode is changed.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.setAdapter(adapter);
        RefreshTxtUtil.setRefreshAndLoadLabels(listview);
    }

    private void showMessage(){
        if (model != null) {
            list.add(model);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listview.setOnRefreshListener(this);
        listview.getRefreshableView().setOnMenuItemClickListener(this);
        listview.getRefreshableView().setMenuCreator(this);
        // Accept and ignore taps on an item reach onAddFriendsListener and
        // onOverlookFriendsListener with that item's position.
        adapter.setListener(this);
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    public void rightOnClickListener(View v) {
        // Clears the shown message: removes its row by _id, sets result 200 and empties the list;
        // a second tap returns early because the list is then empty.
        if (list.isEmpty()) {
            return;
        }
        DBUtil.getInstance(this).delete(list.get(0).get_id());
        setResult(200);
        list.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the only menu item, the delete button built in create.
        switch (index) {
            case 0:
                delete(position);
                break;
        }
        return false;
    }

    private void delete(int position) {
        // The database row goes first, by the item's _id, while the item can still be read from
        // the list at that position.
        DBUtil.getInstance(this).delete(list.get(position).get_id());
        RemoveListItem.removeListItem(listview.getRefreshableView(), adapter,
                list, position);
        setResult(200);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Ends the refresh gesture after 400 ms and resets the labels, since there is nothing to
        // load.
        listview.postDelayed(new Runnable() {

            @Override
            public void run() {
                listview.onRefreshComplete();
                RefreshTxtUtil.setRefreshAndLoadLabels(listview);
            }
        }, 400L);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
        listview.postDelayed(new Runnable() {

            @Override
            public void run() {
                listview.onRefreshComplete();
                RefreshTxtUtil.setRefreshAndLoadLabels(listview);
            }
        }, 400L);
    }

    @Override
    public void create(SwipeMenu menu) {
        // Builds the single swipe action, a 90 dp wide delete button, which onMenuItemClick sees
        // as index 0.
        SwipeMenuItem deleteItem = new SwipeMenuItem(this.getApplicationContext());
        deleteItem.setBackground(R.color.home_title);
        deleteItem.setWidth(DisplayUtil.dip2px(this, 90));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(14);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    @Override
    public void onAddFriendsListener(int position) {
        LogUtil.e("添加好友->" + position);
        // If acceptInvitation throws, the catch skips every later step, so the message, the
        // database and the result stay as they were.
        try {
            MessageModel model = list.get(position);
            EMClient.getInstance().contactManager()
                    .acceptInvitation(model.getUserName());
            model.setManage(1);
            model.setManageContent("已同意");
            // Clearing and re-adding keeps the list at exactly one item, now the updated message.
            list.clear();
            list.add(model);
            updateDB(model);
            adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra("bean",model);
            setResult(200, intent);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the message's handled state into an InviteFriendsBean with the same _id, using the
     * title as nickname, and stores it as JSON through DBUtil.update with the _id as a string.
     */
    private void updateDB(MessageModel model) {
        InviteFriendsBean inviteFriendsBean = new InviteFriendsBean();
        inviteFriendsBean.set_id(model.get_id());
        inviteFriendsBean.setManage(model.getManage());
        inviteFriendsBean.setManageContent(model.getManageContent());
        inviteFriendsBean.setNickname(model.getTitle());
        inviteFriendsBean.setTime(model.getTime());
        inviteFriendsBean.setUsername(model.getUserName());
        inviteFriendsBean.setUserId(model.getUserId());
        DBUtil.getInstance(this).update(new Gson().toJson(inviteFriendsBean), inviteFriendsBean.get_id() + "", 0);
    }

    @Override
    public void onOverlookFriendsListener(int position) {
        LogUtil.e("忽略添加好友->" + position);
        MessageModel model = list.get(position);
        model.setManage(1);
        model.setManageContent("已拒绝");
        // A failed decline is only printed: the message is still marked as refused, saved and
        // returned, unlike a failed accept.
        try {
            EMClient.getInstance().contactManager()
                    .declineInvitation(model.getUserName());
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        list.clear();
        list.add(model);
        adapter.notifyDataSetChanged();
        updateDB(model);
        Intent intent = new Intent();
        intent.putExtra("bean",model);
        setResult(200, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
