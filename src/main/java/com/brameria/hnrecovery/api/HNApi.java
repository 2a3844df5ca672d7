/*
 * Central table of server endpoint URLs, each built by appending a fixed path to HttpDomain.IP.
 * Every field is a static final string joined when HNApi is first loaded, and HttpDomain.IP itself
 * is read from the hn.server system property when HttpDomain loads, so that property must be set
 * before either class is touched; setting it later changes none of these values. The class keeps
 * no state and needs no call order: callers read a constant and pass it to their own request code.
 * Most paths sit under /hainarecovery, while the help and about-us entries use /haina, and
 * PASSWORD_GET_CODE_URL resolves to the same captcha path as GET_CODE_URL.
 */
package com.brameria.hnrecovery.api;

/**
 * Holds only public static final String fields, so every value is fixed once the class initializes
 * and no instance state exists to manage or reset.
 */
public class HNApi {

    //请求登录接口
    public static final String LOGIN_URL = HttpDomain.IP + "/hainarecovery/user/login.do";

    //第三方登录
    public static final String LOGIN_WX_URL = HttpDomain.IP + "/hainarecovery/thirdLogin/weixinLogin.do";
    /**
     * The third-party login endpoints all share the thirdLogin path and differ only in the final
     * platform segment, so adding a platform means adding one constant with the matching server
     * path.
     */
    public static final String LOGIN_QQ_URL = HttpDomain.IP + "/hainarecovery/thirdLogin/qqLogin.do";
    /**
     * Sina entry of the same login family; the string is concatenated at class load like the rest,
     * so it follows whatever HttpDomain.IP resolved to at that moment.
     */
    public static final String LOGIN_SINA_URL = HttpDomain.IP + "/hainarecovery/thirdLogin/sinaLogin.do";

    //第三方绑定
    public static final String BINDING_WX_URL = HttpDomain.IP + "/hainarecovery/thirdLogin/weixinBinding.do";
    /**
     * The binding endpoints mirror the login ones one for one, swapping the Login suffix for
     * Binding, so a change to one platform's login path usually needs the matching binding
     * constant checked too.
     */
    public static final String BINDING_QQ_URL = HttpDomain.IP + "/hainarecovery/thirdLogin/qqBinding.do";
    /**
     * Sina binding entry; like the others it is a complete absolute URL, so callers use it
     * directly without adding a host.
     */
    public static final String BINDING_SINA_URL = HttpDomain.IP + "/hainarecovery/thirdLogin/sinaBinding.do";


    //获取校验码
    public static final String GET_CODE_URL = HttpDomain.IP + "/hainarecovery/captcha/getCaptcha.do";
    //校验验证码
    public static final String VERIFICATION_CODE_URL = HttpDomain.IP + "/hainarecovery/captcha/checkCaptcha.do";
    //修改密码
    public static final String GET_PASSWORD_URL = HttpDomain.IP + "/hainarecovery/user/modifyPwd.do";
    //注册
    public static final String REGISTER_URL = HttpDomain.IP + "/hainarecovery/user/regeist.do";
    //获取信息
    public static final String BASICS_INFORMATION_URL = HttpDomain.IP + "/hainarecovery/user/userCenter.do";
    //修改信息
    public static final String ALTER_BASICS_URL = HttpDomain.IP + "/hainarecovery/user/modifyUserInfo.do";
    //修改头像
    public static final String ALTER_HEAD_URL = HttpDomain.IP + "/hainarecovery/upload/img.do";

