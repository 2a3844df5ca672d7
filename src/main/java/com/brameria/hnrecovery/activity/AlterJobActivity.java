/*
 * Edits one profile field whose input depends on the user type. Type 0 users type free text, and
 * the screen is titled as a case history. Other users pick an entry from a list of forum circles,
 * plus one extra trailing item. Both routes post the chosen text as the bean's job field to the
 * user-info modification endpoint; on a zero errCode they return result code 200 and close.
 * initRequestParams prepares three separate parameter sets, one each for the circle query, text
 * submits and list submits.
 */
package com.brameria.hnrecovery.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.AlterJobAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.basics.RequestAlterBasicsBean;
import com.brameria.hnrecovery.bean.forum.AllForumData;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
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

public class AlterJobActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener {
    private Actionbar actionbar;
    private EditText edit_2;
    /**
     * Starts as the "jop" intent extra; in text mode alterJop overwrites it with the field's
     * content before checking it.
     */
    private String jop;
    /**
     * Used only for the circle query. aParams backs list-item submits and mParams backs text
     * submits, and each has its own auth entry.
     */
    private RequestParams params;
    private boolean flag = true;//true-修改病例 false-修改职业
    private RequestAlterBasicsBean basicsBean;
    private RequestParams aParams;
    private ListView listView;
    private List<AllForumData.CircleEntity> list;
    private AlterJobAdapter adapter;
    private RequestParams mParams;
    private AllForumData allForumData;

    @Override
    protected int setContentView() {
        return R.layout.activity_alter_job;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        edit_2 = (EditText) findViewById(R.id.edit2);
        listView = (ListView) findViewById(R.id.listView);
        // Type 0 keeps the text field and hides the list. Any other type hides the field and
        // clears the right button text, which leaves the list as the only input.
        if (AppConfig.getInstance().getUserData().getUser().getType() == 0) {
            flag = true;
            actionbar.setTitleTxt("病例");
            listView.setVisibility(View.GONE);
        } else {
            flag = false;
            actionbar.setTitleTxt("职业");
            actionbar.setRightTxt("");
            edit_2.setVisibility(View.GONE);
        }
        jop = getIntent().getStringExtra("jop");
        if ("未填写".equals(jop)){
            edit_2.setHint("未填写");
        }else {
            edit_2.setText(jop);
        }
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        // The adapter must exist before loadAllForumData, because its callback appends to list and
        // notifies this adapter.
        initList();
        loadAllForumData();
    }

    private void initList() {
        list = new ArrayList<>();
        adapter = new AlterJobAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        params.put("auth", new Gson().toJson(new Auth()));
        basicsBean = new RequestAlterBasicsBean();
        basicsBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
        aParams = new RequestParams();
        aParams.put("auth", new Gson().toJson(new Auth()));
        mParams = new RequestParams();
        mParams.put("auth", new Gson().toJson(new Auth()));
    }


    @Override
    public void rightOnClickListener(View v) {
        // The right button submits only while the text field is visible, which is the type 0 case;
        // in list mode a tap does nothing.
        if (edit_2.getVisibility() == View.VISIBLE) {
            alterJop();
        }
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    private void alterJop() {
        if (!NetUtils.isConnected(this)) {
            ToastUtil.show("当前无网络连接");
        } else {
            // In list mode jop keeps the intent value, because the hidden field is not read.
            if (flag) {
                jop = edit_2.getText().toString();
            }
            if (TextUtils.isEmpty(jop)) {
                ToastUtil.show(flag ? "病例不能为空":"职业不能为空");
            } else {
                // The limit is checked on the untrimmed text. For example, 48 letters plus 3
                // trailing spaces (51 characters) are rejected even though only 48 would be sent.
                if (jop.length() > 50){
                    ToastUtil.show("最多输入50个字");
                }else {
                    // Leading and trailing spaces are stripped only here, after the length check
                    // has passed.
                    basicsBean.setJob(jop.trim());
                    mParams.put("info", new Gson().toJson(basicsBean));
                    LogUtil.e(new Gson().toJson(basicsBean));
                    HttpUtil.post(HttpDomain.IP + "/hainarecovery/user/modifyUserInfo.do", mParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                // optInt defaults to 0, so a body without errCode also closes the
                                // screen with result 200.
                                if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                                    setResult(200);
                                    finish();
                                } else {
                                    ToastUtil.show("修改失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            ToastUtil.show("请求失败");
                        }
                    });
                }
            }
        }
    }

    private void loadAllForumData() {
        if (!NetUtils.isConnected(this)) {
            ToastUtil.show("当前无网络连接");
        } else {
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/forum/queryAllCircle.do", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                            // Once errCode is 0, the body is parsed a second time with fastjson
                            // into AllForumData; a null circle list returns early and the list
                            // stays empty.
                            allForumData = JSON.parseObject(new String(responseBody), AllForumData.class);
                            if (allForumData != null) {
                                if (allForumData.getCircle() == null) {
                                    return;
                                }
                                list.addAll(allForumData.getCircle());
                                // An entry named "其他" is added after the server's circles. With 3
                                // circles the list shows 4 rows, and tapping position 3 submits
                                // "其他".
                                AllForumData.CircleEntity data1 = new AllForumData.CircleEntity();
                                data1.setCirclename("其他");
                                list.add(data1);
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
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        alterJob(position);
    }

    /**
     * 修改职业
     *
     * @param position
     */
    private void alterJob(int position) {
        // Only the circle name is taken from the entry; it replaces the bean's job and is
        // serialised again into aParams.
        basicsBean.setJob(list.get(position).getCirclename());
        aParams.put("info", new Gson().toJson(basicsBean));
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/user/modifyUserInfo.do", aParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                        setResult(200);
                        finish();
                    } else {
                        ToastUtil.show("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.show("请求失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
