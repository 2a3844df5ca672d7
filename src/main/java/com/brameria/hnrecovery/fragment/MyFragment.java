package com.brameria.hnrecovery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.BasicsDocumentActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.activity.MessageActivity;
import com.brameria.hnrecovery.activity.MyCollectionActivity;
import com.brameria.hnrecovery.activity.MyCommentActivity;
import com.brameria.hnrecovery.activity.MyContactsActivity;
import com.brameria.hnrecovery.activity.PlayHistoryActivity;
import com.brameria.hnrecovery.activity.SendRecordActivity;
import com.brameria.hnrecovery.activity.SettingActivity;
import com.brameria.hnrecovery.adapter.MyAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.FragmentMyModel;
import com.brameria.hnrecovery.bean.MyMoneyBean;
import com.brameria.hnrecovery.bean.RequestParamsUidBean;
import com.brameria.hnrecovery.bean.UserDataBean;
import com.brameria.hnrecovery.bean.basics.AlterHeadImage;
import com.brameria.hnrecovery.bean.contact.InviteFriendsBean;
import com.brameria.hnrecovery.bean.contact.RequestUserMobileBean;
import com.brameria.hnrecovery.bean.login.Logout;
import com.brameria.hnrecovery.bean.message.SystemMessgaeBean;
import com.brameria.hnrecovery.db.DBUtil;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.ListViewForScrollView;
import com.brameria.hnrecovery.widget.MyScrollView;
import com.brameria.hnrecovery.widget.RoundedImageView;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.code.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * “我的”页面碎片
 */
