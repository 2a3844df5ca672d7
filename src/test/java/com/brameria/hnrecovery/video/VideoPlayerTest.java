/*
 * Drives VideoPlayerActivity under Robolectric against the in-process stub server, whose shared
 * stubserver.State both the server and these tests read and change. Each test logs in, or stays a
 * guest, then opens the player with an intent. It waits for the list header that carries the
 * video's details, acts on views or keys, and checks views, toasts, the media player's state and
 * the server's records. Direct changes to the state are made inside synchronized (state), and
 * reads go through server(), so they never interleave with the server's own handling. close()
 * tears down the current player and may run both inside a test and again from @After.
 */
package com.brameria.hnrecovery.video;

import static com.brameria.hnrecovery.video.Player.comments;
import static com.brameria.hnrecovery.video.Player.header;
import static com.brameria.hnrecovery.video.Player.text;
import static com.brameria.hnrecovery.video.Player.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.brameria.hnrecovery.video.bean.ChannelListInfo;
import com.brameria.hnrecovery.video.bean.CommentaryBean;
import com.brameria.hnrecovery.video.bean.ReplyBean;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The video player (J26-J35) against the replacement server, the SDK's authorisation and the host's media player. */
// the app's native library loads in one sandbox per JVM: the one AppStartTest (native graphics) runs in
@RunWith(AppTestRunner.class)
public class VideoPlayerTest {

    /**
     * The same State object the stub server answers from, so a test can seed comments or
     * favourites before opening the player and check afterwards what the app sent.
     */
    private final stubserver.State state = Accounts.state();
    private ActivityController<VideoPlayerActivity> player;
    private VideoPlayerActivity activity;

    @After
    public void close() {
        // Clearing player after teardown lets a test close one player and open another, and makes
        // the @After call that follows do nothing.
        if (player != null) {
            // the host's media player still answers a prepare after release; a device's doesn't
            Wait.until("playback", () -> Player.media.getState() == State.STARTED
                    || Player.media.getState() == State.PAUSED || Player.media.getState() == State.PLAYBACK_COMPLETED);
            // Runs the activity's pause, stop and destroy callbacks in turn, as leaving the screen
            // would; the brightness test depends on these having run before it reads the setting.
            player.pause().stop().destroy();
            player = null;
        }
    }

    /**
     * Returns only once the header exists, because click() and the header assertions look inside
     * it; tests where the details can't load call Player.open directly, since this wait would
     * never end.
     */
    private void open(Intent intent) throws Exception {
        player = Player.open(intent);
        activity = player.get();
        Wait.until("the video's details", () -> header(activity) != null);
    }

    /**
     * The like and favourite buttons live in the list's header view, not the activity's root, so
     * the lookup starts from the header.
     */
    private void click(int id) {
        header(activity).findViewById(id).performClick();
    }

