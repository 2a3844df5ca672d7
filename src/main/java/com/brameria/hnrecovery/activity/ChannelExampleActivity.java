/*
 * Shows the videos of one channel in a pull-to-refresh grid, with a search box that filters them
 * by channel name, and opens a video player when a logged-in user taps one. The channel id and
 * title come from the launching Intent. loadData posts the channel id and user id to the server
 * and refills list in place, so the adapter built over that list only needs a notify. Typing in
 * the search box rebuilds queryList from list and switches the adapter between the two lists, and
 * the filtered flag tells onItemClick which list a tapped position indexes. A VideoInfoBean posted
 * on the EventBus triggers a reload.
 */
package com.brameria.hnrecovery.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.HomeAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.channel.RequestChannelListBean;
import com.brameria.hnrecovery.bean.home.TjChannelBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.brameria.hnrecovery.video.bean.ChannelListInfo;
import com.brameria.hnrecovery.video.bean.VideoInfoBean;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.ClearEditText;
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

/**
 * 分类commonality  点击之后的事例  activity
 */
public class ChannelExampleActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, TextWatcher, AdapterView.OnItemClickListener {
    private Actionbar actionbar;
    private ClearEditText editText;
    private PullToRefreshGridView gridView;
    /**
     * list holds the full server result and is the same object the adapter was built with;
     * queryList holds the subset matching the search text. Both are only cleared and refilled,
     * never reassigned, so the references handed to the adapter stay valid.
     */
    private List<TjChannelBean.ListEntity> list, queryList;
    private String id, title;
    private HomeAdapter adapter;
    private WaitProgressDialog dialog;
    private RequestParams requestParams;
    private RequestChannelListBean requestChannelListBean;
    private Gson gson;
    private Auth auth;
    private TjChannelBean channelBean;
    /**
     * Records which list the grid currently shows: false means list, true means queryList.
     * onItemClick relies on it to map a grid position to the right item.
     */
    private boolean filtered = false;

    @Override
    protected int setContentView() {
        return R.layout.activity_channel_example;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        editText = (ClearEditText) findViewById(R.id.edit);
        gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        // Only pull-down is enabled, because the whole channel is fetched in one request with no
        // paging.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        dialog = new WaitProgressDialog(this, "加载中...");
        editText.clearFocus();
        // id is sent to the server as the channel id and title is shown in the action bar; both
        // are read from the launching Intent's extras.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");

        actionbar.setTitleTxt(title);
        AppManager.getAppManager().addActivity(this);
        // Registering lets finishPayEvent receive VideoInfoBean posts. onDestroy undoes it so the
        // bus stops delivering to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        initGridViewData();
        loadData();
    }

    private void initGridViewData() {
        list = new ArrayList<>();
        queryList = new ArrayList<>();
        // The adapter is built over list itself, so the later clear and addAll followed by
        // notifyDataSetChanged is enough to refresh the grid.
        adapter = new HomeAdapter(this, list);
        gridView.setAdapter(adapter);
        RefreshTxtUtil.setRefreshAndLoadLabels(gridView);
    }

