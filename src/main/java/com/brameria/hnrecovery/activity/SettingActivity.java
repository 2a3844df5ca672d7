/*
 * Settings screen that routes row taps to about, feedback, cache clearing, app sharing, phoning
 * support and a version check, and switches the user between logged-in and logged-out states. The
 * version check posts the shared params to the server and compares the returned version with the
 * stored current version. On a newer version it raises hnDialog; confirming goes through a Wi-Fi
 * check, possibly via hnDialogWF, before startUpdate downloads on a worker thread using the
 * updateBean the check stored. initRequestParams must run before update, because update posts the
 * params built there. The login button label follows the AppConfig login flag and is refreshed
 * after logout or after a successful return from LoginActivity.
 */
package com.brameria.hnrecovery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.login.Logout;
import com.brameria.hnrecovery.bean.setting.AppVersionUpdateBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.AppUpdateUtil;
import com.brameria.hnrecovery.util.BitmapUtil;
import com.brameria.hnrecovery.util.FileSizeUtil;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.ShareUtil;
import com.brameria.hnrecovery.util.StringUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.HNDialog;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, HNDialog.OnDialogConfirmOrCancelListener {

	private Actionbar actionbar;
	private RelativeLayout aboutLayout, ideaLayout, clearLayout, shareAppLayout, phoneLayout, versionLayout;
	private TextView clearSizeText, phoneText, versionText;
	private ShareUtil shareUtil;
	private Button logoutBtn;
	/**
	 * Request code for LoginActivity; onActivityResult only relabels the button when this code
	 * comes back.
	 */
	private static final int SETTING = 1;
	/**
	 * Filled by a successful version check; startUpdate reads its download url, so it is only
	 * reached after update has stored it.
	 */
	private AppVersionUpdateBean updateBean;
	/**
	 * Built in initRequestParams with the serialized Auth and reused by every version check.
	 */
	private RequestParams params;
	private AppUpdateUtil appUpdateUtil;
	private ProgressDialog progressDialog;
	/**
	 * Covers the version request; every branch of the response callbacks dismisses it.
	 */
	private WaitProgressDialog dialog;
	/**
	 * hnDialog asks whether to update; hnDialogWF warns before downloading over a non-Wi-Fi
	 * connection.
	 */
	private HNDialog hnDialog, hnDialogWF;

	@Override
	protected int setContentView() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_my_layout);
		ideaLayout = (RelativeLayout) findViewById(R.id.idea_to_layout);
		clearLayout = (RelativeLayout) findViewById(R.id.clear_hz_layout);
		shareAppLayout = (RelativeLayout) findViewById(R.id.share_app_layout);
		phoneLayout = (RelativeLayout) findViewById(R.id.phone_service_layout);
		versionLayout = (RelativeLayout) findViewById(R.id.app_version_layout);
		clearSizeText = (TextView) findViewById(R.id.clear_hz);
		phoneText = (TextView) findViewById(R.id.phone_text);
		versionText = (TextView) findViewById(R.id.version_text);
		logoutBtn = (Button) findViewById(R.id.logout_btn);
		shareUtil = new ShareUtil(this);
		// 更新进度
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在更新...");
		progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
		dialog = new WaitProgressDialog(this, "检查更新中...");
		hnDialog = new HNDialog(this);
		hnDialogWF = new HNDialog(this);
		// The label reflects the stored login state at creation; logout and onActivityResult keep
		// it in step afterwards.
		if (AppConfig.getInstance().getIsLogin()) {
			logoutBtn.setText("退出登录");
		} else {
			logoutBtn.setText("登录");
		}
		// Shows the current size of the image cache directory when the screen opens.
		clearSizeText.setText(readCacheSize());
		versionText.setText("V" + StringUtil.getVersionName(this));
		// The updater receives progressDialog so it can report download progress through it.
		appUpdateUtil = new AppUpdateUtil(progressDialog);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		aboutLayout.setOnClickListener(this);
		ideaLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		shareAppLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		// Only hnDialog gets this activity as its listener; hnDialogWF gets its own listener when
		// the Wi-Fi warning is shown.
		hnDialog.setOnDialogConfirmOrCancelListener(this);
	}

	@Override
	protected void initRequestParams() {
		params = new RequestParams();
		params.put("auth", new Gson().toJson(new Auth()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.about_my_layout:
			intent.setClass(this, AboutMyActivity.class);
			startActivity(intent);
			break;
		case R.id.idea_to_layout:
			intent.setClass(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.clear_hz_layout:
			clearCache();
			// The size is read again right after clearing so the row shows the new value at once.
			clearSizeText.setText(readCacheSize());
			break;
		case R.id.share_app_layout:
			shareUtil.share(this, "示例患教", "示例康复App下载链接", "", BitmapUtil.getIconBitmapPNG(), "http://203.0.113.20:6868/examplerecovery/static/apk/app-release-kf-7-8.apk");
			break;
		case R.id.phone_service_layout:
			callPhone();
			break;
		case R.id.app_version_layout:
			// A static flag in AppUpdateUtil blocks a second check while a download is running.
			if (AppUpdateUtil.isUpdate) {
				ToastUtil.show("当前应用正在更新");
			} else {
				update();
			}
			break;
		case R.id.logout_btn:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新应用
	 */
	private void update() {
		dialog.show();
		HttpUtil.post(HttpDomain.IP + "/examplerecovery/version/getLatestVersion.do", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("update->" + new String(responseBody));
					// An errCode of 0 means success; any other value shows the server's msg text
					// instead.
					if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
						updateBean = JSON.parseObject(new String(responseBody), AppVersionUpdateBean.class);
						// Only a strictly greater version offers the update: server version 8
						// against stored 7 opens hnDialog, while 7 against 7 reports that the app
						// is already current.
						if (new JSONObject(new String(responseBody)).optJSONObject("list").optInt("version") > AppConfig.getInstance().getCurrVersion()) {
							// 有新版本
							dialog.dismiss();
							hnDialog.setDialogDefaultLayout("发现新版本,是否立刻更新");
							hnDialog.show();
						} else {
							ToastUtil.show("已是最新版本");
							dialog.dismiss();
						}
					} else {
						ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON ends with a request-failed toast and closes the wait dialog.
					ToastUtil.show("请求失败");
					dialog.dismiss();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure only closes the wait dialog and shows no message.
				dialog.dismiss();
			}
		});
	}

	/**
	 * 开启线程更新应用
	 */
	private void startUpdate() {
		progressDialog.show();
		// The download blocks until it finishes, so it runs off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The relative url from the last check is appended to the server base address.
				File file = appUpdateUtil.downLoadFile(HttpDomain.IP + updateBean.getList().getUrl());
				// Only an existing downloaded file is handed on for opening; a failed download is
				// just logged.
				if (file != null && file.exists()) {
					appUpdateUtil.openFile(file, SettingActivity.this);
				} else {
					LogUtil.e("file=null");
				}
			}
		}).start();
	}

	private void callPhone() {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.phone_number)));
		// The call starts only when the phone_number resource is non-empty.
		if (!TextUtils.isEmpty(getResources().getString(R.string.phone_number))) {
			startActivity(intent);
		}
	}

	private String readCacheSize() {
		// Reads the hnrecovery/imageCache directory under the app's cache storage and formats its
		// size with FileSizeUtil.
		return FileSizeUtil.getAutoFileOrFilesSize(StorageUtils.getOwnCacheDirectory(getApplicationContext(), "hnrecovery/imageCache").getPath());
	}

	private void clearCache() {
		// Both disk and memory caches are cleared, then the toast confirms it.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		ToastUtil.show("清除成功");
	}

	private void logout() {
		// When logged out the button acts as login and opens LoginActivity for a result.
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, SETTING);
		} else {
			logoutBtn.setText("登录");
			// Clears both the login flag and auto-login, posts a Logout event to subscribers, then
			// logs out of the EMClient session.
			AppConfig.getInstance().setIsLogin(false);
			AppConfig.getInstance().setAutoLogin(false);
			EventBus.getDefault().post(new Logout());
			EMClient.getInstance().logout(true);
		}
	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	public void leftOnClickListener(View v) {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录页成功时返回 200
		if (200 == resultCode && requestCode == SETTING) {
			logoutBtn.setText("退出登录");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in initView so AppManager stops tracking this screen.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onDialogConfirmListener() {
		hnDialog.dismiss();
		// 判断是否还在WIFI状态
		if (!NetUtils.isWifi(SettingActivity.this)) {
			hnDialogWF.setDialogDefaultLayout("当前非WIFI网络，继续更新可能会产生移动流量费用");
			hnDialogWF.show();
			hnDialogWF.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
				
				@Override
				public void onDialogConfirmListener() {
					// Confirming the warning starts the download and then closes the warning
					// dialog.
					startUpdate();
					hnDialogWF.dismiss();
				}
				
				@Override
				public void onDialogCancelListener() {
					hnDialogWF.dismiss();
				}
			});
		}else{
			startUpdate();
		}
	}

	@Override
	public void onDialogCancelListener() {
		hnDialog.dismiss();
	}
}
