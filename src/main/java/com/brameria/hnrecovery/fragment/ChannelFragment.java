/*
 * Shows two channel grids: the user's own channels on top and all channels below, both filled from
 * POST requests that carry a serialized Auth. The action bar's right button switches between
 * browsing, where a tap opens ChannelExampleActivity, and editing, where a tap deletes from or
 * adds to the user's channels on the server. A successful edit reloads both grids and posts a
 * ChannelBean on EventBus. Login and logout arrive as EventBus events and trigger a reload without
 * the dialog. The wait dialog closes only after the expected number of responses, tracked in
 * loadedCount. initRequestParams must have run before any request, because it creates the params
 * and the Gson they use.
 */
package com.brameria.hnrecovery.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.ChannelExampleActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.adapter.ChannelAddAdapter;
import com.brameria.hnrecovery.adapter.ChannelDeleteAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.UserDataBean;
import com.brameria.hnrecovery.bean.channel.ChannelBean;
import com.brameria.hnrecovery.bean.channel.MyChannelBen;
import com.brameria.hnrecovery.bean.channel.RequestAddOrDeleteChannelBean;
import com.brameria.hnrecovery.bean.channel.RequestMyChannelBean;
import com.brameria.hnrecovery.bean.login.Logout;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetErrUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.GridViewForScrollView;
import com.brameria.hnrecovery.widget.MyScrollView;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChannelFragment extends BaseFragment implements
		Actionbar.ActionbarOnClickListener,
		ChannelDeleteAdapter.OnEditDeleteDataListener,
		ChannelAddAdapter.OnEditAddDataListener, NetErrUtil.OnNetErrListener {
	/**
	 * true means browse mode, where taps open a channel page; false means edit mode, where taps
	 * add or delete.
	 */
	private boolean flag = true;
	private Actionbar actionbar;
	private GridViewForScrollView myGridView;
	private List<MyChannelBen.MyChannelListEntity> myList;
	private ChannelDeleteAdapter myAdapter;

	private List<ChannelBean.ChannellistEntity> allList;
	private ChannelAddAdapter allAdapter;

	private GridViewForScrollView allGridView;

	private MyScrollView scrollView;

	private TextView myText;
	private RequestParams allParams;
	private RequestParams myParams;

	private RequestParams addParams;

	private RequestParams deleteParams;

	private RequestMyChannelBean requestMyChannelBean;

	private RequestAddOrDeleteChannelBean addOrDeleteChannelBean;

	private Auth auth;

	private Gson gson;

	private MyChannelBen myChannelBen;

	private ChannelBean channelBean;

	private WaitProgressDialog dialog;

	private NetErrUtil netErrUtil;

	/**
	 * Counts responses that arrive while the dialog is showing. dismiss resets it to 0 once all
	 * the expected responses are in.
	 */
	private int loadedCount = 0;

	@Override
	protected int setContentView() {
		// The EventBus registration made here is undone in onDestroy.
		EventBus.getDefault().register(this);
		return R.layout.fragment_channel;
	}

	@Override
	protected void initView(View view) {
		actionbar = (Actionbar) view.findViewById(R.id.actionbar);
		myGridView = (GridViewForScrollView) view
				.findViewById(R.id.my_gridView);
		allGridView = (GridViewForScrollView) view
				.findViewById(R.id.all_gridView);
		scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
		myText = (TextView) view.findViewById(R.id.my_channel);
		dialog = new WaitProgressDialog(getActivity(), "加载中...");
		netErrUtil = new NetErrUtil();
		// When offline, the content stays hidden until onNetConnected shows it and reloads.
		if (!NetUtils.isConnected(getActivity())) {
			scrollView.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.VISIBLE);
		}
		netErrUtil.init(view);
	}

	@Override
	protected void initData() {
		initGridViewData();
		displayXY();
		loadData(true);
	}

	private void displayXY() {
		// Focus goes to the title text, and the grids are made non-focusable, so the scroll view
		// does not jump to a grid when it lays out.
		myText.requestFocus();
		myGridView.setFocusable(false);
		allGridView.setFocusable(false);
	}

	private void initGridViewData() {
		myList = new ArrayList<MyChannelBen.MyChannelListEntity>();
		myAdapter = new ChannelDeleteAdapter(getActivity(), myList);
		myGridView.setAdapter(myAdapter);

		allList = new ArrayList<ChannelBean.ChannellistEntity>();
		allAdapter = new ChannelAddAdapter(getActivity(), allList);
		allGridView.setAdapter(allAdapter);

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		myAdapter.setListener(this);
		allAdapter.setListener(this);

		netErrUtil.setOnNetErrListener(this);
		setGridViewListener();
	}

	private void setGridViewListener() {
		// A single Intent is shared by both grids. Each tap overwrites the "id" and "title" extras
		// before it starts the activity.
		final Intent intent = new Intent(getActivity(),
				ChannelExampleActivity.class);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!flag) {
					deleteMyChannel(position);
				} else {
					intent.putExtra("id", myList.get(position).getChannelid());
					intent.putExtra("title", myList.get(position)
							.getChannelname());
					ChannelFragment.this.startActivity(intent);
				}
			}
		});

		allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!flag) {
					addMyChannel(position);
				} else {
					intent.putExtra("id", allList.get(position).getId());
					intent.putExtra("title", allList.get(position)
							.getCirclename());
					ChannelFragment.this.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initRequestParams() {
		allParams = new RequestParams();
		myParams = new RequestParams();
		addParams = new RequestParams();
		deleteParams = new RequestParams();

		requestMyChannelBean = new RequestMyChannelBean();
		addOrDeleteChannelBean = new RequestAddOrDeleteChannelBean();
		auth = new Auth();
		gson = new Gson();
		// All four parameter sets carry the same serialized Auth. The "info" entry is added to
		// each one just before its request.
		allParams.put("auth", gson.toJson(auth));
		myParams.put("auth", gson.toJson(auth));
		addParams.put("auth", gson.toJson(auth));
		deleteParams.put("auth", gson.toJson(auth));
	}

	/**
	 * 加载频道数据
	 */
	private void loadData(final boolean showDialog) {
		// Offline, nothing is requested and the dialog is not shown. The user's channels are
		// fetched only when logged in, which is why dismiss waits for either one or two responses.
		if (NetUtils.isConnected(getActivity())) {
			if (showDialog) {
				dialog.show();
			}
			loadAllChannel(showDialog);
			if (AppConfig.getInstance().getIsLogin()) {
				loadMyChannel(showDialog);
			}
		}
	}

	private void loadAllChannel(final boolean showDialog) {
		HttpUtil.post(
				HttpDomain.IP + "/hainarecovery/mychannel/queryAllChannel.do",
				allParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// Only loads that showed the dialog count toward loadedCount, so
							// silent reloads from events never change it.
							if (showDialog) {
								loadedCount++;
								dismiss();
							}
							LogUtil.e("all_channel:" + new String(responseBody));
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							int errCode = jsonObject.optInt("errCode");
							if (0 == errCode) {
								channelBean = JSON.parseObject(new String(
										responseBody), ChannelBean.class);
								if (channelBean != null
										&& channelBean.getChannelList() != null) {
									// The list is refilled in place, because the adapter holds
									// this same list object.
									if (!allList.isEmpty()) {
										allList.clear();
									}
									allList.addAll(channelBean.getChannelList());
									allAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show("请求失败");
						if (showDialog) {
							loadedCount++;
							dismiss();
						}
					}
				});
	}

	private void loadMyChannel(final boolean showDialog) {
		// The numeric user id is sent as a string.
		requestMyChannelBean.setUserid(""
				+ AppConfig.getInstance().getUserData().getUser().getId());
		myParams.put("info", gson.toJson(requestMyChannelBean));
		HttpUtil.post(
				HttpDomain.IP + "/hainarecovery/mychannel/queryAllMyChannel2.do",
				myParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							LogUtil.e(new String(responseBody));
							if (showDialog) {
								loadedCount++;
								dismiss();
							}
							LogUtil.e("my_channel:" + new String(responseBody));
							JSONObject object = new JSONObject(new String(
									responseBody));
							int errCode = object.optInt("errCode");
							if (0 == errCode) {
								myChannelBen = JSON.parseObject(new String(
										responseBody), MyChannelBen.class);
								if (myChannelBen != null
										&& myChannelBen.getMyChannelList() != null) {
									if (!myList.isEmpty()) {
										myList.clear();
									}
									myList.addAll(myChannelBen
											.getMyChannelList());
									myAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show("请求失败");
						if (showDialog) {
							loadedCount++;
							dismiss();
						}
					}
				});
	}

	private void dismiss() {
		// When logged in, two responses are expected, otherwise one. Example: logged in,
		// all-channels fails and my-channels succeeds, so the count goes 1 then 2, the dialog
		// closes, and the count returns to 0.
		if (AppConfig.getInstance().getIsLogin() && loadedCount == 2) {
			loadedCount = 0;
			dialog.dismiss();

		} else if (!AppConfig.getInstance().getIsLogin() && loadedCount == 1) {
			loadedCount = 0;
			dialog.dismiss();
		}
	}

	@Override
	public void rightOnClickListener(View v) {
		// When not logged in, the button opens the login screen instead of toggling modes. The
		// reload after login comes through the UserDataBean event.
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 7);
		} else {
			// The adapters receive the old value of flag, so leaving browse mode passes true. The
			// flag is flipped afterwards.
			if (flag) {
				actionbar.setRightTxt(getString(R.string.channel_right_txt_2));
			} else {
				actionbar.setRightTxt(getString(R.string.channel_right_txt_1));
			}
			myAdapter.notifyDataChanged(flag);
			allAdapter.notifyDataChanged(flag);
			flag = !flag;
		}

	}

	@Override
	public void leftOnClickListener(View v) {

	}

	@Subscriber
	private void login(UserDataBean dataBean) {
		loadData(false);
		LogUtil.e("ChannelFragment->收到事件");
	}

	@Subscriber
	private void logout(Logout logout) {
		// Logged out, the reload fetches only all channels. The local list of the user's channels
		// is cleared, and both grids and the button text return to browse mode.
		loadData(false);
		myList.clear();
		myAdapter.notifyDataChanged(false);
		flag = true;
		actionbar.setRightTxt(getString(R.string.channel_right_txt_1));
		allAdapter.notifyDataChanged(false);
	}

	@Override
	public void onEditDeleteDataListener(int position) {
		deleteMyChannel(position);
	}

	private void deleteMyChannel(final int position) {
		// The shared request bean is overwritten with this user and channel before it is
		// serialized, and add uses the same bean.
		addOrDeleteChannelBean.setUserid(""
				+ AppConfig.getInstance().getUserData().getUser().getId());
		addOrDeleteChannelBean.setChannelid(myList.get(position)
				.getChannelid());
		deleteParams.put("info", gson.toJson(addOrDeleteChannelBean));
		HttpUtil.post(
				HttpDomain.IP + "/hainarecovery/mychannel/deleteChannel.do",
				deleteParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							LogUtil.e(new String(responseBody));
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							int errCode = jsonObject.optInt("errCode");
							if (0 == errCode) {
								// On success, both grids are reloaded with the dialog, and an
								// empty ChannelBean is posted so that other subscribers can
								// refresh.
								loadData(true);
								EventBus.getDefault().post(new ChannelBean());
							}
							LogUtil.e(new JSONObject(new String(responseBody))
									.optString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	private void addMyChannel(final int position) {
		addOrDeleteChannelBean.setUserid(""
				+ AppConfig.getInstance().getUserData().getUser().getId());
		addOrDeleteChannelBean.setChannelid(allList.get(position).getId());
		addParams.put("info", gson.toJson(addOrDeleteChannelBean));
		HttpUtil.post(
				HttpDomain.IP + "/hainarecovery/mychannel/addChannel.do",
				addParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							LogUtil.e(new String(responseBody));
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							int errCode = jsonObject.optInt("errCode");
							// errCode 0 reloads, errCode 1 shows an "already added" toast, and any
							// other code shows the server's msg text.
							if (0 == errCode) {
								loadData(true);
								EventBus.getDefault().post(new ChannelBean());
							} else if (1 == new JSONObject(new String(
									responseBody)).optInt("errCode")) {
								ToastUtil.show("您已经添加过该频道");
							} else {
								ToastUtil.show(new JSONObject(new String(
										responseBody)).optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	@Override
	public void onEditAddDataListener(int position) {
		addMyChannel(position);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onNetConnected() {
		// Restoring the network shows the content and reloads both grids with the dialog.
		scrollView.setVisibility(View.VISIBLE);
		loadData(true);
	}
}