    /**
     * 隐藏键盘
     */
    public void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both checks are needed because hiding the keyboard takes the focused view's window
        // token, and there is none without a focused view.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN touches that reach the activity hide the keyboard, meaning touches that
        // no child view consumed. The event is still passed on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                hintKbTwo();
            }
        }
        return super.onTouchEvent(event);
    }

    private void loadData() {
        // loadData needs initRequestParams to have created requestParams, requestChannelListBean
        // and gson first. Each call overwrites the "info" parameter, while the "auth" parameter
        // that was set once stays in place.
        if (NetUtils.isConnected(this)) {
            dialog.show();
            // A logged-in user sends their numeric id as a string; a guest sends "0".
            if (AppConfig.getInstance().getIsLogin()) {
                requestChannelListBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
            } else {
                requestChannelListBean.setUserid("0");
            }
            requestChannelListBean.setChannelid(id);
            requestParams.put("info", gson.toJson(requestChannelListBean));
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/channel/queryListByChannel.do", requestParams,
                    new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        LogUtil.e("ChannelExampleActivity->" + new String(responseBody));
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        // optInt returns 0 when errCode is absent, so a body without that key also
                        // counts as success. A non-zero code leaves the grid unchanged.
                        if (jsonObject.optInt("errCode") == 0) {
                            channelBean = JSON.parseObject(new String(responseBody), TjChannelBean.class);
                            if (channelBean != null) {
                                if (channelBean.getList() != null) {
                                    // Refilling the same list object keeps the adapter's
                                    // reference. A response whose list is null leaves the previous
                                    // items on screen.
                                    if (!list.isEmpty()) {
                                        list.clear();
                                    }
                                    list.addAll(channelBean.getList());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // The refresh indicator and the dialog are closed on every path, including
                        // the parse failure below, so neither stays on screen after a request.
                        gridView.onRefreshComplete();
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        gridView.onRefreshComplete();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.show("请求失败");
                    gridView.onRefreshComplete();
                    dialog.dismiss();
                }
            });
        } else {
            ToastUtil.show("当前无网络连接");
            // No dialog was shown on this path, so only the refresh indicator needs closing.
            gridView.onRefreshComplete();
        }

    }


    /**
     * Any VideoInfoBean posted on the bus triggers a full reload. The event's payload is not read.
     */
    @Subscriber
    private void finishPayEvent(VideoInfoBean videoBean) {
        //接收到消息后重新请求一次数据
        loadData();
    }


    @Override
    protected void setListener() {
        actionbar.setListener(this);
        gridView.setOnRefreshListener(this);
        editText.addTextChangedListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestParams = new RequestParams();
        requestChannelListBean = new RequestChannelListBean();
        gson = new Gson();
        auth = new Auth();
        // The auth JSON is added once here and sent unchanged with every request from loadData.
        requestParams.put("auth", gson.toJson(auth));
    }


    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        loadData();
        RefreshTxtUtil.setRefreshAndLoadLabels(gridView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // No further page is loaded; a pull-up only closes the indicator after 400 ms.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.onRefreshComplete();
            }
        }, 400);
    }

    //编辑框监听事件
    private void queryListData(String s) {
        // Empty text restores the full list. Otherwise the method keeps the items whose channel
        // name contains the text, a case-sensitive substring match. For example, with names "A1",
        // "B2" and "A3" and the text "A", queryList becomes [A1, A3], and grid position 1 then
        // means A3.
        if (TextUtils.isEmpty(s)) {
            adapter.setList(list);
            filtered = false;
        } else {
            queryList.clear();
            for (int i = 0; i < list.size(); i++) {
                if (((list.get(i)).getChannelname()).contains(s)) {
                    queryList.add(list.get(i));
                }
            }
            filtered = true;
            adapter.setList(queryList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit filters again from the full list, so deleting characters widens the result
        // instead of narrowing what is already shown.
        queryListData(s.toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If the user is not logged in, isLogin has already opened LoginActivity, and the tap
        // opens nothing else.
        if (isLogin()) {
            ChannelListInfo channelListInfo = new ChannelListInfo();
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            // position indexes whichever list the adapter was last given, so filtered decides the
            // source. Reading list while the grid shows queryList would open the wrong item.
            if (!filtered) {
                channelListInfo.duration = list.get(position).getDuration();
                channelListInfo.addtime = list.get(position).getAddtime();
                channelListInfo.detail = list.get(position).getDetail();
                channelListInfo.channelid = list.get(position).getChannelid();
                channelListInfo.channelname = list.get(position).getChannelname();
                // The numeric fields count, feetype and type are turned into strings by
                // concatenating them with "".
                channelListInfo.count = list.get(position).getCount() + "";
                channelListInfo.img = list.get(position).getImg();
                channelListInfo.feetype = list.get(position).getFeetype() + "";
                channelListInfo.nodeid = list.get(position).getNodeid();
                channelListInfo.subids = list.get(position).getSubids();
                channelListInfo.type = list.get(position).getType() + "";
                channelListInfo.price = list.get(position).getPrice();
                channelListInfo.hadbuy = list.get(position).getHadbuy();
                intent.putExtra("name", list.get(position).getChannelname());
            } else {
                channelListInfo.duration = queryList.get(position).getDuration();
                channelListInfo.addtime = queryList.get(position).getAddtime();
                channelListInfo.detail = queryList.get(position).getDetail();
                channelListInfo.channelid = queryList.get(position).getChannelid();
                channelListInfo.channelname = queryList.get(position).getChannelname();
                channelListInfo.count = queryList.get(position).getCount() + "";
                channelListInfo.img = queryList.get(position).getImg();
                channelListInfo.feetype = queryList.get(position).getFeetype() + "";
                channelListInfo.nodeid = queryList.get(position).getNodeid();
                channelListInfo.subids = queryList.get(position).getSubids();
                channelListInfo.type = queryList.get(position).getType() + "";
                channelListInfo.price = queryList.get(position).getPrice();
                channelListInfo.hadbuy = queryList.get(position).getHadbuy();
                intent.putExtra("name", queryList.get(position).getChannelname());
            }
            intent.putExtra("channelListInfo", channelListInfo);
            intent.putExtra("url", "");
            LogUtil.e("channelListInfo->" + channelListInfo.toString());
            startActivity(intent);
        }
    }

    /**
     * 点击主页分类中的列表以后 要做登入判断
     */
    private boolean isLogin() {
        // Starts LoginActivity as a side effect when the user is logged out and returns false, so
        // callers only need to check the result.
        boolean isLogin = true;
        if (!AppConfig.getInstance().getIsLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            isLogin = false;
        }
        return isLogin;
    }
}