public class MyFragment extends BaseFragment implements
		Actionbar.ActionbarOnClickListener,AdapterView.OnItemClickListener,View.OnClickListener{

	private Actionbar actionbar;
	private ListViewForScrollView listView;
	private MyScrollView scrollView;
	private MyAdapter adapter;
	private List<FragmentMyModel> list;
	private RoundedImageView myImage;
	private TextView nameText;
	private TextView imageHint;
	private WaitProgressDialog dialog;
	private Gson gson;
	private RequestUserMobileBean userIdBean;
	private RequestParams params;
	private RequestParams mParams;
	private RequestParams uParams;
	private RequestParamsUidBean uidBean;
	private MyMoneyBean moneyBean;
	private static final int GET_UN_READ_MSG=10;

	@Override
	protected int setContentView() {
		EventBus.getDefault().register(this);
		return R.layout.fragment_my;
	}
	

	@Override
	protected void initView(View view) {
		actionbar = (Actionbar) view.findViewById(R.id.actionbar);
		listView = (ListViewForScrollView) view.findViewById(R.id.listView);
		scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
		myImage = (RoundedImageView) view.findViewById(R.id.my_roundImage);
		nameText = (TextView) view.findViewById(R.id.my_name);
		imageHint = (TextView) view.findViewById(R.id.msg_image);
		dialog = new WaitProgressDialog(getActivity());
	}
	
	/**
	 * 显示我的头像和名称
	 */
	private void initMyHeadImage() {
		if(AppConfig.getInstance().getIsLogin()){
			String name=AppConfig.getInstance().getUserData().getUser().getNickname();
			String image=AppConfig.getInstance().getUserData().getUser().getImgurl();
			HNApplication.downloadHeadImage(HttpDomain.IP+image,myImage);
			nameText.setText(TextUtils.isEmpty(name)?"未填写":name);
		}else{
			myImage.setImageResource(R.mipmap.default_header_icon);
			nameText.setText("未登录");
		}
	}

	@Override
	protected void initData() {
		initListData();
		myData();
		displayXY();
		initMyHeadImage();//初始化我的头像
	}
	
	private void displayXY(){
		myImage.requestFocus();
		listView.setFocusable(false);
	}
	
	/**
	 * 这里是初始化listview
	 */
	private void initListData() {
		list = new ArrayList<FragmentMyModel>();
		adapter = new MyAdapter(getActivity(), list);
		listView.setAdapter(adapter);
	}
	
	@Subscriber
	private void login(UserDataBean dataBean){
		initMyHeadImage();//登录后设置头像和名字
		displayMsgCount();//显示消息的数量
	}
	
	/**
	 * 登出
	 * @param logout
	 */
	@Subscriber
	private void logout(Logout logout){
		imageHint.setVisibility(View.INVISIBLE);
		initMyHeadImage();
	}
	
	/**
	 * 修改头像
	 * @param headImage
	 */
	@Subscriber
	private void updateHeadImage(AlterHeadImage headImage){
		initMyHeadImage();
	}
	
	/**
	 * 收到加好友消息事件
	 * @param eventBean
	 */
	@Subscriber
	private void addFriendsEvent(InviteFriendsBean eventBean){
		LogUtil.e("我的:收到加好友消息事件");
		getUserInfo(eventBean.getUsername(),eventBean.getReason(),eventBean.getTime());
	}
	
	@Subscriber
	private void systemMsgEvent(SystemMessgaeBean eventBean){
		LogUtil.e("我的:收到系统消息事件");
		displayMsgCount();
	}
	
	/**
	 * 获取用户信息
	 * @param username
	 */
	private void getUserInfo(final String username,final String reason,final String time){
		userIdBean.setMobile(username);
		params.put("info",gson.toJson(userIdBean));
		LogUtil.e("我的:"+params.toString());
		HttpUtil.post(HttpDomain.IP + "/api/groupChat/getUserInfo.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("我的:"+new String(responseBody));
					JSONObject jsonObject=new JSONObject(new String(responseBody));
					if(jsonObject.optInt("errCode")==0){
						InviteFriendsBean eventBean=new InviteFriendsBean();
						eventBean.setUserId(AppConfig.getInstance().getUserData().getUser().getMobile());
						eventBean.setTime(time);
						eventBean.setUsername(username);
						eventBean.setReason(reason);
						eventBean.setManage(0);
						eventBean.setNickname(new JSONObject(new String(responseBody)).optJSONObject("user").optString("nickname"));
						isFriManger(eventBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtil.e("我的:好友信息请求失败");
			}
		});
	}
	
	/**
	 * 判断receive中是否对当前用户进行过同意或者拒绝处理
	 * @param eventBean
	 */
	private void isFriManger(InviteFriendsBean eventBean){
		int c=0;
		List<InviteFriendsBean> list=(List<InviteFriendsBean>) DBUtil.getInstance(getActivity()).query(0);
		for(int i=0;i<list.size();i++){
			InviteFriendsBean bean=list.get(i);
			if(bean.getUsername().equals(eventBean.getUsername())){
				if(bean.getManage()==1){
					DBUtil.getInstance(getActivity()).insert(new Gson().toJson(eventBean),0);
					displayMsgCount();
					return;
				}
			}else{
				c=c+1;
			}
		}
		if(c==list.size()){
			DBUtil.getInstance(getActivity()).insert(new Gson().toJson(eventBean),0);
			displayMsgCount();
		}
	}
	
	/**
	 * 显示消息的数目
	 */
	private void displayMsgCount(){
		int count=DBUtil.getInstance(getActivity()).getUnreadMsgNum();
		if(count>0){
			imageHint.setText(count+"");
			imageHint.setVisibility(View.VISIBLE);
		}else{
			imageHint.setVisibility(View.INVISIBLE);
		}
	}

	private void myData() {
		FragmentMyModel model = null;
		for (int i = 0; i < 7; i++) {
			switch (i) {
			case 0:
				model = new FragmentMyModel();
				model.setType("基本资料");
				break;
			case 1:
				model = new FragmentMyModel();
				model.setType("我的通讯录");
				break;
			case 2:
				model = new FragmentMyModel();
				model.setType("发布记录");
				break;
			case 3:
				model = new FragmentMyModel();
				model.setType("我的收藏");
				break;
			case 4:
				model = new FragmentMyModel();
				model.setType("我的评论");
				break;
			case 5:
				model = new FragmentMyModel();
				model.setType("播放历史");
				break;
			case 6:
				model = new FragmentMyModel();
				model.setType("设置");
				break;
			}
			list.add(model);
		}
		adapter.notifyDataSetChanged();
	}

	private View getHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.my_head_view, null);
		myImage = (RoundedImageView) view.findViewById(R.id.my_roundImage);
		nameText = (TextView) view.findViewById(R.id.my_name);
		return view;
	}

	private View getFooterView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.my_footer_view, null);
		return view;
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		listView.setOnItemClickListener(this);
		myImage.setOnClickListener(this);
	}

	@Override
	protected void initRequestParams() {
		gson=new Gson();
		userIdBean=new RequestUserMobileBean();
		params=new RequestParams();
		params.put("auth",gson.toJson(new Auth()));
		mParams=new RequestParams();
		uidBean=new RequestParamsUidBean();
		mParams.put("auth",gson.toJson(new Auth()));
		uParams=new RequestParams();
		uParams.put("auth",gson.toJson(new Auth()));
	}

	@Override
	public void rightOnClickListener(View v) {
		//消息待定,是展示系统信息和添加好友信息
		if(isLogin()){
			Intent intent=new Intent(getActivity(),MessageActivity.class);
			startActivityForResult(intent, GET_UN_READ_MSG);
		}
		
	}

	@Override
	public void leftOnClickListener(View v) {
		//二维码扫描
		if(isLogin()){
			Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
			startActivityForResult(intent2, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		switch (position) {
		case 0:
			if(isLogin()){
				intent.setClass(getActivity(), BasicsDocumentActivity.class);
				startActivity(intent);
			}
			break;
		case 1:
			if(isLogin()){
				intent.setClass(getActivity(), MyContactsActivity.class);
				startActivity(intent);
			}
			break;
		case 2:
			if(isLogin()){
				intent.setClass(getActivity(), SendRecordActivity.class);
				startActivity(intent);
			}
			break;
		case 3:
			if(isLogin()){
				intent.setClass(getActivity(), MyCollectionActivity.class);
				startActivity(intent);
			}
			break;
		case 4:
			if(isLogin()){
				intent.setClass(getActivity(), MyCommentActivity.class);
				startActivity(intent);
			}
			break;
		case 5:
			if(isLogin()){
				intent.setClass(getActivity(), PlayHistoryActivity.class);
				startActivity(intent);
			}
			break;
		case 6:
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 判断是否登录
	 */
	private boolean isLogin(){
		boolean b=true;
		if(!AppConfig.getInstance().getIsLogin()){
			Intent intent=new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
			b=false;
		}
		return b;
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.my_roundImage:
			if(isLogin()){
				intent.setClass(getActivity(), BasicsDocumentActivity.class);
				startActivity(intent);
			}
			break;
		}
		
	}
	
	/**
	 * 处理扫描二维码返回结果（加群）
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if(requestCode == 0){
				String scanResult=data.getExtras().getString("result");
				LogUtil.e("扫描二维码返回结果:"+scanResult);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(scanResult);
					addGroup(jsonObject.optString("groupid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if(resultCode==200&&requestCode==GET_UN_READ_MSG){
			displayMsgCount();
			LogUtil.e("刷新消息");
		}
	}
	
	/**
	 * 加群
	 * @param groupid
	 */
	private void addGroup(final String groupid){
		dialog.setTextContent("正在处理...");
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().groupManager().joinGroup(groupid);//需异步处理
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							ToastUtil.show("已加入群");
						}
					});
				} catch (HyphenateException e) {
					dialog.dismiss();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show("扫描错误");
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
		
	}
}
