/*
 * Shows one doctor's circle feed (their profile header and posts) in a pull-to-refresh list, and
 * lets the user like, comment on, reply to and delete posts and comments. Posts are fetched five
 * per page, using a page index sent as firstResult in a shared "info" parameter that
 * isDownOrUpOrAction rewrites before each fetch. After a like, a comment or a comment delete,
 * loadData reloads only the page that holds the affected post and swaps that single row in place.
 * The activity's own focus and touch handlers show and hide a comment bar and the soft keyboard.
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
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity;
import com.brameria.hnrecovery.bean.circle.RequestDeleteCommentBean;
import com.brameria.hnrecovery.bean.circle.RequestDeleteDynamicBean;
import com.brameria.hnrecovery.bean.circle.RequestSendCommentBean;
import com.brameria.hnrecovery.bean.circle.RequestStarFamilyBean;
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
import com.brameria.hnrecovery.widget.RoundedImageView;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row events from FriendsCircleAdapter, the send key from the comment box, pull events
 * from the list and button taps from the action bar.
 */
public class StarFamilyActivity extends BaseActivity implements OnFriendsCircleListener, OnEditorActionListener,
		OnRefreshListener2<ListView>, ActionbarOnClickListener {

	private Actionbar actionbar;
	private PullToRefreshListView scrollView;
	/** 查看 */
	private TextView lookText;
	/** 编辑布局 */
	private RelativeLayout editLayout;
	/** 编辑框 */
	private EditText editText;
	/**
	 * Last successful feed response; rightOnClickListener reads its circle id, so publishing does
	 * nothing until one load has succeeded.
	 */
	private FriendsCircleBean circleBean;
	private FriendsCircleAdapter adapter;
	private List<DynamicListEntity> dList;
	/**
	 * Page index sent as firstResult: 0 on pull-down, plus one on each pull-up; single-row reloads
	 * leave it unchanged.
	 */
	private int pageItem = 0;

	/** 所有请求信息 */
	private RequestParams requestParams;

	/**
	 * Built once and reused for every request of their kind; each send overwrites their "auth" and
	 * "info" keys first.
	 */
	private RequestParams zanParams, commentParams;

	private RequestStarFamilyBean starFamilyBean;
	private RequestZanBean zanBean;
	private RequestSendCommentBean commentBean;
	private Gson gson;
	private Auth auth;
	private WaitProgressDialog dialog;
	private HNDialog hnDialog;

	private RequestDeleteDynamicBean dynamicBean;

	private RequestParams deleteCommentParams;
	private RequestDeleteCommentBean deleteCommentBean;

	private RequestParams deleteDynamicParams;

	/**
	 * Id of the doctor whose feed is shown, taken from the launching intent and sent as fid.
	 */
	private String id;

	/**
	 * Set true just before a like, comment or comment-delete request, so the next successful load
	 * replaces one row instead of appending; cleared by loadData once used and by any plain
	 * refresh or load-more.
	 */
	private boolean reloadOnePost = false;

	private TextView nickName;
	private RoundedImageView headImage;

	/**
	 * List position of the post to reload in place; page action / 5 is fetched and row action % 5
	 * of it is used.
	 */
	private int action;

	/**
	 * Target of the pending comment: parentPos is the post's row and childPos the comment being
	 * replied to, with -1 meaning a comment on the post itself.
	 */
	private int parentPos, childPos = -1;

	/** 是否是最后一页的数据 */
	private boolean maxPage = false;
	/**
	 * True while this code believes the soft keyboard is open; dispatchTouchEvent then spends the
	 * next touch on closing it.
	 */
	private boolean isKeyboard = false;

	/**
	 * Y of the comment bar recorded when the keyboard is shown; the layout listener hides the bar
	 * once its Y is back at or below this value.
	 */
	private float editLayoutY;

	@Override
	protected int setContentView() {
		return R.layout.activity_star_family;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		scrollView = (PullToRefreshListView) findViewById(R.id.scrollView);
		lookText = (TextView) findViewById(R.id.look_text);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		editText = (EditText) findViewById(R.id.edit_text);
		// 禁用头部的分割线
		scrollView.getRefreshableView().setHeaderDividersEnabled(false);
		// 设置支持上下拉
		scrollView.setMode(Mode.BOTH);

		headImage = (RoundedImageView) findViewById(R.id.head_image);
		nickName = (TextView) findViewById(R.id.star_name);

		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);

		dialog = new WaitProgressDialog(this, "加载中...");
		hnDialog = new HNDialog(this);

		id = getIntent().getStringExtra("id");

		// 判断普通用户进来编辑为空
		if (!(AppConfig.getInstance().getIsLogin()
				&& AppConfig.getInstance().getUserData().getUser().getType() == 1 && id.equals(""
				+ AppConfig.getInstance().getUserData().getUser().getId()))) {
			// The publish button stays visible only when the logged-in user is type 1 and is the
			// doctor whose feed this is.
			actionbar.setRightTxt("");
		}
		// Paired with finishActivity in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		initListData();
		// -1 means no single-row reload, so this is a plain first-page refresh.
		loadData(true, -1, true);
	}

	private void initListData() {
		dList = new ArrayList<DynamicListEntity>();
		adapter = new FriendsCircleAdapter(this, dList);
		scrollView.setAdapter(adapter);
	}

	/**
	 * isRefresh picks first page versus next page, action >= 0 reloads only that row, and
	 * showDialog controls the wait dialog; with no network or past the last page it only ends the
	 * pull animation and sends nothing.
	 */
	private void loadData(final boolean isRefresh, final int action, final boolean showDialog) {
		if (NetUtils.isConnected(this)) {
			if (showDialog) {
				dialog.show();
			}
			// 说明是加载更多并且是最后一页的数据
			if (maxPage && !isRefresh) {
				// A load-more after the last page sends no request; the pull is just ended.
				onRefreshComplete();
				if (showDialog) {
					dialog.dismiss();
				}
			} else {
				// Rewrites the "info" parameter for the chosen page before posting; the shared
				// requestParams must already exist, so initRequestParams has to run before this.
				isDownOrUpOrAction(isRefresh, action);
				LogUtil.e("requestParams->" + requestParams.toString());
				HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/dynamicByFid.do", requestParams,
						new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							LogUtil.e(new String(responseBody));
							if (showDialog) {
								dialog.dismiss();
							}
							// Any nonzero errCode leaves the list unchanged but still ends the
							// refresh below.
							if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
								circleBean = JSON.parseObject(new String(responseBody), FriendsCircleBean.class);
								if (circleBean != null) {

									// The header (avatar, follower count, nickname) is refreshed
									// on every successful load, including single-row reloads.
									if (circleBean.getFamousDoctor() != null) {
										HNApplication.downloadImage(HttpDomain.IP
												+ circleBean.getFamousDoctor().getImgurl(), headImage);
										lookText.setText("已有" + circleBean.getFamousDoctor().getAttentionCount() + "人关注");
										nickName.setText(circleBean.getFamousDoctor().getNickname());
									}

									if (circleBean.getResultdata() != null
											&& circleBean.getResultdata().getDynamicList() != null) {
										// A short page marks the end: 0 items, or e.g. 3 (3 % 5 !=
										// 0), sets maxPage; a full page of 5 leaves it so.
										if (circleBean.getResultdata().getDynamicList().size() == 0
												|| circleBean.getResultdata().getDynamicList().size() % 5 != 0) {
											maxPage = true;
										}

										if (circleBean.getResultdata().getDynamicList().size() > 0) {
											// A first-page refresh with rows already shown
											// replaces them and clears the last-page flag;
											// single-row reloads never clear.
											if (pageItem == 0 && !dList.isEmpty() && !reloadOnePost) {
												dList.clear();
												maxPage = false;
											}
											// Swaps one row: for action 7 the request asked for
											// page 7 / 5 = 1, and row 7 % 5 = 2 of that page
											// replaces dList[7]; for 0–4 the index is used
											// directly, which gives the same row as action % 5.
											if (reloadOnePost) {
												reloadOnePost = false;
												dList.remove(action);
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
							// Ends the pull animation on both errCode outcomes; the JSON-parse
							// failure path below ends it too.
							scrollView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							scrollView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						scrollView.onRefreshComplete();
						if (showDialog) {
							dialog.dismiss();
						}
					}
				});
			}
		} else {
			// Without a network no request is sent and the dialog is never shown.
			onRefreshComplete();
		}
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		scrollView.setOnRefreshListener(this);
		editText.setOnEditorActionListener(this);
		// adapter is created in initData, so this must run after it.
		adapter.setListener(this);
		setEditLayoutListener();
	}

	@Override
	protected void initRequestParams() {
		// Builds the reusable request objects; the feed parameters use id from initView and the
		// login state at this moment.
		requestParams = new RequestParams();
		starFamilyBean = new RequestStarFamilyBean();
		gson = new Gson();
		auth = new Auth();
		// Every request carries the same serialized Auth under "auth".
		requestParams.put("auth", gson.toJson(auth));
		starFamilyBean.setFirstResult(pageItem);

		starFamilyBean.setFid(id);
		// uid is sent only when logged in, otherwise it is left unset.
		if (AppConfig.getInstance().getIsLogin()) {
			starFamilyBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
		}
		requestParams.put("info", gson.toJson(starFamilyBean));

		zanParams = new RequestParams();
		zanBean = new RequestZanBean();

		commentParams = new RequestParams();
		commentBean = new RequestSendCommentBean();

		deleteCommentParams = new RequestParams();
		deleteCommentParams.put("auth", gson.toJson(auth));
		deleteCommentBean = new RequestDeleteCommentBean();

		deleteDynamicParams = new RequestParams();
		dynamicBean = new RequestDeleteDynamicBean();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		loadData(true, -1, true);
		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载
		loadData(false, -1, true);
		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);
	}

	private void onRefreshComplete() {
		// Ends the pull animation after 400 ms; used on the paths that send no request.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.onRefreshComplete();
			}
		}, 400);
	}

	/**
	 * 下拉刷新或上拉加载或动作
	 * 
	 * @param isRefresh
	 */
	private void isDownOrUpOrAction(boolean isRefresh, int action) {
		// 数据索引从0开始，5条数据
		if (action < 0) {// 如果是-1
			// A plain refresh or load-more cancels any pending single-row reload.
			reloadOnePost = false;
			if (isRefresh) {// 下拉刷新
				pageItem = 0;
				starFamilyBean.setFirstResult(pageItem);
				requestParams.remove("info");
				requestParams.put("info", gson.toJson(starFamilyBean));
			} else {// 上拉加载
				pageItem++;
				starFamilyBean.setFirstResult(pageItem);
				requestParams.remove("info");
				requestParams.put("info", gson.toJson(starFamilyBean));
			}
		} else {// 有动作
			// Asks for the page containing the row, e.g. row 12 gives page 2; pageItem is left as
			// is so later load-more continues from where it was.
			starFamilyBean.setFirstResult(action / 5);
			requestParams.remove("info");
			requestParams.put("info", gson.toJson(starFamilyBean));
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String content = editText.getText().toString().trim();
			// Blank input, including input made only of spaces, sends nothing but still closes the
			// keyboard and the bar below.
			if (!TextUtils.isEmpty(content.replace(" ", ""))) {
				reloadOnePost = true;
				// The row to reload after the comment succeeds is the commented post.
				action = parentPos;
				postComment(parentPos, childPos, content);
			}
			hintKbTwo();
			editText.setText("");
			// Recorded before hiding so the layout listener sees the bar as back in place.
			editLayoutY = editLayout.getY();
			editLayout.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On touch down outside any consuming view, hides the keyboard if a window has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				hintKbTwo();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onDeleteDynamicListener(final int position) {
		// 删除动态
		hnDialog.setDialogDefaultLayout("您要删除该动态吗？");
		hnDialog.show();
		hnDialog.setOnDialogConfirmOrCancelListener(new OnDialogConfirmOrCancelListener() {

			@Override
			public void onDialogConfirmListener() {
				// Position is the row index captured when the dialog opened.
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
		// zid is the post's id, sent under "info" together with a fresh "auth".
		dynamicBean.setZid("" + dList.get(position).getId());
		deleteDynamicParams.put("auth", gson.toJson(auth));
		deleteDynamicParams.put("info", gson.toJson(dynamicBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/deleteDynamic.do", deleteDynamicParams,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
						// Deletion is applied locally by removing the row; no reload is requested,
						// and failures are silent.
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

	@Override
	public void onFriendsLikeListener(int position) {
		// 点赞
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(StarFamilyActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Set before the request so the success callback's loadData reloads just this row.
			reloadOnePost = true;
			action = position;
			postLike(position);
		}
	}

	private void postLike(int position) {
		zanBean.setCid("" + dList.get(position).getId());
		zanBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
		zanParams.put("auth", gson.toJson(auth));
		zanParams.put("info", gson.toJson(zanBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/sendPraise.do", zanParams,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
						// The like reload runs without the wait dialog, unlike the comment and
						// delete reloads.
						loadData(true, action, false);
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

	@Override
	public void onFriendsCommentListener(final int position) {
		// 评论
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(StarFamilyActivity.this, LoginActivity.class);
			startActivityForResult(intent, 3);
		} else {
			editLayout.setVisibility(View.VISIBLE);
			setEditFocus(editText);
			editText.setHint("评论:");
			parentPos = position;
			// A direct comment on the post, not a reply, so uid2 will be sent empty.
			childPos = -1;
		}
	}

	private void postComment(int parentPosition, int childPosition, String content) {
		// A reply sends the replied comment's author as uid2; a top-level comment sends an empty
		// uid2.
		if (childPosition != -1) {
			commentBean.setUid2("" + dList.get(parentPosition).getComment().get(childPosition).getSubuserId());
		} else {
			commentBean.setUid2("");
		}
		commentBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
		commentBean.setCid("" + dList.get(parentPosition).getId());
		commentBean.setContent(content);
		commentParams.put("auth", gson.toJson(auth));
		commentParams.put("info", gson.toJson(commentBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/sendComment.do", commentParams,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
						// Uses the action field, set to parentPos in onEditorAction before this
						// request.
						loadData(true, action, true);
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

	@Override
	public void onFriendsDetailsListener(int position) {
		// 查看详情
		Intent intent = new Intent(StarFamilyActivity.this, FriendsDetailsActivity.class);
		// Opens the post author's details by their uid.
		intent.putExtra("id", "" + dList.get(position).getUid());
		startActivity(intent);
	}

	@Override
	public void onInformationClickListener(final int position) {
		// 查看详情
		Intent intent = new Intent(StarFamilyActivity.this, InformationDetailsActivity.class);
		// The news id is passed as an int, so newsId must hold a decimal integer string.
		intent.putExtra("id", Integer.parseInt(dList.get(position).getNewsId()));
		startActivity(intent);
	}

	@Override
	public void onFriendsImageListener(int parentPosition, int childPosition) {
		// 查看大图
		Intent intent = new Intent(this, LookImageActivity.class);
		// Sends the post's image list split by StringUtil, and the tapped image's position as
		// "index".
		intent.putStringArrayListExtra("images",
				(ArrayList<String>) StringUtil.subImageString(dList.get(parentPosition).getImg()));
		intent.putExtra("index", childPosition);
		startActivity(intent);
	}

	@Override
	public void onFriendsLikeNameListener(int parentPosition, int childPosition) {
		// 点赞者的名字跳转到详情
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id", "" + dList.get(parentPosition).getPraises().get(childPosition).getPuserId());
		startActivity(intent);
	}

	@Override
	public void onFriendsRepCommentsListener(final int parentPosition, final int childPosition) {
		// 回复别人的评论或者删除自己的评论
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			action = parentPosition;
			// The comment is the user's own when its subuserId equals the logged-in user's id as a
			// string; own comments are offered for deletion, others are replied to.
			if (("" + AppConfig.getInstance().getUserData().getUser().getId()).equals(dList.get(parentPosition)
					.getComment().get(childPosition).getSubuserId())) {
				// 删除自己的评论
				hnDialog.setDialogDefaultLayout("您要删除该评论吗？");
				hnDialog.show();
				hnDialog.setOnDialogConfirmOrCancelListener(new OnDialogConfirmOrCancelListener() {

					@Override
					public void onDialogConfirmListener() {
						// Set only on confirm, so cancelling leaves no pending row reload.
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
				// 回复别人的评论
				repCom(parentPosition, childPosition);
			}
		}
	}

	private void repCom(int parentPosition, int childPosition) {
		parentPos = parentPosition;
		childPos = childPosition;
		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		// The hint names the person being replied to; postComment later reads parentPos and
		// childPos set here.
		editText.setHint("回复" + dList.get(parentPosition).getComment().get(childPosition).getSubnickname() + ":");
	}

	private void deleteCom(String id) {
		deleteCommentBean.setId(id);
		deleteCommentParams.put("info", gson.toJson(deleteCommentBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/circle/delComment.do", deleteCommentParams,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
						ToastUtil.show("已删除");
						// Reloads the post's row so its comment list reflects the deletion; a
						// nonzero errCode shows the server's msg instead.
						loadData(true, action, true);
					} else {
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

	@Override
	public void onFriendsClickCommentsNameListener(int parentPosition, int childPosition) {
		// 点击评论人的名字查看详情
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(parentPosition).getComment().get(childPosition).getSubuserId());
		startActivity(intent);
	}

	@Override
	public void onFriendsClickToCommentsNameListener(CommentEntity commentEntity, int parentPosition,
			int childPosition) {
		// 点击被评论人的名字查看详情
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		// The id extra is added only when an entity is given; a null entity shows a toast.
		if (commentEntity != null) {
			intent.putExtra("id", "" + commentEntity.getSubuserId());
		} else {
			ToastUtil.show("被评论人空");
		}
		startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The first touch down while the keyboard is flagged open only closes it and is
			// consumed, so it never reaches the list.
			if (isKeyboard) {// 键盘处于打开状态先隐藏键盘
				hintKbTwo();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The flag below is cleared even when nothing is hidden.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		isKeyboard = false;
	}

	/**
	 * 显示键盘
	 * 
	 * @param editText
	 */
	private void setEditFocus(EditText editText) {
		// Focuses the comment box, asks for the keyboard, sets the open flag and records the bar's
		// Y for the layout listener.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setCursorVisible(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		isKeyboard = true;
		editLayoutY = editLayout.getY();
	}

	private void setEditLayoutListener() {
		// Each layout pass checks the bar's position 200 ms later; if it has not moved above the
		// recorded Y the keyboard is taken as closed, so the bar is hidden and the flag cleared.
		editLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				editLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 键盘关闭会触发
						if (editLayoutY <= editLayout.getY()) {
							editLayout.setVisibility(View.INVISIBLE);
							isKeyboard = false;
						}
					}
				}, 200);
			}
		});
	}

	@Override
	public void rightOnClickListener(View v) {
		// Unlike initView, this checks only the user type, not that the feed belongs to this user.
		if (AppConfig.getInstance().getIsLogin()
				&& AppConfig.getInstance().getUserData().getUser().getType() == 1 && circleBean != null) {
			Intent intent = new Intent(this, SendDynamicToFriendsActivity.class);
			// Opens the publish screen for the circle id from the last response; request code 5
			// triggers a refresh on return.
			intent.putExtra("id", circleBean.getResultdata().getCircleId());
			startActivityForResult(intent, 5);
		}
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 from the launched screens is acted on.
		if (200 == resultCode) {
			switch (requestCode) {
			case 3:
				// After a login started from the comment action (request 3), a type 1 user gets
				// the publish label back.
				if (AppConfig.getInstance().getUserData().getUser().getType() == 1) {
					actionbar.setRightTxt("发布");
				}
				break;
			case 5:
				// After publishing (request 5), reloads the first page without the dialog and
				// scrolls to the top.
				loadData(true, -1, false);
				scrollView.getRefreshableView().smoothScrollToPosition(0);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added to AppManager in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
