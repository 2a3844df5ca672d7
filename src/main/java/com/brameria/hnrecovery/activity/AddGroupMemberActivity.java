/*
 * Lets the user pick contacts who are not yet in a group and invite them. A background thread
 * fetches contacts from EMClient and hands them to the main thread through handler. The list is
 * first shown as bare user ids, then shown again with nicknames and avatars once getUserInfo holds
 * a profile for every id. loadData leaves out ids in groupMem, sorts by section letter and builds
 * rows with header entries for the pinned list and side bar. Picks from CreateGroupsAdapter come
 * back as row positions and are mirrored into gridList, the grid in the list header. The right
 * button invites gridList's users and returns result 200.
 */
package com.brameria.hnrecovery.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.CreateGroupsAdapter;
import com.brameria.hnrecovery.adapter.CreateGroupsHeadViewGridViewAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.contact.GroupsDetailsBean;
import com.brameria.hnrecovery.bean.contact.GroupsMemberBen;
import com.brameria.hnrecovery.bean.contact.RequestUserMobileBean;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.GridViewForScrollView;
import com.brameria.hnrecovery.widget.pinnedsection.CharacterParser;
import com.brameria.hnrecovery.widget.pinnedsection.PinnedSectionListView;
import com.brameria.hnrecovery.widget.pinnedsection.PinyinComparator;
import com.brameria.hnrecovery.widget.pinnedsection.SideBar;
import com.brameria.hnrecovery.widget.pinnedsection.SortModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupMemberActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		AdapterView.OnItemClickListener, CreateGroupsHeadViewGridViewAdapter.OnDeleteChoiceListener,
		CreateGroupsAdapter.OnChoiceContactListener {
	private Actionbar actionbar;
	private PinnedSectionListView listView;
	private GridViewForScrollView gridView;
	private PinyinComparator comparator;
	private CharacterParser parser;
	private TextView tvDialog;
	private SideBar sideBar;
	/**
	 * Sorted contact models without headers. rows is list plus one header model before each letter
	 * group, and it is what the list adapter shows.
	 */
	private List<SortModel> list;
	private List<SortModel> rows;
	private RequestParams params;
	private Gson gson;
	private RequestUserMobileBean userIdBean;
	/**
	 * Contacts picked so far, in choiceList order. They are shown in the header grid and invited
	 * by addMember.
	 */
	private List<SortModel> gridList;
	private CreateGroupsAdapter adapter;
	/**
	 * Picked positions into rows, held as strings, as handed over by CreateGroupsAdapter.
	 */
	private List<String> choiceList;
	private CreateGroupsHeadViewGridViewAdapter gridViewAdapter;
	private RelativeLayout layout;
	private String groupId;
	private GroupsDetailsBean bean;
	/**
	 * User ids already in the group. loadData skips any contact found here.
	 */
	private List<String> groupMem;

	/**
	 * The handler is built with the activity, so handleMessage runs on the main thread, where the
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				// The first display uses the ids alone, so the list appears before any profile
				// request returns. getUserInfo later replaces it with profile data.
				loadData((List<String>) msg.obj, null);
				LogUtil.e("环信获取群成员：" + msg.obj.toString());
				getUserInfo((List<String>) msg.obj);
			}
		}
	};

	@Override
	protected int setContentView() {
		return R.layout.activity_add_groups_member;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		listView = (PinnedSectionListView) findViewById(R.id.listView);
		tvDialog = (TextView) findViewById(R.id.tv_dialog);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		listView.addHeaderView(getHeadView());
		actionbar.setTitleTxt("添加成员");
		groupId = getIntent().getStringExtra("groupId");
		// AllGroupMemberActivity passes both extras. groupMem is built only when a bean came with
		// the intent.
		bean = (GroupsDetailsBean) getIntent().getSerializableExtra("bean");
		if (bean != null) {
			setArray();
		}
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Copies the user id of each current member of the group into groupMem.
	 */
	private void setArray() {
		groupMem = new ArrayList<String>();
		for (int i = 0; i < bean.getPeopleBeen().size(); i++) {
			groupMem.add(bean.getPeopleBeen().get(i).getUserId());
		}
		LogUtil.e("群组成员：" + groupMem.toString());
	}

	@Override
	protected void initData() {
		// initListView must come before getContacts, because the handler callback reads list,
		// rows, parser and adapter.
		initListView();
		initHeadGridViewData();
		getContacts();
	}

	/**
	 * The returned view is added as a list header in initView, which moves every list position one
	 * past its adapter row.
	 */
	private View getHeadView() {
		View view = LayoutInflater.from(this).inflate(R.layout.create_groups_head_view, null);
		gridView = (GridViewForScrollView) view.findViewById(R.id.gridView);
		layout = (RelativeLayout) view.findViewById(R.id.layout);
		return view;
	}

	private void initHeadGridViewData() {
		gridList = new ArrayList<SortModel>();
		gridViewAdapter = new CreateGroupsHeadViewGridViewAdapter(this, gridList);
		gridView.setAdapter(gridViewAdapter);
		// Hidden until at least one contact is picked.
		layout.setVisibility(View.GONE);
	}

	private void initListView() {
		list = new ArrayList<SortModel>();
		rows = new ArrayList<SortModel>();
		parser = new CharacterParser();
		comparator = new PinyinComparator();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		sideBar.setTextView(tvDialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String letter) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(letter.charAt(0));
				if (position != -1) {
					// The +1 skips the header view. A section whose first adapter row is 5 is
					// scrolled to list position 6.
					listView.setSelection(position + 1);
				}
			}
		});
		// The adapter holds rows itself, so loadData changes rows in place and only calls
		// notifyDataSetChanged.
		adapter = new CreateGroupsAdapter(this, rows);
		listView.setAdapter(adapter);
	}

	/**
	 * Sends one request per contact id. loadData with profiles runs only when the response count
	 * equals userIds.size(). Any failed or non-zero errCode response means it never runs and the
	 * id-only list stays. members fills in arrival order; j keeps each response tied to its own
	 * id.
	 */
	private void getUserInfo(final List<String> userIds) {
		final List<GroupsMemberBen> members = new ArrayList<GroupsMemberBen>();
		params = new RequestParams();
		userIdBean = new RequestUserMobileBean();
		gson = new Gson();
		params.put("auth", gson.toJson(new Auth()));
		for (int i = 0; i < userIds.size(); i++) {
			userIdBean.setMobile(userIds.get(i));
			final int j = i;
			params.put("info", gson.toJson(userIdBean));
			HttpUtil.post(HttpDomain.IP + "/hainarecovery/groupChat/getUserInfo.do", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] rs) {
							try {
								// optInt reads a missing errCode as 0, so such a response is
								// counted as success.
								if (new JSONObject(new String(rs)).optInt("errCode") == 0) {
									GroupsMemberBen memberBen = new GroupsMemberBen();
									memberBen.setImageUrl(new JSONObject(new String(rs)).optJSONObject("user")
											.optString("imgurl"));
									memberBen.setNickname(new JSONObject(new String(rs)).optJSONObject("user")
											.optString("nickname"));
									memberBen.setUserId(userIds.get(j));
									members.add(memberBen);
									if (members.size() == userIds.size()) {
										loadData(null, members);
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
	 * Exactly one of userIds and members is non-null. Entries are keyed by user id when only ids are
	 * known, and by nickname once profiles exist.
	 */
	private void loadData(List<String> userIds, List<GroupsMemberBen> members) {
		// Both lists are emptied first, so each call rebuilds the whole display. The profile call
		// replaces the id-only one.
		list.clear();
		rows.clear();
		if (members == null) {
			for (int i = 0; i < userIds.size(); i++) {
				if (!groupMem.contains(userIds.get(i))) {
					SortModel model = new SortModel();
					GroupsMemberBen memberBen = new GroupsMemberBen();
					memberBen.setUserId(userIds.get(i));
					model.setMemberBen(memberBen);
					// With no profile yet, the section letter is taken from the user id string
					// itself.
					String pinyin = parser.getSpelling(userIds.get(i));
					// getSpelling must return a non-empty string here. Its first character,
					// upper-cased, picks the section: pinyin "zhang" goes under "Z", and a digit
					// or symbol goes under "#".
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						model.setSortLetters(sortString.toUpperCase());
					} else {
						model.setSortLetters("#");
					}
					list.add(model);
				}
			}
		} else {
			LogUtil.e("dt->" + members.size());
			for (int i = 0; i < members.size(); i++) {
				if (!groupMem.contains(members.get(i).getUserId())) {
					SortModel model = new SortModel();
					model.setMemberBen(members.get(i));
					// Once profiles exist, the nickname decides the section letter.
					String pinyin = parser.getSpelling(members.get(i).getNickname());
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						model.setSortLetters(sortString.toUpperCase());
					} else {
						model.setSortLetters("#");
					}
					list.add(model);
				}
			}
		}

		// Builds rows from the sorted list, putting a header model (sort letter only) before
		// each run of equal letters. For letters A, A, B it gives [header A, A, A, header B, B].
		// An empty list gives no rows, and only the first header of a multi-item list gets name
		// "1".
		boolean first = true;
		// Sorting comes first, because the header pass only compares neighbouring items, so equal
		// letters must be next to each other.
		Collections.sort(list, comparator);
		// The loop below runs zero times for a list of one item, so that case adds its header and
		// item here.
		if (list.size() == 1) {
			SortModel sortModel = new SortModel();
			sortModel.setSortLetters(list.get(0).getSortLetters());
			rows.add(sortModel);
			rows.addAll(list);
		} else {
			// Each pass adds item i+1, and item 0 is added once by the first branch, so every
			// item appears exactly once.
			for (int i = 0; i < list.size() - 1; i++) {
				if (first) {
					first = false;
					SortModel sortModel = new SortModel();
					sortModel.setSortLetters(list.get(i).getSortLetters());
					sortModel.setName("1");
					rows.add(sortModel);
					rows.add(list.get(i));
				}
				if (!list.get(i).getSortLetters().equals(list.get(i + 1).getSortLetters())) {
					SortModel sortModel = new SortModel();
					sortModel.setSortLetters(list.get(i + 1).getSortLetters());
					rows.add(sortModel);
				}
				rows.add(list.get(i + 1));
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * getAllContactsFromServer makes a network call, so it runs on a new thread. On
	 * HyphenateException only the stack trace is printed and the list stays empty.
	 */
	public void getContacts() {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
					Message message = new Message();
					message.obj = usernames;
					handler.sendMessage(message);
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		listView.setOnItemClickListener(this);
		adapter.setListener(this);
		gridViewAdapter.setListener(this);
	}

	@Override
	protected void initRequestParams() {

	}

	/**
	 * Taps on rows do nothing here. Picking is reported through onChoiceContactListener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void rightOnClickListener(View v) {
		addMember();
	}

	/**
	 * The invitation runs on a worker thread, and the toast, result and finish go back through
	 * runOnUiThread. AllGroupMemberActivity waits for result 200 to close itself. If inviteUser
	 * throws, nothing is shown and the screen stays open.
	 */
	private void addMember() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Each picked model supplies its user id, in gridList order.
					final String[] newmembers = new String[gridList.size()];
					for (int i = 0; i < gridList.size(); i++) {
						newmembers[i] = gridList.get(i).getMemberBen().getUserId();
					}
					EMClient.getInstance().groupManager().inviteUser(groupId, newmembers, null);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LogUtil.e(Arrays.toString(newmembers) + ",groupId" + groupId);
							ToastUtil.show("邀请好友成功");
							setResult(200);
							finish();
						}
					});

				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	/**
	 * position indexes both choiceList and gridList, which share one order because
	 * onChoiceContactListener builds gridList from choiceList. With choiceList ["3","7"] and
	 * position 1, the loop removes "7" and gridList drops its second model.
	 */
	@Override
	public void onDeleteChoiceListener(int position) {
		for (int i = 0; i < choiceList.size(); i++) {
			if (i == position) {
				choiceList.remove(position);
			}
		}
		// Gives the list adapter the shortened picks so its row marks follow the grid.
		adapter.setChosenPositions(choiceList);
		gridList.remove(position);
		gridViewAdapter.notifyDataSetChanged();
		actionbar.setRightTxt("确定(" + gridList.size() + ")");
		if (gridList.size() == 0) {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each string is a position in rows, header models included. So ["2","5"] makes gridList hold
	 * rows.get(2) and rows.get(5). The grid is rebuilt from the whole list every time.
	 */
	@Override
	public void onChoiceContactListener(List<String> list) {
		layout.setVisibility(View.VISIBLE);
		gridList.clear();
		for (int i = 0; i < list.size(); i++) {
			gridList.add(rows.get(Integer.parseInt(list.get(i))));
		}
		choiceList = list;
		gridViewAdapter.notifyDataSetChanged();
		actionbar.setRightTxt("确定(" + gridList.size() + ")");
		// The header was made visible above, and it is hidden again when the pick list is empty.
		if (gridList.size() == 0) {
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