    /**
     * Fires the editor's send action as the keyboard's send key does;
     * repliesToACommentAndToAReplyItsAuthor clicks tv_send instead to cover the button path.
     */
    private void send(String text) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        ((EditText) activity.findViewById(R.id.et_input)).onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /**
     * Sends a down and an up event so that a handler reacting to either action sees the key.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * A single-pointer event whose down time and event time are both now, with no meta keys held.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Copies the current configuration and changes only the orientation, then lets the controller
     * deliver it as a turned device would; requesting an orientation does not by itself change the
     * configuration here.
     */
    private void rotate(int orientation) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        player.configurationChange(config);
    }

    /**
     * Holds the state's lock while read runs, so a value built from several fields, such as a map
     * lookup followed by size(), is taken from one consistent moment.
     */
    private <T> T server(java.util.function.Supplier<T> read) {
        synchronized (state) {
            return read.get();
        }
    }

    @Test
    public void showsTheDetailsTheListGaveOrLoadsThemById() throws Exception {
        // The first half passes the details inside the intent, and the second fetches them by id;
        // the like count and duration texts are fixed strings that must match the stub's records
        // for 1101 and 1203.
        Accounts.login();
        // from a video list (home, channel): the row's details come with the intent
        JsonObject video = state.find("videos", "1101");
        ChannelListInfo info = new ChannelListInfo();
        info.channelid = "1101";
        info.channelname = StubServer.str(video, "name");
        info.detail = StubServer.str(video, "detail");
        info.duration = StubServer.str(video, "duration");
        info.count = StubServer.str(video, "views");
        open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("channelListInfo", info).putExtra("name", info.channelname).putExtra("url", ""));
        View header = header(activity);
        assertEquals(info.channelname, text(header, R.id.tv_channelname));
        // The title view and the channel-name view both show the name, whichever way the details
        // arrived.
        assertEquals(info.channelname, text(header, R.id.tv_video_title));
        assertEquals(info.detail, text(header, R.id.tv_content));
        assertEquals("1268", text(header, R.id.tv_count));
        assertEquals("8m6s", text(header, R.id.tv_time));
        // Closed here so the second player can open; @After then finds player null.
        close();
        // by id (banner, favourites, history, my comments): the server gives them
        open(Player.byId("1203"));
        header = header(activity);
        assertEquals("肩袖修复后的康复进阶", text(header, R.id.tv_channelname));
        assertEquals("肩袖修复后的康复进阶", text(header, R.id.tv_video_title));
        assertEquals("477", text(header, R.id.tv_count));
        assertEquals("13m40s", text(header, R.id.tv_time));
    }

    @Test
    public void playsTheTrialUrlTheSdkAuthorises() throws Exception {
        Accounts.login();
        open(Player.byId("1101"));
        Wait.until("playback", () -> Player.media.getState() == State.STARTED);
        // The data source must be the SDK's trial URL, built from the valrerex.server property
        // with the resource id appended, which shows the player played what the authorisation
        // returned.
        assertEquals(DataSource.toDataSource(System.getProperty("valrerex.server") + "/authen/trial?resourceId=1101"),
                Player.media.getDataSource());
        // Once playback has started the loading bar must be hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.load_bar).getVisibility());
        assertEquals("65:00", text(activity, R.id.count_time));
        // The seek bar's maximum must equal the media's length, so that a seek bar position maps
        // straight to a media position.
        assertEquals(Player.DURATION, ((SeekBar) activity.findViewById(R.id.seekBar)).getMax());
    }

    @Test
    public void controlsPauseSeekFillTheScreenHideAndReplay() throws Exception {
        Accounts.login();
        open(Player.byId("1102"));
        Wait.until("playback", () -> Player.media.getState() == State.STARTED);
        View play = activity.findViewById(R.id.playBtn);
        play.performClick();
        assertEquals(State.PAUSED, Player.media.getState());
        play.performClick();
        assertEquals(State.STARTED, Player.media.getState());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        // The middle of the track lies between the two paddings, not at half the view's width; for
        // a width of 1000 with 20 of padding on each side it is 20 + 960 / 2 = 500, which asks for
        // half of the length.
        float middle = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        touch(seekBar, MotionEvent.ACTION_DOWN, middle, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, middle, seekBar.getHeight() / 2f);
        // The 1500 ms tolerance allows for rounding between the touch position, the bar's progress
        // and the media position.
        Wait.until("the seek", () -> Math.abs(Player.media.getCurrentPositionRaw() - Player.DURATION / 2) < 1500);

        // full screen: a volume key keeps it, BACK leaves it (the device then turns the screen)
        activity.findViewById(R.id.screenBtn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        // In landscape the comment list must be gone, so that the video fills the screen.
        assertEquals(View.GONE, activity.findViewById(R.id.xlistview).getVisibility());
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xlistview).getVisibility());
        // BACK in full screen only returns to portrait and must not finish the activity.
        assertFalse(activity.isFinishing());

        // a tap on the picture hides the controls until the next tap; shown, they hide by themselves
        View surface = activity.findViewById(R.id.surface_view);
        View controls = activity.findViewById(R.id.control_layout);
        assertEquals(View.VISIBLE, controls.getVisibility());
        touch(surface, MotionEvent.ACTION_DOWN, 10, 10);
        // Advancing the main looper's clock by 6 seconds passes the auto-hide delay, so any delay
        // below 6 s satisfies this check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, controls.getVisibility());
        // A tap while the controls are hidden must show them again straight away, with no clock
        // advance needed.
        touch(surface, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.VISIBLE, controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, controls.getVisibility());

        // played to the end, the button plays it again from the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Player.DURATION));
        assertEquals(State.PLAYBACK_COMPLETED, Player.media.getState());
        play.performClick();
        Wait.until("the replay", () -> Player.media.getState() == State.STARTED);
        // A position below half proves the replay restarted from the beginning rather than
        // resuming at the end or at the earlier seek point.
        assertTrue(Player.media.getCurrentPositionRaw() < Player.DURATION / 2);
    }

    @Test
    public void recordsThePlayInTheHistory() throws Exception {
        stubserver.State.User user = Accounts.login();
        open(Player.byId("1301"));
        // getOrDefault covers the time before this user's first record exists, when the user has
        // no map yet.
        Wait.until("the play record", () -> server(() -> state.plays.getOrDefault(user.id, Map.of()).containsKey("1301")));
    }

    @Test
    public void likeAddsToTheCount() throws Exception {
        stubserver.State.User user = Accounts.login();
        // Read before opening, so the expected count is before + 1; for example 3 likes already
        // stored means the header must show "4".
        int before = server(() -> state.likes.getOrDefault("1302", Set.of()).size());
        open(Player.byId("1302"));
        click(R.id.ll_video_zan);
        Wait.until("the new count", () -> text(header(activity), R.id.tv_video_zan_count).equals("" + (before + 1)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server(() -> state.likes.get("1302").contains(user.id)));
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        stubserver.State.User user = Accounts.login();
        open(Player.byId("1401"));
        ImageView image = (ImageView) header(activity).findViewById(R.id.coll_image);
        click(R.id.ll_favorite);
        // The drawable's resource id is the visible sign of the favourite state: ic_my_y_fav when
        // favourited, my_fav when not.
        Wait.until("the favourite", () -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.mipmap.ic_my_y_fav);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The user's first favourite; the stub keeps the type, item id and title the app sent with
        // the request.
        stubserver.State.Favourite favourite = server(() -> state.favourites.get(user.id).get(0));
        assertEquals("1", favourite.type);
        assertEquals("1401", favourite.itemid);
        assertEquals("失语症的日常沟通练习", favourite.title);
        click(R.id.ll_favorite);
        Wait.until("the favourite gone", () -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.mipmap.my_fav);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server(() -> state.favourites.get(user.id).isEmpty()));
    }

    @Test
    public void commentListPagesAndRefreshes() throws Exception {
        Accounts.login();
        stubserver.State.User doctor = state.users.get(1);
        stubserver.State.Comment newest = null;
        // Twelve comments with seconds 00 to 11, so the newest is 第11条; newest keeps the last one
        // for the reply below.
        for (int i = 0; i < 12; i++) {
            newest = Player.comment("1501", doctor, "第" + i + "条", String.format("2017-04-01 10:00:%02d", i));
        }
        stubserver.State.Reply reply = new stubserver.State.Reply();
        reply.replyid = "1501-1";
        reply.rcommentid = newest.commentid;
        reply.ruserid = "2";
        reply.rnickname = "林治疗师";
        reply.reply = "补充一点";
        reply.rposttime = "2017-04-01 11:00:00";
        reply.atusierid = "1";
        reply.atnickname = doctor.nickname;
        synchronized (state) {
            newest.replies.add(reply);
        }
        open(Player.byId("1501"));
        // Eleven rows are the ten newest comments plus the one reply, which is listed right after
        // its comment; the page therefore runs from 第11条 at index 0 to 第2条 at index 10.
        Wait.until("the first page", () -> comments(activity).size() == 11);
        List<Object> rows = comments(activity);
        assertEquals("第11条", ((CommentaryBean) rows.get(0)).comment);
        assertEquals("补充一点", ((ReplyBean) rows.get(1)).reply);
        assertEquals("第2条", ((CommentaryBean) rows.get(10)).comment);
        assertEquals(View.GONE, header(activity).findViewById(R.id.no_comment).getVisibility());

        ListView list = (ListView) activity.findViewById(R.id.xlistview);
        // Scrolling near the end brings the footer holding 查看更多 on screen so that it can be found
        // and clicked.
        list.setSelection(list.getCount() - 2);
        Wait.until("查看更多", () -> Views.find(list, "查看更多") != null);
        View more = Views.find(list, "查看更多");
        more.performClick();
        // The second page adds the last two comments, 第1条 and 第0条, giving 13 rows; the footer then
        // hides because nothing is left to load.
        Wait.until("the second page", () -> comments(activity).size() == 13);
        assertEquals("第0条", ((CommentaryBean) comments(activity).get(12)).comment);
        assertEquals(View.GONE, more.getVisibility());

        // Back at the top, a drag from y=10 down to 400 in 20-pixel steps pulls to refresh, which
        // reloads only the first page, so the count returns from 13 to 11.
        list.setSelection(1);
        Wait.until("the top", () -> list.getFirstVisiblePosition() <= 1);
        touch(list, MotionEvent.ACTION_DOWN, 100, 10);
        for (int y = 20; y <= 400; y += 20) {
            touch(list, MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(list, MotionEvent.ACTION_UP, 100, 400);
        Wait.until("the first page again", () -> comments(activity).size() == 11);
    }

    @Test
    public void postsAComment() throws Exception {
        stubserver.State.User user = Accounts.login();
        open(Player.byId("1502"));
        send("练了一周，肩膀不疼了");
        toast("评论成功");
        // A new comment goes to the head of the list, ahead of the older ones.
        assertEquals("练了一周，肩膀不疼了", ((CommentaryBean) comments(activity).get(0)).comment);
        ListView list = (ListView) activity.findViewById(R.id.xlistview);
        Wait.until("the comment on screen", () -> Views.find(list, "练了一周，肩膀不疼了") != null);
        View row = Views.find(list, "练了一周，肩膀不疼了");
        // Views.find returns the text view itself; walking up the parents until the list's direct
        // child gives the whole row, which holds the time view.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // A comment posted moments ago shows 刚刚 instead of a date.
        assertEquals("刚刚", text(row, R.id.tv_commentary_time));
        assertEquals("", text(activity, R.id.et_input));
        // The stub stores the user id as a string, hence the "" + user.id.
        assertTrue(server(() -> state.comments.stream().anyMatch(c -> c.videoid.equals("1502")
                && c.userid.equals("" + user.id) && c.comment.equals("练了一周，肩膀不疼了"))));
    }

    @Test
    public void repliesToACommentAndToAReplyItsAuthor() throws Exception {
        stubserver.State.User me = Accounts.login();
        stubserver.State.User other = Accounts.create();
        synchronized (state) {
            other.nickname = "李阿姨";
        }
        stubserver.State.Comment asked = Player.comment("1402", other, "请问每天练几次？", "2017-04-02 09:00:00");
        stubserver.State.Reply toMe = new stubserver.State.Reply();
        toMe.replyid = "1402-1";
        toMe.rcommentid = asked.commentid;
        toMe.ruserid = "" + other.id;
        toMe.rnickname = "李阿姨";
        toMe.reply = "您也在练吗？";
        toMe.rposttime = "2017-04-02 09:05:00";
        toMe.atusierid = "" + me.id;
        synchronized (state) {
            asked.replies.add(toMe);
        }
        open(Player.byId("1402"));
        Wait.until("the comment and its reply", () -> comments(activity).size() == 2);
        ListView list = (ListView) activity.findViewById(R.id.xlistview);
        // The list has two positions ahead of its rows, so position 2 is row 0, the comment; a
        // click there puts the input into reply mode and shows the 回复: label.
        list.performItemClick(null, 2, 0);
        assertEquals("回复:", text(activity, R.id.tv_textview));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_textview).getVisibility());
        ((EditText) activity.findViewById(R.id.et_input)).setText("每天两次");
        activity.findViewById(R.id.tv_send).performClick();
        toast("回复成功");
        // The new reply is shown directly under the comment, at index 1, which pushes the older
        // reply to index 2, list position 4.
        ReplyBean shown = (ReplyBean) comments(activity).get(1);
        assertEquals("每天两次", shown.reply);
        assertEquals("李阿姨", shown.atnickname);
        // On the server the reply is appended, so it is second there while second on screen too;
        // the mention must name the comment's author.
        stubserver.State.Reply sent = server(() -> asked.replies.get(1));
        assertEquals("" + me.id, sent.ruserid);
        assertEquals("" + other.id, sent.atusierid);

        // the reply addressed to me (now third) is answered to its author
        list.performItemClick(null, 4, 0);
        send("是的，一起加油");
        // This reply is only checked on the server, so the test waits until the stub holds three
        // replies before reading it.
        Wait.until("the second reply", () -> server(() -> asked.replies.size()) == 3);
        sent = server(() -> asked.replies.get(2));
        assertEquals("是的，一起加油", sent.reply);
        assertEquals("" + other.id, sent.atusierid);
        assertEquals("李阿姨", sent.atnickname);
        assertEquals(asked.commentid, sent.rcommentid);
    }

    /** Details that failed to load: a comment sends nothing; leaving gives the device back its brightness mode. */
    @Test
    public void failedDetailsSendNothingAndTheBrightnessModeComesBack() throws Exception {
        Accounts.login();
        // With the details request failing the header never appears, so Player.open is used
        // directly instead of open().
        Answers.failing("channel/queryChannelById.do");
        player = Player.open(Player.byId("1203"));
        activity = player.get();
        send("先看看");
        toast("当前无网络连接");
        close();
        // close() has already run the pause, stop and destroy callbacks, so the setting read here
        // is what the activity leaves behind.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
                RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void backLeavesWithTheResultTheHistoryWaitsFor() throws Exception {
        Accounts.login();
        open(Player.byId("1103"));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // The activity must finish with result code 200.
        assertEquals(200, shadowOf(activity).getResultCode());
    }

    @Test
    public void guestIsSentToLoginToLikeFavouriteOrComment() throws Exception {
        // No login here, and the details come from the intent, so the player opens without asking
        // the server who the user is.
        ChannelListInfo info = new ChannelListInfo();
        info.channelid = "1202";
        info.channelname = "腰椎术后的日常起居";
        info.duration = "468";
        open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("channelListInfo", info).putExtra("name", info.channelname).putExtra("url", ""));
        int likes = server(() -> state.likes.getOrDefault("1202", Set.of()).size());
        click(R.id.ll_video_zan);
        click(R.id.ll_favorite);
        send("游客的评论");
        // Each of the three actions starts LoginActivity once, in order; getNextStartedActivity
        // consumes one queued intent per call.
        for (int i = 0; i < 3; i++) {
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // A second of looper time lets any request a guest action might have sent reach the server
        // before the counts are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(likes, (int) server(() -> state.likes.getOrDefault("1202", Set.of()).size()));
        assertFalse(server(() -> state.comments.stream().anyMatch(c -> c.comment.equals("游客的评论"))));
    }

    @Test
    public void commentRules() throws Exception {
        stubserver.State.User me = Accounts.login();
        Player.comment("1202", state.users.get(3), "坚持就是胜利", "2017-04-03 08:00:00");
        open(Player.byId("1202"));
        // A comment of only spaces is refused before anything is sent.
        send("   ");
        toast("请输入评论的内容");
        send("我的心得");
        toast("评论成功");
        ListView list = (ListView) activity.findViewById(R.id.xlistview);
        // no reply to oneself
        list.performItemClick(null, 2, 0);
        toast("不能回复自己哦");
        assertEquals(View.GONE, activity.findViewById(R.id.tv_textview).getVisibility());
        // DEL on an empty input leaves reply mode: what is sent then is a comment
        int other = comments(activity).size() - 1;
        list.performItemClick(null, 2 + other, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_textview).getVisibility());
        press(KeyEvent.KEYCODE_DEL);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_textview).getVisibility());
        send("再补充一句");
        toast("评论成功");
        assertTrue(server(() -> state.comments.stream().anyMatch(c -> c.comment.equals("再补充一句")
                && c.userid.equals("" + me.id))));
    }

    @Test
    public void refusalsShowTheServersMessage() throws Exception {
        stubserver.State.User user = Accounts.login();
        // An id the server has no video for: the header never loads, so Player.open is used and
        // only the server's message is checked.
        player = Player.open(Player.byId("9999"));
        toast("该视频暂无数据");
        close();
        open(Player.byId("1202"));
        click(R.id.ll_video_zan);
        toast("点赞成功");
        click(R.id.ll_video_zan);
        toast("您已经赞过了");
        // favourited meanwhile on another phone
        stubserver.State.Favourite elsewhere = new stubserver.State.Favourite();
        elsewhere.type = "1";
        elsewhere.itemid = "1202";
        // The favourite is added straight into the server's state, so the app still shows the
        // video as not favourited and its add request is refused.
        synchronized (state) {
            state.favourites.computeIfAbsent(user.id, k -> new java.util.ArrayList<>()).add(elsewhere);
        }
        click(R.id.ll_favorite);
        toast("您已经收藏过了");
        synchronized (state) {
            // With the list cleared, the next add is accepted and the icon turns to favourited.
            state.favourites.get(user.id).clear();
        }
        click(R.id.ll_favorite);
        toast("操作成功");
        ImageView image = (ImageView) header(activity).findViewById(R.id.coll_image);
        Wait.until("the favourite", () -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.mipmap.ic_my_y_fav);
        // and removed on another phone
        synchronized (state) {
            // Cleared again while the app shows it as favourited, so the click sends a removal and
            // the server answers that the favourite no longer exists.
            state.favourites.get(user.id).clear();
        }
        click(R.id.ll_favorite);
        toast("该收藏已不存在");
    }
}
