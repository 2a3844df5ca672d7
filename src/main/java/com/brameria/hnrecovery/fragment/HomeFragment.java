/*
 * Builds a home screen inside a pull-to-refresh scroll view: an auto-scrolling banner pager and
 * three grids for recommended channels, followed channels and news, each filled by its own POST
 * request. load() fires all four requests behind a wait dialog. Every answer adds one to the
 * shared loadedCount, and dismiss() closes the dialog once four have arrived. Responses clear and
 * refill the lists the adapters were built on, then notify them. EventBus events for login,
 * logout, channel edits and payment re-run some requests without the dialog, and taps open the
 * player or news details only after a login check.
 */
package com.brameria.hnrecovery.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.ChannelExampleActivity;
import com.brameria.hnrecovery.activity.InformationDetailsActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.adapter.AutoImagePageAdapter;
import com.brameria.hnrecovery.adapter.HomeAdapter;
import com.brameria.hnrecovery.adapter.InformationAdapter;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.UserDataBean;
import com.brameria.hnrecovery.bean.channel.ChannelBean;
import com.brameria.hnrecovery.bean.home.BannerBean;
import com.brameria.hnrecovery.bean.home.InformationBean;
import com.brameria.hnrecovery.bean.home.PageBean;
import com.brameria.hnrecovery.bean.home.RequestLookChannelBean;
import com.brameria.hnrecovery.bean.home.RequestTjChannelBean;
import com.brameria.hnrecovery.bean.home.TjChannelBean;
import com.brameria.hnrecovery.bean.login.Logout;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.DisplayUtil;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetErrUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.RefreshTxtUtil;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.brameria.hnrecovery.video.bean.ChannelListInfo;
import com.brameria.hnrecovery.video.bean.VideoInfoBean;
import com.brameria.hnrecovery.widget.Banner.AutoScrollViewPager;
import com.brameria.hnrecovery.widget.GridViewForScrollView;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The fragment is its own click, banner-page, refresh and network-error listener, so one instance
 * receives every callback that drives loading and navigation.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AutoImagePageAdapter.OnPagerClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, NetErrUtil.OnNetErrListener {
	private GridViewForScrollView tjGridView, lookGridView, informationGridView;
	private AutoScrollViewPager viewPager;
	private RelativeLayout headLayout;
	private WaitProgressDialog dialog;
	private PullToRefreshScrollView scrollView;
	/**
	 * 轮播页面
	 */
	private List<BannerBean.ChannellistEntity> pageList;

	/**
	 * Built in initPageData around pageList and dotLayout, and also registered as the pager's
	 * page-change listener.
	 */
	private AutoImagePageAdapter pageAdapter;

	/**
	 * Created once in initRequestParams and reused for every banner request, with the auth and
	 * info keys written again before each post.
	 */
	private RequestParams bannerParams;

	private RequestParams tjParams;

	private RequestParams lookParams;

	/**
	 * Same reuse as the other params; only load() sends it, so it always goes out with the dialog
	 * showing.
	 */
	private RequestParams informationParams;

	private TextView moreText2, moreText3;

	/** 推荐频道集合 */
	private List<TjChannelBean.ListEntity> tjChannelList;

	/** 关注频道集合 */
	private List<TjChannelBean.ListEntity> lookChannelList;

	/**
	 * Shared by the banner and recommended-channel requests. Each request sets the user id and
	 * serializes the bean before posting, so the value a request sets is already captured before
	 * the other request changes it.
	 */
	private RequestTjChannelBean requestTjChannelBean;

	/**
	 * Its type and user id are set in loadLookChannelData from the login state just before each
	 * request.
	 */
	private RequestLookChannelBean requestLookChannelBean;

	/** 推荐频道列表 */
	private TjChannelBean tjChannelBean;
	/**
	 * Holds the last successful banner response; only its carousel list is copied into pageList.
	 */
	private BannerBean bannerBean;

	/** 关注频道列表 */
	private TjChannelBean lookChannelBean;
	private InformationBean informationBean;
	/** 资讯列表 */
	private List<InformationBean.NewslistEntity> informationList;

	/**
	 * Paging request for news, reset on every load to the first page of 6 items.
	 */
	private PageBean pageBean;

	private Gson gson;
	/**
	 * Sent as the auth field of all four requests, as built by its no-argument constructor in
	 * initRequestParams.
	 */
	private Auth auth;

	private HomeAdapter tjAdapter, lookAdapter;
	private InformationAdapter informationAdapter;
	private LinearLayout dotLayout, lookLayout;

	/**
	 * Initialized on the root view in initView; its onNetConnected callback shows the scroll view
	 * again and reloads.
	 */
	private NetErrUtil netErrUtil;

	/** 每个接口执行完成后会对该字段加1.默认为0，当值为4时会取消progressDialog */
	private int loadedCount = 0;

	@Override
	protected int setContentView() {
		// Registering here pairs with the unregister in onDestroy, so the subscriber methods below
		// receive events between those two calls.
		EventBus.getDefault().register(this);
		return R.layout.fragment_home;
	}

	@Override
	protected void initView(View view) {
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
		tjGridView = (GridViewForScrollView) view.findViewById(R.id.gridView1);
		lookGridView = (GridViewForScrollView) view.findViewById(R.id.gridView2);
		informationGridView = (GridViewForScrollView) view.findViewById(R.id.gridView3);
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);
		// Interval for the banner's auto-scroll, which onResume starts and onPause stops.
		viewPager.setInterval(3000);
		headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
		moreText2 = (TextView) view.findViewById(R.id.more_2);
		moreText3 = (TextView) view.findViewById(R.id.more_3);
		lookLayout = (LinearLayout) view.findViewById(R.id.look_layout);
		dotLayout = (LinearLayout) view.findViewById(R.id.dotLayout);
		dialog = new WaitProgressDialog(getActivity(), "加载中...");

		netErrUtil = new NetErrUtil();
		netErrUtil.init(view);

		// When the fragment starts offline, the content stays hidden until onNetConnected makes it
		// visible and loads.
		if (!NetUtils.isConnected(getActivity())) {
			scrollView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// Lists, adapters and the pager must exist before load() so that the response handlers
		// have something to fill.
		initScrollViewData();

		displayXY();

		load();
	}

	private void load() {
		if (NetUtils.isConnected(getActivity())) {
			// Each of the four calls below adds one to loadedCount when its answer or failure
			// arrives, and dismiss() closes this dialog at four. The three channel and banner
			// calls get true here; loadInformationData always counts.
			dialog.show();
			loadBannerData(true);
			loadTjChannelData(true);
			loadLookChannelData(true);
			loadInformationData();
		} else {
			// Nothing is fetched offline, but the pull-to-refresh header is still told to finish
			// so it doesn't stay in the refreshing state.
			scrollView.onRefreshComplete();
		}
	}

	/**
	 * 让页面一开始显示在最上面
	 */
	private void displayXY() {
		// The pager takes focus and the grids are made unfocusable, so that a grid inside the
		// scroll view can't take focus and scroll the page away from the top.
		viewPager.requestFocus();
		tjGridView.setFocusable(false);
		lookGridView.setFocusable(false);
		informationGridView.setFocusable(false);
	}

	private void initScrollViewData() {
		// Only pull-down refresh is enabled, which is why onPullUpToRefresh is empty.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RefreshTxtUtil.setRefreshLabels(scrollView);
		initGridViewData();
		initPageData();
	}

	/**
	 * 初始化轮播图布局
	 */
	private void initPageView() {
		int width = DisplayUtil.getWidth(getActivity());
		// Gives a 16:9 box with the division done first in integer math: a width of 1080 gives
		// 1080 / 16 = 67, then 67 * 9 = 603 rather than 607.5.
		int height = width / 16 * 9;

		// The same size goes to both the header container and the pager, so the banner fills its
		// header exactly.
		ViewGroup.LayoutParams params = headLayout.getLayoutParams();
		params.width = width;
		params.height = height;
		headLayout.setLayoutParams(params);

		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		viewPager.setLayoutParams(layoutParams);

		LogUtil.e(viewPager.getLayoutParams().width + "," + viewPager.getLayoutParams().height);
	}

	/**
	 * 初始化轮播图页面
	 */
	private void initPageData() {
		initPageView();
		// This list object is kept for the fragment's whole life. Banner responses clear and
		// refill it in place, then pass it to notifyDataSetChanged again.
		pageList = new ArrayList<BannerBean.ChannellistEntity>();
		pageAdapter = new AutoImagePageAdapter(pageList, getActivity(), dotLayout);
		viewPager.setOnPageChangeListener(pageAdapter);
		viewPager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged(pageList);
	}

	/**
	 * 初始化推荐频道、关注频道、医学资讯的集合和适配器
	 */
	private void initGridViewData() {
		// These three lists are handed to the adapters below and never replaced; the load methods
		// clear and refill them, then call notifyDataSetChanged.
		tjChannelList = new ArrayList<TjChannelBean.ListEntity>();
		lookChannelList = new ArrayList<TjChannelBean.ListEntity>();
		informationList = new ArrayList<InformationBean.NewslistEntity>();

		tjAdapter = new HomeAdapter(getActivity(), tjChannelList);
		lookAdapter = new HomeAdapter(getActivity(), lookChannelList);
		informationAdapter = new InformationAdapter(getActivity(), informationList);

		tjGridView.setAdapter(tjAdapter);
		lookGridView.setAdapter(lookAdapter);
		informationGridView.setAdapter(informationAdapter);
	}

	@Override
	protected void setListener() {
		scrollView.setOnRefreshListener(this);
		moreText2.setOnClickListener(this);
		moreText3.setOnClickListener(this);
		// pageAdapter is created in initPageData, so this line needs initData to have run first.
		pageAdapter.setOnPagerClickListener(this);
		netErrUtil.setOnNetErrListener(this);
		setGridViewListener();
	}

	/**
	 * 获取轮播图的信息
	 */
	private void loadBannerData(final boolean showDialog) {
		// The user id comes from the stored user data when logged in, and is "0" otherwise.
		if (AppConfig.getInstance().getIsLogin()) {
			requestTjChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		} else {
			requestTjChannelBean.setUserid("0");
		}
		bannerParams.put("auth", gson.toJson(auth));
		bannerParams.put("info", gson.toJson(requestTjChannelBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/carousel/queryAllCarousel.do", bannerParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// errCode is read with optInt, so a body with no errCode field reads as 0 and
					// is treated as success. A body that isn't JSON throws and lands in the catch.
					int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
					if (errCode == 0) {
						LogUtil.e("轮播->" + new String(responseBody));
						bannerBean = JSON.parseObject(new String(responseBody), BannerBean.class);
						if (bannerBean != null) {
							// Cleared and refilled in place rather than replaced, because the
							// adapter was built around this same list instance.
							if (!pageList.isEmpty()) {
								pageList.clear();
							}
							pageList.addAll(bannerBean.getCarousellist());
							pageAdapter.notifyDataSetChanged(pageList);
						}
					}
					// Counted whether or not errCode was 0, so a server error still lets the
					// dialog close. With showDialog false, as in event reloads, the counter is
					// left alone.
					if (showDialog) {
						loadedCount++;
						dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that can't be parsed as JSON still counts as answered, so the dialog
					// can still reach four.
					if (showDialog) {
						loadedCount++;
						dismiss();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (showDialog) {
					loadedCount++;
					dismiss();
				}
			}
		});
	}

	/**
	 * 获取推荐频道信息
	 */
	private void loadTjChannelData(final boolean showDialog) {
		if (AppConfig.getInstance().getIsLogin()) {
			requestTjChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		} else {
			// For a logged-out user this request sends an empty user id, where the banner request
			// sends "0".
			requestTjChannelBean.setUserid("");
		}
		tjParams.put("auth", gson.toJson(auth));
		tjParams.put("info", gson.toJson(requestTjChannelBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/channel/queryRecommendChannel.do", tjParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Counted before parsing, so the dialog can close before this grid is filled,
					// and a parse exception can't skip the count.
					if (showDialog) {
						loadedCount++;
						dismiss();
					}
					LogUtil.e("推荐频道->" + new String(responseBody));
					int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
					if (errCode == 0) {
						tjChannelBean = JSON.parseObject(new String(responseBody), TjChannelBean.class);
						if (tjChannelBean != null) {
							if (!tjChannelList.isEmpty()) {
								tjChannelList.clear();
							}
							// At most 12 channels are kept. With 20 in the response, indexes 0 to
							// 11 are copied and the rest are dropped; with 12 or fewer, all are
							// added.
							if (tjChannelBean.getList().size() > 12) {
								for (int i = 0; i < 12; i++) {
									tjChannelList.add(tjChannelBean.getList().get(i));
								}
							} else {
								tjChannelList.addAll(tjChannelBean.getList());
							}
							tjAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (showDialog) {
					loadedCount++;
					dismiss();
				}
			}
		});
	}

	/**
	 * 获取关注频道信息
	 */
	private void loadLookChannelData(final boolean showDialog) {
		if (AppConfig.getInstance().getIsLogin()) {
			// A logged-in user is sent as type "1" with their id; a logged-out user is sent as
			// type "0" with an empty id.
			requestLookChannelBean.setType("1");
			requestLookChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		} else {
			requestLookChannelBean.setType("0");
			requestLookChannelBean.setUserid("");
		}

		lookParams.put("auth", gson.toJson(auth));
		lookParams.put("info", gson.toJson(requestLookChannelBean));
		LogUtil.e("lookParams->" + lookParams.toString());
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/mychannel/queryMyChannelFisrtSub.do", lookParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (showDialog) {
						loadedCount++;
						dismiss();
					}
					LogUtil.e("关注频道->" + new String(responseBody));
					int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
					if (errCode == 0) {
						lookChannelBean = JSON.parseObject(new String(responseBody), TjChannelBean.class);
						// Unlike the recommended grid, getList() is also checked for null before
						// it is used.
						if (lookChannelBean != null && lookChannelBean.getList() != null) {
							if (!lookChannelList.isEmpty()) {
								lookChannelList.clear();
							}
							// Same cap of 12 items as the recommended grid.
							if (lookChannelBean.getList().size() > 12) {
								for (int t = 0; t < 12; t++) {
									lookChannelList.add(lookChannelBean.getList().get(t));
								}
							} else {
								lookChannelList.addAll(lookChannelBean.getList());
							}
							lookAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (showDialog) {
					loadedCount++;
					dismiss();
				}
			}
		});
	}

	/**
	 * 获取医学资讯信息
	 */
	private void loadInformationData() {
		// Every load asks for the first page of 6 items; nothing here requests later pages.
		pageBean.setCurrentPage(1);
		pageBean.setPageSize(6);

		informationParams.put("auth", gson.toJson(auth));
		informationParams.put("info", gson.toJson(pageBean));
		HttpUtil.post(HttpDomain.IP + "/hainarecovery/news/queryNews.do", informationParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("医学资讯->" + new String(responseBody));
					// No showDialog guard is needed, since only load() calls this method and
					// load() always shows the dialog first.
					loadedCount++;
					dismiss();
					int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
					if (errCode == 0) {
						informationBean = JSON.parseObject(new String(responseBody), InformationBean.class);
						if (informationBean != null) {
							if (!informationList.isEmpty()) {
								informationList.clear();
							}
							informationList.addAll(informationBean.getNewslist());
							informationAdapter.notifyDataSetChanged();
						}
					}
					// Of the four requests, only the news request ends the pull-to-refresh state,
					// on success, on parse error and on failure alike.
					scrollView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					scrollView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				scrollView.onRefreshComplete();
				loadedCount++;
				dismiss();
			}
		});
	}

	private void dismiss() {
		LogUtil.e("loadedCount->" + loadedCount);
		// Only an exact 4 closes the dialog and resets the counter for the next load(). For
		// example, banner, news and then both channel answers give counts 1, 2, 3 and 4, and the
		// fourth answer dismisses the dialog.
		if (loadedCount == 4) {
			loadedCount = 0;
			dialog.dismiss();
		}
	}

	/**
	 * 跳转关注更多页面的监听器
	 */
	public interface OnChoiceMoreChannelListener {
		void onChoiceMoreChannelListener();
	}

	/**
	 * Set by the host; taps on more_3 are forwarded to it and ignored while it is null.
	 */
	private OnChoiceMoreChannelListener listener;

	public void setListener(OnChoiceMoreChannelListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens LoginActivity and returns false when not logged in, so each tap handler that calls it
	 * skips its own navigation; the tap is not replayed after login.
	 */
	private boolean isLogin() {
		boolean isLogin = true;
		if (!AppConfig.getInstance().getIsLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			isLogin = false;
		}
		return isLogin;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void setGridViewListener() {
		// Each tap copies the fields of the tapped channel into a ChannelListInfo for the player,
		// turning count, feetype and type into strings by concatenation.
		tjGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isLogin()) {
					Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
					ChannelListInfo channelListInfo = new ChannelListInfo();
					// The position indexes tjChannelList, the same list instance the adapter was
					// given, so it matches the tapped cell.
					channelListInfo.duration = tjChannelList.get(position).getDuration();
					channelListInfo.addtime = tjChannelList.get(position).getAddtime();
					channelListInfo.detail = tjChannelList.get(position).getDetail();
					channelListInfo.channelid = tjChannelList.get(position).getChannelid();
					channelListInfo.channelname = tjChannelList.get(position).getChannelname();
					channelListInfo.count = tjChannelList.get(position).getCount() + "";
					channelListInfo.img = tjChannelList.get(position).getImg();
					channelListInfo.feetype = tjChannelList.get(position).getFeetype() + "";
					channelListInfo.nodeid = tjChannelList.get(position).getNodeid();
					channelListInfo.subids = tjChannelList.get(position).getSubids();
					channelListInfo.type = tjChannelList.get(position).getType() + "";
					channelListInfo.price = tjChannelList.get(position).getPrice();
					channelListInfo.hadbuy = tjChannelList.get(position).getHadbuy();

					intent.putExtra("channelListInfo", channelListInfo);
					intent.putExtra("name", tjChannelList.get(position).getChannelname());

					intent.putExtra("url", "");
					startActivity(intent);
				}
			}
		});
		// Same mapping as the recommended grid, but reading from lookChannelList.
		lookGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isLogin()) {
					ChannelListInfo channelListInfo = new ChannelListInfo();
					channelListInfo.duration = lookChannelList.get(position).getDuration();
					channelListInfo.addtime = lookChannelList.get(position).getAddtime();
					channelListInfo.detail = lookChannelList.get(position).getDetail();
					channelListInfo.channelid = lookChannelList.get(position).getChannelid();
					channelListInfo.channelname = lookChannelList.get(position).getChannelname();
					channelListInfo.count = lookChannelList.get(position).getCount() + "";
					channelListInfo.img = lookChannelList.get(position).getImg();
					channelListInfo.feetype = lookChannelList.get(position).getFeetype() + "";
					channelListInfo.nodeid = lookChannelList.get(position).getNodeid();
					channelListInfo.subids = lookChannelList.get(position).getSubids();
					channelListInfo.type = lookChannelList.get(position).getType() + "";
					channelListInfo.price = lookChannelList.get(position).getPrice();
					channelListInfo.hadbuy = lookChannelList.get(position).getHadbuy();

					Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
					intent.putExtra("channelListInfo", channelListInfo);
					intent.putExtra("name", lookChannelList.get(position).getChannelname());

					intent.putExtra("url", "");
					startActivity(intent);
				}
			}
		});
		informationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isLogin()) {
					Intent intent = new Intent(getActivity(), InformationDetailsActivity.class);
					// Only the news item's id is passed to the details screen.
					intent.putExtra("id", informationList.get(position).getId());
					startActivity(intent);
				}
			}
		});
	}

	// ----------------
	// -----EventBus---
	// ----------------

	@Subscriber
	private void login(UserDataBean dataBean) {
		// Event reloads pass false, so they neither show the dialog nor touch loadedCount. News
		// isn't reloaded; its request carries no user id.
		loadBannerData(false);
		loadTjChannelData(false);
		loadLookChannelData(false);
		LogUtil.e("home->收到登录事件");
	}

	@Subscriber
	private void editChannel(ChannelBean dataBean) {
		// Only the followed-channel grid is fetched again after the followed channels are edited.
		loadLookChannelData(false);
		LogUtil.e("home->收到编辑了关注频道事件");
	}

	@Subscriber
	private void logout(Logout logout) {
		loadBannerData(false);
		loadTjChannelData(false);
		loadLookChannelData(false);
		LogUtil.e("home->收到退出登录事件");
	}

	@Subscriber
	private void finishPayEvent(VideoInfoBean videoBean) {
		// Same three reloads as login and logout, without the dialog.
		loadBannerData(false);
		loadTjChannelData(false);
		loadLookChannelData(false);
	}

	// ----------------------
	// ----RequestParams-----
	// ----------------------

	@Override
	protected void initRequestParams() {
		// Must run before any load method, since they all write into these objects without null
		// checks.
		bannerParams = new RequestParams();
		tjParams = new RequestParams();
		lookParams = new RequestParams();
		informationParams = new RequestParams();

		requestLookChannelBean = new RequestLookChannelBean();
		requestTjChannelBean = new RequestTjChannelBean();
		pageBean = new PageBean();

		gson = new Gson();
		auth = new Auth();
	}

	// ---------------------
	// ----Pull2Refresh----
	// ---------------------

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A pull reloads all four sections with the dialog; when offline, load() just ends the
		// refresh.
		load();
		RefreshTxtUtil.setRefreshLabels(scrollView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	// ----------------
	// ---Listener-----
	// ----------------

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_2:
			// the followed channels may not have been loaded yet
			if (lookChannelBean != null) {
				// The channel id and title come from the followed-channel response itself, not
				// from any tapped item.
				Intent intent1 = new Intent(getActivity(), ChannelExampleActivity.class);
				intent1.putExtra("id", lookChannelBean.getChannelId());
				intent1.putExtra("title", lookChannelBean.getChannelname());
				startActivity(intent1);
			}
			break;
		case R.id.more_3:
			if (listener != null) {
				listener.onChoiceMoreChannelListener();
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping auto-scroll while paused pairs with the restart in onResume.
		viewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}

	// -------------------------
	// ----OnPagerClickListener-----
	// -------------------------

	@Override
	public void onPagerClickListener(int position) {
		if (isLogin()) {
			Intent intent = new Intent();
			// A banner page without a channel id is treated as news and opens details by its news
			// id. Otherwise it opens the player, with the channel id passed as videoid.
			if (TextUtils.isEmpty(pageList.get(position).getChannelid())) {
				intent.setClass(getActivity(), InformationDetailsActivity.class);
				intent.putExtra("id", pageList.get(position).getNewsid());
			} else {
				intent.setClass(getActivity(), VideoPlayerActivity.class);
				intent.putExtra("type", "type");
				intent.putExtra("videoid", pageList.get(position).getChannelid());
			}
			startActivity(intent);
		}
	}

	@Override
	public void onNetConnected() {
		// Reverses the hiding done in initView when the fragment started offline, then loads with
		// the dialog.
		scrollView.setVisibility(View.VISIBLE);
		load();
	}
}
