/*
 * Second step of password recovery: it takes the phone number passed by GetPasswordActivity,
 * checks that the two new-password fields match, and posts the MD5 hash of the password to
 * modifyPwd.do. On success it returns RESULT_CODE to the caller, which then finishes as well, so
 * the whole recovery flow closes. Any failure shows a message and keeps the user on this screen.
 */
package com.brameria.hnrecovery.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.login.RequestGetPasswordBean;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.StringUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.ClearEditText;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码2
 * 
 */
public class GetPasswordActivity2 extends BaseActivity implements Actionbar.ActionbarOnClickListener {

	private Actionbar actionbar;
	private ClearEditText passwordEdit, passwordEdit2;
	private Button getPasswordBtn;
	private String code;
	private String phone;
	private String password;
	private String password2;
	private static final int REQUEST_CODE = 0;
	/**
	 * Must equal RESULT_CODE in GetPasswordActivity, whose onActivityResult finishes only on this
	 * value.
	 */
	private static final int RESULT_CODE = 1;

	private RequestGetPasswordBean passwordBean;
	private RequestParams requestParams;
	private WaitProgressDialog dialog;
	@Override
	protected int setContentView() {
		return R.layout.activity_get_password2;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		passwordEdit = (ClearEditText) findViewById(R.id.input_password);
		passwordEdit2 = (ClearEditText) findViewById(R.id.input_password_2);
		getPasswordBtn = (Button) findViewById(R.id.get_password_btn);
		dialog = new WaitProgressDialog(this, "重置密码中...");
		code = getIntent().getStringExtra("code");
		// Mobile number whose password is reset; it is sent as the account key.
		phone = getIntent().getStringExtra("phone");
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		getPasswordBtn.setOnClickListener(this);

	}

	@Override
	protected void initRequestParams() {
		requestParams = new RequestParams();
		passwordBean = new RequestGetPasswordBean();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_password_btn:
			if (isPassword()) {
				getPasswordRequest();
			}
			break;
		default:
			break;
		}
	}

	private boolean isPassword() {
		boolean b = false;
		password = passwordEdit.getText().toString();
		password2 = passwordEdit2.getText().toString();

		// Rejects an empty first field, then an empty second field, then a mismatch, each with its
		// own message.
		if (TextUtils.isEmpty(password)) {
			ToastUtil.show("新密码不能为空");
		} else if (TextUtils.isEmpty(password2)) {
			ToastUtil.show("确认密码不能为空");
		} else if (!password.equals(password2)) {
			ToastUtil.show("两次密码输入不一致");
		} else {
			b = true;
		}

		return b;
	}

	private void getPasswordRequest() {

		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
		} else {
			dialog.show();
			passwordBean.setMobile(phone);
			// Only the hash produced by StringUtil.md5 is sent, never the typed text.
			passwordBean.setNewPwd(StringUtil.md5(password));
			// Both entries are set again on every attempt, replacing any earlier values for the
			// same keys.
			requestParams.put("auth", new Gson().toJson(new Auth()));
			requestParams.put("info", new Gson().toJson(passwordBean));

			HttpUtil.post(HttpDomain.IP + "/service/user/modifyPwd.do", requestParams, new AsyncHttpResponseHandler() {


				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						if(new JSONObject(new String(responseBody)).optInt("errCode") == 0 ){
							ToastUtil.show("密码重置成功");
							dialog.dismiss();
							// Tells GetPasswordActivity that the reset succeeded, so it closes too
							// once this screen finishes.
							setResult(RESULT_CODE);
							finish();
						}else{
							ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
							dialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An unreadable reply is reported like a network failure, and the dialog
						// is still closed.
						ToastUtil.show("请求失败");
						dialog.dismiss();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.show("请求失败");
					dialog.dismiss();
				}
			});
		}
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
		// Removes this activity from AppManager's registry, paired with addActivity in initView.
		AppManager.getAppManager().finishActivity(this);
	}

}
