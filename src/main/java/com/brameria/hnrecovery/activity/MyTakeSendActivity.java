/*
 * Shows the signed-in user's involved-list entries in a pull-to-refresh list that loads page by
 * page from the circle/involved endpoint, and lets the user wipe them with a clear request.
 * loadData and clearTakeSend both reuse the auth and uid request objects that initRequestParams
 * builds, so those must exist before either runs. Pull-down resets page to 0 and replaces the
 * list. Pull-up advances page and appends. The noMoreData flag and the page rollbacks keep page
 * pointing at the last page that actually loaded. Tapping a row opens TakeSendDetailActivity for
 * that entry.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.MyTakeSendAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.record.RequestClearTakeBean;
import com.brameria.hnrecovery.bean.record.RequestTakeSendBean;
import com.brameria.hnrecovery.bean.record.TakeSendBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**参与的回复
 */
public class MyTakeSendActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	private Actionbar actionbar;
	private PullToRefreshListView listView;
	private MyTakeSendAdapter adapter;
	private List<TakeSendBean.InvolvedListEntity> list;
	private RequestParams requestParams;
	private RequestTakeSendBean requestTakeSendBean;
	private TakeSendBean takeSendBean;
	/**
	 * Current page number, sent as firstResult; 0 means a fresh load that replaces the list
	 * contents.
	 */
	private int page=0;
	private WaitProgressDialog dialog;
	/**
	 * Set once a page comes back empty and cleared only by pull-down; while it is true, pull-up
	 * sends no request.
	 */
	private boolean noMoreData=false;//加载返回的数组为空
	private Gson gson;
	private Auth auth;
	private RequestClearTakeBean clearTakeBean;
	private RequestParams clearParams;
	
	@Override
	protected int setContentView() {
		return R.layout.activity_take_send;
	}

	@Override
	protected void initView() {
		actionbar=(Actionbar) findViewById(R.id.actionbar);
		listView=(PullToRefreshListView) findViewById(R.id.listView);
		// BOTH enables pull-down refresh and pull-up load-more, which reach onPullDownToRefresh
		// and onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		RefreshTxtUtil.setRefreshAndLoadLabels(listView);
		dialog=new WaitProgressDialog(this, "加载中...");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		initListData();
		// page is still 0 here, so the first load clears and fills the list.
		loadData(page);
	}
	
	/**初始化列表数据*/
	private void initListData() {
		//初始化数组
		list=new ArrayList<TakeSendBean.InvolvedListEntity>();
		//初始化适配器
		adapter=new MyTakeSendAdapter(this, list);
		// The adapter reads this same list instance, so later loads change list in place and call
		// notifyDataSetChanged instead of building a new adapter.
		listView.setAdapter(adapter);
	}
	/**加载数据*/
	private void loadData(int firstResult) {
		// When offline no dialog is shown, so the else branch only rolls page back and closes the
		// refresh header.
		if(NetUtils.isConnected(this)){
			dialog.show();
			//上次加载返回的数组为空
			if(noMoreData){
				//没有更多数据，回退page数
				page--;
				//避免刷新动画空谈
				listView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listView.onRefreshComplete();
						dialog.dismiss();
					}
				}, 400);
			}else{
				//动作返回结果集索引值
				requestTakeSendBean.setFirstResult(firstResult);
				// requestParams still holds the auth entry from initRequestParams; only info is
				// rebuilt for each load.
				requestParams.put("info", gson.toJson(requestTakeSendBean));
				LogUtil.e("MyTakeSendActivity->"+requestParams.toString());
				//请求网络
				HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/involved.do", requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							LogUtil.e(new String(responseBody));
							// optInt yields 0 when errCode is absent, so a body without errCode is
							// treated as success; any non-zero code leaves the list unchanged.
							if(new JSONObject(new String(responseBody)).optInt("errCode")==0){
								takeSendBean=JSON.parseObject(new String(responseBody), TakeSendBean.class);
								if(takeSendBean!=null){
									if(takeSendBean.getInvolvedList()!=null){
										// An empty page still passes through addAll and notify,
										// which change nothing, but it blocks further pull-ups.
										if(takeSendBean.getInvolvedList().size()==0){
											noMoreData=true;
										}
										// Only page 0 clears; higher pages append after the rows
										// already shown.
										if(firstResult==0){
											if(!list.isEmpty()){
												list.clear();
											}
										}
										list.addAll(takeSendBean.getInvolvedList());
										adapter.notifyDataSetChanged();
									}
								}
							}
							// Reached for every parsed body, including error codes, so the header
							// and the dialog always close.
							listView.onRefreshComplete();
							dialog.dismiss();
						} catch (JSONException e) {
							// Malformed JSON adds nothing, but the header and the dialog are still
							// closed.
							e.printStackTrace();
							listView.onRefreshComplete();
							dialog.dismiss();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						//请求失败，回退上拉的page数
						if(firstResult>0){
							// Only a failed pull-up rolls page back; a failed page-0 load leaves
							// page at 0.
							page--;
						}
						listView.onRefreshComplete();
						dialog.dismiss();
					}
				});
			}
		}else{
			//无网络，回退上拉的page数
			if(firstResult>0){
				page--;
			}
			listView.onRefreshComplete();
		}
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initRequestParams() {
		requestParams=new RequestParams();
		requestTakeSendBean=new RequestTakeSendBean();
		gson=new Gson();
		auth=new Auth();
		requestParams.put("auth", gson.toJson(auth));
		// The uid comes from the logged-in user held by AppConfig; loadData later adds info built
		// from this bean.
		requestTakeSendBean.setUid(""+AppConfig.getInstance().getUserData().getUser().getId());
		
		clearParams=new RequestParams();
		clearTakeBean=new RequestClearTakeBean();
		clearTakeBean.setUid(""+AppConfig.getInstance().getUserData().getUser().getId());
		clearParams.put("auth", gson.toJson(auth));
		// clearParams is complete here and is reused unchanged for every clear request.
		clearParams.put("info", gson.toJson(clearTakeBean));
	}

	@Override
	public void rightOnClickListener(View v) {
		clearTakeSend();
	}

	/**清除回复*/
	private void clearTakeSend() {
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/clearCommentMessage.do", clearParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// On errCode 0 the local list is emptied to match the server; otherwise the
					// server's msg is shown and the list is kept. A network failure is ignored.
					if(new JSONObject(new String(responseBody)).optInt("errCode")==0){
						ToastUtil.show("清除成功");
						list.clear();
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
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
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.e("position:"+position);
		// Positions from the pull-to-refresh list count its header row, so subtracting one maps
		// the tapped row onto list.
		goTakeSendDetailActivity(position-1);
	}

	/**跳入参与回复动作详情*/
	private void goTakeSendDetailActivity(int positon) {
		Intent intent=new Intent(this, TakeSendDetailActivity.class);
		// TakeSendDetailActivity receives the entry's id and cid as extras.
		intent.putExtra("id", list.get(positon).getId());
		intent.putExtra("cid", list.get(positon).getCid());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//重置page
		page=0;
		// Resetting noMoreData lets pull-up requests go out again after a refresh.
		noMoreData=false;
		requestParams.remove("info");
		loadData(page);
		RefreshTxtUtil.setRefreshAndLoadLabels(listView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is advanced before the load; loadData rolls it back when noMoreData is set, when
		// the request fails or when there is no network.
		page++;
		requestParams.remove("info");
		loadData(page);
		RefreshTxtUtil.setRefreshAndLoadLabels(listView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the registry it joined in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
