/*
 * Loads a paged news list from the server into a pull-to-refresh grid and filters the loaded items
 * locally by title as the user types. initRequestParams builds the shared request body with an
 * auth object and a page descriptor of 10 items, and the pull handlers rewrite the page number
 * before loadData posts it. On success, page 1 replaces the list while later pages append to it.
 * Opening an item requires login and reads its id from whichever list the adapter is showing at
 * that moment. When there is no connection the content layout is hidden, and onNetConnected shows
 * it again and reloads.
 */
package com.brameria.hnrecovery.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.InformationDetailsActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.adapter.InformationAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.home.InformationBean;
import com.brameria.hnrecovery.bean.home.PageBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.NetErrUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.widget.ClearEditText;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页---》资讯
 */
public class InformationFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener, TextWatcher,
		NetErrUtil.OnNetErrListener {
	private InformationAdapter adapter;
	private PullToRefreshGridView gridView;
	/**
	 * Last page number loaded successfully; it starts at 1 and is used to work out the next page
	 * to request.
	 */
	private int page = 1;
	private List<InformationBean.NewslistEntity> list;
	/**
	 * Holds the title matches while a search is active; it is reused and cleared for each new
	 * search text.
	 */
	private List<InformationBean.NewslistEntity> queryDataList;
	private Gson gson;
	/**
	 * Request body that is reused across calls; its "info" entry is rebuilt whenever the requested
	 * page changes.
	 */
	private RequestParams requestParams;
	private InformationBean bean;
	private ClearEditText editText;
	/**
	 * True while the adapter shows queryDataList instead of list.
	 */
	private boolean filtered = false;
	private PageBean pageBean;
	private LinearLayout layout;
	private NetErrUtil netErrUtil;
	private WaitProgressDialog dialog;

	@Override
	protected int setContentView() {
		return R.layout.fragment_infomation;
	}

	@Override
	protected void initView(View view) {
		editText = (ClearEditText) view.findViewById(R.id.edit);
		editText.clearFocus();
		gridView = (PullToRefreshGridView) view.findViewById(R.id.gridView);
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		layout = (LinearLayout) view.findViewById(R.id.layout);
		netErrUtil = new NetErrUtil();
		// The content layout starts hidden when offline, and onNetConnected makes it visible
		// again.
		if (!NetUtils.isConnected(getActivity())) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}
		netErrUtil.init(view);
	}

	@Override
	protected void initData() {
		initGridViewData();
		loadData(true);
	}

	private void initGridViewData() {
		list = new ArrayList<InformationBean.NewslistEntity>();
		adapter = new InformationAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		RefreshTxtUtil.setRefreshAndLoadLabels(gridView);
		queryDataList = new ArrayList<InformationBean.NewslistEntity>();
		dialog = new WaitProgressDialog(getActivity(), "加载中...");
	}

	/**
	 * 加载数据
	 */
	private void loadData(final boolean showDialog) {
		// When offline no request is sent, and only the refresh indicator is closed.
		if (NetUtils.isConnected(getActivity())) {
			if (showDialog) {
				dialog.show();
			}
			HttpUtil.post(HttpDomain.IP + "/hainarecovery/news/queryNews.do", requestParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								if (showDialog) {
									dialog.dismiss();
								}
								// The body is parsed twice: first to read errCode, and again into
								// InformationBean only when errCode is 0.
								JSONObject data = new JSONObject(new String(
										responseBody));
								int code = data.optInt("errCode");
								if (code == 0) {
									bean = JSON.parseObject(new String(
											responseBody), InformationBean.class);
									if (bean != null) {
										// page takes the page number that was requested rather
										// than one read from the response, so a successful pull-up
										// that asked for page 3 sets page to 3.
										page = pageBean.getCurrentPage();
										// A first-page response replaces the old items, while any
										// later page is appended to them.
										if (page == 1 && !list.isEmpty()) {
											list.clear();
										}
										list.addAll(bean.getNewslist());
										adapter.notifyDataSetChanged();
									}
								}
								// The indicator is closed on every success path, including a
								// nonzero errCode that leaves the list unchanged.
								gridView.onRefreshComplete();
							} catch (JSONException e) {
								e.printStackTrace();
								gridView.onRefreshComplete();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// On failure page keeps its old value, so the next pull-up asks for
							// the same page number again.
							gridView.onRefreshComplete();
							if (showDialog) {
								dialog.dismiss();
							}
						}

					});
		} else {
			gridView.onRefreshComplete();
		}
	}

	/**
	 * 查询数据列表
	 * 
	 */
	private void queryListData(String str) {
		// An empty search restores the full loaded list. Otherwise only loaded items whose title
		// contains the text are shown. filtered records which list the adapter holds, so onItemClick
		// reads the id from that same list.
		if (TextUtils.isEmpty(str)) {
			adapter.setList(list);
			filtered = false;
		} else {
			queryDataList.clear();
			for (int i = 0; i < list.size(); i++) {
				// The match is case-sensitive, since String.contains compares characters exactly;
				// "News" does not match "news".
				if (list.get(i).getTitle().contains(str)) {
					queryDataList.add(list.get(i));
				}
			}
			filtered = true;
			adapter.setList(queryDataList);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		gridView.setOnRefreshListener(this);
		gridView.setOnItemClickListener(this);
		editText.addTextChangedListener(this);
		netErrUtil.setOnNetErrListener(this);
	}

	@Override
	protected void initRequestParams() {
		// The page descriptor starts at the current page with 10 items per page, and the auth
		// entry is a default-constructed Auth serialized with Gson.
		pageBean = new PageBean();
		requestParams = new RequestParams();
		gson = new Gson();
		//auth
		Auth auth = new Auth();
		requestParams.put("auth", gson.toJson(auth));
		// info
		pageBean.setCurrentPage(page);
		// 每页多少条数据
		pageBean.setPageSize(10);
		requestParams.put("info", gson.toJson(pageBean));
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		// Pulling down always asks for page 1, which makes the success handler clear the list
		// before adding.
		pageBean.setCurrentPage(1);
		requestParams.remove("info");
		requestParams.put("info", gson.toJson(pageBean));
		RefreshTxtUtil.setRefreshAndLoadLabels(gridView);
		loadData(true);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		// The next page is posted; page moves on only when that page arrives.
		pageBean.setCurrentPage(page + 1);
		// The old "info" entry is removed and rebuilt so that the body carries the new page
		// number.
		requestParams.remove("info");
		requestParams.put("info", gson.toJson(pageBean));
		RefreshTxtUtil.setRefreshAndLoadLabels(gridView);
		loadData(true);
	}

	/**
	 * 判断是否登录
	 */
	private boolean isLogin() {
		// When the user is not logged in, the login screen opens and the caller does nothing else.
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isLogin()) {
			Intent intent = new Intent(getActivity(),
					InformationDetailsActivity.class);
			// The id is read from the same list the adapter displays, so clicking position 0 while
			// filtered opens the first match and not the first loaded item.
			if (!filtered) {
				intent.putExtra("id", list.get(position).getId());
			} else {
				intent.putExtra("id", queryDataList.get(position).getId());
			}
			startActivity(intent);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The filter runs again after every edit, and clearing the text restores the full list.
		queryListData(s.toString());
	}

	@Override
	public void onNetConnected() {
		// Network recovery shows the content again and reloads using whatever page is currently
		// set in requestParams.
		layout.setVisibility(View.VISIBLE);
		loadData(true);
	}

}
