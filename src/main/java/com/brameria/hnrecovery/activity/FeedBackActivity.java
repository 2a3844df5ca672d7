/*
 * Feedback screen that checks the typed text and posts it to the server. A button click runs
 * isGoFeedBack, which stores the trimmed text in content, then commit, which fills feedbackBean
 * and sends it as JSON under "info" next to the "auth" entry set in initRequestParams. Both params
 * and feedbackBean are created only in initRequestParams, so commit needs it to have run first. A
 * wait dialog covers the request and is dismissed on every outcome.
 */
package com.brameria.hnrecovery.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.setting.RequestFeedbackBean;
import com.brameria.hnrecovery.util.AppConfig;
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

public class FeedBackActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener {
	private Actionbar actionbar;
	private EditText editText;
	private Button button;
	private RequestParams params;
	private RequestFeedbackBean feedbackBean;
	private WaitProgressDialog dialog;
	/**
	 * Written by isGoFeedBack and read by commit, so validation must run before each submit.
	 */
	private String content;

	@Override
	protected int setContentView() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		editText = (EditText) findViewById(R.id.edit);
		button = (Button) findViewById(R.id.btn);
		dialog = new WaitProgressDialog(this, "提交中...");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn:
			if (isGoFeedBack()) {
				commit();
			}
			break;
		}
	}

	private boolean isGoFeedBack() {
		content = editText.getText().toString().trim();

		if (TextUtils.isEmpty(content.replace(" ", ""))) {
			ToastUtil.show("请填写反馈意见哦");
		} else {
			return true;
		}

		return false;
	}

	private void commit() {
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
			return;
		}

		dialog.show();
		// The contact number is set only for a logged-in user; otherwise the bean keeps whatever
		// it already held.
		if(AppConfig.getInstance().getIsLogin()){
			feedbackBean.setContract(AppConfig.getInstance().getUserData().getUser().getMobile());
		}
		feedbackBean.setComment(content);
		// params and feedbackBean live for the whole screen, so a second submit reuses the same
		// auth entry and bean.
		params.put("info",new Gson().toJson(feedbackBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/feedback/submit.do", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// optInt gives 0 when errCode is missing, so a JSON reply without that
							// field counts as success.
							int errCode = new JSONObject(new String(responseBody))
									.optInt("errCode");
							if (errCode == 0) {
								ToastUtil.show("提交成功");
								dialog.dismiss();
								finish();
							} else {
								ToastUtil.show("提交失败");
								dialog.dismiss();
							}
						} catch (JSONException e) {
							// A reply body that is not valid JSON lands here and is reported like
							// a network failure.
							e.printStackTrace();
							ToastUtil.show("请求失败");
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						ToastUtil.show("请求失败");
						dialog.dismiss();
					}
				});
	}

	@Override
	protected void initRequestParams() {
		params = new RequestParams();
		feedbackBean = new RequestFeedbackBean();
		params.put("auth", new Gson().toJson(new Auth()));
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
