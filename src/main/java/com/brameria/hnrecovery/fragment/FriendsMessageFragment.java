/*
 * Shows friend-request messages stored in the local database as a pull-to-refresh list whose rows
 * can be swiped open to reveal a delete button. query rebuilds the shared list from the database
 * on load, on pull-down and after the details screen reports a change, and adapter renders that
 * list. Deleting a row or coming back from the details screen sets activity result 200 and
 * broadcasts "updateMsg" so other screens can refresh their message state. The fragment registers
 * with EventBus when its layout is requested and unregisters in onDestroy.
 */
package com.brameria.hnrecovery.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.MessageDetailsActivity;
import com.brameria.hnrecovery.adapter.MessageAdapter;
import com.brameria.hnrecovery.bean.MessageModel;
import com.brameria.hnrecovery.bean.contact.InviteFriendsBean;
import com.brameria.hnrecovery.db.DBUtil;
import com.brameria.hnrecovery.util.DisplayUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.util.RemoveListItem;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 好友消息
 */
public class FriendsMessageFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>,
		SwipeMenuListView.OnMenuItemClickListener,
		SwipeMenuCreator, AdapterView.OnItemClickListener {
	private PullToRefreshSwipeMenuListview listview;
	private List<MessageModel> list;
	private MessageAdapter adapter;
	/**
	 * Index into list of the row last opened in the details screen, already shifted back by one
	 * from the click position.
	 */
	private int position;
	/**
	 * Rows returned by the most recent database query, which query converts one by one into list
	 * entries.
	 */
	private List<InviteFriendsBean> data;
	private static final int ADD_FRIENDS = 0;
	private static final int ADD_GROUPS = 1;
	private static final int MANAGE = 2;

	/**
	 * EventBus registration happens here, when the layout id is requested, and is matched by the
	 * unregister in onDestroy.
	 */
	@Override
	protected int setContentView() {
		EventBus.getDefault().register(this);
		return R.layout.fragment_friends_message;
	}

	@Override
	protected void initView(View view) {
		listview = (PullToRefreshSwipeMenuListview) view
				.findViewById(R.id.listView);
	}

	@Override
	protected void initData() {
		initListData();
		query();
	}

	private void initListData() {
		list = new ArrayList<>();
		adapter = new MessageAdapter(getActivity(), list);
		// Only pull-down is enabled, so onPullUpToRefresh is reached only if the mode is changed.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.getRefreshableView().setSwipeDirection(1);
		// 设置interpolator
		listview.getRefreshableView().setCloseInterpolator(
				new BounceInterpolator());
		listview.setAdapter(adapter);
		RefreshTxtUtil.setRefreshAndLoadLabels(listview);
	}

	/**
	 * 查询数据库
	 */
	private void query() {
		// The list is rebuilt from scratch on each query, so repeated refreshes never duplicate
		// rows.
		if (!list.isEmpty()) {
			list.clear();
		}
		// 好友邀请
		data = (List<InviteFriendsBean>) DBUtil.getInstance(getActivity()).query(ADD_FRIENDS);
		for (int i = 0; i < data.size(); i++) {
			addFriendsEvent(data.get(i));
		}
		LogUtil.e("data.size-》" + data.size());
		adapter.notifyDataSetChanged();
		// The refresh indicator is closed after 400 ms rather than at once, because the database
		// read above has already finished by this point.
		listview.postDelayed(new Runnable() {

			@Override
			public void run() {
				listview.onRefreshComplete();
			}
		}, 400);
	}

	/**
	 * Converts one stored invite into a type-1 message row with a fixed "wants to add you" text,
	 * keeping the database _id so delete can remove the same record.
	 */
	private void addFriendsEvent(InviteFriendsBean eventBean) {
		MessageModel model = new MessageModel();
		model.setType(1);
		model.setTime(eventBean.getTime());
		model.setUserId(eventBean.getUserId());
		model.setUserName(eventBean.getUsername());
		model.set_id(eventBean.get_id());
		model.setTitle(eventBean.getNickname());
		model.setManage(eventBean.getManage());
		model.setManageContent(eventBean.getManageContent());
		model.setMessage("请求加你为好友");
		list.add(model);
	}

	@Override
	protected void setListener() {
		listview.setOnRefreshListener(this);
		listview.getRefreshableView().setOnMenuItemClickListener(this);
		listview.getRefreshableView().setMenuCreator(this);
		listview.getRefreshableView().setOnItemClickListener(this);
	}

	@Override
	protected void initRequestParams() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.e("position->" + position);
		// Click positions run one ahead of list indexes, so position 1 opens list.get(0); the
		// shifted index is saved for later use.
		this.position = position - 1;
		Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
		intent.putExtra("data", list.get(position - 1));
		startActivityForResult(intent, MANAGE);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Index 0 is the only item that create adds, the delete button.
		switch (index) {
		case 0:
			delete(position);
			break;
		}
		return false;
	}

	/**
	 * 
	 * @Description 删除
	 */
	private void delete(int position) {
		// The database record is removed first, by the _id copied in addFriendsEvent, and then the
		// row is removed from both the list and the adapter.
		DBUtil.getInstance(getActivity()).delete(list.get(position).get_id());
		RemoveListItem.removeListItem(listview.getRefreshableView(), adapter,
				list, position);
		// Result 200 together with the "updateMsg" broadcast lets the host activity and listeners
		// know the message set changed.
		getActivity().setResult(200);
		getActivity().sendBroadcast(new Intent().setAction("updateMsg"));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// The list is reloaded from the database and the labels are reset, because pulling down
		// has no network step.
		query();
		RefreshTxtUtil.setRefreshAndLoadLabels(listview);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Nothing is loaded on pull-up; the indicator is only closed after 400 ms.
		listview.postDelayed(new Runnable() {

			@Override
			public void run() {
				listview.onRefreshComplete();
				RefreshTxtUtil.setRefreshAndLoadLabels(listview);
			}
		}, 400);
	}

	/**
	 * Called once per swipe menu, adding a single 90 dp delete button.
	 */
	@Override
	public void create(SwipeMenu menu) {
		// 删除
		SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
		deleteItem.setBackground(R.color.home_title);
		deleteItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(14);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MANAGE is the request code passed in onItemClick. The 200 is the same result code this
		// fragment sets after changes.
		if (resultCode == 200 && requestCode == MANAGE) {
			query();
			isReadMsg();
		}
	}

	// 是否已读
	private void isReadMsg() {
		// Uses the same result code and broadcast as delete, so the host treats a read-or-managed
		// message like any other change.
		getActivity().setResult(200);
		getActivity().sendBroadcast(new Intent().setAction("updateMsg"));
	}
}
