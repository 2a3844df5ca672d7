/*
 * Shows the signed-in user's own posts in a pull-to-refresh list. Posts load from the server five
 * per page, and the user can like, comment on, reply to or delete posts and comments. Every list
 * request goes through loadData, which does one of three things: resets to page 0, moves to the
 * next page, or fetches only the page holding one post index and swaps that entry in place. Like,
 * comment and delete-comment handlers set reloadOnePost and action before their request, so the
 * success callback refreshes only the post that was touched; deleting a post removes it locally
 * instead. A bottom edit bar with the soft keyboard collects comment text, and parentPos and
 * childPos carry the target post and comment from the tap to the send action.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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
import com.brameria.hnrecovery.bean.circle.RequestDeleteCommentBean;
import com.brameria.hnrecovery.bean.circle.RequestDeleteDynamicBean;
import com.brameria.hnrecovery.bean.circle.RequestFriendsCircleBean;
import com.brameria.hnrecovery.bean.circle.RequestSendCommentBean;
import com.brameria.hnrecovery.bean.circle.RequestZanBean;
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

/**
 * 功能概要: 已发布记录 <br>
 */
public class SendRecordActivity extends BaseActivity implements OnFriendsCircleListener, OnEditorActionListener, OnRefreshListener2<ListView>,
		ActionbarOnClickListener {

	private Actionbar actionbar;

	private PullToRefreshListView scrollView;

	/**
	 * Request body for the list call; its firstResult is rewritten before each load and serialized
	 * into requestParams under "info".
	 */
	private RequestFriendsCircleBean requestFriendsBean;

	// ************** 接收包装类 **************//
	private FriendsCircleBean circleBean;

	// ************** json转化 **************//
	private Gson gson;

	// ************** 显示实体类 **************//
	private List<DynamicListEntity> dList;
	/**
	 * Renders dList and reports taps back through the OnFriendsCircleListener methods below, whose
	 * positions index dList.
	 */
	private FriendsCircleAdapter adapter;
	// ************** 请求参数 **************//
	private RequestParams requestParams;
	// ************** Dialog **************//
	private WaitProgressDialog dialog;

	/**
	 * Page index sent as firstResult, not an item offset: 0 is the first page of five, and each
	 * pull-up adds one.
	 */
	private int pageItem = 0;

	/**
	 * True while a like, comment or comment deletion waits for its reload, so the next list
	 * response replaces only the entry at action instead of clearing or appending.
	 */
	private boolean reloadOnePost = false;

	/**
	 * Index in dList of the post the edit bar will comment on.
	 */
	private int parentPos;
	/**
	 * Index of the comment being replied to within that post, or -1 for a plain comment;
	 * postComment sends the replied user's id only when it is not -1.
	 */
	private int childPos = -1;
	// ************** 编辑框 **************//
	private RelativeLayout editLayout;
	private EditText editText;

	/**
	 * Set once a page returns zero items or a count that is not a multiple of five; while set,
	 * pull-up loads end without a request.
	 */
	private boolean maxPage = false;

	/**
	 * True while the comment keyboard is taken to be open; dispatchTouchEvent uses it to swallow
	 * the next touch and hide the keyboard.
	 */
	private boolean isKeyboard = false;

	/**
	 * Y of the edit bar recorded before the keyboard shifts it; the layout listener compares
	 * against it to tell when the keyboard has closed.
	 */
	private float layoutY;

	private Auth auth;

	// ************** 点赞 **************//
	private RequestZanBean zanBean;
	/**
	 * These request sets are reused across calls, and each call writes "info" again before
	 * posting.
	 */
	private RequestParams zanParams;
	// ************** 评论 **************//
	private RequestSendCommentBean commentBean;
	private RequestParams commentParams;
	// ************** 删除动态 **************//
	private RequestDeleteDynamicBean dynamicBean;
	private RequestParams deleteDynamicParams;
	// ************** 删除评论 **************//
	private RequestDeleteCommentBean deleteCommentBean;
	private RequestParams deleteCommentParams;

	/**
	 * One confirm dialog serves both post and comment deletion; each use installs a fresh
	 * confirm/cancel listener.
	 */
	private HNDialog hnDialog;

	/**
	 * Index in dList of the post to reload in place after a like, comment or comment deletion;
	 * passed to loadData as its action.
	 */
	private int action;

	@Override
	protected int setContentView() {
		return R.layout.activity_send_record;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		scrollView = (PullToRefreshListView) findViewById(R.id.scrollView);

		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		editText = (EditText) findViewById(R.id.edit_text);

		scrollView.getRefreshableView().setHeaderDividersEnabled(false);
		// Mode.BOTH enables pull-down (reload from page 0) and pull-up (next page) through
		// onPullDownToRefresh and onPullUpToRefresh.
		scrollView.setMode(Mode.BOTH);

		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);

		dialog = new WaitProgressDialog(this, "加载中...");
		hnDialog = new HNDialog(this);

		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		initListData();
		// First load, from page 0 with the wait dialog. It uses requestParams and gson, so
		// initRequestParams must already have run.
		loadData(true, -1, true);
	}

	private void initListData() {
		// The adapter keeps this same list, so later add/remove on dList followed by
		// notifyDataSetChanged updates the rows.
		dList = new ArrayList<DynamicListEntity>();
		adapter = new FriendsCircleAdapter(this, dList);
		scrollView.setAdapter(adapter);
	}

	/**
	 * 
	 * 加载数据
	 * 
	 * 
	 */
	private void loadData(final boolean isDown, final int action, final boolean showDialog) {
		// Without a connection no request is made and only the refresh indicator is stopped.
		if (NetUtils.isConnected(this)) {
			if (showDialog) {
				dialog.show();
			}
			// Past the last page a pull-up ends here; pull-down and single-post reloads still send
			// a request.
			if (maxPage && !isDown) {
				onRefreshComplete();
				if (showDialog) {
					dialog.dismiss();
				}
				return;
			}

			// Rewrites "info" for this load: page 0, the next page, or the page holding post
			// action.
			isDownOrUpOrAction(isDown, action);

			LogUtil.e(requestParams.toString());

			HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/dynamicAllByUid.do", requestParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						LogUtil.e(new String(responseBody));
						if (showDialog) {
							dialog.dismiss();
						}
						// The dialog was dismissed before parsing, so a JSONException still leaves
						// it closed; a non-zero errCode leaves dList untouched.
						JSONObject jsObject = new JSONObject(new String(responseBody));
						int errorCode = jsObject.optInt("errCode");
						if (errorCode == 0) {
							circleBean = JSON.parseObject(new String(responseBody), FriendsCircleBean.class);
							if (circleBean != null) {
								if (circleBean.getResultdata() != null) {
									if (circleBean.getResultdata().getDynamicList() != null) {
										// A short page marks the end: 5 items keeps paging open, 3
										// or 0 sets maxPage. A full last page only shows its end
										// on the next, empty request.
										if (circleBean.getResultdata().getDynamicList().size() == 0
												|| circleBean.getResultdata().getDynamicList().size() % 5 != 0) {
											maxPage = true;
										}
										// An empty page never clears or changes the list.
										if (circleBean.getResultdata().getDynamicList().size() > 0) {
											// A first-page result replaces existing rows and
											// reopens paging. This is skipped during a single-post
											// reload, which can also send page 0.
											if (pageItem == 0 && !dList.isEmpty() && !reloadOnePost) {
												dList.clear();
												maxPage = false;
											}

											// Single-post reload: the response is the page holding
											// action, so its item action % 5 replaces
											// dList[action]. For example, action 7 was requested
											// as page 7 / 5 = 1 and takes item 2 of it. The flag
											// is cleared first so the next load behaves normally.
											if (reloadOnePost) {
												reloadOnePost = false;
												dList.remove(action);
												// For indexes 0 to 4, action % 5 equals action, so
												// both branches pick the same item.
												if (action > 4) {
													dList.add(action, circleBean.getResultdata().getDynamicList()
															.get(action % 5));
												} else {
													dList.add(action, circleBean.getResultdata().getDynamicList()
															.get(action));
												}
											} else {
												dList.addAll(circleBean.getResultdata().getDynamicList());
											}
											adapter.notifyDataSetChanged();
										}
									}
								}
							}
						}
						// Runs for every parsed response, including non-zero error codes, so the
						// pull indicator always stops.
						scrollView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
						scrollView.onRefreshComplete();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A failed request stops the indicator and dialog and leaves dList as it was.
					scrollView.onRefreshComplete();
					if (showDialog) {
						dialog.dismiss();
					}

				}

			});
		} else {
			onRefreshComplete();
		}

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		scrollView.setOnRefreshListener(this);
		editText.setOnEditorActionListener(this);
		// The adapter only exists after initData's initListData, so setListener has to run after
		// initData.
		adapter.setListener(this);
		setEditLayoutListener();
	}

	@Override
	protected void initRequestParams() {
		requestParams = new RequestParams();
		requestFriendsBean = new RequestFriendsCircleBean();

		gson = new Gson();

		// One Auth instance is serialized into every request's "auth" field.
		auth = new Auth();
		requestParams.put("auth", gson.toJson(auth));

		// The starting "info" asks for page 0 of the signed-in user's posts;
		// getUserData().getUser() is dereferenced, so it must be non-null here.
		requestFriendsBean.setFirstResult(pageItem);
		requestFriendsBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");

		requestParams.put("info", gson.toJson(requestFriendsBean));

		zanParams = new RequestParams();
		zanBean = new RequestZanBean();
		commentParams = new RequestParams();
		commentBean = new RequestSendCommentBean();
		deleteCommentParams = new RequestParams();
		// Comment deletion gets its "auth" once here, while the like, comment and post-deletion
		// sets put theirs on each call.
		deleteCommentParams.put("auth", gson.toJson(auth));
		deleteCommentBean = new RequestDeleteCommentBean();
		deleteDynamicParams = new RequestParams();
		dynamicBean = new RequestDeleteDynamicBean();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true, -1, true);
		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(false, -1, true);
		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);
	}
	
	/**
	 * action < 0 means a list pull: pull-down resets pageItem to 0 and pull-up adds one. action ≥
	 * 0 asks for page action / 5 and leaves pageItem alone, so normal paging resumes where it was;
	 * for example, action 12 requests page 2.
	 */
	private void isDownOrUpOrAction(boolean isDown,int action){
		if (action < 0) {
			// A plain pull cancels any pending single-post replacement.
			reloadOnePost = false;
			if (isDown) {
				pageItem = 0;

				requestFriendsBean.setFirstResult(pageItem);
				requestParams.remove("info");
				requestParams.put("info", gson.toJson(requestFriendsBean));
			} else {
				pageItem++;
				requestFriendsBean.setFirstResult(pageItem);
				requestParams.remove("info");
				requestParams.put("info", gson.toJson(requestFriendsBean));
			}
		}else{
			requestFriendsBean.setFirstResult(action / 5);
			requestParams.remove("info");
			requestParams.put("info", gson.toJson(requestFriendsBean));
		}
	}

	/**
	 * Stops the refresh indicator 400 ms later with postDelayed; used on paths that end without a
	 * network response.
	 */
	private void onRefreshComplete() {
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.onRefreshComplete();
			}
		}, 400);
	}

	// ********************** 键盘发评论 *************************
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the keyboard's Send action is handled; any other action returns false.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String content = editText.getText().toString().trim();
			// Whitespace-only text sends nothing, but the bar is still hidden and cleared below.
			if (!TextUtils.isEmpty(content.replace(" ", ""))) {
				// The flag and action are set before the request, so the reload after postComment
				// succeeds replaces only this post.
				reloadOnePost = true;
				action = parentPos;
				postComment(parentPos, childPos, content);
			}
			editLayout.setVisibility(View.INVISIBLE);
			hintKbTwo();
			editText.setText("");
			layoutY = editLayout.getY();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		// While the keyboard is open, a touch-down only closes it and is consumed, so that tap
		// does not reach the list; later events of the gesture still pass through.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isKeyboard) {
				hintKbTwo();
				result = true;
			} else {
				result = super.dispatchTouchEvent(ev);
			}
		} else {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	// ******************** 删除动态 *********************//
	@Override
	public void onDeleteDynamicListener(final int position) {
		// Deletion waits for confirmation; the captured position is used when confirm is tapped.
		hnDialog.setDialogDefaultLayout("您要删除该动态吗？");
		hnDialog.show();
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

	private void deleteDynamic(final int position) {
		// The post id is read from dList at the given position; on success that row is removed
		// locally with no reload.
		dynamicBean.setZid(dList.get(position).getId() + "");
		deleteDynamicParams.put("auth", gson.toJson(auth));
		deleteDynamicParams.put("info", gson.toJson(dynamicBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/deleteDynamic.do", deleteDynamicParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject js = new JSONObject(new String(responseBody));
					int errCode = js.optInt("errCode");
					if (errCode == 0) {
						dList.remove(position);
						adapter.notifyDataSetChanged();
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

	// ******************** 点赞 *********************//
	@Override
	public void onFriendsLikeListener(int position) {
		// Guests are sent to the login screen and no like request is made.
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Setting reloadOnePost and action first makes the reload after success replace only
			// this post.
			reloadOnePost = true;
			action = position;
			postLike(position);
		}
	}

	/**
	 * 
	 * 点赞
	 * 
	 * 
	 */
	private void postLike(final int position) {
		zanBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
		zanBean.setCid("" + dList.get(position).getId());
		zanParams.put("auth", gson.toJson(auth));
		zanParams.put("info", gson.toJson(zanBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/sendPraise.do", zanParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsObject = new JSONObject(new String(responseBody));
					int errorCode = jsObject.optInt("errCode");
					if (errorCode == 0) {
						// Reloads without the wait dialog. action is read from the field when the
						// response arrives, not from position.
						loadData(true, action,false);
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

	// ******************** 评论 *********************//
	@Override
	public void onFriendsCommentListener(int position) {
		// 判断是否登录
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// childPos -1 marks a comment on the post itself rather than a reply.
			parentPos = position;
			childPos = -1;
			editLayout.setVisibility(View.VISIBLE);
			setEditFocus(editText);
			editText.setHint("评论:");
		}
	}

	private void postComment(int parentPosition, int childPosition, String content) {
		// For a reply, uid2 carries the id of the commenter being answered; a plain comment sends
		// it as an empty string.
		if (childPosition != -1) {
			commentBean.setUid2(dList.get(parentPosition).getComment().get(childPosition).getSubuserId() + "");
		} else {
			commentBean.setUid2("");
		}
		commentBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
		commentBean.setCid("" + dList.get(parentPosition).getId());
		commentBean.setContent(content);
		commentParams.put("auth", gson.toJson(auth));
		commentParams.put("info", gson.toJson(commentBean));
		LogUtil.e(commentParams.toString());

		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/sendComment.do", commentParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsObject = new JSONObject(new String(responseBody));
					int errorCode = jsObject.optInt("errCode");
					if (errorCode == 0) {
						// Reloads the page holding the commented post, with the dialog, so the new
						// comment appears in place.
						loadData(true, action,true);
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

	// ********************* 进入朋友详情 **********************//
	@Override
	public void onFriendsDetailsListener(int position) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(position).getUid() + "");
		startActivity(intent);
	}

	@Override
	public void onInformationClickListener(int position) {
		Intent informationIntent = new Intent(this, InformationDetailsActivity.class);
		informationIntent.putExtra("id", Integer.parseInt(dList.get(position).getNewsId()));
		startActivity(informationIntent);
	}

	// ********************* 点击九宫格大图 **********************//
	@Override
	public void onFriendsImageListener(int parentPosition, int childPosition) {
		Intent intent = new Intent(this, LookImageActivity.class);
		intent.putStringArrayListExtra("images", (ArrayList<String>) StringUtil.subImageString(dList.get(parentPosition).getImg()));
		intent.putExtra("index", childPosition);
		startActivity(intent);
	}

	// ********************* 点击点赞朋友名字 **********************//
	@Override
	public void onFriendsLikeNameListener(int parentPosition, int childPosition) {
		// 跳转朋友详情
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(parentPosition).getPraises().get(childPosition).getPuserId() + "");
		startActivity(intent);
	}

	// ********************* 点击回复评论 **********************//
	@Override
	public void onFriendsRepCommentsListener(final int parentPosition, final int childPosition) {
		if (!AppConfig.getInstance().getIsLogin()) { // 跳转到登录界面
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		} else {
			// A tap on the user's own comment offers deletion; a tap on anyone else's opens a
			// reply. The user id is compared as a string with the comment's subuserId.
			String id = AppConfig.getInstance().getUserData().getUser().getId() + "";
			if (id.equals(dList.get(parentPosition).getComment().get(childPosition).getSubuserId())) {
				// 删除评论
				hnDialog.setDialogDefaultLayout("您要删除该评论吗？");
				hnDialog.show();
				hnDialog.setOnDialogConfirmOrCancelListener(new OnDialogConfirmOrCancelListener() {

					@Override
					public void onDialogConfirmListener() {
						// Set before deleteCom so the reload after deletion replaces only this
						// post.
						reloadOnePost = true;
						action = parentPosition;
						hnDialog.dismiss();
						deleteCom(dList.get(parentPosition).getComment().get(childPosition).getCommentId());
					}

					@Override
					public void onDialogCancelListener() {
						hnDialog.dismiss();
					}
				});
			} else {
				repCom(parentPosition, childPosition);
			}
		}
	}

	/**
	 * Stores both positions for postComment and puts the replied-to user's nickname in the hint.
	 */
	private void repCom(int parentPosition, int childPosition) {
		parentPos = parentPosition;
		childPos = childPosition;
		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		editText.setHint("回复" + dList.get(parentPosition).getComment().get(childPosition).getSubnickname() + ":");
	}

	// -----------删除评论---------//
	private void deleteCom(String id) {
		// Only "info" changes per call; "auth" was put once in initRequestParams.
		deleteCommentBean.setId(id);
		deleteCommentParams.put("info", gson.toJson(deleteCommentBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/delComment.do", deleteCommentParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsObject = new JSONObject(new String(responseBody));
					int errorCode = jsObject.optInt("errCode");
					if (errorCode == 0) {
						ToastUtil.show("已删除");
						loadData(true, action,true);
					} else {
						// For any non-zero errCode the server's "msg" text is shown and nothing is
						// reloaded.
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

	// ********************* 点击评论别人的名字 **********************//
	@Override
	public void onFriendsClickCommentsNameListener(int parentPosition, int childPosition) {
		// 跳转朋友详情
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(parentPosition).getComment().get(childPosition).getSubuserId());
		startActivity(intent);
	}

	// ********************* 点击被评论的人名字 **********************//
	@Override
	public void onFriendsClickToCommentsNameListener(CommentEntity commentEntity, int parentPosition, int childPosition) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		// With a null entity a toast is shown and the details screen still starts, without an "id"
		// extra.
		if (commentEntity != null) {
			intent.putExtra("id", commentEntity.getSubuserId() + "");
		} else {
			ToastUtil.show("被评论人空");
		}
		startActivity(intent);
	}

	// ************************* 操作键盘开始 **********************//
	public void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and some view has focus, but
		// isKeyboard is cleared either way.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		isKeyboard = false;
	}

	private void setEditFocus(EditText edittext) {
		edittext.setFocusable(true);
		edittext.setFocusableInTouchMode(true);
		edittext.requestFocus();
		edittext.setCursorVisible(true);

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
		// Marks the keyboard open so the next touch-down closes it and the layout listener starts
		// watching the bar.
		isKeyboard = true;
		// 软件盘弹出的时候会有一个位移 所以获取一下初始值
		layoutY = editLayout.getY();
	}

	private void setEditLayoutListener() {
		// Runs on every layout pass of the bar's view tree. After 200 ms, a bar at or below its
		// recorded Y means the keyboard has closed, so the bar is hidden. For example, with 1500
		// recorded and the bar lifted to 900 while typing, nothing happens until it is back at
		// 1500.
		OnGlobalLayoutListener listener = new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				editLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (layoutY <= editLayout.getY()) {
							editLayout.setVisibility(View.INVISIBLE);
							isKeyboard = false;
						}
					}
				}, 200);
			}
		};
		editLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	// ************************* 操作键盘结束 **********************//

	@Override
	public void rightOnClickListener(View v) {
		// Opens the publishing screen with plain startActivity.
		startActivity(new Intent(this, MyTakeSendActivity.class));
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 with request code 6 reloads page 0 without the dialog and scrolls to the
		// top; other results are ignored.
		if (200 == resultCode) {
			switch (requestCode) {
			case 6:
				loadData(true, -1, false);
				scrollView.getRefreshableView().smoothScrollToPosition(0);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from AppManager, matching addActivity in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
