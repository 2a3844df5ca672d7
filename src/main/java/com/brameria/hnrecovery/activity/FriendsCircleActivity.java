/*
 * Shows one circle's feed of posts in a pull-to-refresh list and lets the user like, comment on,
 * reply to and delete posts and comments. Every feed request goes through loadData, which posts
 * the shared requestParams to the dynamic list endpoint and merges the parsed FriendsCircleBean
 * into dList, the list the adapter draws. Pull down reloads page 0, pull up asks for the next page
 * of five. After a like, comment or comment delete, only the touched post is fetched again and
 * swapped in place, driven by the shared fields action and reloadOnePost. The comment box at the
 * bottom opens with the soft keyboard and is hidden again by a layout listener that watches its
 * vertical position.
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
 * Listens to the adapter's row callbacks, the IME send key, both refresh directions and the action
 * bar buttons, so all user input for the screen arrives in this class.
 */
public class FriendsCircleActivity extends BaseActivity implements
		OnFriendsCircleListener, OnEditorActionListener,
		OnRefreshListener2<ListView>, ActionbarOnClickListener {

	private Actionbar actionbar;
	
	private String title = "圈子";
	/**
	 * 下拉刷新列表
	 */
	private PullToRefreshListView scrollView;

	private FriendsCircleAdapter adapter;
	/**
	 * 列表中的数据
	 */
	private List<DynamicListEntity> dList;
	/**
	 * Zero-based page index sent as firstResult; reset to 0 on pull down and incremented on pull
	 * up, never changed by single-post reloads.
	 */
	private int pageItem = 0;
	/**
	 * 标记是否进行点赞或评论
	 */
	private boolean reloadOnePost = false;
	
	private TextView lookText;
	/**
	 * 编辑布局
	 */
	private RelativeLayout editLayout;
	private EditText editText;

	/**
	 * Index of the comment being answered inside the post at parentPosition, or -1 when the text
	 * is a top-level comment on the post; postComment uses it to decide whether uid2 is filled.
	 */
	private int childPosition = -1;
	/**
	 * Position of the post to refetch after a like, comment or comment delete; the success
	 * callbacks pass it to loadData, which uses it both to choose the page and to replace the row.
	 */
	private int action;
	private int parentPosition;
	/**
	 * Circle id from the launching intent, sent as cid in every feed request and used by
	 * rightOnClickListener when no response has been parsed yet.
	 */
	private String id;
	/**
	 * 每页5项数据，返回不足5项时不再加载下一页
	 */
	private boolean maxPage = false;

	/**
	 * 网络请求参数
	 */
	private RequestParams requestParams;
	private Gson gson;
	private Auth auth;
	/**
	 * Last successfully parsed feed response; rightOnClickListener reads its circle id.
	 */
	private FriendsCircleBean circleBean;

	/**
	 * 关注圈子参数
	 */
	private RequestFriendsCircleBean requestFriendsBean;

	/**
	 * 点赞参数
	 */
	private RequestParams zanParams;
	private RequestZanBean zanBean;

	/**
	 * 评论参数
	 */
	private RequestParams commentParams;
	private RequestSendCommentBean commentBean;

	/**
	 * 删除评论参数
	 */
	private RequestParams deleteCommentParams;
	private RequestDeleteCommentBean deleteCommentBean;

	/**
	 * 删除动态
	 */
	private RequestParams deleteDynamicParams;
	private RequestDeleteDynamicBean dynamicBean;

	private WaitProgressDialog dialog;
	/**
	 * A single confirm dialog reused for deleting both posts and comments; its confirm listener is
	 * replaced each time it is shown.
	 */
	private HNDialog hnDialog;

	/**
	 * 是否弹出软件盘
	 */
	private boolean isKeyboard = false;

	/**
	 * 软键盘位置
	 */
	private float editLayoutY;

	@Override
	protected int setContentView() {
		return R.layout.activity_friends_qz;
	}

	@Override
	protected void initView() {
		actionbar=(Actionbar) findViewById(R.id.actionbar);
		scrollView = (PullToRefreshListView) findViewById(R.id.scrollView);
		lookText = (TextView) findViewById(R.id.look_text);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		editText = (EditText) findViewById(R.id.edit_text);

		scrollView.getRefreshableView().setHeaderDividersEnabled(false);
		// BOTH enables pull-down and pull-up, which arrive in onPullDownToRefresh and
		// onPullUpToRefresh.
		scrollView.setMode(Mode.BOTH);
		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);

		id = getIntent().getStringExtra("id");		
		// The intent title replaces the field's default value, and the action bar shows it.
		title = getIntent().getStringExtra("title");
		actionbar.setTitleTxt(title);
		

		dialog = new WaitProgressDialog(this, "加载中...");
		hnDialog = new HNDialog(this);
		
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		// The list and adapter must exist before the first load, since the response handler
		// appends into dList and notifies adapter.
		initListData();
		loadData(true, -1, true);
	}

	/**
	 * 初始化列表
	 */
	private void initListData() {
		dList = new ArrayList<DynamicListEntity>();
		adapter = new FriendsCircleAdapter(this, dList);
		scrollView.setAdapter(adapter);
	}

	/**
	 * 加载进入圈子的数据
	 */
	private void loadData(final boolean isRefresh, final int action,
			final boolean showDialog) {
		// isRefresh chooses page 0 over the next page, an action of zero or more means refetch
		// only the post at that list position, and showDialog controls the wait dialog. Without a
		// network connection the refresh indicator is only stopped.
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
			onRefreshComplete();
		} else {
			if (showDialog) {
				dialog.show();
			}

			// Once a short page has set maxPage, further pull-ups end the indicator without a
			// request; pull-downs and single-post reloads still go through.
			if (maxPage && !isRefresh) {
				onRefreshComplete();
				if (showDialog) {
					dialog.dismiss();
				}
			} else {

				// Rewrites the info entry of requestParams, so the post below carries the right
				// firstResult.
				isDownOrUpOrAction(isRefresh, action);

				LogUtil.e(requestParams.toString());
				HttpUtil.post(HttpDomain.IP + "/app/circle/dynamicAllList.do", requestParams,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									LogUtil.e(new String(responseBody));
									if (showDialog) {
										dialog.dismiss();
									}
									// optInt returns 0 when errCode is absent, so such a reply is
									// treated as success; any other code leaves the list as it
									// was.
									if (new JSONObject(new String(responseBody))
											.optInt("errCode") == 0) {
										circleBean = JSON.parseObject(
												new String(responseBody),
												FriendsCircleBean.class);
										if (circleBean != null
												&& circleBean.getResultdata() != null) {

											lookText.setText("已有"
													+ circleBean
															.getResultdata()
															.getAttentionCount()
													+ "人关注");

											if (circleBean.getResultdata()
													.getDynamicList() != null) {
												// A full page has five items, so an empty page or a
												// size not divisible by five marks the end: 3 items
												// sets maxPage, 5 items does not.
												if (circleBean.getResultdata()
														.getDynamicList().size() == 0
														|| circleBean
																.getResultdata()
																.getDynamicList()
																.size() % 5 != 0) {
													maxPage = true;
												}
												
												if (circleBean
														.getResultdata()
														.getDynamicList()
														.size() > 0) {
													// A first page from a page load replaces the list
													// instead of being appended to it; single-post
													// reloads are excluded because they must keep the
													// other rows.
													if (pageItem == 0
															&& !dList.isEmpty()
															&& !reloadOnePost) {
														dList.clear();
														maxPage = false;
													}
													// The response holds the page that contains the
													// post, so the post's index in it is action % 5.
													// Position 7 requested page 1 and takes item 2;
													// position 3 requested page 0 and takes item 3. The
													// old row is removed and the new one is inserted at
													// the same position.
													if (reloadOnePost) {
														reloadOnePost = false;
														dList.remove(action);
														if (action > 4) {
															dList
																	.add(
																			action,
																			circleBean
																					.getResultdata()
																					.getDynamicList()
																					.get(
																							action % 5));
														} else {
															dList
																	.add(
																			action,
																			circleBean
																					.getResultdata()
																					.getDynamicList()
																					.get(
																							action));
														}
													} else {
														// Page results are appended after any rows already
														// present.
														dList.addAll(circleBean
																.getResultdata()
																.getDynamicList());
													}

													adapter
															.notifyDataSetChanged();
												}
											} 
										}
									} 
									// The indicator is stopped here whatever errCode was.
									scrollView.onRefreshComplete();
								} catch (JSONException e) {
									e.printStackTrace();
									scrollView.onRefreshComplete();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// A failed request only stops the indicator and the dialog; the
								// list keeps its contents.
								scrollView.onRefreshComplete();
								if (showDialog) {
									dialog.dismiss();
								}
							}
						});
			}
		}
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		actionbar.setListener(this);
		scrollView.setOnRefreshListener(this);
		editText.setOnEditorActionListener(this);
		adapter.setListener(this);
		
		setEditLayoutListener();
	}

	/**
	 * 初始化网络请求参数
	 */
	@Override
	protected void initRequestParams() {
		// Builds the reusable request objects; later calls rewrite only the info entry of
		// requestParams, and its auth entry is written once here. loadData depends on
		// requestParams and requestFriendsBean existing.
		requestParams = new RequestParams();
		requestFriendsBean = new RequestFriendsCircleBean();

		gson = new Gson();
		auth = new Auth();
		requestParams.put("auth", gson.toJson(auth));

		requestFriendsBean.setFirstResult(pageItem);
		requestFriendsBean.setCid(id);
		requestFriendsBean.setUid(AppConfig.getInstance().getUserData()
				.getUser().getId()
				+ "");
		requestParams.put("info", gson.toJson(requestFriendsBean));

		zanParams = new RequestParams();
		zanBean = new RequestZanBean();

		commentParams = new RequestParams();
		commentBean = new RequestSendCommentBean();

		deleteCommentParams = new RequestParams();
		// The delete-comment auth entry is set once here, while the like, comment and delete-post
		// requests put auth again on every call.
		deleteCommentParams.put("auth", gson.toJson(auth));
		deleteCommentBean = new RequestDeleteCommentBean();

		deleteDynamicParams = new RequestParams();
		dynamicBean = new RequestDeleteDynamicBean();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 0 is requested with the wait dialog, and the refresh labels are set again
		// afterwards.
		loadData(true, -1, true);
		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(false, -1, true);
		RefreshTxtUtil.setRefreshAndLoadLabels(scrollView);
	}

	/**
	 * 判断是下拉 上拉 操作
	 * 
	 * @param isRefresh
	 * @param action
	 */
	private void isDownOrUpOrAction(boolean isRefresh, int action) {
		// A negative action marks a page load and clears reloadOnePost, so a flag left set by a
		// like or comment whose reload never happened cannot turn this page into a row
		// replacement.
		if (action < 0) {
			reloadOnePost = false;
			if (isRefresh) {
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
		} else {
			// For a single-post refetch the page is derived from the list position, five per page:
			// position 12 gives firstResult 2. pageItem is left untouched so paging continues
			// where it was.
			requestFriendsBean.setFirstResult(action / 5);
			requestParams.remove("info");
			requestParams.put("info", gson.toJson(requestFriendsBean));
		}
	}

	/**
	 * 刷新结束
	 */
	private void onRefreshComplete() {
		// Stops the indicator after 400 ms through the view's message queue instead of at once;
		// used on the paths that never start a request.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.onRefreshComplete();
			}
		}, 400);
	}

	/**
	 * 输入框完成的监听事件
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the IME send action posts; other actions return false so the editor's default
		// handling continues.
		if (actionId == EditorInfo.IME_ACTION_SEND) {

			String text = editText.getText().toString().trim();
			// Text made only of spaces is not posted, but the box is still hidden and cleared.
			if (!TextUtils.isEmpty(text.replace(" ", ""))) {
				// Set before the request so that its success reload replaces only this post.
				reloadOnePost=true;
				action = parentPosition;
				postComment(parentPosition, childPosition, text);
			}
			editLayout.setVisibility(View.INVISIBLE);
			hintKbTwo();
			editText.setText("");
			// Records the box's position after hiding it, so the layout listener compares later
			// positions against it.
			editLayoutY = editLayout.getY();

			handled = true;
		}
		return handled;
	}

	/**
	 * 删除动态
	 */
	@Override
	public void onDeleteDynamicListener(final int position) {
		// Deletion only happens after the user confirms in the dialog.
		hnDialog.setDialogDefaultLayout("您要删除该动态吗？");
		hnDialog.show();
		hnDialog
				.setOnDialogConfirmOrCancelListener(new OnDialogConfirmOrCancelListener() {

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

	/**
	 * 删除动态
	 * 
	 * @param position
	 */
	private void deleteDynamic(final int position) {
		// The post id is read when the user confirms. On success the row at the same position is
		// removed locally, with no refetch.
		dynamicBean.setZid(dList.get(position).getId()+"");
		deleteDynamicParams.put("auth", gson.toJson(auth));
		deleteDynamicParams.put("info", gson.toJson(dynamicBean));
		HttpUtil.post(HttpDomain.IP + "/app/circle/deleteDynamic.do",
				deleteDynamicParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							if (new JSONObject(new String(responseBody))
									.optInt("errCode") == 0) {
								dList.remove(position);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * 点赞监听
	 */
	@Override
	public void onFriendsLikeListener(int position) {
		// Users who are not logged in are sent to the login screen instead of liking.
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// The flag and position are set before the request, so its success reload replaces
			// only this row.
			reloadOnePost = true;
			action = position;
			postLike(position);
		}
	}

	/**
	 * 点赞请求
	 * 
	 * @param position
	 */
	private void postLike(final int position) {
		zanBean.setUid(AppConfig.getInstance().getUserData().getUser().getId()
				+ "");
		zanBean.setCid(dList.get(position).getId() + "");
		zanParams.put("auth", gson.toJson(auth));
		zanParams.put("info", gson.toJson(zanBean));
		HttpUtil.post(HttpDomain.IP + "/app/circle/sendPraise.do", zanParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							if (new JSONObject(new String(responseBody))
									.optInt("errCode") == 0) {
								// The like is shown by refetching only this post, without the wait
								// dialog.
								loadData(true, action, false);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show("请求失败");
					}
				});
	}

	/**
	 * 评论监听
	 */
	@Override
	public void onFriendsCommentListener(int position) {
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			parentPosition = position;
			childPosition = -1;
			editLayout.setVisibility(View.VISIBLE);
			setEditFocus(editText);
			editText.setHint("评论:");
		}
	}

	/**
	 * 评论请求
	 * 
	 * @param parentPosition
	 * @param childPosition
	 * @param content
	 */
	private void postComment(int parentPosition, int childPosition,
			String content) {
		// -1 means a top-level comment with an empty uid2; otherwise uid2 is the author of the
		// comment being answered.
		if (childPosition != -1) {
			commentBean.setUid2(dList.get(parentPosition).getComment().get(
					childPosition).getSubuserId()
					+ "");
		} else {
			commentBean.setUid2("");
		}
		commentBean
				.setUid(AppConfig.getInstance().getUserData().getUser().getId()
						+ "");
		commentBean.setCid(dList.get(parentPosition).getId() + "");
		commentBean.setContent(content);
		commentParams.put("auth", gson.toJson(auth));
		commentParams.put("info", gson.toJson(commentBean));
		LogUtil.e(commentParams.toString());
		HttpUtil.post(HttpDomain.IP + "/app/circle/sendComment.do", commentParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							if (new JSONObject(new String(responseBody))
									.optInt("errCode") == 0) {
								// Unlike a like, the comment refetch shows the wait dialog.
								loadData(true, action,true);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show("请求失败");
					}
				});
	}

	/**
	 * 发布动态的人的信息
	 */
	@Override
	public void onFriendsDetailsListener(int position) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(position).getUid() + "");
		startActivity(intent);
	}

	/**
	 * 资讯的详情
	 */
	@Override
	public void onInformationClickListener(int position) {
		Intent intent = new Intent(this, InformationDetailsActivity.class);
		// parseInt throws NumberFormatException when newsId is not a decimal number.
		intent.putExtra("id", Integer.parseInt(dList.get(position).getNewsId()));
		startActivity(intent);
	}

	/**
	 * 查看动态的图片
	 */
	@Override
	public void onFriendsImageListener(int parentPosition, int childPosition) {
		Intent intent = new Intent(this, LookImageActivity.class);
		// StringUtil.subImageString turns the post's img value into the list given to the viewer,
		// and index picks the image shown first.
		intent.putStringArrayListExtra("images", (ArrayList<String>) StringUtil
				.subImageString(dList.get(parentPosition).getImg()));
		intent.putExtra("index", childPosition);
		startActivity(intent);
	}

	/**
	 * 点赞的人的信息
	 */
	@Override
	public void onFriendsLikeNameListener(int parentPosition, int childPosition) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		// Opens the profile of the user who gave the like at childPosition in this post's praise
		// list.
		intent.putExtra("id", dList.get(parentPosition).getPraises().get(
				childPosition).getPuserId()
				+ "");
		startActivity(intent);
	}

	/**
	 * 点击评论
	 * 
	 * @param parentPosition
	 */
	@Override
	public void onFriendsRepCommentsListener(final int parentPosition,
			final int childPosition) {
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Tapping one's own comment offers to delete it; tapping anyone else's opens a reply
			// to it. The user id is turned into a string to compare it with the comment's subuser
			// id.
			if ((AppConfig.getInstance().getUserData().getUser().getId() + "")
					.equals(dList.get(parentPosition).getComment().get(
							childPosition).getSubuserId())) {
				hnDialog.setDialogDefaultLayout("您要删除该评论吗？");
				hnDialog.show();
				hnDialog
						.setOnDialogConfirmOrCancelListener(new OnDialogConfirmOrCancelListener() {
							@Override
							public void onDialogConfirmListener() {
								// The flag and position are set on confirm, so the success reload
								// in deleteCom replaces only this post.
								reloadOnePost=true;
								action = parentPosition;
								hnDialog.dismiss();
								deleteCom(dList.get(parentPosition).getComment()
										.get(childPosition).getCommentId());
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

	private void repCom(int parentPosition, int childPosition) {
		// Stores the target so that postComment, reached through onEditorAction, answers this
		// comment, and shows the box with a hint naming its author.
		this.parentPosition = parentPosition;
		this.childPosition = childPosition;
		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		editText.setHint("回复"
				+ dList.get(parentPosition).getComment().get(childPosition)
						.getSubnickname() + ":");
	}

	/**
	 * 删除评论
	 * 
	 * @param id
	 */
	private void deleteCom(final String id) {
		// Only info changes per call; auth was put once in initRequestParams.
		deleteCommentBean.setId(id);
		deleteCommentParams.put("info", gson.toJson(deleteCommentBean));
		HttpUtil.post(HttpDomain.IP + "/app/circle/delComment.do", deleteCommentParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							if (new JSONObject(new String(responseBody))
									.optInt("errCode") == 0) {
								ToastUtil.show("已删除");
								loadData(true, action, true);
							} else {
								// When errCode is not 0, the server's msg is shown as the toast.
								ToastUtil.show(new JSONObject(new String(
										responseBody)).optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show("请求失败");
					}
				});
	}

	/**
	 * 点评论的人
	 * 
	 * @param parentPosition
	 * @param childPosition
	 */
	@Override
	public void onFriendsClickCommentsNameListener(int parentPosition,
			int childPosition) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		// Passes getSubuserId as the id extra without string conversion, unlike the other profile
		// launches.
		intent.putExtra("id", dList.get(parentPosition).getComment().get(
				childPosition).getSubuserId());
		startActivity(intent);
	}

	/**
	 * 被点评论的人
	 * 
	 * @param contentEntity
	 * @param parentPosition
	 * @param childPosition
	 */
	@Override
	public void onFriendsClickToCommentsNameListener(
			CommentEntity contentEntity, int parentPosition, int childPosition) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		// When contentEntity is null a toast is shown, and the profile screen is still started,
		// only without an id extra.
		if (contentEntity != null) {
			intent.putExtra("id", contentEntity.getSubuserId() + "");
		} else {
			ToastUtil.show("被评论人空");
		}
		startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result;
		// While the keyboard is marked as shown, a touch-down only hides it and is consumed, so
		// that tap does not reach the list or buttons. Later events of the same gesture are
		// dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isKeyboard) {
			hintKbTwo();
			result = true;
		} else {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	/**
	 * 隐藏软件盘
	 */
	public void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so hiding is tried only when the input
		// method is active and some view has focus; isKeyboard is cleared either way.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(
					this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		isKeyboard = false;
	}

	/**
	 * 设置输入框获取焦点时弹出软键盘
	 * 
	 * @param editText
	 */
	private void setEditFocus(EditText editText) {
		// Makes the field focusable and focused before showSoftInput, so the keyboard has a
		// target.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setCursorVisible(true);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

		// Captured right after the keyboard is requested and before the layout moves up, so the
		// layout listener can tell when the box drops back.
		editLayoutY = editLayout.getY();

		isKeyboard = true;
	}

	/**
	 * 设置编辑框最底部的监听
	 */
	private void setEditLayoutListener() {
		// Fires on every layout pass of the window, including resizes when the keyboard opens or
		// closes.
		editLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// After each layout pass it waits 200 ms for the resize to settle, then
						// hides the box if it is not above the recorded position, i.e. the
						// keyboard went away without the send key.
						editLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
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
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this,
					SendDynamicToFriendsActivity.class);
			// Uses the circle id from the last parsed response when one exists, otherwise the id
			// from the intent.
			intent.putExtra("id", circleBean == null ? id : circleBean.getResultdata().getCircleId());
			// Request code 6 is matched in onActivityResult to reload the feed after posting.
			startActivityForResult(intent, 6);
		}		
	}
	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 triggers a reload; page 0 is then requested again and the list
		// scrolls back to the top.
		if (200 == resultCode) {
			switch (requestCode) {
			case 6:
				loadData(true, -1, true);
				scrollView.getRefreshableView().smoothScrollToPosition(0);
				break;
			}
		}
	}
	
	 @Override
    protected void onDestroy() {
    	LogUtil.e("onDestroy");
    	// Removes the activity from AppManager, pairing with the registration in initView.
    	AppManager.getAppManager().finishActivity(this);
    	super.onDestroy();
    }


}
