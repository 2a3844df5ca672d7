/*
 * Shows a help list that is filled from one POST to the server's useHelp list endpoint. initView
 * finds the action bar and list and registers the activity with AppManager. initData first binds
 * an empty list to a HelpAdapter, then loadData appends the server's entries to that same list.
 * The request parameters built in initRequestParams carry only a serialized Auth, and they must
 * exist before loadData sends them. The action bar's left button closes the screen, and onDestroy
 * removes the activity from AppManager.
 */
package com.brameria.hnrecovery.activity;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.HelpAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.HelpBean;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HNHelpActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

    private Actionbar actionbar;
    private ListView listView;

    /**
     * Backing list shared by reference with the adapter; loadData only ever appends to it, so the
     * adapter has to be notified after each change.
     */
    private List<HelpBean.UseHelpListEntity> list;
    private HelpAdapter adapter;
    private RequestParams params;
    private HelpBean helpBean;

    @Override
    protected int setContentView() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.listView);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        initListData();
        loadData();
    }

    /**
     * The adapter is bound to an empty list before any data exists, so the ListView always has an
     * adapter; loadData later fills this same list instance.
     */
    private void initListData() {
        list = new ArrayList<HelpBean.UseHelpListEntity>();
        adapter = new HelpAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * When offline, only a toast is shown and no request is made. On success, errCode is read with
     * org.json first, and only then is the whole body mapped to HelpBean with fastjson.
     */
    private void loadData() {
        if (NetUtils.isConnected(this)) {
            HttpUtil.post(HttpDomain.IP + "/haina/useHelp/getList.do", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        // optInt returns 0 when the key is absent, so a reply without errCode is
                        // treated like errCode 0; any other code leaves the list empty.
                        if (object.optInt("errCode") == 0) {
                            helpBean = JSON.parseObject(new String(responseBody), HelpBean.class);
                            if (helpBean != null && helpBean.getUseHelpList() != null) {
                                // Appends rather than replaces, so calling loadData twice would
                                // show every entry twice.
                                list.addAll(helpBean.getUseHelpList());
                                adapter.notifyDataSetChanged();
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
        } else {
            ToastUtil.show("当前无网络连接");
        }
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
    }

    @Override
    protected void initRequestParams() {
        // Auth is built with its defaults and sent as JSON under "auth"; the help request sends no
        // other field.
        params = new RequestParams();
        Auth auth = new Auth();
        params.put("auth", new Gson().toJson(auth));
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
