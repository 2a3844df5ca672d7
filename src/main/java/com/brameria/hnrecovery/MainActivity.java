/*
 * Main tabbed screen: it keeps five tab fragments in one container, turns chat messages posted on
 * the event bus into one system notification per sender, checks the server for a newer app version
 * at start-up, and asks for confirmation before the process exits. Sender nicknames are resolved
 * through a local cache, then the helper's shared map, then a server lookup. The update flow runs
 * version check, then confirm dialog, then an optional mobile-data warning, then a background
 * download. `params` and `nManager` must be set up before `initData`'s calls and incoming messages
 * use them.
 */
package com.brameria.hnrecovery;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.brameria.hnrecovery.activity.BaseActivity;
import com.brameria.hnrecovery.activity.ChatActivity;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.contact.FriendsDetailsBean;
import com.brameria.hnrecovery.bean.contact.RequestUserMobileBean;
import com.brameria.hnrecovery.bean.setting.AppVersionUpdateBean;
import com.brameria.hnrecovery.fragment.ChannelFragment;
import com.brameria.hnrecovery.fragment.ForumFragment;
import com.brameria.hnrecovery.fragment.HomeFragment;
import com.brameria.hnrecovery.fragment.InformationFragment;
import com.brameria.hnrecovery.fragment.MyFragment;
import com.brameria.hnrecovery.service.ForegroundService;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.AppUpdateUtil;
import com.brameria.hnrecovery.util.EMClientListenerHelper;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.StringUtil;
import com.brameria.hnrecovery.widget.HNDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, HomeFragment.OnChoiceMoreChannelListener, HNDialog.OnDialogConfirmOrCancelListener {

	private RadioGroup radioGroup;
	private List<Fragment> list;
	private FragmentManager manager;
	/**
	 * Not read by any code in this class; back-press handling goes through the exit dialog
	 * instead.
	 */
	private long exitTime = 0;
	private HNDialog dialog,dialogWiFi,dialogUp;

	private AppVersionUpdateBean updateBean;
	private RequestParams params,uParams;
	private Gson gson;

	private ProgressDialog progressDialog;
	private AppUpdateUtil appUpdateUtil;

	private Notification notification;
	private NotificationManager nManager;
	// each sender keeps its own notification id in notificationIds
	private int nextNotificationId = 10;
	/**
	 * Cache of resolved senders keyed by sender id, filled only by successful server lookups and
	 * shared with EMClientListenerHelper.
	 */
	private HashMap<String, EaseUser> senders = new HashMap<>();
	private HashMap<String,Integer> notificationIds = new HashMap<>();
	private FriendsDetailsBean detailsBean;
	private RequestUserMobileBean userIdBean;

	@Override
	protected int setContentView() {
		// Registration happens here so `@Subscriber` methods receive events; `onDestroy` undoes
		// it.
		EventBus.getDefault().register(this);
		return R.layout.activity_main;
	}

	@Override
	protected void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		dialog = new HNDialog(this);
		dialogWiFi = new HNDialog(this);
		dialogUp = new HNDialog(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在更新...");
		// Progress and max values set on this dialog are shown in this MB format.
		progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
		// The update helper holds this dialog so the download thread can report progress through
		// it.
		appUpdateUtil = new AppUpdateUtil(progressDialog);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		// Registers a push alias from StringUtil.getPhoneIMEI; the callback only logs the result
		// code and text.
		JPushInterface.setAlias(this, StringUtil.getPhoneIMEI(this), new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
				LogUtil.e("推送别名->i:"+i+",s:"+s);
			}
		});
		EMClientListenerHelper.getInstance().init();
		ShareSDK.initSDK(this);
		initFragment();
		// Posts `params`, so `initRequestParams` must already have run before this call.
		updateVersion();
		Intent intent = new Intent(this,ForegroundService.class);
		startService(intent);
		// `sendNotification` uses this manager, so notifications can only be shown after
		// `initData`.
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		LogUtil.e("BRAND:"+Build.BRAND);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishAllActivity();
		EventBus.getDefault().unregister(this);
		LogUtil.e("销毁MainActivity");
	}

	/**
	 * List order must match the RadioGroup's child order, because `onCheckedChanged` maps child
	 * index i to `list.get(i)`.
	 */
	private void initFragment() {
		list = new ArrayList<Fragment>();
		HomeFragment homeFragment = new HomeFragment();
		homeFragment.setListener(this);
		list.add(homeFragment);
		list.add(new ChannelFragment());
		list.add(new ForumFragment());
		list.add(new InformationFragment());
		list.add(new MyFragment());
		manager = getSupportFragmentManager();
		// Only the first and last tabs are added up front, with the last one hidden; the others
		// are added the first time their tab is selected.
		manager.beginTransaction().add(R.id.frameLayout, list.get(0)).commit();
		manager.beginTransaction().add(R.id.frameLayout, list.get(4)).hide(list.get(4)).commit();
	}

	@Override
	protected void setListener() {
		radioGroup.setOnCheckedChangeListener(this);
		dialog.setOnDialogConfirmOrCancelListener(this);
	}

	@Override
	protected void initRequestParams() {
		params = new RequestParams();
		gson = new Gson();
		// Both parameter sets carry the same serialized Auth; `uParams` later gets an "info" entry
		// for each lookup.
		params.put("auth", gson.toJson(new Auth()));

		uParams = new RequestParams();
		userIdBean = new RequestUserMobileBean();
		uParams.put("auth",gson.toJson(new Auth()));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i).getId() == checkedId) {
				if (list.get(i).isHidden() || !list.get(i).isAdded()) {
					if (!list.get(i).isAdded()) {
						transaction.add(R.id.frameLayout, list.get(i));
					}
					transaction.show(list.get(i));
				}
			} else {
				transaction.hide(list.get(i));
			}
		}
		transaction.commit();
	}

	/**
	 * Receives chat messages posted on the event bus. A new sender gets the next id (first 10,
	 * then 11, and so on). A repeat sender keeps its id, so its new notification replaces the old
	 * one.
	 */
	@Subscriber
	public void sendMsgNotification(EMMessage emMessage){
		if(!notificationIds.containsKey(emMessage.getFrom())){
			notificationIds.put(emMessage.getFrom(),nextNotificationId);
			nextNotificationId++;
		}
		getUserInfo(emMessage);
	}

	private void getUserInfo(final EMMessage emMessage){
		// The "info" entry is rewritten before the cache checks, so `uParams` always holds the
		// latest sender even when no request is sent.
		userIdBean.setMobile(emMessage.getFrom());
		uParams.put("info",gson.toJson(userIdBean));
		LogUtil.e("getUserInfo->"+uParams.toString());
		// Nickname lookup order: local cache, then the helper's map, then the server. Only the
		// server path is asynchronous.
		if(senders.containsKey(emMessage.getFrom())){
			sendNotification(emMessage,senders.get(emMessage.getFrom()).getNick());
		}else if(EMClientListenerHelper.getInstance().getHashMap()!=null &&
				EMClientListenerHelper.getInstance().getHashMap().containsKey(emMessage.getFrom())){
			sendNotification(emMessage,EMClientListenerHelper.getInstance().getHashMap().get(emMessage.getFrom()).getNick());
		}
		else{
			HttpUtil.post(HttpDomain.IP + "/hainarecovery/groupChat/getUserInfo.do", uParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						LogUtil.e("getUserInfo->"+new String(responseBody));
						JSONObject object = new JSONObject(new String(responseBody));
						// A non-zero errCode, a missing user or a request failure shows no
						// notification for this message.
						if(object.optInt("errCode")==0){
							detailsBean = JSON.parseObject(new String(responseBody),FriendsDetailsBean.class);
							if(detailsBean!=null && detailsBean.getUser()!=null){
								EaseUser easeUser = new EaseUser(emMessage.getFrom());
								easeUser.setAvatar(HttpDomain.IP + detailsBean.getUser().getImgurl());
								easeUser.setNick(detailsBean.getUser().getNickname());
								senders.put(emMessage.getFrom(),easeUser);
								// The whole local map is handed to the helper, so later lookups
								// can hit either cache.
								EMClientListenerHelper.getInstance().setHashMap(senders);
								sendNotification(emMessage,easeUser.getNick());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LogUtil.e("请求异常");
				}
			});
		}
	}

	/**
	 * Checks the fourth radio button, which through `onCheckedChanged` shows `list.get(3)`.
	 */
	@Override
	public void onChoiceMoreChannelListener() {
		((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
	}

	/**
	 * Group messages open ChatActivity for the group (`getTo`, type 2); other messages open it for
	 * the sender (type 1). The sender's notification id is also the PendingIntent request code.
	 * With FLAG_UPDATE_CURRENT, each sender's intent extras are refreshed without touching other
	 * senders' intents.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void sendNotification(EMMessage emMessage,String nickname){
		Notification.Builder builder = new Notification.Builder(AppManager.getAppManager().currentActivity());
		Intent intent = new Intent(AppManager.getAppManager().currentActivity(), ChatActivity.class);
		if(emMessage.getChatType() == EMMessage.ChatType.GroupChat){
			intent.putExtra("userId",emMessage.getTo());
			intent.putExtra("type",2);
		}else{
			intent.putExtra("userId",emMessage.getFrom());
			intent.putExtra("type",1);
		}

		PendingIntent pendingIntent = PendingIntent.getActivity(HNApplication.app, notificationIds.get(emMessage.getFrom()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentTitle("海纳康复")
				.setSmallIcon(R.mipmap.icon_app)
				.setLargeIcon(BitmapFactory.decodeResource(HNApplication.app.getResources(),R.mipmap.icon_app))
				.setContentText(nickname+":"+msgBody(emMessage))
				.setContentIntent(pendingIntent)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
				.setAutoCancel(true);
		notification = builder.build();
		nManager.notify(notificationIds.get(emMessage.getFrom()), notification);
	}

	/**
	 * Text messages show their own text. Images get one fixed phrase, and every other type gets
	 * the second phrase.
	 */
	private String msgBody(EMMessage emMessage){
		String str;
		if (emMessage.getType() == EMMessage.Type.TXT) {
			EMTextMessageBody textMessageBody = (EMTextMessageBody) emMessage.getBody();
			str = textMessageBody.getMessage();
		} else if (emMessage.getType() == EMMessage.Type.IMAGE) {
			str = "发来了一张图片";
		}else{
			str = "发来了一段语音";
		}
		return str;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and super is not called, so the default back handling is skipped
		// and the exit dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both branches differ only in the prompt, chosen by the static `AppUpdateUtil.isUpdate` flag.
	 * Confirm stops ForegroundService, finishes, and ends the process with `System.exit(0)`;
	 * cancel only closes the dialog.
	 */
	public void exit() {
		if (AppUpdateUtil.isUpdate) {
			dialogUp.setDialogDefaultLayout("当前应用正在更新，确定要退出应用吗？");
			dialogUp.show();
			// The listener is set again on every call, replacing the previous one on the shared
			// `dialogUp`.
			dialogUp.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
				@Override
				public void onDialogConfirmListener() {
					dialogUp.dismiss();
					Intent iservice = new Intent(MainActivity.this, ForegroundService.class);
					stopService(iservice);
					finish();
					System.exit(0);
				}

				@Override
				public void onDialogCancelListener() {
					dialogUp.dismiss();
				}
			});
		} else {
			dialogUp.setDialogDefaultLayout("确定要退出应用吗？");
			dialogUp.show();
			dialogUp.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
				@Override
				public void onDialogConfirmListener() {
					dialogUp.dismiss();
					Intent iservice = new Intent(MainActivity.this, ForegroundService.class);
					stopService(iservice);
					finish();
					System.exit(0);
				}

				@Override
				public void onDialogCancelListener() {
					dialogUp.dismiss();
				}
			});
		}
	}

	private void updateVersion(){
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/version/getLatestVersion.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("自动检查更新："+new String(responseBody));
					JSONObject obj = new JSONObject(new String(responseBody));
					if(obj.optInt("errCode")==0){
						updateBean = JSON.parseObject(new String(responseBody),AppVersionUpdateBean.class);
						JSONObject list = new JSONObject(new String(responseBody)).optJSONObject("list");
						// Compares the server's integer version with the installed one. For
						// example, 12 against 11 shows the prompt, while 11 against 11 only logs.
						// Confirm and cancel on `dialog` reach this activity's own listener
						// methods, which `setListener` wires up.
						if(list.optInt("version")>AppConfig.getInstance().getCurrVersion()){
							dialog.setDialogDefaultLayout("发现新版本,是否立刻更新\n更新内容:"+updateBean.getList().getContent());
							dialog.show();
						} else{
							LogUtil.e("已是最新版本");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtil.e("自动检查更新：请求失败");
			}
		});
	}

	@Override
	public void onDialogConfirmListener() {
		dialog.dismiss();
		if(!NetUtils.isWifi(this)){
			dialogWiFi.setDialogDefaultLayout("当前非WIFI网络，继续更新可能会产生移动流量费用");
			dialogWiFi.show();
			dialogWiFi.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
				@Override
				public void onDialogConfirmListener() {
					startUpdate();
					dialogWiFi.dismiss();
				}

				@Override
				public void onDialogCancelListener() {
					dialogWiFi.dismiss();
				}
			});
		}else{
			startUpdate();
		}
	}

	@Override
	public void onDialogCancelListener() {
		dialog.dismiss();
	}

	private void startUpdate(){
		// The download runs on a new thread so network I/O stays off the main thread. It needs
		// `updateBean` from a successful version check. On success the downloaded file is handed
		// to `openFile`.
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = appUpdateUtil.downLoadFile(HttpDomain.IP + updateBean.getList().getUrl());
				if(file!=null && file.exists()){
					appUpdateUtil.openFile(file, MainActivity.this);
				}else{
					LogUtil.e("file=null");
				}
			}
		}).start();
	}

}
