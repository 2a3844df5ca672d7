/*
 * Shows the signed-in user's comments in a pull-to-refresh list and opens the commented video when
 * a row is tapped. initRequestParams builds the POST body once from an Auth object and the user
 * id. loadData posts that body, and when errCode is 0 it refills the backing list and notifies the
 * adapter. Every load shows a wait dialog, and every outcome (success, unparsable JSON or HTTP
 * failure) ends the pull-refresh state and dismisses the dialog. Pulling down reloads, while
 * pulling up only ends the gesture.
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
import com.brameria.hnrecovery.adapter.MyCommentAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.basics.MyCommentBean;
import com.brameria.hnrecovery.bean.basics.RequestMyCommentBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity implements
        Actionbar.ActionbarOnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private Actionbar actionbar;
    private PullToRefreshListView listView;
    private MyCommentAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps reading the same instance.
     */
    private List<MyCommentBean.CommentsEntity> list;
    private RequestMyCommentBean requestMyCommentBean;
    private Auth auth;
    private Gson gson;
    private MyCommentBean commentBean;
    private WaitProgressDialog dialog;
    /**
     * Built once by initRequestParams and reused unchanged for every reload.
     */
    private RequestParams params;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_comment;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        dialog = new WaitProgressDialog(this,"加载中...");
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        initListData();
        loadData();
    }

    /**
     * 初始化列表
     */
    private void initListData() {
        list = new ArrayList<>();
        adapter = new MyCommentAdapter(this, list);
        // Only pull-down is enabled, because a load always replaces the whole list and there is no
        // paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RefreshTxtUtil.setRefreshAndLoadLabels(listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Requires params from initRequestParams; if params is still null, params.toString() throws
     * before any request is sent.
     */
    private void loadData() {
        dialog.show();
        LogUtil.e("MyCommentActivity:params->" + params.toString());
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/comments/queryMyComments.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e("MyCommentActivity->" + new String(responseBody));
                    JSONObject json = new JSONObject(new String(responseBody));
                    // A non-zero errCode, or a parsed body with no comments, leaves the rows
                    // already shown untouched.
                    if (json.optInt("errCode") == 0) {
                        commentBean = JSON.parseObject(new String(responseBody), MyCommentBean.class);
                        if (commentBean != null && commentBean.getComments() != null) {
                            if (!list.isEmpty()) {
                                list.clear();
                            }
                            list.addAll(commentBean.getComments());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Reached whether errCode matched or not, so the refresh header and the dialog
                    // always close.
                    listView.onRefreshComplete();
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listView.onRefreshComplete();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listView.onRefreshComplete();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        requestMyCommentBean = new RequestMyCommentBean();
        gson = new Gson();
        auth = new Auth();
        // The numeric id becomes a string by concatenation, and getUserData().getUser() must be
        // non-null at this point.
        requestMyCommentBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
        params.put("auth", gson.toJson(auth));
        params.put("info", gson.toJson(requestMyCommentBean));
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
        RefreshTxtUtil.setRefreshAndLoadLabels(listView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Nothing is requested on pull-up; the gesture is ended after 400 ms and the labels are
        // reset.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                RefreshTxtUtil.setRefreshAndLoadLabels(listView);
            }
        }, 400);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,VideoPlayerActivity.class);
        intent.putExtra("type","type");
        // The tapped position is one more than the list index, so position 1 reads list.get(0).
        // The video id is sent as a string, and the type extra is the literal "type".
        intent.putExtra("videoid",""+list.get(position-1).getVideoid());
        startActivity(intent);
    }
}
