/*
 * Shows the user agreement from a bundled HTML asset in a WebView, with the action bar's left
 * button closing the screen. initView binds the views and registers the screen with AppManager,
 * initData loads the page, and onDestroy unregisters it.
 */
package com.brameria.hnrecovery.activity;

import android.view.View;
import android.webkit.WebView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.widget.Actionbar;

/**
 * 用户协议
 * 
 */
public class UserAgreementActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

	private Actionbar actionbar;
	private WebView webView;

	@Override
	protected int setContentView() {
		return R.layout.activity_user_agreement;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		webView = (WebView) findViewById(R.id.webView);
		// Registered here and removed again in onDestroy.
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

	/**
	 * 加载数据
	 */
	private void loadData() {
		// UTF-8 is used as the text encoding when the page itself declares none.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadUrl("file:///android_asset/userprotocol.html");
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
	}

	@Override
	protected void initRequestParams() {

	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}
}