    //分享记录
    public static final String SEND_RECORD_URL = HttpDomain.IP + "/hainarecovery/circle/dynamicAllByUid.do";
    //好友动态
    public static final String QZ_FRIENDS_URL = HttpDomain.IP + "/hainarecovery/circle/dynamicAllList.do";
    //发送动态
    public static final String QZ_SEND_DYNAMIC_URL = HttpDomain.IP + "/hainarecovery/circle/sendCircle.do";
    //动态评论
    public static final String QZ_COMMENT_URL = HttpDomain.IP + "/hainarecovery/circle/sendComment.do";
    //动态点赞
    public static final String QZ_ZAN_URL = HttpDomain.IP + "/hainarecovery/circle/sendPraise.do";
    //删除评论
    public static final String QZ_DELETE_COMMENT_URL = HttpDomain.IP + "/hainarecovery/circle/delComment.do";
    //关注或取消关注家族
    public static final String ADD_OR_CANCEL_URL = HttpDomain.IP + "/hainarecovery/forum/managerMyFamous.do";
    //我的关注
    public static final String LOOK_FORUM_URL = HttpDomain.IP + "/hainarecovery/forum/myforum.do";
    //使用帮助
    public static final String USER_HELPER_URL = HttpDomain.IP + "/haina/useHelp/getList.do";
    //关于我们
    public static final String ABOUT_MY_URL = HttpDomain.IP + "/haina/aboutUs/getList.do";
    //意见反馈
    public static final String IDEA_FEEDBACK_URL = HttpDomain.IP + "/hainarecovery/feedback/submit.do";
    //获取版本号
    public static final String APP_UPDATE_URL = HttpDomain.IP + "/hainarecovery/version/getLatestVersion.do";
    //删除动态
    public static final String DELETE_DYNAMIC_URL = HttpDomain.IP + "/hainarecovery/circle/deleteDynamic.do";
    //大咖排行
    public static final String DK_RANK_URL = HttpDomain.IP + "/hainarecovery/forum/famousRank.do";
    //家族动态
    public static final String DK_FAMILY_DYNAMIC_URL = HttpDomain.IP + "/hainarecovery/circle/dynamicByFid.do";
    //动态详情
    public static final String TAKE_DYNAMIC_DETAIL_URL = HttpDomain.IP + "/hainarecovery/circle/involvedById.do";
    //参与的动态
    public static final String TAKE_DYNAMIC_URL = HttpDomain.IP + "/hainarecovery/circle/involved.do";
    //获取省
    public static final String GET_ALL_CITY_URL = HttpDomain.IP + "/hainarecovery/aboutUs/getProvince.do";
    //推荐
    public static final String TJ_CHANNEL_URL = HttpDomain.IP + "/hainarecovery/channel/queryRecommendChannel.do";
    //查询单个视频
    public static final String GET_VIDEO_ONE_INFO_URL = HttpDomain.IP + "/hainarecovery/channel/queryChannelById.do";
    //查询某些频道视频
    public static final String CHANNEL_LIST_URL = HttpDomain.IP + "/hainarecovery/channel/queryListByChannel.do";
    //所有论坛
    public static final String ALL_FORUM_URL = HttpDomain.IP + "/hainarecovery/forum/queryAllCircle.do";
    //获取频道
    public static final String QUERY_ALL_CHANNEL_URL = HttpDomain.IP + "/hainarecovery/mychannel/queryAllChannel.do";
    //获取用户所有频道
    public static final String QUERY_MY_CHANNEL_URL = HttpDomain.IP + "/hainarecovery/mychannel/queryAllMyChannel2.do";
    //查看用户所有频道
    public static final String LOOK_CHANNEL_URL = HttpDomain.IP + "/hainarecovery/mychannel/queryMyChannelFisrtSub.do";
    //保存我的论坛
    public static final String EDIT_FORUM_URL = HttpDomain.IP + "/hainarecovery/forum/saveMyCircle.do";
    //添加至用户频道
    public static final String ADD_CHANNEL_URL = HttpDomain.IP + "/hainarecovery/mychannel/addChannel.do";
    //从用户频道删除
    public static final String DELETE_CHANNEL_URL = HttpDomain.IP + "/hainarecovery/mychannel/deleteChannel.do";
    //查询视频观看记录
    public static final String PLAY_HISTORY_URL = HttpDomain.IP + "/hainarecovery/viewrecord/queryRecord.do";
    //清除评论消息
    public static final String CLEAR_TAKE_DYNAMIC_URL = HttpDomain.IP + "/hainarecovery/circle/clearCommentMessage.do";
    //新闻列表
    public static final String INFORMATION_URL = HttpDomain.IP + "/hainarecovery/news/queryNews.do";
    //新闻详情
    public static final String INFORMATION_DETAILS_URL = HttpDomain.IP + "/hainarecovery/news/queryNewsDetail.do";
    //获取群聊信息
    public static final String GROUP_INFO_URL = HttpDomain.IP + "/hainarecovery/groupChat/getGroupData.do";
    //修改群公告
    public static final String ALTER_GROUP_GG_URL = HttpDomain.IP + "/hainarecovery/groupChat/updateGroupData.do";
    //获取好友信息
    public static final String FRIENDS_INFO_URL = HttpDomain.IP + "/hainarecovery/groupChat/getUserInfo.do";
    //获取视频所有评论
    public static final String GET_VIDEO_ALL_COMMENT_URL = HttpDomain.IP + "/hainarecovery/comments/queryComments.do";
    //获取视频点赞数量
    public static final String VIDEO_LIKE_COUNT_URL = HttpDomain.IP + "/hainarecovery/likes/queryCount.do";
    //视频播放记录
    public static final String VIDEO_PLAY_RECORD_URL = HttpDomain.IP + "/hainarecovery/viewrecord/record.do";
    //对一个视频点赞
    public static final String VIDEO_LIKE_URL = HttpDomain.IP + "/hainarecovery/likes/add.do";
    //对视频进行评论
    public static final String VIDEO_COMMENT_URL = HttpDomain.IP + "/hainarecovery/comments/addComment.do";
    //对评论进行回复
    public static final String VIDEO_REP_COMMENT_URL = HttpDomain.IP + "/hainarecovery/comments/addReply.do";
    //查询我的视频评论
    public static final String MY_VIDEO_COMMENT_URL = HttpDomain.IP + "/hainarecovery/comments/queryMyComments.do";
    //获取收藏列表
    public static final String MY_COLL_URL = HttpDomain.IP + "/hainarecovery/favorites/query.do";
    //删除收藏
    public static final String DELETE_COLL_URL = HttpDomain.IP + "/hainarecovery/favorites/deleteFavorite.do";
    //添加收藏
    public static final String ADD_COLL_URL = HttpDomain.IP + "/hainarecovery/favorites/add.do";

    //忘记密码  获取验证码
    public static final String PASSWORD_GET_CODE_URL = HttpDomain.IP + "/hainarecovery/captcha/getCaptcha.do";
}
