/*
 * Shows one circle post fetched by the id passed in the intent, and lets the user like it, comment
 * on it, reply to or delete comments, and delete the post. initRequestParams builds reusable
 * request bodies and initData loads the post, which loadData fetches and fillListFromDetail copies
 * into dList for FriendsCircleAdapter. The adapter reports taps back through the
 * OnFriendsCircleListener callbacks, and each successful change reloads the list. The fields
 * parentPos, childPos, isKeyboard and editLayoutY carry the state of the comment box between the
 * tap that opens it, the send action, and the layout listener that hides it again.
 */
package com.brameria.hnrecovery.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.adapter.FriendsCircleAdapter;
import com.brameria.hnrecovery.adapter.FriendsCircleAdapter.OnFriendsCircleListener;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity.PraisesEntity;
import com.brameria.hnrecovery.bean.circle.RequestDeleteCommentBean;
import com.brameria.hnrecovery.bean.circle.RequestDeleteDynamicBean;
import com.brameria.hnrecovery.bean.circle.RequestSendCommentBean;
import com.brameria.hnrecovery.bean.circle.RequestZanBean;
import com.brameria.hnrecovery.bean.record.RequestTakeSendDetailBean;
import com.brameria.hnrecovery.bean.record.TakeSendDetailBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.util.StringUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.Actionbar.ActionbarOnClickListener;
import com.brameria.hnrecovery.widget.HNDialog;
import com.brameria.hnrecovery.widget.HNDialog.OnDialogConfirmOrCancelListener;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeSendDetailActivity extends BaseActivity implements
		OnFriendsCircleListener, OnEditorActionListener,
		OnRefreshListener2<ListView>,ActionbarOnClickListener {

	/**
	 * Both come from intent extras and default to -1 when the extra is absent; id is what the
	 * detail request asks the server for.
	 */
	private int id,cid;

	private Actionbar actionbar;
	private PullToRefreshListView scrollView;
	private WaitProgressDialog dialog;
	

	private RequestTakeSendDetailBean requestTakeSendDetailBean;
	private TakeSendDetailBean sendDetailBean;
	/**
	 * One RequestParams per endpoint, reused across calls; each call puts "auth" and "info" again,
	 * and put replaces the earlier value under the same key.
	 */
	private RequestParams requestParams,zanParams,commentParams,deleteCommentParams,deleteDynamicParams;
	private FriendsCircleAdapter adapter;
	private Gson gson;
	private Auth auth;
	private List<DynamicListEntity> dList;
	private EditText editText;
	private RelativeLayout editLayout;
	private RequestZanBean zanBean;
	private RequestSendCommentBean commentBean;
	private RequestDeleteCommentBean deleteCommentBean;
	private RequestDeleteDynamicBean dynamicBean;
	/**
	 * Target of the next comment: parentPos indexes dList, and childPos indexes that post's
	 * comments, with -1 meaning a top-level comment rather than a reply.
	 */
	private int parentPos,childPos=-1;
	private HNDialog hnDialog;
	/**
	 * Y position of the comment box recorded when the keyboard is asked to open, compared later by
	 * the layout listener to tell whether the keyboard is still pushing the box up.
	 */
	private float editLayoutY;
	/**
	 * True while the comment keyboard is meant to be open; dispatchTouchEvent uses it to turn the
	 * next touch into a keyboard close.
	 */
	private boolean isKeyboard=false;
	@Override
	protected int setContentView() {
		return R.layout.activity_take_send_detail;
	}

	@Override
	protected void initView() {
		actionbar=(Actionbar) findViewById(R.id.actionbar);
		scrollView = (PullToRefreshListView) findViewById(R.id.scrollView);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		editText = (EditText) findViewById(R.id.edit_text);
		// Only pull-from-start is enabled, so refreshing means reloading the single post from the
		// top.
		scrollView.getRefreshableView().setHeaderDividersEnabled(false);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);
		// Registers the activity with AppManager; onDestroy calls finishActivity with the same
		// instance.
		AppManager.getAppManager().addActivity(this);
		dialog = new WaitProgressDialog(this, "加载中...");
		hnDialog=new HNDialog(this);
		// Read here and used by initRequestParams to build the request, so this must have run
		// before that method does.
		id=getIntent().getIntExtra("id", -1);
		cid=getIntent().getIntExtra("cid", -1);
		actionbar.setTitleTxt("详情");
		actionbar.setRightTxt("");
	}

	@Override
	protected void initData() {
		// The list and adapter must exist before loadData, because the response handler clears and
		// fills dList and notifies the adapter.
		initListData();
		loadData(true);
		
	}
	private void initListData(){
		dList=new ArrayList<FriendsCircleBean.ResultdataEntity.DynamicListEntity>();
		adapter=new FriendsCircleAdapter(this, dList);
		scrollView.setAdapter(adapter);
		
	}
	/**
	 * The spinner is shown and dismissed only when showDialog is true, so a like reloads quietly
	 * while a comment or delete reloads with the spinner. Every path ends with onRefreshComplete,
	 * offline included, so the pull indicator never stays spinning.
	 */
	private void loadData(final boolean showDialog){
		if (NetUtils.isConnected(TakeSendDetailActivity.this)) {
			if(showDialog){
			dialog.show();
			}
			// Relies on requestParams from initRequestParams; calling this before that method has
			// run would hit a null field.
			LogUtil.e(requestParams.toString());
			HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/involvedById.do", requestParams,
					new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								LogUtil.e(new String(responseBody));
								if(showDialog){
									dialog.dismiss();
								}
								// The body is parsed twice: org.json reads errCode first, and only
								// when it is 0 does fastjson map the full body onto
								// TakeSendDetailBean.
								JSONObject ob = new JSONObject(new String(
										responseBody));
								if (ob.optInt("errCode")==0) {
									sendDetailBean = JSON.parseObject(new String(
													responseBody),
													TakeSendDetailBean.class);
									// The old items are dropped only after a successful response,
									// so a nonzero errCode or a failed request keeps the list the
									// user was already looking at.
									if(!dList.isEmpty()){
										dList.clear();
									}
									fillListFromDetail();
								} 
								scrollView.onRefreshComplete();
							} catch (JSONException e) {
								e.printStackTrace();
								scrollView.onRefreshComplete();
							}
						}

						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							scrollView.onRefreshComplete();
							if(showDialog){
							dialog.dismiss();
							}
						}
					});
		}else{
			scrollView.onRefreshComplete();
		}
	}
	
	/**
	 * Copies each entry of the detail response into the DynamicListEntity shape
	 * FriendsCircleAdapter renders, rebuilding the comment and praise lists for each entry.
	 * Example: one entry with 2 comments and 3 praises yields one list item holding 2
	 * CommentEntity and 3 PraisesEntity objects.
	 */
	private void fillListFromDetail(){
		for (int i = 0; i < sendDetailBean.getInvolvedByIdList().size(); i++) {
			List<CommentEntity> commentList=new ArrayList<CommentEntity>();
			List<PraisesEntity> praiseList=new ArrayList<PraisesEntity>();
			DynamicListEntity en=new DynamicListEntity();
			en.setCid(sendDetailBean.getInvolvedByIdList().get(i).getCid());
			String type=sendDetailBean.getInvolvedByIdList().get(i).getType();

			// An empty or null type is stored as "", so the adapter never reads a null type.
			if (TextUtils.isEmpty(type)) {
				type = "";
			}
			en.setType(type);;
			en.setContent(sendDetailBean.getInvolvedByIdList().get(i).getContent());
			en.setId(sendDetailBean.getInvolvedByIdList().get(i).getId());
			en.setImg(sendDetailBean.getInvolvedByIdList().get(i).getImg());
			en.setImg2(sendDetailBean.getInvolvedByIdList().get(i).getImg2());
			en.setNickname(sendDetailBean.getInvolvedByIdList().get(i).getNickname());
			en.setImgurl(sendDetailBean.getInvolvedByIdList().get(i).getImgurl());
			en.setPostTime(sendDetailBean.getInvolvedByIdList().get(i).getPostTime());
			en.setUid(sendDetailBean.getInvolvedByIdList().get(i).getUid());
			en.setNewsId(sendDetailBean.getInvolvedByIdList().get(i).getNewsId());
			en.setNewsTitle(sendDetailBean.getInvolvedByIdList().get(i).getNewsTitle());
			en.setNewsImg(sendDetailBean.getInvolvedByIdList().get(i).getNewsImg());
			for(int t=0;t<sendDetailBean.getInvolvedByIdList().get(i).getComment().size();t++){
				CommentEntity ent=new CommentEntity();
				// The uid field is filled from subuserId too, so the comment name-tap handler and
				// the ownership check in onFriendsRepCommentsListener both see the commenter's id.
				// Prefixing with "" turns each value into text, and a null becomes the text
				// "null".
				ent.setUid(""+sendDetailBean.getInvolvedByIdList().get(i).getComment().get(t).getSubuserId());
				ent.setSubuserId(""+sendDetailBean.getInvolvedByIdList().get(i).getComment().get(t).getSubuserId());
				ent.setSubnickname(""+sendDetailBean.getInvolvedByIdList().get(i).getComment().get(t).getSubnickname());
				ent.setCommentId(""+sendDetailBean.getInvolvedByIdList().get(i).getComment().get(t).getCommentId());
				ent.setComment(""+sendDetailBean.getInvolvedByIdList().get(i).getComment().get(t).getComment());
				String uid2=sendDetailBean.getInvolvedByIdList().get(i).getComment().get(t).getUid2();
				// Like type, a missing uid2 (the replied-to user) is normalised to "".
				if (TextUtils.isEmpty(uid2)) {
					uid2 = "";
				}
				ent.setUid2(uid2);
				commentList.add(ent);
			}
			for(int j=0;j<sendDetailBean.getInvolvedByIdList().get(i).getPraises().size();j++){
				PraisesEntity pe=new PraisesEntity();
				pe.setPuserId(sendDetailBean.getInvolvedByIdList().get(i).getPraises().get(j).getPuserId());
				pe.setPnickname(sendDetailBean.getInvolvedByIdList().get(i).getPraises().get(j).getPnickname());
				praiseList.add(pe);
			}
			en.setComment(commentList);
			en.setPraises(praiseList);
			dList.add(en);
		}
		// A single notify after the whole loop redraws the list once, not once per entry.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		scrollView.setOnRefreshListener(this);
		editText.setOnEditorActionListener(this);
		adapter.setListener(this);
		// This is the only place the global layout listener is added, so the auto-hide of the
		// comment box depends on setListener having run.
		setEditLayoutListener();

	}

	@Override
	protected void initRequestParams() {
		gson=new Gson();
		auth=new Auth();
		requestParams=new RequestParams();
		requestTakeSendDetailBean=new RequestTakeSendDetailBean();
		// The uid comes from the logged-in user in AppConfig, so getUserData and getUser are
		// expected to be non-null whenever this activity is created.
		requestTakeSendDetailBean.setUid(""+AppConfig.getInstance().getUserData().getUser().getId());
		requestTakeSendDetailBean.setId(""+id);
		requestParams.put("auth", gson.toJson(auth));
		requestParams.put("info", gson.toJson(requestTakeSendDetailBean));
		
		zanParams=new RequestParams();
		zanBean=new RequestZanBean();
		commentParams=new RequestParams();
		commentBean=new RequestSendCommentBean();		
		deleteCommentParams=new RequestParams();
		// Auth for comment deletion is put once here; deleteCom then only replaces "info".
		deleteCommentParams.put("auth", gson.toJson(auth));
		deleteCommentBean=new RequestDeleteCommentBean();
		deleteDynamicParams=new RequestParams();
		dynamicBean=new RequestDeleteDynamicBean();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true);
		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);


	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With the mode set to pull-from-start in initView, the list does not offer this gesture,
		// so reloads come through onPullDownToRefresh.
		loadData(true);
		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);


	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's send action is handled; returning false for other actions leaves
		// them to the default EditText handling.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String content = editText.getText().toString().trim();
			// Text that is empty after trimming and removing spaces is not posted, but the box is
			// still hidden and cleared. Example: "  " becomes "" and is dropped, while " hi " is
			// sent as "hi".
			if (!TextUtils.isEmpty(content.replace(" ", ""))) {
				postComment(parentPos,  childPos, content);
			}
			editLayout.setVisibility(View.INVISIBLE);
			// 关闭键盘
			hintKbTwo();
			editText.setText("");
			// Re-records the box position after hiding it, so the next layout pass compares
			// against where the box now rests.
			editLayoutY=editLayout.getY();

			return true;
		}
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the comment keyboard is open, the first finger-down anywhere only closes it and is
		// consumed, so list items under the finger do not receive that tap.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isKeyboard) {

			hintKbTwo();
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onDeleteDynamicListener(final int position) {
		hnDialog.setDialogDefaultLayout("您要删除该动态吗？");
		hnDialog.show();
		// The shared dialog gets a new listener on every show, so confirm always acts on the
		// position from this call.
		hnDialog.setOnDialogConfirmOrCancelListener(new OnDialogConfirmOrCancelListener() {
			
			@Override
			public void onDialogConfirmListener() {
				deleteDynamic(position);
				hnDialog.dismiss();
			}
			
			@Override
			public void onDialogCancelListener() {
				hnDialog.dismiss();
				
			}
		});
	
	}
	private void deleteDynamic(final int position){
		// position comes from the adapter and must still index dList; it is captured and reused to
		// remove the same item after the server confirms.
		dynamicBean.setZid(""+dList.get(position).getId());
		deleteDynamicParams.put("auth", gson.toJson(auth));
		deleteDynamicParams.put("info", gson.toJson(dynamicBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/deleteDynamic.do", deleteDynamicParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject ob=new JSONObject(new String(responseBody));
					if(ob.optInt("errCode")==0){
						// The post is removed locally instead of reloading, so the index must not
						// have shifted between the request and its response.
						dList.remove(position);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
	}

	@Override
	public void onFriendsLikeListener(int position) {
		// A guest is sent to LoginActivity instead of liking; postLike reads the user id and would
		// need a logged-in user.
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(TakeSendDetailActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {
			postLike(position);
		}

	}
	private void postLike(int position){
		zanBean.setUid(""+AppConfig.getInstance().getUserData().getUser().getId());
		// The praise is keyed by the post's id field, not its cid.
		zanBean.setCid(""+dList.get(position).getId());
		zanParams.put("auth", gson.toJson(auth));
		zanParams.put("info", gson.toJson(zanBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/sendPraise.do", zanParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject ob=new JSONObject(new String(responseBody));
					if(ob.optInt("errCode")==0){
						// Reloads without the spinner so the praise list updates in place.
						loadData(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastUtil.show("请求失败");
			}
		});
	}

	@Override
	public void onFriendsCommentListener(int position) {
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(TakeSendDetailActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {
			// Resets childPos to -1 so the send action treats the text as a top-level comment even
			// after an earlier reply.
			parentPos=position;
			childPos=-1;
			editLayout.setVisibility(View.VISIBLE);
			setEditFocus(editText);
			editText.setHint("评论:");
		}
	}
	private void postComment(int parentPosition,int childPosition,String content){
		// A reply sets uid2 to the subuserId of the comment being answered; otherwise uid2 is "".
		// Example: parentPos 0, childPos 2 replies to the author of the third comment under the
		// first post.
		if (childPosition != -1) {
			commentBean.setUid2(""
					+ dList.get(parentPosition)
							.getComment().get(childPosition).getSubuserId());
		} else {
			commentBean.setUid2("");
		}
		commentBean.setUid(""+AppConfig.getInstance().getUserData().getUser().getId());
		commentBean.setCid(""+dList.get(parentPosition).getId());
		commentBean.setContent(content);
		commentParams.put("auth", gson.toJson(auth));
		commentParams.put("info", gson.toJson(commentBean));
		LogUtil.e(commentParams.toString());
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/sendComment.do", commentParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject ob=new JSONObject(new String(responseBody));
					if(ob.optInt("errCode")==0){
						loadData(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastUtil.show("请求失败");
			}
		});
		
	}

	@Override
	public void onFriendsDetailsListener(int position) {
		Intent intent=new Intent(TakeSendDetailActivity.this,FriendsDetailsActivity.class);
		intent.putExtra("id", ""+dList.get(position).getUid());
		startActivity(intent);
	}


	@Override
	public void onInformationClickListener(int position) {
		Intent intent=new Intent(TakeSendDetailActivity.this,InformationDetailsActivity.class);
		// newsId must be numeric text; Integer.parseInt throws NumberFormatException otherwise.
		intent.putExtra("id", Integer.parseInt(dList.get(position).getNewsId()));
		startActivity(intent);
		
	}
	@Override
	public void onFriendsImageListener(int parentPosition, int childPosition) {
		Intent intent=new Intent(TakeSendDetailActivity.this,LookImageActivity.class);
		// The helper's result is cast to ArrayList, so it must return an ArrayList or this cast
		// throws ClassCastException.
		intent.putStringArrayListExtra("images", (ArrayList<String>) StringUtil.subImageString(dList.get(parentPosition).getImg()));
		intent.putExtra("index", childPosition);
		startActivity(intent);
		
	}

	@Override
	public void onFriendsLikeNameListener(int parentPosition, int childPosition) {
		Intent intent=new Intent(TakeSendDetailActivity.this,FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(parentPosition).getPraises().get(childPosition).getPuserId());
		startActivity(intent);
	}

	@Override
	public void onFriendsRepCommentsListener(final int parentPosition, final int childPosition) {
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(TakeSendDetailActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {				
			// Compares the user's id, turned into text, with the comment's subuserId: a match
			// means the user wrote it and is asked to delete it, while any other comment opens a
			// reply.
			if((AppConfig.getInstance().getUserData().getUser().getId()+"").equals
					(dList.get(parentPosition).getComment().get(childPosition).getSubuserId())){
					hnDialog.setDialogDefaultLayout("您要删除该评论吗？");
					hnDialog.show();
					hnDialog.setOnDialogConfirmOrCancelListener(new OnDialogConfirmOrCancelListener() {						
						@Override
						public void onDialogConfirmListener() {
							hnDialog.dismiss();
							// The comment id is read when confirm is pressed, from the positions
							// captured when the dialog opened.
							deleteCom(dList.get(parentPosition).getComment().get(childPosition).getCommentId());
						}							
						@Override
						public void onDialogCancelListener() {
							hnDialog.dismiss();							
						}
					});
				
			}else{
				repCom(parentPosition,childPosition);
			}			
		}
	}
	
	/**
	 * Stores both positions so onEditorAction sends the text as a reply, and puts the replied-to
	 * nickname into the hint.
	 */
	private void repCom(int parentPosition, int childPosition){
		parentPos=parentPosition;
		childPos=childPosition;
		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		editText.setHint("回复"+dList.get(parentPosition)
				.getComment().get(childPosition).getSubnickname()
				+ ":");
	}
	/**
	 * Only "info" changes per call; "auth" was put into deleteCommentParams once in
	 * initRequestParams.
	 */
	private void deleteCom(String id){
		deleteCommentBean.setId(id);
		deleteCommentParams.put("info", gson.toJson(deleteCommentBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/delComment.do", deleteCommentParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject ob=new JSONObject(new String(responseBody));
					if(ob.optInt("errCode")==0){
						ToastUtil.show("已删除");
						loadData(true);
					}else{
						// On a nonzero errCode the server's msg field is shown; optString gives ""
						// when msg is absent.
						ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastUtil.show("请求失败");
			}
		});
	}

	@Override
	public void onFriendsClickCommentsNameListener(int parentPosition,
			int childPosition) {
		Intent intent = new Intent(TakeSendDetailActivity.this,
				FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(parentPosition).getComment().get(childPosition).getUid());
		startActivity(intent);
	}

	@Override
	public void onFriendsClickToCommentsNameListener(
			CommentEntity commentEntity, int parentPosition, int childPosition) {
		Intent intent = new Intent(TakeSendDetailActivity.this,
				FriendsDetailsActivity.class);
		// With a null entity no id extra is added, but the profile activity is still started after
		// the toast.
		if (null != commentEntity)
			intent.putExtra("id", commentEntity.getUid()+"");
		else{
			ToastUtil.show("被评论人空");
		}			
		startActivity(intent);
	
		
	}


	/*******************************************关闭键盘*****************************************/
	public void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs a focused view's window token, so nothing is hidden when no view has focus;
		// isKeyboard is cleared either way.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		isKeyboard = false;
	}

	/*******************************************打开键盘*****************************************/

	private void setEditFocus(EditText editText) {
		// Makes the EditText focusable before requesting focus, so showSoftInput has a focused
		// target.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setCursorVisible(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		isKeyboard = true;
		// Records the box position before the keyboard pushes the layout up; the layout listener
		// compares against this value.
		editLayoutY=editLayout.getY();
	}

	/*******************************************
	 * 监听布局变化，软键盘收起时隐藏输入框
	 *****************************************/
	private void setEditLayoutListener() {
		editLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The check waits 200 ms so the keyboard animation can settle. If the box
						// is at or below its recorded Y, it is hidden. Example: recorded 1800,
						// then moved to 1000 by the keyboard, so 1800 <= 1000 is false and it
						// stays; once the keyboard closes and it returns to 1800, it is hidden.
						editLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (editLayoutY<= editLayout.getY()) {
									editLayout.setVisibility(View.INVISIBLE);
									isKeyboard = false;
								}
							}
						}, 200);
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from the AppManager list it joined in initView.
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	public void rightOnClickListener(View viewId) {
		
	}
	@Override
	public void leftOnClickListener(View viewId) {
		// The left action bar button closes the screen; the right button was given empty text in
		// initView and does nothing.
		finish();		
	}
}
