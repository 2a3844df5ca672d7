/*
 * Plays one video and shows its details, like and favorite state, and a paged list of comments and
 * replies underneath. surfaceCreated runs first and picks the data source: either a
 * ChannelListInfo passed in the intent, or a lookup by video id. init() then fills the header and
 * sends the record, comment, like and favorite requests, while serviceAuth gets a play URL that
 * playUrl prepares asynchronously. onPrepared starts playback and a polling thread that sends
 * positions to the Handler, which moves the seek bar. Boolean flags shared by lifecycle, surface,
 * player and button callbacks track the play state, so any change to one path has to keep the
 * others consistent. In fullscreen, touch drags change volume and window brightness; the system
 * brightness mode is forced to manual on start and restored in onDestroy.
 */
package com.brameria.hnrecovery.video.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.core.service.ValreRexCoreService;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.BasicsDocumentActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.collection.RequestCollVideoOrInformationBean;
import com.brameria.hnrecovery.bean.collection.RequestDeleteCollBean;
import com.brameria.hnrecovery.bean.video.RequestPostPlayRecordBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.DisplayUtil;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.RSA;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.video.adapter.MyCommentaryAdapter;
import com.brameria.hnrecovery.video.bean.ChannelListInfo;
import com.brameria.hnrecovery.video.bean.CommentaryBean;
import com.brameria.hnrecovery.video.bean.MyCommentaryBean;
import com.brameria.hnrecovery.video.bean.ReplyBean;
import com.brameria.hnrecovery.video.bean.RequestIsCollVideoBean;
import com.brameria.hnrecovery.video.bean.RequestVideoInfoBean;
import com.brameria.hnrecovery.video.bean.VideoInfoBean;
import com.brameria.hnrecovery.video.network.AddCommentResponse;
import com.brameria.hnrecovery.video.network.AddReplyResponse;
import com.brameria.hnrecovery.video.network.BaseResponse;
import com.brameria.hnrecovery.video.network.HttpRequestAsyncTask;
import com.brameria.hnrecovery.video.network.LikesCountResponse;
import com.brameria.hnrecovery.video.network.MyCommentaryResponse;
import com.brameria.hnrecovery.video.network.Request;
import com.brameria.hnrecovery.video.network.RequestMaker;
import com.brameria.hnrecovery.video.util.NetUtil;
import com.brameria.hnrecovery.video.widget.xlistview.XListView;
import com.brameria.hnrecovery.widget.HNDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 视频播放页
 */
