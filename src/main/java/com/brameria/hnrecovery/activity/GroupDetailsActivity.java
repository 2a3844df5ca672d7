/*
 * Shows a chat group's details and lets the user manage the group. A worker thread fetches the
 * group from the Hyphenate server and packs its members and settings into a GroupsDetailsBean. It
 * posts the bean to handler, which runs on the UI thread. The handler sets the owner-dependent
 * button label, asks the app server for the QR image and notice, and asks for each member's avatar
 * and nickname. Each reply ends in refresh, which redraws the texts, the switch and the member
 * grid. bean, list and qzId are shared by these steps, and bean stays null until the first fetch
 * has been handled.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.GroupDetailsGridAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.contact.GroupsDetailsBean;
import com.brameria.hnrecovery.bean.contact.RequestGroupDetailsBean;
import com.brameria.hnrecovery.bean.contact.RequestUserMobileBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.GridViewForScrollView;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组详情
 *
 */
public class GroupDetailsActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener {

	
	/**
	 * Mirrors the switch state. refresh sets it from the group, each switch click flips it, and
	 * the new value is passed to setMsgModel.
	 */
	private boolean blocked = false;
	private int up = 0;
	
	private Actionbar actionbar;
	private GridViewForScrollView gridView;
	private RelativeLayout groupAllLayout,groupNameLayout,groupCodeLayout,groupNoticeLayout,groupClearLayout;
	private TextView allCountText,nameText,noticeText;
	private ImageView codeImage;
	private EaseSwitchButton blockSwitch;
	private GroupsDetailsBean bean;

	private GroupDetailsGridAdapter adapter;
	/**
	 * Backing list for the grid: up to eight members, then two fixed items, an add tile and a
	 * delete tile. onItemClick finds those two by their position from the end.
	 */
	private List<GroupsDetailsBean.GroupPeopleBean> list;
	private RequestParams params,mParams;
		private RequestGroupDetailsBean requestGroupDetailsBean;
		private RequestUserMobileBean userIdBean;
		/**
		 * Filled from the "userId" extra but used as the group id in every SDK and server call.
		 * onItemClick's parameter of the same name hides it, hence this.id there.
		 */
		private  String id;
		private Button btn;
		/**
		 * Owner id from the server group, written on the fetch thread before the message is sent.
		 * It is compared with the logged-in user's mobile to allow owner-only actions.
		 */
		private String qzId;
	
		private WaitProgressDialog dialog;
	@Override
	protected int setContentView() {
		return R.layout.activity_group_details;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		gridView = (GridViewForScrollView) findViewById(R.id.gridView);
		groupAllLayout = (RelativeLayout) findViewById(R.id.all_layout);
		groupNameLayout = (RelativeLayout) findViewById(R.id.group_name_layout);
		groupCodeLayout = (RelativeLayout) findViewById(R.id.group_code_layout);
		groupNoticeLayout = (RelativeLayout) findViewById(R.id.group_notice_layout);
		groupClearLayout = (RelativeLayout) findViewById(R.id.group_clean_layout);
		allCountText = (TextView) findViewById(R.id.group_all_count);
		nameText = (TextView) findViewById(R.id.group_name_text);
		noticeText = (TextView) findViewById(R.id.group_notice_text);
		codeImage = (ImageView) findViewById(R.id.group_code_image);
		blockSwitch = (EaseSwitchButton) findViewById(R.id.switch_btn);
		btn = (Button) findViewById(R.id.btn);
		dialog = new WaitProgressDialog(this);
		
		id = getIntent().getStringExtra("userId");
		
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		initGridData();
		getClusterMember();
	}
	/**
	 * The owner gets the "dissolve this group" label and anyone else gets "leave this group".
	 * byeGroup branches on this exact text, so the two literals must stay identical in both
	 * places.
	 */
	private void isQZ(){
		if(AppConfig.getInstance().getUserData().getUser().getMobile().equals(qzId)){
			btn.setText("解散该群");
		}else{
			btn.setText("退出该群");
		}
		
	}
	/**
	 * Runs the blocking SDK call off the UI thread. On success it finishes ChatActivity's static
	 * activity, dismisses the dialog and closes this screen on the UI thread. On a
	 * HyphenateException only the dialog is dismissed and the screen stays open. If the label
	 * matches neither literal, nothing happens.
	 */
	private void byeGroup(){
		if("解散该群".equals(btn.getText().toString())){
			dialog.setTextContent("解散中...");
			new Thread(new Runnable() {
				public void run() {
					try {
						EMClient.getInstance().groupManager().destroyGroup(bean.getGroupId());
						runOnUiThread(new Runnable() {
							public void run() {
								ChatActivity.activity.finish();
								dialog.dismiss();
								finish();
							}
						});
					} catch (HyphenateException e) {
						dialog.dismiss();
						e.printStackTrace();
					}
				}
			}).start();
		}else if("退出该群".equals(btn.getText().toString())){
			dialog.setTextContent("退出中...");
			new Thread(new Runnable() {
	        public void run() {
	        	try {
	        		EMClient.getInstance().groupManager().leaveGroup(bean.getGroupId());
					runOnUiThread(new Runnable() {
						public void run() {
							ChatActivity.activity.finish();
							dialog.dismiss();
							finish();
						}
					});
				} catch (HyphenateException e) {
					dialog.dismiss();
					e.printStackTrace();
				}
	        }
			}).start();
		}
	}
	/**
	 * Seeds the grid with only the add and delete tiles, so they appear before the server replies.
	 * refresh rebuilds the list in the same order.
	 */
	private void initGridData() {
		list = new ArrayList<GroupsDetailsBean.GroupPeopleBean>();
		
		
		GroupsDetailsBean.GroupPeopleBean peopleBean = new GroupsDetailsBean.GroupPeopleBean();
		peopleBean.setImageRes(R.mipmap.ic_big_add);
		
		GroupsDetailsBean.GroupPeopleBean peopleBean02 = new GroupsDetailsBean.GroupPeopleBean();
		peopleBean02.setImageRes(R.mipmap.ic_big_delete);
		
		list.add(peopleBean);
		list.add(peopleBean02);
		
		adapter = new GroupDetailsGridAdapter(this, list);
		gridView.setAdapter(adapter);
		
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);

