/*
 * Lets the user edit a numeric practitioner code and saves it through the user-info modification
 * endpoint. initView fills the field from the "dCode" intent extra. initRequestParams prepares the
 * auth entry and a bean holding the current user's id. The right action-bar button checks the
 * input before alter() posts it. A zero errCode returns result code 200 and closes the screen;
 * otherwise the server's msg is shown.
 */
package com.brameria.hnrecovery.activity;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.basics.RequestAlterBasicsBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.StringUtil;
import com.brameria.hnrecovery.util.TextUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterDoctorCodingActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener{
    private Actionbar actionbar;
    private EditText editText;
    /**
     * Holds the starting code from the intent, then the text read on each right-button tap.
     */
    private String dCode = "";
    private RequestParams requestParams;
    private RequestAlterBasicsBean basicsBean;

    @Override
    protected int setContentView() {
        return R.layout.activity_alter_doctor_code;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        editText = (EditText) findViewById(R.id.edit);
        dCode = getIntent().getStringExtra("dCode");
        // The "未填写" value is shown only as a hint, so the field starts empty instead of containing
        // that text.
        if (dCode.equals("未填写")){
            editText.setHint("未填写");
        }else {
            editText.setText(dCode);
        }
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
        requestParams = new RequestParams();
        basicsBean = new RequestAlterBasicsBean();
        requestParams.put("auth", new Gson().toJson(new Auth()));
        // The id is joined to an empty string so the bean carries it as text; for example, id 42
        // becomes "42".
        basicsBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
    }

    @Override
    public void rightOnClickListener(View v) {
        dCode = editText.getText().toString();
        // Goes on only when TextUtil.isFilled returns true for the entered code.
        if (TextUtil.isFilled(dCode, "执业编码不能为空")){
            // Both checks must pass: "123456" is sent, while "12a4" or a 31-digit string falls
            // through to the error toast.
            if (StringUtil.isNumeric(dCode) && dCode.length() <= 30){
                alter();
            }else {
                ToastUtil.show("请输入正确的医师执业编码");
            }
        }
    }

    private void alter() {
        if (!NetUtils.isConnected(this)){
            ToastUtil.show("当前无网络连接");
        }else {
            // The bean and the info entry are rewritten on every submit, so the request always
            // carries the latest input.
            basicsBean.setCertificate(dCode);
            requestParams.put("info",new Gson().toJson(basicsBean));
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/user/modifyUserInfo.do", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // optInt yields 0 when errCode is absent, so a body without that key also
                        // counts as success.
                        if(new JSONObject(new String(responseBody)).optInt("errCode") == 0)
                        {
                            setResult(200);
                            finish();
                        }else {
                            ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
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
