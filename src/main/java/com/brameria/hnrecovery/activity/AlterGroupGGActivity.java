/*
 * Edits a group chat's notice and posts it to the group-data update endpoint. initView reads the
 * "groupid" and "groupGG" extras and builds the progress dialog. initRequestParams copies the
 * group id into the request bean. The right button rejects an empty notice before alter() sends
 * it. The dialog is shown before the request and dismissed on every outcome: success, server
 * error, unparsable body or transport failure.
 */
package com.brameria.hnrecovery.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.contact.RequestNoticeBean;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:修改群公告
 */
public class AlterGroupGGActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {
    private EditText editText;
    private Actionbar actionbar;
    private String groupGG = "";
    private RequestParams gParams;
    private RequestNoticeBean noticeBean;
    /**
     * Read in initView and copied into noticeBean by initRequestParams, so initView must already
     * have run for the bean to carry the id.
     */
    private String groupId;
    private WaitProgressDialog dialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_alter_group_gg;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        editText = (EditText) findViewById(R.id.edit);
        groupId = getIntent().getStringExtra("groupid");
        groupGG = getIntent().getStringExtra("groupGG");
        editText.setText(groupGG);
        // One dialog instance is reused across submits and is shown only while a request is
        // pending.
        dialog = new WaitProgressDialog(this,"修改中...");
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
    }

    @Override
    protected void initRequestParams() {
        gParams = new RequestParams();
        noticeBean = new RequestNoticeBean();
        gParams.put("auth",new Gson().toJson(new Auth()));
        noticeBean.setGroupid(groupId);
    }

    @Override
    public void rightOnClickListener(View v) {
        groupGG = editText.getText().toString();
        // TextUtils.isEmpty rejects only a zero-length string.
        if (TextUtils.isEmpty(groupGG)){
            ToastUtil.show("公告不能为空");
        }else {
            alter();
        }
    }

    private void alter() {
        if (!NetUtils.isConnected(this)){
            ToastUtil.show("当前无网络连接");
        }else {
            dialog.show();
            // Between submits only the notice changes, since the group id was fixed in
            // initRequestParams; the info entry is serialised again here each time.
            noticeBean.setNotice(groupGG);
            gParams.put("info",new Gson().toJson(noticeBean));
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/groupChat/updateGroupData.do", gParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // An errCode of 0, or a missing errCode since optInt defaults to 0, closes
                        // the screen with result code 200.
                        if(new JSONObject(new String(responseBody)).optInt("errCode") == 0)
                        {
                            ToastUtil.show("修改成功");
                            dialog.dismiss();
                            setResult(200);
                            finish();
                        }else {
                            ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        ToastUtil.show("请求失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dialog.dismiss();
                }
            });
        }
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
