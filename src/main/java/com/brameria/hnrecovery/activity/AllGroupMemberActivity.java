/*
 * Lists a group's members from the GroupsDetailsBean passed in the intent, with no network
 * request. Tapping a member other than the logged-in user opens ChatActivity for that user. The
 * right button opens AddGroupMemberActivity with the same bean and group id. When that screen
 * returns 200, this one also sets 200 and finishes, so the result reaches whoever opened it.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.GroupAllMemberAdapter;
import com.brameria.hnrecovery.bean.contact.GroupsDetailsBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class AllGroupMemberActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		AdapterView.OnItemClickListener {
	private ListViewForScrollView listView;
	private Actionbar actionbar;
	private GroupAllMemberAdapter adapter;
	private List<GroupsDetailsBean.GroupPeopleBean> list;
	private GroupsDetailsBean bean;
	private static final int ADD_MEMBER = 1;
	private static final int CHAT_GROUP = 2;

	@Override
	protected int setContentView() {
		return R.layout.activity_groups_all_member;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		bean = (GroupsDetailsBean) getIntent().getSerializableExtra("bean");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		initListData();
	}

	private void initListData() {
		list = new ArrayList<GroupsDetailsBean.GroupPeopleBean>();
		// A missing bean leaves the list empty.
		if (bean != null) {
			list.addAll(bean.getPeopleBeen());
		}
		adapter = new GroupAllMemberAdapter(this, list);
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

	@Override
	public void rightOnClickListener(View v) {
		Intent intent = new Intent(this, AddGroupMemberActivity.class);
		intent.putExtra("bean", bean);
		// AddGroupMemberActivity reads both extras, using the bean to leave out current members.
		intent.putExtra("groupId", bean.getGroupId());
		startActivityForResult(intent, ADD_MEMBER);
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes bean.getPeopleBeen() directly, which works because list copied all of
		// it in the same order. Member ids are compared with the user's mobile turned into a
		// string, so tapping your own entry does nothing.
		if (!bean.getPeopleBeen().get(position).getUserId().equals("" + AppConfig.getInstance().getUserData().getUser().getMobile())) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", bean.getPeopleBeen().get(position).getUserId());
			intent.putExtra("type", 1);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 200 from the add-member screen is acted on, and any other code leaves this
		// screen open.
		if (200 == resultCode) {
			switch (requestCode) {
			case ADD_MEMBER:
				setResult(200);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
