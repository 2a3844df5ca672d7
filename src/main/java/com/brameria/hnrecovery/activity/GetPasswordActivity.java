/*
 * First step of password recovery: it checks the phone number, asks the server to text a
 * verification code, and verifies the code the user types. Sending a code locks the phone field
 * and the send button for a 120-second countdown run by TimeCount. A correct code opens
 * GetPasswordActivity2 for result, with the phone number. When that screen reports success with
 * RESULT_CODE, this one finishes too, so the user goes back past both steps.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.login.RequestCodeBean;
import com.brameria.hnrecovery.bean.login.RequestYanzCodeBean;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.NumberUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.ClearEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class GetPasswordActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

	private Actionbar actionbar;
	private ClearEditText phoneEdit, codeEdit;
	private Button getCodeBtn, getPasswordBtn;
	/**
	 * phone is captured by isMobileNO when the send button is pressed; code is read by next when
	 * the submit button is pressed.
	 */
	private String phone,code;
	/* 验证码Count类 */
	private TimeCount tc;
	/* 验证码倒计时时间，单位毫秒 */
	private static final long COUNT_TIME = 60 * 2 * 1000;
	/* 每秒 */
	private static final long MILS_TIME = 1 * 1000;
	/**
	 * REQUEST_CODE tags the start of GetPasswordActivity2. RESULT_CODE must equal the value
	 * GetPasswordActivity2 passes to setResult on a successful reset.
	 */
	private static final int REQUEST_CODE = 0;
	private static final int RESULT_CODE = 1;
	/**
	 * Becomes true only after getCaptcha.do reports success; next refuses to check a code before
	 * then.
	 */
	private boolean flag = false;
	
	/**
	 * requestParams goes to getCaptcha.do and params to checkCaptcha.do. Both get their "auth"
	 * entry once and their "info" entry again on each send.
	 */
	private RequestParams requestParams,params;
	private RequestCodeBean codeBean;
	private RequestYanzCodeBean yCodeBean;
	

	@Override
	protected int setContentView() {
		return R.layout.activity_get_password;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		phoneEdit = (ClearEditText) findViewById(R.id.user_edit);
		codeEdit = (ClearEditText) findViewById(R.id.code_edit);
		getCodeBtn = (Button) findViewById(R.id.get_code_btn);
		getPasswordBtn = (Button) findViewById(R.id.get_password_btn);
		tc = new TimeCount(COUNT_TIME, MILS_TIME);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		getCodeBtn.setOnClickListener(this);
		getPasswordBtn.setOnClickListener(this);

	}

	@Override
	protected void initRequestParams() {
		requestParams = new RequestParams();
		codeBean = new RequestCodeBean();
		// Sent as the code type for this recovery flow, together with the mobile number.
		codeBean.setType("3");
		
		requestParams.put("auth", new Gson().toJson(new Auth()));
		
		params = new RequestParams();
		yCodeBean = new RequestYanzCodeBean();

		params.put("auth", new Gson().toJson(new Auth()));
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_code_btn:
			if (isMobileNO()) {
				// The phone field is locked before the request, so the number that is sent and
				// later checked stays the one in the box. The countdown starts even if the request
				// then fails.
				phoneEdit.setEnabled(false);
				getCodeBtn.setEnabled(false);
				tc.start();
				getCodeRequest();
			}
			break;
		case R.id.get_password_btn:
			if (next()) {
				// The code is sent with the phone captured when the code was requested.
				postCode();
			}
			break;
		default:
			break;
		}
	}
	
	private void postCode(){

		
		
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
		} else {
			yCodeBean.setMobile(phone);
			yCodeBean.setCaptcha(code);
			params.put("info", new Gson().toJson(yCodeBean));

			HttpUtil.post(HttpDomain.IP + "/service/captcha/checkCaptcha.do", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// Only errCode 0 moves on to the next step. Other replies and failures
						// leave the user here without a message.
						if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
							Intent intent = new Intent(GetPasswordActivity.this, GetPasswordActivity2.class);
							intent.putExtra("phone", phone);
							startActivityForResult(intent, REQUEST_CODE);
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
	
	private boolean next() {
		boolean b = false;
		code = codeEdit.getText().toString();
		// Checks in order: a code must have been requested successfully, and the entered code must
		// not be empty.
		if(!flag){
			ToastUtil.show("请先获取验证码");			
			return false;			
		}else if(TextUtils.isEmpty(code)){
			ToastUtil.show("验证码不能为空");	
		}else{
			b = true;
		}
		return b;
	}

	

	private boolean isMobileNO() {
		boolean b = false;
		phone = phoneEdit.getText().toString();
		// An empty number and a number that fails NumberUtil.isMobileNO each show their own
		// message and return false.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show("手机号不能为空");
		} else if (!NumberUtil.isMobileNO(phone)) {
			ToastUtil.show("请输入正确的手机号");
		} else {
			b = true;
		}
		return b;

	}

	private void getCodeRequest() {
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
		} else {
			codeBean.setMobile(phone);
			requestParams.put("info", new Gson().toJson(codeBean));

			HttpUtil.post(HttpDomain.IP + "/service/captcha/getCaptcha.do", requestParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// This reply is judged by its "code" field. Any non-zero value shows the
						// server's "msg" text.
						if (new JSONObject(new String(responseBody)).optInt("code") == 0) {
							ToastUtil.show("获取验证码成功");
							flag = true;
						}else{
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

	/**
	 * 倒计时120秒，一次1秒
	 * 
	 */
	public class TimeCount extends CountDownTimer {
		/**
		 * Built with COUNT_TIME and MILS_TIME: ticks once per second across 120000 ms.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Unlocks the phone field and the send button so a new code can be requested.
			phoneEdit.setEnabled(true);// 输入手机号框可编辑
			getCodeBtn.setEnabled(true);// 获取验证码按钮可点击
			getCodeBtn.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Whole seconds left, rounded down; for example 119500 ms shows 119.
			getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes only when the second step ends with RESULT_CODE (1); backing out of it returns
		// here.
		if (requestCode == REQUEST_CODE) {
			if (RESULT_CODE == resultCode) {
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's registry, paired with addActivity in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
