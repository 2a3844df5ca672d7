package com.brameria.hnrecovery.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.InformationDetailsActivity;
import com.brameria.hnrecovery.adapter.MessageAdapter;
import com.brameria.hnrecovery.bean.MessageModel;
import com.brameria.hnrecovery.bean.message.SystemMessgaeBean;
import com.brameria.hnrecovery.db.DBUtil;
import com.brameria.hnrecovery.util.DisplayUtil;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.util.RemoveListItem;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息Fragment
 */
public class SystemMessageFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>,
		SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator,AdapterView.OnItemClickListener {

	private PullToRefreshSwipeMenuListview listview;
	private MessageAdapter adapter;
	private List<MessageModel> list;
	private List<SystemMessgaeBean> messages;

	@Override
	protected int setContentView() {
		return R.layout.fragment_system_message;
	}

	@Override
	protected void initView(View view) {
		listview = (PullToRefreshSwipeMenuListview) view.findViewById(R.id.listView);
	}

	@Override
	protected void initData() {
		initListData();
		query();
	}

	private void initListData() {
		list = new ArrayList<MessageModel>();
		adapter = new MessageAdapter(getActivity(), list);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setAdapter(adapter);
		// 设置侧滑菜单
		listview.getRefreshableView().setSwipeDirection(1);
		// 设置侧滑效果
		listview.getRefreshableView().setCloseInterpolator(new BounceInterpolator());
		RefreshTxtUtil.setRefreshAndLoadLabels(listview);
	}
	
	/**
	 * 查询
	 */
	private void query(){
		if (!list.isEmpty()) {
			list.clear();
		}
		messages=(List<SystemMessgaeBean>) DBUtil.getInstance(getActivity()).query(1);
		MessageModel model = null;
		for (int i = 0; i < messages.size(); i++) {
			model=new MessageModel();
			model.set_id(messages.get(i).get_id());
			model.setNewsId(messages.get(i).getId());
			model.setOpt(messages.get(i).getOpt());
			model.setTime(messages.get(i).getTime());
			model.setTitle(messages.get(i).getTitle());
			model.setMessage(messages.get(i).getMessage());
			list.add(model);
		}
		adapter.notifyDataSetChanged();
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.onRefreshComplete();
			}
		}, 400);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		if(list.get(position-1).getOpt()==1){
			intent.setClass(getActivity(), InformationDetailsActivity.class);
			intent.putExtra("id", Integer.parseInt(list.get(position-1).getNewsId()));
		}else if(list.get(position-1).getOpt()==2){
			intent.setClass(getActivity(), VideoPlayerActivity.class);
			intent.putExtra("videoid", list.get(position-1).getNewsId());
			intent.putExtra("type", "type");
		}
		DBUtil.getInstance(getActivity()).update(new Gson().toJson(messages.get(position-1)),messages.get(position-1).get_id()+"",1);
		getActivity().sendBroadcast(new Intent().setAction("updateMsg"));
		getActivity().setResult(200);
		startActivity(intent);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0:
			delete(position);
			break;

		default:
			break;
		}
		return false;
	}

	private void delete(int position) {
		// 默认删除
		DBUtil.getInstance(getActivity()).delete(list.get(position).get_id());
		RemoveListItem.removeListItem(listview.getRefreshableView(), adapter, list, position);
		messages.remove(position);
		getActivity().setResult(200);
		getActivity().sendBroadcast(new Intent().setAction("updateMsg"));

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		query();
		RefreshTxtUtil.setRefreshLabels(listview);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.onRefreshComplete();
				RefreshTxtUtil.setRefreshAndLoadLabels(listview);
			}
		}, 400);
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
		deleteItem.setBackground(R.color.home_title);
		deleteItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(14);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);

	}

}