		groupAllLayout.setOnClickListener(this);
		groupNameLayout.setOnClickListener(this);
		groupCodeLayout.setOnClickListener(this);
		groupNoticeLayout.setOnClickListener(this);
		groupClearLayout.setOnClickListener(this);
		blockSwitch.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		btn.setOnClickListener(this);
	}

	/**
	 * Builds both parameter sets once, and both must exist before handler runs. params gets its
	 * info field in loadData, after the group name is known. mParams gets a fresh info value for
	 * each member in getClusterMemberInfo.
	 */
	@Override
	protected void initRequestParams() {
		params = new RequestParams();
		requestGroupDetailsBean = new RequestGroupDetailsBean();
		requestGroupDetailsBean.setGroupid(id);
		params.put("auth", new Gson().toJson(new Auth()));
		
		mParams = new RequestParams();
		userIdBean = new RequestUserMobileBean();
		mParams.put("auth",new Gson().toJson(new Auth()));
	}
	private EMGroup group;
	/**
	 * Created on the UI thread, so the message posted from getClusterMember's worker thread is
	 * handled there. A message whose obj is null is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj !=null){
				bean = (GroupsDetailsBean) msg.obj;
				LogUtil.e("GroupsDetailsBean->"+bean.toString());
				isQZ();
				loadData();
				getClusterMemberInfo();
			}
		}
	};
	/**
	 * Posts one getUserInfo request per member, sending the member id as the mobile. Replies can
	 * arrive in any order, and updateList grows in reply order. Only when every member has
	 * answered with errCode 0 does updateList replace the member list and trigger refresh. For
	 * example, with 5 members and one failed reply the count stops at 4, and the grid keeps the
	 * default avatars.
	 */
	private void getClusterMemberInfo(){
		 final List<GroupsDetailsBean.GroupPeopleBean> updateList = new ArrayList<GroupsDetailsBean.GroupPeopleBean>();
		for(int i=0; i<bean.getPeopleBeen().size();i++){
			final GroupsDetailsBean.GroupPeopleBean peopleBean = bean.getPeopleBeen().get(i);
			userIdBean.setMobile(peopleBean.getUserId());
			mParams.put("info",new Gson().toJson(userIdBean));
			HttpUtil.post(HttpDomain.IP + "/service/groupChat/getUserInfo.do", mParams, new AsyncHttpResponseHandler() {
	
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						if(
								new JSONObject(new String(responseBody)).optInt("errCode") == 0){
							peopleBean.setImageUrl(new JSONObject(new String(responseBody)).optJSONObject("user").optString("imgurl"));
							peopleBean.setNickname(new JSONObject(new String(responseBody)).optJSONObject("user").optString("nickname"));
							updateList.add(peopleBean);
							if(updateList.size() == bean.getPeopleBeen().size()){
								bean.setPeopleBeen(updateList);
								refresh();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
		}
	}
	
	/**
	 * getGroupFromServer blocks, so it runs on a worker thread. Each member id fills both userId
	 * and userName, with a default avatar until getClusterMemberInfo fills in the rest. Any
	 * exception is only printed and no message is sent, so the screen keeps its previous data.
	 */
	private void getClusterMember() {
		new Thread(new Runnable() {
			public void run() {
				try {
					group = EMClient.getInstance().groupManager().getGroupFromServer(id);
					//从服务器获取完整的群组信息(包括群成员list)
					List<String> strings = group.getMembers();
					qzId = group.getOwner();
					LogUtil.e(strings.toString());
					GroupsDetailsBean detailsBean = new GroupsDetailsBean();
					List<GroupsDetailsBean.GroupPeopleBean> peopleBeanList = new ArrayList<GroupsDetailsBean.GroupPeopleBean>();
					for(int i=0;i<strings.size();i++){
						GroupsDetailsBean.GroupPeopleBean peopleBean = new GroupsDetailsBean.GroupPeopleBean();
						peopleBean.setUserId(strings.get(i));
						peopleBean.setUserName(strings.get(i));
						peopleBean.setImageRes(R.drawable.ease_default_avatar);
						peopleBeanList.add(peopleBean);
					}
					detailsBean.setPeopleBeen(peopleBeanList);
					
					detailsBean.setGroupName(group.getGroupName());
					// The member-count text shows the affiliations count, not the size of the
					// member list.
					detailsBean.setGroupCount(group.getAffiliationsCount());
					detailsBean.setMsgBlocked(group.isMsgBlocked());
					detailsBean.setGroupId(id);
					detailsBean.setGroupNotice(group.getDescription());
					Message message = new Message();
					message.obj = detailsBean;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			}
		}).start();
	}
	
	/**
	 * Redraws everything from bean. With 10 members, the list holds the first 8 plus the add and
	 * delete tiles: 10 items, with add at position 8 and delete at 9. With 3 members it holds 5
	 * items, with add at 3 and delete at 4.
	 */
	private void refresh() {
		
		allCountText.setText("全部成员 ("+bean.getGroupCount()+")");
		nameText.setText(bean.getGroupName());
		
		noticeText.setText(bean.getGroupNotice());
		
		HNApplication.downloadImage(HttpDomain.IP + bean.getGroupImage(), codeImage);
		
		// Keeps blocked in step with the server, so the next switch click flips from the right
		// state.
		if(bean.isMsgBlocked()){
			
			blockSwitch.openSwitch();
			blocked = true;
		}else{
			blockSwitch.closeSwitch();
			blocked = false;
		}
		list.clear();
		
		if (bean.getPeopleBeen().size() <= 8) {
			list.addAll(bean.getPeopleBeen());
		} else {
			for (int i = 0; i < 8; i++) {
				list.add(bean.getPeopleBeen().get(i));
			}
		}
		GroupsDetailsBean.GroupPeopleBean peopleBean = new GroupsDetailsBean.GroupPeopleBean();
		peopleBean.setImageRes(R.mipmap.ic_big_add);
		
		GroupsDetailsBean.GroupPeopleBean peopleBean02 = new GroupsDetailsBean.GroupPeopleBean();
		peopleBean02.setImageRes(R.mipmap.ic_big_delete);
		
		list.add(peopleBean);
		list.add(peopleBean02);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Requests this group's QR image path and notice from the app server, using the group id and
	 * name.
	 */
	private void loadData(){
		requestGroupDetailsBean.setGroupname(bean.getGroupName());
		params.put("info", new Gson().toJson(requestGroupDetailsBean));
		LogUtil.e("requestGroupDetailsBean->"+new Gson().toJson(requestGroupDetailsBean));
		HttpUtil.post(HttpDomain.IP + "/service/groupChat/getGroupData.do", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("群组信息-》"+new String(responseBody));
					if(
							new JSONObject(new String(responseBody)).optInt("errCode") == 0){
						bean.setGroupImage(new JSONObject(new String(responseBody)).optJSONObject("groupchat").optString("qrcodeimg"));
						
						String notice = new JSONObject(new String(responseBody)).optJSONObject("groupchat").optString("notice");
						// If the notice is empty or the literal text null, the description taken
						// from the Hyphenate group is kept.
						if(!TextUtils.isEmpty(notice)&&!"null".equals(notice)){
							bean.setGroupNotice(notice);
						}
						refresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn:
			byeGroup();
			break;
		// Opens the member list with the same request code as adding members. A 200 result from it
		// therefore also triggers the delayed refetch.
		case R.id.all_layout:
			intent.setClass(this, AllGroupMemberActivity.class);
			intent.putExtra("bean", bean);
			startActivityForResult(intent, ADD_MEMBER);
			break;
		case R.id.group_name_layout:
			if(!AppConfig.getInstance().getUserData().getUser().getMobile().equals(qzId)){
				ToastUtil.show("您不是群主，没有权限修改群昵称哦！");
				return;
			}
			intent.setClass(this, AlterGroupNameActivity.class);
			intent.putExtra("groupname", bean.getGroupName());
			intent.putExtra("groupid", bean.getGroupId());
			startActivityForResult(intent, ALTER_GROUP_NAME);
			break;
		case R.id.group_code_layout:
			intent.setClass(this, Group2CodeActivity.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
			break;
		case R.id.group_notice_layout:
			if(!AppConfig.getInstance().getUserData().getUser().getMobile().equals(qzId)){
				ToastUtil.show("您不是群主，没有权限修改群公告哦！");
				return;
			}
			intent.setClass(this, AlterGroupGGActivity.class);
			intent.putExtra("groupGG", bean.getGroupNotice());
			intent.putExtra("groupid", bean.getGroupId());
			startActivityForResult(intent, ALTER_GROUP_GG);
			break;
		// The switch and the flag change before the SDK call. That call runs in the background and
		// only prints a failure.
		case R.id.switch_btn:
			if(blocked){
				blockSwitch.closeSwitch();
				blocked = false;
			}else{
				blockSwitch.openSwitch();
				blocked = true;
			}
			setMsgModel(blocked);
			break;
		case R.id.group_clean_layout:
			clean();
			break;
		default:
			break;
		}

	}
	/**
	 * A block value of true blocks group messages and false unblocks them. Both run on a worker
	 * thread because the SDK calls block.
	 */
	private void setMsgModel(final boolean block){
		new Thread(new Runnable() {
			public void run() {
				try {
					if(block){
						EMClient.getInstance().groupManager().blockGroupMessage(id);
					}else{
						EMClient.getInstance().groupManager().unblockGroupMessage(id);
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	/**
	 * Removes the conversation keyed by the group id and shows the success toast straight away,
	 * without checking any result.
	 */
	private void clean(){
		EMClient.getInstance().chatManager().deleteConversation(id, true);
		ToastUtil.show("清除成功");
	}
	
	/**
	 * Request codes that onActivityResult matches on.
	 */
	private static final int ADD_MEMBER = 1,DELETE_MEMBER = 2,ALTER_GROUP_NAME = 3,ALTER_GROUP_GG = 4;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 200 from the child screens triggers a reload.
		if (resultCode == 200) {
			switch (requestCode) {
			case ADD_MEMBER:
				// After members are added, waits 1500 ms before fetching the group again.
				gridView.postDelayed(new Runnable() {

					@Override
					public void run() {
						getClusterMember();
					}
				}, 1500l);
				break;
			case DELETE_MEMBER:
				getClusterMember();
				break;
			case ALTER_GROUP_NAME:
				getClusterMember();
				break;
			// A notice change only touches the app-server data, so only loadData runs again, with
			// no new group fetch.
			case ALTER_GROUP_GG:
				loadData();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		if (position == list.size() - 2) {
			intent.setClass(this, AddGroupMemberActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("groupId", this.id);
			startActivityForResult(intent, ADD_MEMBER);
		} else if (position == list.size() - 1) {
			// Prepending an empty string turns a null mobile into the text "null", so equals
			// cannot throw here.
			String mobile = ""+AppConfig.getInstance().getUserData().getUser().getMobile();
			if(!mobile.equals(qzId)){
				ToastUtil.show("您不是群主，没有权限T人哦");
				return;
			}
			intent.setClass(this, DeleteGroupMemberActivity.class);
			intent.putExtra("bean", bean);
			startActivityForResult(intent, DELETE_MEMBER);
		} else {
			intent.setClass(this, FriendsDetailsActivity.class);
			intent.putExtra("type", "groupTO");
			intent.putExtra("id", list.get(position).getUserId());
			
			startActivity(intent);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager, matching the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
