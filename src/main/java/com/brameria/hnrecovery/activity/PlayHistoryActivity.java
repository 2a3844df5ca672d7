/*
 * Fetches the user's video viewing records, keeps at most the first 30, and splits them by
 * viewtime into two lists: viewed within the last seven days and viewed earlier. Each list has its
 * own adapter and header text, and a header is visible only while its list has rows. Every load
 * posts the params built once in initRequestParams. Tapping a row in either list opens
 * VideoPlayerActivity with that row's videoid. When the player returns result code 200, the
 * history is reloaded.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.PlayHistoryAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.record.PlayHistoryBean;
import com.brameria.hnrecovery.bean.record.RequestPlayHistoryBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.DateUtil;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.ListViewForScrollView;
import com.brameria.hnrecovery.widget.MyScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**播放历史
 */
public class PlayHistoryActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener{

	private Actionbar actionbar;
	private ListViewForScrollView weekListView,earlyListView;
	private PlayHistoryAdapter weekAdapter,earlyAdapter;
	/**
	 * list holds the capped server result; splitByWeek rebuilds weekList and earlyList from it,
	 * and those are the instances the two adapters display.
	 */
	private List<PlayHistoryBean.VideorecordEntity> weekList,earlyList,list;
	private TextView weekText,earlyText;
	private RequestPlayHistoryBean requestPlayHistoryBean;
	private RequestParams params;
	private PlayHistoryBean playHistoryBean;
	private MyScrollView scrollView;
	
	@Override
	protected int setContentView() {
		return R.layout.activity_play_history;
	}

	@Override
	protected void initView() {
		actionbar=(Actionbar) findViewById(R.id.actionbar);
		weekListView=(ListViewForScrollView) findViewById(R.id.week_listView);
		earlyListView=(ListViewForScrollView) findViewById(R.id.early_listView);
		scrollView=(MyScrollView) findViewById(R.id.scrollView);
		weekText=(TextView) findViewById(R.id.text_1);
		earlyText=(TextView) findViewById(R.id.text_2);
		//初始隐藏
		weekText.setVisibility(View.GONE);
		earlyText.setVisibility(View.GONE);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		initListData();
		displayView();
		loadData();
	}
	
	/**显示控件*/
	private void displayView() {
		//设置listView不能获得焦点
		weekText.setFocusable(true);
		weekListView.setFocusable(false);
		earlyListView.setFocusable(false);
	}
	
	/**初始化列表数据*/
	private void initListData() {
		//初始化数组
		list=new ArrayList<PlayHistoryBean.VideorecordEntity>();
		weekList=new ArrayList<PlayHistoryBean.VideorecordEntity>();
		earlyList=new ArrayList<PlayHistoryBean.VideorecordEntity>();
		//初始化适配器
		weekAdapter=new PlayHistoryAdapter(this, weekList);
		earlyAdapter=new PlayHistoryAdapter(this, earlyList);
		weekListView.setAdapter(weekAdapter);
		earlyListView.setAdapter(earlyAdapter);
	}
	/**加载数据*/
	private void loadData() {
		// On a failure or a non-zero errCode nothing changes, so the lists keep their previous
		// rows.
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/viewrecord/queryRecord.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("PlayHistoryActivity->"+new String(responseBody));
					if(new JSONObject(new String(responseBody)).optInt("errCode")==0){
						playHistoryBean=JSON.parseObject(new String(responseBody), PlayHistoryBean.class);
						if(playHistoryBean!=null){
							if(playHistoryBean.getVideorecord()!=null){
								// A reload replaces the earlier history instead of adding to it.
								if(!list.isEmpty()){
									list.clear();
								}
								//最多30条数据
								if(playHistoryBean.getVideorecord().size()>30){
									for(int i=0;i<30;i++){
										list.add(playHistoryBean.getVideorecord().get(i));
									}
								}else{
									list.addAll(playHistoryBean.getVideorecord());	
								}
								// Runs only after list is filled, because it reads every row from
								// list.
								splitByWeek();
							}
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
	
	/**判断数据是否为一周以内*/
	private void splitByWeek() {
		//清除weekList,earlyList里面数据
		if (!weekList.isEmpty()) {
			weekList.clear();
		}
		if (!earlyList.isEmpty()) {
			earlyList.clear();
		}
		//一周时间戳
		long weekDate=1000*60*60*24*7;
		//当前时间戳
		long currentDate=new Date().getTime();
		//请求返回的数据时间戳
		long receiveDate=0;
		for(int i=0;i<list.size();i++){
			Date date=DateUtil.getString2Date(list.get(i).getViewtime());
			receiveDate=date.getTime();
			// Only an age strictly greater than a week goes to earlyList; exactly seven days
			// counts as this week. Example: a record viewed 8 days ago is 691,200,000 ms old,
			// which is above 604,800,000, so it goes to earlyList.
			if((currentDate-receiveDate)>weekDate){
				earlyList.add(list.get(i));
			}else{
				weekList.add(list.get(i));
			}
		}
		//weekText
		if(weekList.isEmpty()){
			weekText.setVisibility(View.GONE);
		}else{
			weekText.setVisibility(View.VISIBLE);
		}
		//earlyText
		if(earlyList.isEmpty()){
			earlyText.setVisibility(View.GONE);
		}else{
			earlyText.setVisibility(View.VISIBLE);
		}
		// Both adapters read the lists refilled above.
		weekAdapter.notifyDataSetChanged();
		earlyAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		weekListView.setOnItemClickListener(this);
		// Early rows need their own listener because the activity's onItemClick indexes weekList.
		earlyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(PlayHistoryActivity.this, VideoPlayerActivity.class);
				intent.putExtra("type", "type");
				// position is used as-is as the index into earlyList.
				intent.putExtra("videoid", earlyList.get(position).getVideoid());
				// Both lists use the same request code, so returning from a video opened from
				// either one reloads the history.
				startActivityForResult(intent, TO_PLAY_VIDEO);
			}
		});
	}

	@Override
	protected void initRequestParams() {
		params=new RequestParams();
		requestPlayHistoryBean=new RequestPlayHistoryBean();
		requestPlayHistoryBean.setUserid(""+AppConfig.getInstance().getUserData().getUser().getId());
		params.put("auth", new Gson().toJson(new Auth()));
		// params is complete here, and every loadData call posts the same auth and userid.
		params.put("info", new Gson().toJson(requestPlayHistoryBean));
	}

	@Override
	public void rightOnClickListener(View v) {
		
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(this, VideoPlayerActivity.class);
		intent.putExtra("type", "type");
		// Handles weekList taps only; earlyListView has its own listener.
		intent.putExtra("videoid", weekList.get(position).getVideoid());
		startActivityForResult(intent, TO_PLAY_VIDEO);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	private static final int TO_PLAY_VIDEO=1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 for this request reloads the history; any other result leaves the
		// lists as they are.
		if(200==resultCode && requestCode==TO_PLAY_VIDEO){
			LogUtil.e("更新播放历史");
			loadData();
		}
	}
}
