/*
 * Registers a user by phone number, verification code and password, optionally linking a
 * third-party account whose type and id arrive as intent extras. Tapping the code button validates
 * the phone, locks the phone field, starts a two-minute countdown and posts a captcha request. A
 * successful captcha reply sets a flag that the register button requires. Registration sends the
 * MD5 of the password with the code; on success a plain registration just closes, while a
 * third-party one goes on to a login request that stores the returned user data, marks the session
 * logged in and finishes with result 1.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.UserDataBean;
import com.brameria.hnrecovery.bean.login.RequestCodeBean;
import com.brameria.hnrecovery.bean.login.RequestQQBen;
import com.brameria.hnrecovery.bean.login.RequestRegisterBean;
import com.brameria.hnrecovery.bean.login.RequestSinaBean;
import com.brameria.hnrecovery.bean.login.RequestWxBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NumberUtil;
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
import org.simple.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener {

	/**
	 * Tick interval in milliseconds; onTick divides by the same 1000 to show whole seconds.
	 */
	private static final long MILS_TIME = 1000;
	/**
	 * Length of the wait before another code can be requested, 120000 ms, so the label counts down
	 * from roughly 120 seconds.
	 */
	private static final long COUNT_TIME = 120000;
	private RequestParams registerParams;
	private RequestRegisterBean registerBean;
	private RequestCodeBean codeBean;
	private ClearEditText phoneEdit, codeEdit, passwordEdit, confirmPasswordEdit;
	private WaitProgressDialog dialog, dialog2;
	private String phone, code, password, password2;
	private Button getCodeBtn, registerBtn;
	private TimeCount tc;
	private RequestParams codeParams;
	/**
	 * Set true only when a captcha reply has code 0 and never set back, so after one successful
	 * request the register button stays unlocked for the rest of the activity.
	 */
	private boolean flag = false;
	private Actionbar actionbar;
	private CheckBox hnBox;
	private TextView xyText;

	/**
	 * Third-party account id passed in by the starting intent; written into the register bean and
	 * the login bean.
	 */
	private String id;
	/**
	 * Empty or absent means ordinary registration; "QQ", "SINA" or "WX" (compared
	 * case-sensitively) select the third-party path.
	 */
	private String type;
	/**
	 * Register errCode that the success branch accepts alongside 0.
	 */
	private static final int THIRD_REGISTER = 4;

	/**
	 * Drives the get-code button label while the user waits; onFinish re-enables the button and
	 * phone field that onClick disabled just before start.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			getCodeBtn.setEnabled(true);
			phoneEdit.setEnabled(true);
			getCodeBtn.setText("获取验证码");
		}

		/**
		 * For example 45000 ms left gives 45000 / 1000 = 45 in the label.
		 */
		public void onTick(long millisUntilFinished) {
			getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_register;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);

		phoneEdit = (ClearEditText) findViewById(R.id.user_edit);
		codeEdit = (ClearEditText) findViewById(R.id.code_edit);
		passwordEdit = (ClearEditText) findViewById(R.id.password_edit);
		confirmPasswordEdit = (ClearEditText) findViewById(R.id.confirm_password_edit);
		getCodeBtn = (Button) findViewById(R.id.get_code_btn);
		registerBtn = (Button) findViewById(R.id.register_btn);
		hnBox = (CheckBox) findViewById(R.id.checkbox);
		xyText = (TextView) findViewById(R.id.hn_xy);

		// Created once here; onClick calls start only after the phone number passes validation.
		tc = new TimeCount(COUNT_TIME, MILS_TIME);
		// Wait dialog for the captcha request only; dialog2 covers registration and the following
		// third-party login.
		dialog = new WaitProgressDialog(this);
		// 注册请求
		dialog2 = new WaitProgressDialog(this);

		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");

		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		// The activity handles these clicks itself; onClick dispatches on the view id.
		getCodeBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		xyText.setOnClickListener(this);
	}

	@Override
	protected void initRequestParams() {
		// These objects are created once and reused on every tap, with each request overwriting
		// the fields it sets.
		registerParams = new RequestParams();
		registerBean = new RequestRegisterBean();
		codeBean = new RequestCodeBean();
		codeParams = new RequestParams();
	}

	/**
	 * 获取验证码
	 */
	private void getRequestCode() {
		dialog.setTextContent("获取验证码中...");
		dialog.show();

		// Captcha type is "1" for ordinary registration and "2" for any non-empty type.
		if (TextUtils.isEmpty(type)) {
			codeBean.setType("1");//普通用户
			LogUtil.e("普通注册");
		}else{
			LogUtil.e("第三方注册");
			codeBean.setType("2");
		}
		codeBean.setMobile(phone);
		// Every request posts two form fields: auth, the JSON of a fresh Auth, and info, the JSON
		// of the request bean.
		codeParams.put("auth", new Gson().toJson(new Auth()));
		codeParams.put("info", new Gson().toJson(codeBean));

		HttpUtil.post(HttpDomain.IP + "/hainarecovery/captcha/getCaptcha.do", codeParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {

							// The captcha reply is judged by its "code" field, whereas the
							// register and login replies use "errCode".
							int code = new JSONObject(new String(responseBody))
									.optInt("code");
							if (code == 0) {
								ToastUtil.show("获取验证码成功");
								flag = true;
							} else {
								ToastUtil.show(new JSONObject(new String(
										responseBody)).optString("msg"));
							}
							dialog.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show("获取验证码失败");
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show("获取验证码失败");
						dialog.dismiss();
					}
				});
	}

	/**
	 * 注册请求
	 */
	private void registerRequestUser() {
		dialog2.setTextContent("注册中...");
		dialog2.show();
		// Must run before the bean is serialized, because it writes the third-party id into
		// registerBean; it returns the payload for the later login call, or null for ordinary
		// registration.
		final Object o = isThirdRegister();// 判断是否是第三方注册
		registerBean.setMobile(phone);
		registerBean.setCaptcha(code);
		// Only the MD5 hash of the password is sent.
		registerBean.setPwd(StringUtil.md5(password));
		registerParams.put("auth", new Gson().toJson(new Auth()));
		registerParams.put("info", new Gson().toJson(registerBean));

		HttpUtil.post(HttpDomain.IP + "/hainarecovery/user/regeist.do", registerParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							int errCode = new JSONObject(new String(
									responseBody)).optInt("errCode");

							// On success with a third-party type, dialog2 stays visible because
							// loginThird dismisses it when the login finishes.
							if (errCode == 0 || THIRD_REGISTER == errCode) {
								if (o == null) {
									// 普通注册
									ToastUtil.show("注册成功");
									LogUtil.e("o=null");
									dialog2.dismiss();
									RegisterActivity.this.finish();
								} else if ("QQ".equals(type)) {
									loginThird(HttpDomain.IP + "/hainarecovery/thirdLogin/qqLogin.do", o);
									LogUtil.e("注册QQ");
								} else if ("SINA".equals(type)) {
									loginThird(HttpDomain.IP + "/hainarecovery/thirdLogin/sinaLogin.do", o);
									LogUtil.e("注册SINA");
								} else if ("WX".equals(type)) {
									loginThird(HttpDomain.IP + "/hainarecovery/thirdLogin/weixinLogin.do", o);
									LogUtil.e("注册WX");
								}
							} else {
								// Each known error code gets its own message; code 1 also shows
								// the server's msg, and any unlisted code gets the generic retry
								// message.
								if (1 == errCode) {
									ToastUtil.show("参数为空");
									ToastUtil.show(new JSONObject(new String(
											responseBody)).optString("msg"));
									LogUtil.e("ERR->"+new JSONObject(new String(
											responseBody)).optString("msg"));
									dialog2.dismiss();
								} else if (2 == errCode) {
									ToastUtil.show("验证码错误");
									dialog2.dismiss();
								} else if (3 == errCode) {
									ToastUtil.show("验证码过期");
									dialog2.dismiss();
								} else if (5 == errCode || 6 == errCode) {
									ToastUtil.show("该用户已注册");
									dialog2.dismiss();
								} else {
									ToastUtil.show("注册失败，稍后重试");
									dialog2.dismiss();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show("请求失败");
							dialog2.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show("请求失败");
						dialog2.dismiss();
					}
				});
	}

	/**
	 * 判断是否第三方注册请求
	 */
	private Object isThirdRegister() {
		// 第三方登录注册请求,赋值
		if (!TextUtils.isEmpty(type)) {
			// An unrecognized non-empty type falls through to null, so registration then proceeds
			// and finishes like an ordinary one.
			if ("QQ".equals(type)) {
				// The same id goes into both the register bean and the login bean that is
				// returned.
				registerBean.setQqid(id);

				RequestQQBen ben = new RequestQQBen();
				ben.setQqid(id);
				return ben;

			} else if ("SINA".equals(type)) {
				registerBean.setSinaid(id);

				RequestSinaBean sinaBean = new RequestSinaBean();
				sinaBean.setSinaid(id);
				return sinaBean;

			} else if ("WX".equals(type)) {
				registerBean.setWeixinid(id);

				RequestWxBean wxBean = new RequestWxBean();
				wxBean.setWeixinid(id);
				return wxBean;
			}

		}
		return null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		Intent it;
		switch (v.getId()) {
		case R.id.get_code_btn:
			// The UI is locked only after validation passes; TimeCount.onFinish is what unlocks
			// it.
			if (isMobileOrNull()) {
				phoneEdit.setEnabled(false);
				getCodeBtn.setEnabled(false);
				tc.start();
				getRequestCode();
			}
			break;
		case R.id.register_btn:
			// Registration is sent only when every check in isPasswordOrNull passes.
			if (isPasswordOrNull()) {
				registerRequestUser();
			}
			break;
		case R.id.hn_xy:
			it = new Intent(RegisterActivity.this, UserAgreementActivity.class);
			startActivity(it);
			break;
		}
	}

	/**
	 * 手机号不为空判断
	 */
	private boolean isMobileOrNull() {
		// phone is assigned only here, so registration sends the number from the last get-code
		// tap; the phone field stays disabled during the countdown.
		phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show("手机号不能空");
			return false;
		} else if (!NumberUtil.isMobileNO(phone)) {
			ToastUtil.show("请输入正确的手机号");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 双次密码不为空判断
	 */
	private boolean isPasswordOrNull() {
		password = passwordEdit.getText().toString();
		password2 = confirmPasswordEdit.getText().toString();
		code = codeEdit.getText().toString();
		// Checks run in this order and stop at the first failure, showing one message; the captcha
		// flag is checked before any field.
		if (!flag) {
			ToastUtil.show("请先获取验证码");
			return false;
		} else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			ToastUtil.show("手机号不能空");
			return false;
		} else if (TextUtils.isEmpty(code)) {
			ToastUtil.show("验证码不能为空");
			return false;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show("密码不能为空");
			return false;
		} else if (TextUtils.isEmpty(password2)) {
			ToastUtil.show("确认密码不能为空");
			return false;
		} else if (!password.equals(password2)) {
			ToastUtil.show("两次密码输入不一致");
			return false;
		} else if (!hnBox.isChecked()) {
			ToastUtil.show("请确定是否已阅读《海纳康复用户协议》");
			return false;
		}
		return true;
	}

	/**
	 * 执行第三方登录请求
	 * 
	 * @param url
	 *            请求地址
	 */
	private void loginThird(String url, Object o) {
		// A fresh params object per login call, unlike the reused register and captcha params.
		RequestParams requestParams = new RequestParams();
		requestParams.put("auth", new Gson().toJson(new Auth()));
		requestParams.put("info", new Gson().toJson(o));
		LogUtil.e("loginThird:requestParams->" + requestParams.toString());
		HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					LogUtil.e("loginThird:responseBody->"
							+ new String(responseBody));

					// errCode 0 means the login succeeded; the whole body is then parsed with
					// fastjson into UserDataBean and saved in AppConfig.
					if (new JSONObject(new String(responseBody))
							.optInt("errCode") == 0) { // 登录成功
						ToastUtil.show("注册成功");
						UserDataBean dataBean = JSON.parseObject(new String(
								responseBody), UserDataBean.class);
						AppConfig.getInstance().setUserData(dataBean);
						AppConfig.getInstance().setIsLogin(true);
						// The event carries a new empty UserDataBean, so subscribers are only
						// notified and must read the saved data from AppConfig.
						EventBus.getDefault().post(new UserDataBean());
						
						dialog2.dismiss();
						// Result code 1 tells the starting activity that registration and login
						// both succeeded.
						RegisterActivity.this.setResult(1);
						RegisterActivity.this.finish();
					} else {
						ToastUtil.show(new JSONObject(
								new String(responseBody)).optString("msg"));
						LogUtil.e("loginThird:err->"+new String(responseBody));
						dialog2.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("请求失败");
					dialog2.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show("请求失败");
				dialog2.dismiss();
			}
		});
	}

	@Override
	public void leftOnClickListener(View v) {
		// The left action-bar button simply closes the screen.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, matching the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void rightOnClickListener(View v) {
	}
}