public class VideoPlayerActivity extends VideoBaseActivity implements TextView.OnEditorActionListener,
                                                          SurfaceHolder.Callback,
                                                          SeekBar.OnSeekBarChangeListener,
                                                          MediaPlayer.OnCompletionListener,
                                                          MediaPlayer.OnErrorListener,
                                                          MediaPlayer.OnBufferingUpdateListener,
                                                          MediaPlayer.OnPreparedListener,
                                                          MediaPlayer.OnSeekCompleteListener {

    /**
     * Message code that toggles the control overlay. It is -1 so it can never equal a playback
     * position, because positions also travel as Message.what and are milliseconds of zero or
     * more.
     */
    private static final int HIDE_CONTROL_LAYOUT = -1;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder mHolder;
    private SurfaceView surfaceView;
    private RelativeLayout videoLayout;
    private LinearLayout controlLayout;
    private ImageButton playBtn, screenBtn, iv_back;
    private SeekBar seekBar;
    private TextView currTime;
    private TextView countTime;
    private TextView tv_channelname;
    private TextView tv_content;
    private TextView tv_count;
    private TextView tv_time;
    /**
     * Polling thread that feeds seek-bar positions to the handler. onPrepared creates it only
     * while it is still null, so there is at most one per activity, and its loop ends once
     * isOnDestroy is set.
     */
    private Thread thread;
    private LinearLayout ll_linearLayout;
    private TextView noComment;
    private RelativeLayout rl_commentary;
    private EditText et_input;// 评论信息
    private TextView tv_textview;// 请求评论
    private TextView tv_video_zan_count;// 视频点赞数
    private ImageView isCollImage;// 是否收藏视频的 图片
    private ImageView comImage;// 给视频评论
    private TextView tv_video_title;// 视频标题
    private ProgressBar progressBar;// 网络等待对话框
    private XListView xlistView;// 视频评论的列表对象
    private MyCommentaryAdapter myCommentaryAdapter;// 评论列表的适配器
    private List<Object> commentaryOrReplyList;// 评论和回复列表
    private List<MyCommentaryBean> myCommentaryBeans;// 来自服务器的评论信息
    /**
     * Page index sent with comment requests, counting from 1. Pull-to-refresh sets it back to 1
     * and load-more increments it before the request; it is not rolled back if that request fails.
     */
    private int currentPage = 1;// 当前页
    private int pageSize = 10;// 每页的条目数
    /**
     * True means comment loading shows the progress dialog, which suits the first load from
     * init(). Pull-to-refresh sets it to false so the list's own refresh indicator is stopped
     * instead. Nothing in this class sets it back to true, so every later full reload also uses
     * the list indicator.
     */
    boolean showCommentProgress = true; // 标志进行本地加载更多和刷新的控制条件
    private int screenHeight;
    /**
     * Threshold for spotting the soft keyboard: a layout height change larger than a third of the
     * screen counts as the keyboard opening or closing. Example: a 1920 px high screen gives 640.
     */
    private int keyHeight;
    /**
     * List position of the comment or reply being answered, counted with the two rows ahead of the
     * comments. getAddReply inserts after it and scrolls to it; 0 means no reply target is active.
     */
    private int position_reply = 0;// 自动跳转的位置
    private HNDialog dialogHint, dialogWF;// 对话框提示
    /**
     * System brightness mode saved before it is forced to manual, so onDestroy can write it back.
     */
    private int brightnessMode;// 当前亮度模式
    private int currLight;// 当前亮度
    private AudioManager audioManager;// 音量服务
    /**
     * isPlay: the player is meant to be running. isPause: the activity is paused. isStop: the
     * player was stopped and needs a full prepare again. isControl: the overlay is showing.
     * isSetProgress: the user is dragging the seek bar. isPlayCom: playback reached the end
     * normally. isFirstLoadVideo: no prepare has finished yet. isOnDestroy: ends the polling loop.
     * isError: the next completion callback was caused by an error.
     */
    private boolean isFullScreen = false, isPlay = false, isStop = false,
            isControl = false, isSetProgress = false, isPlayCom = false,
            isFirstLoadVideo = true, isOnDestroy = false, isPause = false,
            isError = false;
    /**
     * Position in ms saved when the surface is destroyed. onPrepared seeks back to it after a new
     * prepare and then clears it.
     */
    private int playIndex = 0;// 播放到的位置
    /**
     * dX/dY hold the ACTION_DOWN point and stay fixed for the whole gesture; uX/uY hold the latest
     * MOVE point. Each move is measured from the original touch, not from the previous event.
     */
    private float dY = 0, dX = 0, uY = 0, uX = 0;// 用于触控滑动计算音量和亮度
    /**
     * Window brightness from 0 to 1. initScreenLight seeds it and setLight adds to it.
     */
    float brightness;// 当前亮度
    private boolean isSuccess = false;
    /**
     * url stays empty until authorization returns an address. An empty url makes the play button
     * and surfaceCreated run serviceAuth again instead of calling playUrl.
     */
    private String url = "", videoid = "";

    /**
     * Handler on the thread that created the activity, the main thread, so UI updates coming from
     * the polling thread are safe here. what == HIDE_CONTROL_LAYOUT flips the overlay; any other
     * what is a playback position in ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == HIDE_CONTROL_LAYOUT){
                // This message is only scheduled while the overlay is visible, so the toggle here
                // hides it.
                refreshControlLayout();
            }else{
                // Example: what = 75000 shows "01:15" and moves the seek bar to 75000, which is on
                // the same ms scale as the max set in onPrepared.
                currTime.setText(formatTime(msg.what));
                seekBar.setProgress(msg.what);
            }
        }

    };
    /**
     * Callback handed to the playback SDK when it is first created. It encrypts strings with the
     * app's RSA helper and returns an empty string if encryption throws.
     */
    ValreRexCoreHandler coreHandler = new ValreRexCoreHandler() {
        @Override
        public String encryptByRSA(String chars) {
            String encrypted = "";
            try {
                encrypted = RSA.encrypt(chars);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return encrypted;
        }
    };

    // 请求参数
    private RequestParams params = new RequestParams();

    // 播放记录的请求参数
    private RequestPostPlayRecordBean recordBean = new RequestPostPlayRecordBean();
    /**
     * Video being shown. It is null until surfaceCreated copies it from the intent or getVideoInfo
     * builds it from the server. Most request methods read its channelid, so they must only run
     * after it is set.
     */
    private ChannelListInfo channelListInfo;
    private String playName;
    private boolean isColl = false;// 是否已收藏
    
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_video_player);
        LogUtil.e("setContentLayout");
    }

    @Override
    public void dealLogicBeforeInitView() {
        LogUtil.e("dealLogicBeforeInitView");
        AppManager.getAppManager().addActivity(this);
        commentaryOrReplyList = new LinkedList<Object>();
        myCommentaryBeans = new ArrayList<MyCommentaryBean>();
        myCommentaryAdapter = new MyCommentaryAdapter(this,
                getScreenWidth());
        EventBus.getDefault().register(this);//注册EventBus
    }

    /**
     * Creates the shared SDK instance in HNApplication the first time it is needed, then asks it
     * to authorize vid. On success the full play URL is used; on failure the trial URL is used if
     * a response object came back. If the failure carries no response, url keeps whatever value it
     * had. Playback starts only when url is non-empty, and onPrepared continues from there.
     */
    private void serviceAuth(String vid) {
        if (HNApplication.sdk == null) {
            HNApplication.sdk = ValreRexCoreService.init(this,coreHandler);
        }
        HNApplication.sdk.serviceAuth(VideoPlayerActivity.this,
                     "",
                     "",
                     vid,
                     "POMS_PROGRAM_ID",
                     Codec.normal,
                     new ServiceAuthHandler() {
                         @Override
                         public void onResult(String resultCode,
                                 String resultMsg,
                                 AuthInfo authInfo,
                                 PlayExtResponse playExtResp) {
                             // Success is decided by comparing the result code with the SUCCESS
                             // constant's name.
                             isSuccess = ResultCode.SUCCESS.name()
                                     .equals(resultCode);
                             String info;
                             if (isSuccess) {
                                 url = playExtResp.getPlayUrl();
                                 info = String.format("鉴权成功！播放地址为: %s",
                                        url);
                             } else {
                                 // playExtResp may be null on failure, so it is checked before the
                                 // trial URL is read.
                                 if (playExtResp != null) {
                                     url = playExtResp.getPlayUrl4Trial();
                                 }
                                 info = String.format("鉴权失败！试播地址为: %s",
                                        url);
                             }
                             LogUtil.e("info:" + info);
                             if(!TextUtils.isEmpty(url)){
                                 playUrl(url);
                             }
                         }
                     });
    }

    @Override
    public void initView() {
        LogUtil.e("initView");
        // initV builds every view and the player; the keyboard threshold below depends on the
        // screen height read after it.
        initV();
        screenHeight = DisplayUtil.getHeight(this);// 获取屏幕的高度
        keyHeight = screenHeight / 3;// 界面高度整除3，为键盘的高度
    }

    // 请求参数
    private RequestParams vParams;
    private RequestVideoInfoBean videoInfoBean;
    private VideoInfoBean videoBean;

    // 根据视频id获取视频信息
    @SuppressWarnings("deprecation")
    private void getVideoInfo(String videoid) {
        vParams = new RequestParams();
        videoInfoBean = new RequestVideoInfoBean();
        videoInfoBean.setVideoid(videoid);
        videoInfoBean.setUserid("" + AppConfig.getInstance().getUserData()
                .getUser().getId());
        vParams.put("auth", new Gson().toJson(new Auth()));
        vParams.put("info", new Gson().toJson(videoInfoBean));
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/channel/queryChannelById.do", vParams,
                             new AsyncHttpResponseHandler() {

                                 @Override
                                 public void onSuccess(int statusCode,
                                         Header[] headers, byte[] responseBody) {
                                     try {
                                         LogUtil.e(new String(responseBody));
                                         // The body is parsed once to check errCode and again to
                                         // read "list"; both parses read the same bytes.
                                         if (new JSONObject(new String(responseBody))
                                                 .optInt("errCode") == 0) {
                                             JSONArray jsonArray = new JSONObject(
                                                     new String(responseBody))
                                                     .optJSONArray("list");
                                             if (jsonArray.length() == 0) {
                                                 ToastUtil.show("该视频暂无数据");
                                             } else {
                                                 videoBean = JSON
                                                         .parseObject(jsonArray
                                                                 .opt(0)
                                                                 .toString(),
                                                                 VideoInfoBean.class);
                                                 if (videoBean != null) {
                                                     // Copies the lookup result into a ChannelListInfo in
                                                     // the same shape the intent path provides. Numeric
                                                     // fields become strings through "" +, so everything
                                                     // downstream reads strings from either path.
                                                     ChannelListInfo info = new ChannelListInfo();
                                                     info.duration = videoBean
                                                             .getDuration();
                                                     info.addtime = videoBean
                                                             .getAddtime();

                                                     info.detail = videoBean
                                                             .getDetail();
                                                     info.channelid = videoBean
                                                             .getChannelid();
                                                     info.channelname = videoBean
                                                             .getChannelname();
                                                     info.count = ""
                                                             + videoBean
                                                                     .getCount();
                                                     info.img = videoBean
                                                             .getImg();

                                                     info.feetype = "1";
                                                     info.nodeid = videoBean
                                                             .getNodeid();
                                                     info.subids=videoBean.getSubids();
                                                     info.type = ""
                                                             + videoBean
                                                                     .getType();
                                                     info.price = ""
                                                             + videoBean
                                                                     .getPrice();
                                                     info.hadbuy=videoBean.getHadbuy();
                                                     playName = videoBean.getChannelname();
                                                     // channelListInfo must be assigned before init(),
                                                     // because init and every request it starts read it.
                                                     channelListInfo = info;
                                                    init();
                                                 }
                                             }

                                         }
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }

                                 }

                                 @Override
                                 public void onFailure(int statusCode,
                                         Header[] headers,
                                         byte[] responseBody, Throwable error) {
                                 }
                             });
    }
    
    /**
     * Fills the header from channelListInfo and then starts four independent requests: play
     * record, first comment page, like count and favorite state. Duration must be a whole-number
     * string of seconds, because Integer.valueOf throws on anything else.
     */
    private void init(){
        tv_channelname.setText(channelListInfo.channelname);
        tv_content.setText(channelListInfo.detail);
        tv_count.setText(channelListInfo.count);
        tv_time.setText(toTime(Integer.valueOf(channelListInfo.duration)));
        tv_video_title.setText(playName);
        postPlayRecord();
        getMyCommentaryInfo();// 获取视频相关评论信息
        getAllLikes();// 获取视频总的点赞数
        getIsColl();//获取是否收藏此视频
    }

    /**
     * The order matters. The MediaPlayer is created before setListener so its listeners can be
     * attached. initSurface registers the callback that later fires surfaceCreated.
     * refreshControlLayout runs while isControl is false, so the overlay starts visible and is
     * hidden automatically after 5 s.
     */
    public void initV() {
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        controlLayout = (LinearLayout) findViewById(R.id.control_layout);
        playBtn = (ImageButton) findViewById(R.id.playBtn);
        screenBtn = (ImageButton) findViewById(R.id.screenBtn);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        currTime = (TextView) findViewById(R.id.curr_time);
        countTime = (TextView) findViewById(R.id.count_time);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        mHolder = surfaceView.getHolder();
        mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);// 音量服务
        // Keeps the screen on for the whole time this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setListener();
        initSurface();
        initScreenLight();
        refreshControlLayout();
        // 头部view
        View view = View.inflate(softApplication,
                R.layout.activity_video_player_header, null);
        // 独立的加载滚动条
        progressBar = (ProgressBar) findViewById(R.id.load_bar);
        // 无评论
        noComment = (TextView) view.findViewById(R.id.no_comment);
        // 收藏的图片
        isCollImage = (ImageView) view.findViewById(R.id.coll_image);
        // 上传时间
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        // 渠道名称
        tv_channelname = (TextView) view.findViewById(R.id.tv_channelname);
        // 内容介绍
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        // 评论布局隐藏的布局，指向键盘
        rl_commentary = (RelativeLayout) findViewById(R.id.rl_commentary);
        // Layout whose height changes are watched to notice the soft keyboard.
        ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);
        setEditLayoutListener();
        // 收藏的监听事件
        LinearLayout ll_favorite = (LinearLayout) view
                .findViewById(R.id.ll_favorite);
        ll_favorite.setOnClickListener(VideoPlayerActivity.this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        et_input = (EditText) findViewById(R.id.et_input);
        et_input.setOnEditorActionListener(this);
        // 点击回复的提示可以删除
        tv_textview = (TextView) findViewById(R.id.tv_textview);
        // 点赞图片的listener
        LinearLayout ll_video_zan = (LinearLayout) view
                .findViewById(R.id.ll_video_zan);
        ll_video_zan.setOnClickListener(this);
        // 点赞数
        tv_video_zan_count = (TextView) view
                .findViewById(R.id.tv_video_zan_count);
        // 图片评论
        comImage = (ImageView) view.findViewById(R.id.image_com);
        comImage.setOnClickListener(this);
        // 评论数
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        // 视频标题
        tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
        // 评论列表数据的加载
        xlistView = (XListView) findViewById(R.id.xlistview);
        // 视频主内容的信息作为listview的头部来显示
        xlistView.addHeaderView(view);
        // 上滑加载更多功能
        xlistView.setPullLoadEnable(true);
        // item点击监听，对评论或者回复进行回复
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view,
                    final int position,
                    long id) {
                CommentaryBean commentary;
                ReplyBean reply;
                // Positions 0 and 1 are the rows ahead of the comments, so position - 2 indexes
                // the adapter's flattened comment/reply list. Example: position 4 is items.get(2).
                if (position >= 2) {
                    List<Object> items = myCommentaryAdapter
                            .getCommentaryOrReplyList();
                    if (items != null) {
                        // Kept in a field so onEditorAction can later tell which comment or reply
                        // the typed text answers.
                        replyTarget = items.get(position - 2);
                        if (replyTarget != null) {
                            // 在点击item的条目时获取当前登录用户
                            String userId = ""
                                    + AppConfig.getInstance().getUserData()
                                            .getUser().getId();
                            // A top-level comment is owned by userid and a reply by ruserid; a
                            // match with the logged-in user cancels reply mode with a toast.
                            if (replyTarget instanceof CommentaryBean) {
                                commentary = (CommentaryBean) replyTarget;

                                // 当此条被评论的对象为自己的时候，不能对自己评论
                                if (userId.equals(commentary.userid)) {
                                    ToastUtil.show("不能回复自己哦");
                                    return;
                                }
                            } else if (replyTarget instanceof ReplyBean) {
                                reply = (ReplyBean) replyTarget;
                                if (userId.equals(reply.ruserid)) {
                                    ToastUtil.show("不能回复自己哦");
                                    return;
                                }
                            }
                            // This label text is the flag onEditorAction checks to send a reply
                            // instead of a new comment.
                            tv_textview.setText("回复:");
                            setEditFocus(et_input);
                            tv_textview.setVisibility(View.VISIBLE);
                            rl_commentary.setVisibility(View.VISIBLE);
                            position_reply = position;
                        }
                    }
                }
            }
        });
        xlistView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Both handlers also refuse while channelListInfo is null, because the requests
                // they would start read its channelid.
                if (!NetUtil.isNetDeviceAvailable(softApplication) || channelListInfo == null) {
                    showToast(R.string.network_is_not_available);
                    xlistView.stopRefresh();
                } else {
                    // From now on, loading is shown through the list's refresh indicator, which
                    // onComplete stops.
                    showCommentProgress = false;
                    currentPage = 1;
                    getMyCommentaryInfo();
                }

            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.isNetDeviceAvailable(softApplication) || channelListInfo == null) {
                    showToast(R.string.network_is_not_available);
                    xlistView.stopLoadMore();
                } else {
                    // Requests the next page. Example: after page 1 of 10 items, this asks for
                    // page 2.
                    currentPage++;
                    getMoreMyCommentaryInfo();
                }
            }
        });
        // Sets the portrait 16:9 surface height; it needs the views above to exist.
        initVideoSize();// 初始化视屏的宽高

        // 是否完善资料之弹框提醒、无网络提示之弹框提醒
        dialogHint = new HNDialog(this);
        // Both dialog buttons only dismiss this dialog.
        dialogWF = new HNDialog(this);
        dialogWF
                .setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {

                    @Override
                    public void onDialogConfirmListener() {
                        dialogWF.dismiss();
                    }

                    @Override
                    public void onDialogCancelListener() {
                        dialogWF.dismiss();
                    }
                });
    }

    // 查看是否已收藏
    private RequestParams isParams;
    private RequestIsCollVideoBean isCollVideoBean;

    @SuppressWarnings("deprecation")
    private void getIsColl() {
        if(AppConfig.getInstance().getIsLogin()){
            isParams = new RequestParams();
            isCollVideoBean = new RequestIsCollVideoBean();
            isCollVideoBean.setUserid("" + AppConfig.getInstance().getUserData()
                    .getUser().getId());
            isCollVideoBean.setVideoid(channelListInfo.channelid);
            isParams.put("auth", new Gson().toJson(new Auth()));
            isParams.put("info", new Gson().toJson(isCollVideoBean));
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/likes/queryCount.do", isParams,
                         new AsyncHttpResponseHandler() {

                             @Override
                             public void onSuccess(int statusCode,
                                     Header[] headers, byte[] responseBody) {
                                 try {
                                     if (new JSONObject(new String(responseBody))
                                             .optInt("errCode") == 0) {
                                         if (new JSONObject(new String(
                                                 responseBody))
                                                 .optInt("type") == 1) {
                                             isCollImage
                                                     .setImageResource(R.mipmap.ic_my_y_fav);
                                             isColl = true;
                                         } else {
                                             isCollImage
                                                     .setImageResource(R.mipmap.my_fav);
                                             isColl = false;
                                         }
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }

                             @Override
                             public void onFailure(int statusCode,
                                     Header[] headers, byte[] responseBody,
                                     Throwable error) {
                             }
                         });
        }
    }
    
    @Override
    public void dealLogicAfterInitView() {
        LogUtil.e("dealLogicAfterInitView");
    }

    /**
     * Records that the logged-in user opened this video. It reuses the shared params field, and
     * each put replaces the earlier auth/info values. The result is only logged.
     */
    private void postPlayRecord() {
        if (AppConfig.getInstance().getIsLogin()) {
            recordBean.setUserid(""
                    + AppConfig.getInstance().getUserData().getUser().getId());
            recordBean.setVideoid(channelListInfo.channelid);
            params.put("auth", new Gson().toJson(new Auth()));
            params.put("info", new Gson().toJson(recordBean));
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/viewrecord/record.do",
                         params,
                         new AsyncHttpResponseHandler() {
                             @Override
                             public void onSuccess(int statusCode,
                                     Header[] headers, byte[] responseBody) {
                                 try {
                                     if (new JSONObject(new String(responseBody))
                                             .optInt("errCode") == 0) {
                                         LogUtil.e("记录成功");
                                     } else {
                                         LogUtil.e(new JSONObject(new String(
                                                 responseBody)).optString("msg"));
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }

                             }

                             @Override
                             public void onFailure(int statusCode,
                                     Header[] headers, byte[] responseBody,
                                     Throwable error) {
                             }
                         });
        }
    }

    /**
     * 在点击评论的时候判断是否填写过头像，昵称，或者工作信息等资料
     */
    private boolean isUserData() {
        boolean isData = false;
        String imageUrl = AppConfig.getInstance().getUserData().getUser()
                .getImgurl();
        String nickname = AppConfig.getInstance().getUserData().getUser()
                .getNickname();
        String job = AppConfig.getInstance().getUserData().getUser().getJob();
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(nickname)
                || TextUtils.isEmpty(job)) {
            dialogHint.setDialogDefaultLayout("请您先完善头像/昵称/职业等资料，才能操作圈子哦！");
            dialogHint.show();
            dialogHint
                    .setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {

                        @Override
                        public void onDialogConfirmListener() {
                            // 进入完善资料的界面
                            Intent intent = new Intent(
                                    VideoPlayerActivity.this,
                                    BasicsDocumentActivity.class);
                            startActivity(intent);
                            dialogHint.dismiss();
                        }

                        @Override
                        public void onDialogCancelListener() {
                            dialogHint.dismiss();
                        }
                    });
        } else {
            isData = true;
        }
        return isData;
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // In fullscreen, back only shrinks to the small layout; in the small layout it
                // closes the screen.
                if (isFullScreen) {
                    smallScreen();
                    isFullScreen = false;
                }else{
                    finish();
                }
                break;
            case R.id.playBtn:
                // Ignored until the first prepare finishes, and ignored while the loading bar is
                // showing, so a press can't act on a player that is still preparing.
                if (!isFirstLoadVideo) {
                    if (!NetUtils.isConnected(VideoPlayerActivity.this)) {
                        ToastUtil.show("当前无网络连接，请连接网络");
                        return;
                    }
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Clearing isControl first makes refreshControlLayout show the overlay and
                    // restart its 5 s hide timer.
                    isControl = false;
                    refreshControlLayout();
                    // Four cases. Playing: pause. Finished: rewind to 0; isPlay is set first so
                    // onSeekComplete calls start. Stopped: prepare again, using the known url or
                    // running authorization when url is empty. Otherwise: resume.
                    if (mediaPlayer.isPlaying()) {
                        playBtn.setBackgroundResource(R.mipmap.play);
                        mediaPlayer.pause();
                        isPlay = false;
                    } else if (isPlayCom) {
                        playBtn.setBackgroundResource(R.mipmap.pause);
                        LogUtil.e("重新播放");
                        isPlay = true;
                        isPlayCom = false;
                        mediaPlayer.seekTo(0);
                    } else if (isStop) {
                        // The loading bar stays visible until onPrepared hides it, and meanwhile
                        // it blocks further button and seek handling.
                        isStop = false;
                        progressBar.setVisibility(View.VISIBLE);
                        playBtn.setBackgroundResource(R.mipmap.pause);
                        if(!TextUtils.isEmpty(url)){
                            playUrl(url);
                        }else{
                            serviceAuth(videoid);
                        }
                    } else {
                        playBtn.setBackgroundResource(R.mipmap.pause);
                        mediaPlayer.start();
                        isPlay = true;
                    }
                }
                break;
            case R.id.screenBtn:
                // isFullScreen is not changed here; onConfigurationChanged sets it when the
                // orientation actually changes.
                isControl = false;
                refreshControlLayout();
                if (isFullScreen) {
                    smallScreen();
                    screenBtn.setBackgroundResource(R.mipmap.large_screen);
                } else {
                    fullScreen();
                    screenBtn.setBackgroundResource(R.mipmap.small_screen);
                }
                break;
            case R.id.ll_favorite:
                // Picks add or remove from the last favorite state returned by getIsColl.
                if (!isColl) {
                    getAddFavorites();
                } else {
                    cancelColl();
                }
                break;
            case R.id.ll_video_zan:
                 getAddLikes();
                break;
            case R.id.image_com:
                setEditFocus(et_input);
                break;
            case R.id.tv_send:
                // The send button goes through the same path as the keyboard's send action.
                onEditorAction(et_input, EditorInfo.IME_ACTION_SEND, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Every way of closing, including back, reports result code 200 to the calling screen.
        setResult(200);
        super.finish();
    }

    // 隐藏键盘
    public void hintKbTwo() {
        // Hides the keyboard for whichever view has focus; it does nothing when no view is
        // focused.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                                                .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 给EditText设置焦点
     *
     * @param editText
     */
    private void setEditFocus(EditText editText) {
        // Makes the input focusable and focused, then asks for the keyboard. Flag 1 is
        // InputMethodManager.SHOW_IMPLICIT.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setCursorVisible(true);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//控制键盘
        inputManager.showSoftInput(editText, 1);
    }

    private void setEditLayoutListener() {
        ll_linearLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v,
                    int left,
                    int top,
                    int right,
                    int bottom,
                    int oldLeft,
                    int oldTop,
                    int oldRight,
                    int oldBottom) {
                // Zero bottoms come from the first layout pass and are skipped. Example with
                // keyHeight 640: bottom going from 1800 to 1000 is an 800 px shrink, taken as the
                // keyboard opening, so the input bar is shown; a growth of more than 640 hides it.
                if (oldBottom != 0 && bottom != 0
                        && (oldBottom - bottom) > keyHeight) {
                    rl_commentary.setVisibility(View.VISIBLE);
                } else if (oldBottom != 0 && bottom != 0
                        && (bottom - oldBottom) > keyHeight) {
                    rl_commentary.setVisibility(View.GONE);
                }
            }
        });
    }

    private String comment;
    /**
     * Target of a pending reply, either a CommentaryBean or a ReplyBean, set by an item click.
     */
    private Object replyTarget;

    /**
     * 监听软键盘的发送事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles only IME_ACTION_SEND and returns true for it; other actions return false so
        // default handling continues.
        boolean isBtn = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {// 发送事件
            comment = et_input.getText().toString().trim();
            // Text that is blank after trim or after removing spaces shows a prompt instead of
            // sending.
            if (comment != null && !"".equals(comment)
                    && !TextUtils.isEmpty(comment.replace(" ", ""))) {
                if ("回复:".equals(tv_textview.getText().toString().trim())) {
                    // 获取当前登录用户
                    String userId = ""
                            + AppConfig.getInstance().getUserData().getUser()
                                    .getId();
                    if (replyTarget instanceof CommentaryBean) {
                        CommentaryBean commentary = (CommentaryBean) replyTarget;
                        // 当此条被评论的对象为自己的时候，不能对自己评论
                        if (userId.equals(commentary.userid)) {
                            ToastUtil.show("不能回复自己哦");
                            return true;
                        }
                        // Replying to a top-level comment uses its commentid, and replying to a
                        // reply uses that reply's rcommentid, so both attach under the same root
                        // comment.
                        getAddReply(commentary.nickname,
                                commentary.userid,
                                commentary.commentid);
                    } else if (replyTarget instanceof ReplyBean) {
                        ReplyBean reply = (ReplyBean) replyTarget;
                        if (userId.equals(reply.ruserid)) {
                            ToastUtil.show("不能回复自己哦");
                            return true;
                        }
                        getAddReply(reply.rnickname,
                                reply.ruserid,
                                reply.rcommentid);
                    }
                } else {
                    getAddComment();
                }
            } else {
                showToast("请输入评论的内容");
            }
            /*
             * 输入完内容之后清空原来的内容并隐藏键盘
             */

            et_input.setText("");
            tv_textview.setText("");
            tv_textview.setVisibility(View.GONE);
            rl_commentary.setVisibility(View.GONE);
            hintKbTwo();
            isBtn = true;
        }
        return isBtn;
    }

    private String toTime(int time) {

        // Seconds split into parts, with leading zero parts left out. Examples: 3725 gives
        // "1h2m5s", 125 gives "2m5s", 45 gives "45s".
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 3600 % 60;
        if (hour > 0) {
            return hour + "h" + minute + "m" + second + "s";
        } else {
            if (minute > 0) {
                return minute + "m" + second + "s";
            } else {
                return second + "s";
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtil.e("onPause");
        // isPause is read by onPrepared, onSeekComplete, the polling thread and the delayed starts
        // in surfaceCreated, so none of them restart playback while the screen is hidden.
        isPause = true;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPause) {
            if (isPlay) {
                if (mHolder.getSurface().isValid()) {
                    isPause = false;
                    mediaPlayer.start();
                    LogUtil.e("onResume");
                }
            }
        }
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // isOnDestroy is set before release so the polling loop ends. The saved brightness mode is
        // written back so the manual mode forced in initScreenLight does not persist.
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
        isOnDestroy = true;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            isPlay = false;
        }
        mediaPlayer.release();
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
        super.onDestroy();
    }

    /**
     * 监听键盘删除退格操作
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A delete key press on an empty input ends reply mode: the label is cleared and
        // position_reply goes back to 0.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ("".equals(et_input.getText().toString().trim())) {
                tv_textview.setText("");
                tv_textview.setVisibility(View.GONE);
                position_reply = 0;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // 添加到收藏的参数
    private RequestParams cParams;
    private RequestCollVideoOrInformationBean cBean;

    // 添加到收藏
    @SuppressWarnings("deprecation")
    private void getAddFavorites() {
        if (!NetUtil.isNetDeviceAvailable(softApplication)) {
            showToast(R.string.network_is_not_available);
        } else if (!softApplication.isLogin()) {
            Intent intent = new Intent(VideoPlayerActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        } else {
            cParams = new RequestParams();
            cBean = new RequestCollVideoOrInformationBean();
            cParams.put("auth", new Gson().toJson(new Auth()));
            cBean.setUserid("" + AppConfig.getInstance().getUserData().getUser()
                    .getId());
            cBean.setItemid(channelListInfo.channelid);
            cBean.setTitle(channelListInfo.channelname);
            cBean.setImg(channelListInfo.img);
            cBean.setType("1");
            cBean.setDuration(channelListInfo.duration);
            cBean.setViews(channelListInfo.count);
            cParams.put("info", new Gson().toJson(cBean));
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/favorites/add.do", cParams,
                         new AsyncHttpResponseHandler() {

                             @Override
                             public void onSuccess(int statusCode,
                                     Header[] headers, byte[] responseBody) {
                                 try {
                                     if (new JSONObject(new String(responseBody))
                                             .optInt("errCode") == 0) {
                                         ToastUtil.show("操作成功");
                                         getIsColl();
                                     } else {
                                         ToastUtil.show(new JSONObject(
                                                 new String(responseBody))
                                                 .optString("msg"));
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }

                             @Override
                             public void onFailure(int statusCode,
                                     Header[] headers, byte[] responseBody,
                                     Throwable error) {
                                 ToastUtil.show("请求服务器失败");
                             }
                         });
        }
    }

    // 取消收藏
    private RequestParams dParams;
    private RequestDeleteCollBean deleteCollBean;

    @SuppressWarnings("deprecation")
    private void cancelColl() {
        dParams = new RequestParams();
        deleteCollBean = new RequestDeleteCollBean();
        deleteCollBean.setItemid(channelListInfo.channelid);
        deleteCollBean.setUserid("" + AppConfig.getInstance().getUserData()
                .getUser().getId());
        dParams.put("auth", new Gson().toJson(new Auth()));
        dParams.put("info", new Gson().toJson(deleteCollBean));
        HttpUtil.post(HttpDomain.IP + "/hainarecovery/favorites/deleteFavorite.do", dParams,
                     new AsyncHttpResponseHandler() {

                         @Override
                         public void onSuccess(int statusCode, Header[] headers,
                                 byte[] responseBody) {
                             try {
                                 if (new JSONObject(new String(responseBody))
                                         .optInt("errCode") == 0) {
                                     ToastUtil.show("取消成功");
                                     getIsColl();
                                 } else {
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
                         }
                     });
    }

    // 添加评论
    private void getAddComment() {
        // After the network, video and login checks, the values used in the callback are captured
        // as finals. A successful response is turned into a local CommentaryBean placed first in
        // the list, matching the newest-first order, so the new comment shows without a reload.
        if (!NetUtil.isNetDeviceAvailable(softApplication) || channelListInfo == null) {
            showToast(R.string.network_is_not_available);
        } else if (!softApplication.isLogin()) {
            Intent intent = new Intent(VideoPlayerActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        } else {
            final String videoid = channelListInfo.channelid, nickname = AppConfig
                    .getInstance().getUserData().getUser().getNickname(), img = AppConfig
                    .getInstance().getUserData().getUser().getImgurl(), userid = ""
                    + AppConfig.getInstance().getUserData().getUser().getId();
            Request request = RequestMaker.getInstance().addComment(videoid,
                                 userid,
                                 comment,
                                 nickname,
                                 img);
            showProgressDialog();
            getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<AddCommentResponse>() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onComplete(AddCommentResponse result, String json) {
                    dismissProgressDialog();
                    if (result != null) {
                        if (result.errCode == 0) {
                            // 将返回的评论加入本地数据源
                            CommentaryBean commentaryBean = new CommentaryBean();
                            // Only comment, image, nickname and post time come from the response;
                            // userid and videoid come from the values sent. commentid is not
                            // copied.
                            commentaryBean.comment = result.addCommentInfo.comment;
                            commentaryBean.img = result.addCommentInfo.img;
                            commentaryBean.nickname = result.addCommentInfo.nickname;
                            commentaryBean.posttime = result.addCommentInfo.posttime;
                            commentaryBean.userid = userid;
                            commentaryBean.videoid = videoid;
                            commentaryOrReplyList.add(0, commentaryBean);
                            myCommentaryAdapter
                                    .setCommentaryOrReplyList(commentaryOrReplyList);
                            // The adapter is set again and the data invalidated because the list
                            // length changed.
                            xlistView.setAdapter(myCommentaryAdapter);
                            myCommentaryAdapter.notifyDataSetInvalidated();// 用于数据源长度发生改变进行刷新的条件
                            // Position 2 is the first comment row, where the new comment now sits.
                            xlistView.setSelectionFromTop(2, 0);// 自动跳到评论的位置
                            showToast(result.msg);
                            // 判断是否显示无评论的视图界面
                            if (commentaryOrReplyList.isEmpty()) {
                                noComment.setVisibility(View.VISIBLE);
                            } else {
                                noComment.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        showToast("服务器返回数据为空");
                    }
                }
            });
        }
    }

    /**
     * 针对后台返回数据的处理，将来自后台的数据进行重新整合，加入到新建的集合里，用于同一显示在listview里
     * 
     * @param myCommentaryBeans
     * @return commentaryOrReplyList
     */
    private List<Object> getCommentaryList(
                                                                      List<MyCommentaryBean> myCommentaryBeans) {
        CommentaryBean commentaryBean;
        List<Object> commentaryOrReplyList = new ArrayList<Object>();
        for (int i = 0; i < myCommentaryBeans.size(); i++) {
            // 评论信息
            commentaryBean = new CommentaryBean();
            commentaryBean.comment = myCommentaryBeans.get(i).comment;
            commentaryBean.commentid = myCommentaryBeans.get(i).commentid;
            commentaryBean.img = myCommentaryBeans.get(i).img;
            commentaryBean.nickname = myCommentaryBeans.get(i).nickname;
            commentaryBean.posttime = myCommentaryBeans.get(i).posttime;
            commentaryBean.userid = myCommentaryBeans.get(i).userid;
            commentaryBean.videoid = myCommentaryBeans.get(i).videoid;
            commentaryOrReplyList.add(commentaryBean);
            for (int j = 0; j < myCommentaryBeans.get(i).replyBeans.size(); j++) {
                // 回复信息
                commentaryOrReplyList.add(myCommentaryBeans.get(i).replyBeans
                        .get(j));
            }
        }
        return commentaryOrReplyList;
    }

    /**
     * 获取视频评论信息
     */
    private void getMyCommentaryInfo() {
        if (!NetUtil.isNetDeviceAvailable(VideoPlayerActivity.this)) {
            showToast(R.string.network_is_not_available);
        } else {
            String videoid = channelListInfo.channelid;
            Request request = RequestMaker.getInstance().getMyCommentaryInfo(
                                 videoid,
                                 String.valueOf(currentPage),
                                 String.valueOf(pageSize));
            if (showCommentProgress) {
                showProgressDialog();
            }
            getNetWorkData(request,
                         new HttpRequestAsyncTask.OnCompleteListener<MyCommentaryResponse>() {

                             @Override
                             public void onComplete(MyCommentaryResponse result,
                                     String json) {
                                 // The first load closes the dialog; a pull-to-refresh stops the
                                 // list's refresh header instead.
                                 if (showCommentProgress) {
                                     dismissProgressDialog();
                                 } else {
                                     xlistView.stopRefresh();
                                 }
                                 if (result != null) {
                                     if (result.errCode == 0) {

                                         if (result.myCommentaryBeans == null) {
                                             // A missing list becomes an empty one so the
                                             // empty-view branch below handles it.
                                             result.myCommentaryBeans = new ArrayList<MyCommentaryBean>();
                                         }
                                         if (result.myCommentaryBeans != null) {
                                             /*
                                              * 获取到的来自服务器的回复列表， 同一进行整合
                                              */
                                             myCommentaryBeans = result.myCommentaryBeans;// 给本地的
                                                                                          // 我的评论的
                                                                                          // 集合
                                             myCommentaryCompare();// 将时间先后的排序
                                             commentaryOrReplyList = getCommentaryList(myCommentaryBeans);
                                             myCommentaryAdapter
                                                     .setCommentaryOrReplyList(commentaryOrReplyList);
                                             xlistView
                                                     .setAdapter(myCommentaryAdapter);
                                             myCommentaryAdapter
                                                     .notifyDataSetChanged();

                                             // With pageSize 10: 7 comments means a short last
                                             // page, so load-more is turned off; 0 comments shows
                                             // the "no comments" view and turns load-more off; 10
                                             // comments leaves load-more on.
                                             if (myCommentaryBeans.size() < pageSize
                                                     && !myCommentaryBeans
                                                             .isEmpty()) {
                                                 noComment
                                                         .setVisibility(View.GONE);
                                                 xlistView
                                                         .setPullLoadEnable(false);
                                             } else if (myCommentaryBeans
                                                     .isEmpty()) {
                                                 xlistView
                                                         .setPullLoadEnable(false);
                                                 noComment
                                                         .setVisibility(View.VISIBLE);
                                             } else{
                                                 noComment.setVisibility(View.GONE);
                                                 xlistView.setPullLoadEnable(true);
                                             }
                                         }
                                     }
                                 } else {
                                     showToast("服务器返回数据为空");
                                 }
                             }
                         });
        }
    }

    /**
     * 加载更多评论
     */
    private void getMoreMyCommentaryInfo() {
        if (!NetUtil.isNetDeviceAvailable(VideoPlayerActivity.this)) {
            showToast(R.string.network_is_not_available);
        } else {
            String videoid = channelListInfo.channelid;
            Request request = RequestMaker.getInstance().getMyCommentaryInfo(
                                 videoid,
                                 String.valueOf(currentPage),
                                 String.valueOf(pageSize));
            getNetWorkData(request,
                         new HttpRequestAsyncTask.OnCompleteListener<MyCommentaryResponse>() {

                             @Override
                             public void onComplete(MyCommentaryResponse result,
                                     String json) {
                                 xlistView.stopLoadMore();
                                 if (result != null) {
                                     if (result.errCode == 0) {
                                         /*
                                          * 获取到的来自服务器的回复列表， 同一进行整合
                                          */
                                         if (result.myCommentaryBeans != null) {
                                             myCommentaryBeans
                                                     .addAll(result.myCommentaryBeans);
                                             myCommentaryCompare();
                                             commentaryOrReplyList = getCommentaryList(myCommentaryBeans);
                                             myCommentaryAdapter
                                                     .setCommentaryOrReplyList(commentaryOrReplyList);
                                             myCommentaryAdapter
                                                     .notifyDataSetChanged();// 进行刷新
                                             if (result.myCommentaryBeans
                                                     .size() < pageSize) {
                                                 xlistView
                                                         .setPullLoadEnable(false);
                                             } else {
                                                 xlistView
                                                         .setPullLoadEnable(true);
                                             }
                                         } else {
                                             xlistView
                                                     .setPullLoadEnable(false);
                                         }
                                     }
                                 } else {
                                     showToast("服务器返回数据为空");
                                 }
                             }
                         });
        }
    }

    /**
     * 回复
     * 
     * @param atnickname
     * @param atuserid
     * @param rcommentid
     */
    private void getAddReply(final String atnickname,
                                                                                               final String atuserid,
                                                                                               String rcommentid) {
        // After the network and login checks, it sends the reply and, on success, builds a local
        // ReplyBean. The bean goes in at position_reply - 1: the clicked row's list index is
        // position_reply - 2, so the reply lands right after it. Example: clicking position 4
        // targets index 2, and the reply goes in at index 3. The view then scrolls back to the
        // clicked row.
        if (!NetUtil.isNetDeviceAvailable(softApplication)) {
            showToast(R.string.network_is_not_available);
        } else if (!softApplication.isLogin()) {
            Intent intent = new Intent(VideoPlayerActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        } else {
            String videoid = channelListInfo.channelid, rnickname = AppConfig
                    .getInstance().getUserData().getUser().getNickname(), reply = comment, rimg = AppConfig
                    .getInstance().getUserData().getUser().getImgurl(), ruserid = ""
                    + AppConfig.getInstance().getUserData().getUser().getId();
            Request request = RequestMaker.getInstance().addReply(atnickname,
                                 atuserid,
                                 rcommentid,
                                 ruserid,
                                 reply,
                                 rnickname,
                                 rimg);
            showProgressDialog();
            getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<AddReplyResponse>() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onComplete(AddReplyResponse result, String json) {
                    dismissProgressDialog();
                    if (result != null) {
                        if (result.errCode == 0) {
                            ReplyBean replyBean = new ReplyBean();
                            replyBean.reply = result.addReplyInfo.reply;
                            replyBean.rimg = result.addReplyInfo.rimg;
                            replyBean.rnickname = result.addReplyInfo.rnickname;
                            replyBean.rposttime = result.addReplyInfo.rposttime;
                            replyBean.atnickname = atnickname;
                            // The field name atusierid is used as the ReplyBean declares it.
                            replyBean.atusierid = atuserid;
                            replyBean.ruserid = ruserid;
                            /*
                             * 牵扯的问题关键部位在于和listview的item的条目进行对接 所以进行item条目的调整是十分必要的，还有
                             * 适配器的数据源也需要一并改动
                             */
                            commentaryOrReplyList.add(position_reply - 1,
                                    replyBean);
                            myCommentaryAdapter
                                    .setCommentaryOrReplyList(commentaryOrReplyList);
                            xlistView.setAdapter(myCommentaryAdapter);
                            myCommentaryAdapter.notifyDataSetInvalidated();// 用于数据源长度发生改变进行刷新的条件
                            xlistView.setSelectionFromTop(position_reply, 0);// 自动跳到回复的位置
                            showToast(result.msg);
                        }
                    } else {
                        showToast("服务器返回数据为空");
                    }
                }
            });
        }
    }

    /**
     * listview中的item的条目按照时间的先后来排序
     */
    public void myCommentaryCompare() {
        Collections.sort(myCommentaryBeans, new PostTimeComparator());
    }

    /**
     * 实现时间问题的排序
     */
    class PostTimeComparator implements Comparator<MyCommentaryBean> {
        /**
         * posttime is compared as a string, so the order follows time only while all values share
         * one fixed-width format; a null posttime throws.
         */
        @Override
        public int compare(MyCommentaryBean up_post, MyCommentaryBean down_post) {
            // 降序排列
            return down_post.posttime.compareTo(up_post.posttime);
        }
    }

    /**
     * 添加点赞
     */
    private void getAddLikes() {
        // Network, then login, then sends the like. errCode 0 shows the message and reloads the
        // total; errCode 1 shows the server message; any other code is silent.
        if (!NetUtil.isNetDeviceAvailable(softApplication)) {
            showToast(R.string.network_is_not_available);
        } else if (!softApplication.isLogin()) {
            Intent intent = new Intent(VideoPlayerActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        } else {
            String videoid = channelListInfo.channelid, userid = ""
                    + AppConfig.getInstance().getUserData().getUser().getId();
            Request request = RequestMaker.getInstance()
                    .addLikes(userid, videoid);
            showProgressDialog();
            getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {
                @Override
                public void onComplete(BaseResponse result, String json) {
                    dismissProgressDialog();
                    if (result != null) {
                        if (result.errCode == 0) {
                            showToast(result.msg);
                            getAllLikes();// 点赞成功之后将原来的总的点赞数进行刷新
                        } else if (result.errCode == 1) {
                            showToast(result.msg);
                        }
                    } else {
                        showToast("服务器返回数据为空");
                    }
                }
            });
        }
    }

    /**
     * 获取视频总的点赞数
     */
    private void getAllLikes() {
        // Fetches the like total and shows it. A non-zero errCode leaves the old count shown.
        if (!NetUtil.isNetDeviceAvailable(softApplication)) {
            showToast(R.string.network_is_not_available);
        } else {
            String videoid = channelListInfo.channelid;
            Request request = RequestMaker.getInstance().getAllLikes(videoid);
            getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<LikesCountResponse>() {

                @Override
                public void onComplete(LikesCountResponse result, String json) {
                    if (result != null) {
                        if (result.errCode == 0) {
                            tv_video_zan_count.setText(String
                                    .valueOf(result.count));
                        }
                    } else {
                        showToast("服务器返回数据为空");
                    }
                }
            });
        }
    }

    /**
     * 刷新控制布局
     */
    private void refreshControlLayout() {
        // Shows or hides the back button and the control bar together. Showing restarts a 5 s
        // timer whose message comes back through the handler and hides them. Callers set isControl
        // to false first when they want the overlay forced visible with a fresh timer.
        if (isControl) {
            iv_back.setVisibility(View.INVISIBLE);
            controlLayout.setVisibility(View.INVISIBLE);
            isControl = false;
            // Cancels a pending hide so a hide timer can't fire after a manual hide.
            handler.removeMessages(HIDE_CONTROL_LAYOUT);
        } else {
            iv_back.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            isControl = true;
            // 5秒后自动隐藏
            handler.removeMessages(HIDE_CONTROL_LAYOUT);
            handler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT, 5000);
        }
    }

    private void setListener() {
        // The player's listeners are set once here, and they stay in place across reset() calls in
        // playUrl.
        playBtn.setOnClickListener(this);
        screenBtn.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Each touch-down toggles the overlay and records the start point used by
                    // every later move.
                    case MotionEvent.ACTION_DOWN:
                        dX = event.getX();
                        dY = event.getY();
                        refreshControlLayout();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Gestures only work in fullscreen. A horizontal drift of at most 20 px
                        // from the start point counts as a vertical drag. Example on a 1920 px
                        // wide screen: starting at x > 960 controls volume, otherwise brightness.
                        if (isFullScreen) {
                            uY = event.getY();
                            uX = event.getX();
                            if (dX > (getWidth() / 2)
                                    && Math.abs(uX - dX) <= 20) {// 右半屏
                                // Volume needs more than 25 px of vertical travel. Every move
                                // event after that steps the volume once, so a long drag gives
                                // many steps.
                                if (Math.abs(uY - dY) > 25) {
                                    // 调节音量
                                    setVolume(uY - dY);
                                }
                            } else if (dX <= (getWidth() / 2)
                                    && Math.abs(uX - dX) <= 20) {// 左半屏
                                // 调节亮度
                                LogUtil.e("dy:" + dY + ",uy:" + uY + ",dy-uy:"
                                        + (dY - uY));
                                // Up is negative in screen y, so dY - uY is positive for an upward
                                // drag and brightens.
                                setLight(dY - uY);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // The touch is always consumed, so the surface gets the whole gesture.
                return true;
            }
        });
    }

    /**
     * Moves the music stream one step per call with the system volume UI shown. A negative value
     * (dragging up) raises, a positive one lowers, and 0 does nothing.
     */
    private void setVolume(float vol) {
        if (vol < 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        } else if (vol > 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 改变亮度
     * 
     * @param vol
     */
    private void setLight(float vol) {
        // Adds vol / screen width on every move event. vol is measured from the touch-down point,
        // so the change speeds up over a drag. Example: width 1920 and 96 px up adds 0.05 per
        // event. Values above 1 are clamped to 1; zero or less becomes 0.004, which keeps the
        // window from being set to zero.
        Window w = getWindow();
        WindowManager.LayoutParams wl = w.getAttributes();
        brightness += (vol / getWidth());
        if (brightness > 1) {
            brightness = 1;
        } else if (brightness <= 0) {
            brightness = 0.004f;
        }
        LogUtil.e("brightnessMode:" + brightnessMode + ",currLight:" + currLight
                + ",light:" + brightness);
        // 当前的亮度=上一次的亮度+当前的偏移量
        wl.screenBrightness = brightness;
        w.setAttributes(wl);
    }

    /**
     * 保存当前的屏幕亮度模式及亮度
     */
    private void initScreenLight() {
        // Saves the current mode, switches the system to manual brightness, and seeds brightness
        // from the system level, falling back to 255 if the level is missing. Example: a level of
        // 128 gives about 0.50. If the mode setting is missing, the exception skips all of this
        // and brightness stays 0.
        try {
            brightnessMode = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            currLight = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255);
            brightness = (float) currLight / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initSurface() {
        mHolder.addCallback(this);
        // Registers this activity for surface callbacks; surfaceCreated starts data loading and
        // playback once the surface exists.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void playUrl(String urlStr){
        try {
            // reset() returns the player to idle from any state, so this works for the first play
            // and for every later prepare. prepareAsync returns right away and onPrepared
            // continues. An IOException is only printed and leaves the player idle.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(
                    AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setDataSource(urlStr);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 默认的竖屏状态
     */
    private void initVideoSize() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Integer maths sets the portrait 16:9 height. Example: width 1080 gives 1080/16 = 67,
        // times 9 = 603, a little below the exact 607.5.
        params.height = getWidth()/16*9;
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.e("surfaceCreated");
        mHolder = holder;
        if (isPause) {
            isPause = false;
        }
        if(NetUtils.isConnected(this)){
            if(channelListInfo == null){
                Intent intent = getIntent();
                String type = intent.getStringExtra("type");
                // An empty "type" extra means the full ChannelListInfo came in the intent.
                // Otherwise only "videoid" did, and the details are fetched while authorization
                // runs alongside.
                if(TextUtils.isEmpty(type)){
                    playName = intent.getStringExtra("name");
                    channelListInfo = (ChannelListInfo)intent.getSerializableExtra("channelListInfo");
                    init();
                    videoid = channelListInfo.channelid;
                    serviceAuth(videoid);
                }else{
                    videoid = intent.getStringExtra("videoid");
                    getVideoInfo(videoid);
                    serviceAuth(videoid);
                }
            }else{
                // The old surface was destroyed, so the player has to draw onto the new holder.
                mediaPlayer.setDisplay(holder);
                if (isPlay && !isStop) {
                    LogUtil.e("继续播放");
                    // The 1 s delay lets the new surface settle; isPause is checked again because
                    // the screen may have been hidden meanwhile.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPause) {
                                mediaPlayer.start();
                            }
                        }
                    }, 1000);
                } else if (!isStop) {
                    LogUtil.e("暂停播放");
                    // 捕捉当前视频的第一帧
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPause) {
                                // Starting and pausing at once puts the current frame on the new
                                // surface without playing on.
                                mediaPlayer.start();
                                mediaPlayer.pause();
                            }
                        }
                    }, 1000);
                } else {
                    LogUtil.e("重新播放");
                    // A stopped player has no prepared source, so a full prepare is needed, or
                    // authorization again when no url is known yet.
                    isStop = false;
                    if(!TextUtils.isEmpty(url)){
                        playUrl(url);
                    }else{
                        serviceAuth(videoid);
                    }
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,
            int format,
            int width,
            int height) {
        LogUtil.e("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.e("surfaceDestroyed");
        // Saves the position so onPrepared can return there after the player is prepared again.
        playIndex = mediaPlayer.getCurrentPosition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only when the activity handles orientation changes itself. Landscape means
        // fullscreen and portrait means the small layout, and this is the one place where
        // isFullScreen follows the real orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.e("当前屏幕为横屏");
            fullScreen();
            isFullScreen = true;
            screenBtn.setBackgroundResource(R.mipmap.small_screen);
        } else {
            LogUtil.e("当前屏幕为竖屏");
            smallScreen();
            isFullScreen = false;
            screenBtn.setBackgroundResource(R.mipmap.large_screen);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 切换全屏模式
     */
    private void fullScreen() {
        // Forces landscape, then after 3 s goes back to sensor orientation so turning the device
        // can change the mode later. The orientation change arrives in onConfigurationChanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3000);
        showFullSurface();
    }

    /**
     * 切换小屏模式
     */
    private void smallScreen() {
        // setFlags replaces only the bits in the mask. The mask is FLAG_FULLSCREEN and
        // FLAG_FORCE_NOT_FULLSCREEN falls outside it, so this call just clears the fullscreen bit.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3000);
        showSmallSurface();
    }

    /**
     * 切换全屏状态下界面的变化
     */
    private void showFullSurface() {
        // Fullscreen hides the comment list and input bar and lets the surface size itself without
        // the 16:9 height cap.
        xlistView.setVisibility(View.GONE);
        rl_commentary.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        surfaceView.setLayoutParams(params);

    }

    /**
     * 切换小屏模式下界面的变化
     */
    private void showSmallSurface() {
        xlistView.setVisibility(View.VISIBLE);
        rl_commentary.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same integer 16:9 height as initVideoSize, worked out from the current, now portrait,
        // width.
        params.height = getWidth()/16*9;
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar,
            int progress,
            boolean fromUser) {
        // Updates the time label for every change, from a user drag or from the polling thread.
        // During a drag it also restarts the overlay timer so the controls stay visible.
        currTime.setText(formatTime(seekBar.getProgress()));
        if(isSetProgress){
            isControl = false;
            refreshControlLayout();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        currTime.setText(formatTime(seekBar.getProgress()));
        // Marks that a drag has started, so onProgressChanged keeps the overlay showing while it
        // lasts.
        isSetProgress = true;
        isControl = false;
        refreshControlLayout();
    }
    /**
     * 检测到无网络
     * @param event
     */
    @Subscriber
    private void onNoNetwork(ChannelListInfo event) {
        // Event bus subscriber picked by its ChannelListInfo parameter type. It stops the player
        // in every case and sets isStop, so the next play press or surfaceCreated runs a full
        // prepare instead of start().
        playBtn.setBackgroundResource(R.mipmap.play);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            isPlay = false;
            isStop = true;
        }else{
            mediaPlayer.stop();
            isPlay = false;
            isStop = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the dragged position in ms once the first prepare has finished and no load is
        // running. onSeekComplete then starts or pauses according to isPlay.
        if (!isFirstLoadVideo) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                return;
            }
            isSetProgress = false;
            isControl = false;
            refreshControlLayout();
            mediaPlayer.seekTo(seekBar.getProgress());
            currTime.setText(formatTime(seekBar.getProgress()));
        }
    }

    @SuppressWarnings("deprecation")
    public int getWidth() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 更新滑动条
     */
    private void updateSeekBar() {
        // Runs until onDestroy. While playing and not paused, it sends the current position about
        // once a second; otherwise it checks again every 100 ms. Messages are built here but
        // handled on the main thread.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isOnDestroy) {
                    if(isPlay){
                        if (!isPause) {
                            try {
                                LogUtil.e("while");
                                Message message = new Message();
                                // The position goes in what because it is a plain int; the handler
                                // tells it apart from the hide code, which is -1.
                                message.what = mediaPlayer.getCurrentPosition();
                                handler.sendMessage(message);
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!isPlay || isPause) {
                        SystemClock.sleep(100);
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //播放完成
        LogUtil.e("播放完成");
        // Also runs after an error, because onError returns false and MediaPlayer then calls
        // onCompletion. isError tells the two cases apart: only a normal end sets isPlayCom, which
        // makes the next play press rewind.
        playBtn.setBackgroundResource(R.mipmap.play);
        isPlay = false;
        if (!isError) {
            //正常播放完成
            isPlayCom = true;
        } else {
            isError = false;
        }
        // Moves the seek bar and label to the full duration so they show the end, unless the
        // screen is paused.
        if (!isPause) {//在播放完成后把滑动杆的进度值设置为总时长
            Message message = new Message();
            message.what = mediaPlayer.getDuration();
            handler.sendMessage(message);
        }
        isControl = false;
        refreshControlLayout();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //播放出错
        LogUtil.e("播放出错:" + what + ",extra:" + extra);
        // Returning false lets the player go on to onCompletion, which resets the error flag.
        isPlay = false;
        isError = true;
        return false;
    }
    /**
     * 将long类型转为 mm:ss 格式
     * @param time
     * @return
     */
    private String formatTime(long time) {
        // Minutes are not wrapped into hours. Examples: 754000 ms gives "12:34" and 3725000 ms
        // gives "62:05".
        return String.format("%02d:%02d", time / 60000, time / 1000 % 60);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        //缓冲中
        LogUtil.e("onBufferingUpdate,percent:" + percent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //播放准备完成，转化为播放状态
        seekBar.setMax(mediaPlayer.getDuration());
        playBtn.setBackgroundResource(R.mipmap.pause);
        countTime.setText(formatTime(mediaPlayer.getDuration()));
        progressBar.setVisibility(View.INVISIBLE);
        // If the screen was hidden during preparation and the surface is gone, the player is
        // stopped and marked so surfaceCreated prepares it again. If a position was saved when the
        // surface was destroyed, playback resumes from it. Example: playIndex 30000 with a 600000
        // ms video starts and seeks to 30 s.
        if (mediaPlayer.isPlaying() && isPause
                && surfaceView.getHolder().getSurface().isValid()) {
            mediaPlayer.start();
            mediaPlayer.pause();
        } else if (isPause && !mHolder.getSurface().isValid()) {
            mediaPlayer.stop();
            isStop = true;
        } else if (playIndex > 0 && playIndex < mediaPlayer.getDuration()) {
            mediaPlayer.start();
            mediaPlayer.seekTo(playIndex);
            playIndex = 0;
        } else {
            mediaPlayer.start();
        }
        // isPlay becomes true on every path, which lets the polling thread send positions; the
        // thread is started only on the first prepare.
        isPlay = true;
        if (isFirstLoadVideo) {
            isFirstLoadVideo = false;
        }
        if (thread == null) {
            updateSeekBar();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.e("onSeekComplete");
        if (isPause) {
            mp.reset();
            isPlay = false;
            isStop = true;
        } else if (!isPlay) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }
    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in fullscreen only shrinks the view; returning false stops the default handling
        // from closing the screen.
        if (isFullScreen && keyCode == KeyEvent.KEYCODE_BACK) {
            smallScreen();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
