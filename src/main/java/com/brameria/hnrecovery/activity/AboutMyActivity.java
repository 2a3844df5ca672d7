/*
 * Loads the "about us" text from the server and shows it in one text view. BaseActivity's hooks
 * give the layout, bind the views and call loadData from initData. The request sends params, which
 * initRequestParams fills with a serialized Auth. The left action bar button closes the screen.
 * The activity registers with AppManager in initView and is removed from it in onDestroy.
 */
package com.brameria.hnrecovery.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.setting.AboutMyBean;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutMyActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

	private Actionbar actionbar;
	private TextView content;
	private RequestParams params;
	private AboutMyBean bean;

	@Override
	protected int setContentView() {
		return R.layout.activity_about_my;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		content = (TextView) findViewById(R.id.text2);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
	}

	private void loadData() {
		// With no connection, only a toast is shown and no request is sent, so the text view keeps
		// whatever the layout gave it.
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
		} else {
			HttpUtil.post(HttpDomain.IP + "/haina/aboutUs/getList.do", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] rs) {
							try {
								JSONObject dt = new JSONObject(new String(rs));
								// errCode is checked with org.json before fastjson parses the
								// whole body into AboutMyBean. optInt returns 0 for a missing
								// errCode, so such a response is also treated as success.
								if (dt.optInt("errCode") == 0) {
									bean = JSON.parseObject(new String(rs), AboutMyBean.class);
									if (bean != null && bean.getAboutUsList() != null) {
										// The three leading spaces indent the first line of the
										// text.
										content.setText("   " + bean.getAboutUsList().getContent());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// A failed request is ignored, and no message is shown.
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						}
					});
		}
	}

	@Override
	protected void initRequestParams() {
		params = new RequestParams();
		// The only parameter is "auth", the Gson JSON of a new Auth.
		params.put("auth", new Gson().toJson(new Auth()));
	}

	@Override
	public void rightOnClickListener(View v) {
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}
}
