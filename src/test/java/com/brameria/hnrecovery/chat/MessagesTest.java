/*
 * Drives the message centre end to end: system messages arrive as JPush custom messages, friend
 * requests arrive through the chat server, and both are read back from the DBUtil store and from
 * the MessageActivity lists and badges. Each test logs in through Screens, which also recreates
 * the DBUtil singleton, then starts screens itself or follows the intent the previous screen
 * started. Tab screens started through Screens.main are destroyed after every test, so their event
 * subscriptions don't reach the next one. Query type 0 yields friend requests and type 1 system
 * messages, as the casts show.
 */
package com.brameria.hnrecovery.chat;

import static com.brameria.hnrecovery.chat.Screens.back;
import static com.brameria.hnrecovery.chat.Screens.find;
import static com.brameria.hnrecovery.chat.Screens.idle;
import static com.brameria.hnrecovery.chat.Screens.left;
import static com.brameria.hnrecovery.chat.Screens.next;
import static com.brameria.hnrecovery.chat.Screens.right;
import static com.brameria.hnrecovery.chat.Screens.shown;
import static com.brameria.hnrecovery.chat.Screens.swipeAndTap;
import static com.brameria.hnrecovery.chat.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.FriendsDetailsActivity;
import com.brameria.hnrecovery.activity.MessageActivity;
import com.brameria.hnrecovery.activity.MessageDetailsActivity;
import com.brameria.hnrecovery.activity.SettingActivity;
import com.brameria.hnrecovery.bean.contact.InviteFriendsBean;
import com.brameria.hnrecovery.bean.message.SystemMessgaeBean;
import com.brameria.hnrecovery.db.DBHelper;
import com.brameria.hnrecovery.db.DBUtil;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.State;

/** The message centre of the "My" tab: system messages pushed to the app and friend requests from chat. */
@RunWith(AppTestRunner.class)
@SuppressWarnings("unchecked")
public class MessagesTest {

    /**
     * Runs after every test, failing ones included, so a test that stops midway still destroys the
     * MainActivity instances it started.
     */
    @After
    public void closeTheApp() {
        Screens.close();
    }

    /**
     * Two payloads with distinct ids and message texts; tests find rows by the text and check
     * stored rows by id, so the two must stay distinct.
     */
    private static final String NEWS = "{\"id\":\"3\",\"opt\":1,\"title\":\"通知\",\"message\":\"康复课程上线\"}";
    private static final String VIDEO = "{\"id\":\"v7\",\"opt\":2,\"title\":\"通知\",\"message\":\"新视频:颈椎操\"}";

    /**
     * Fetched on each call and never cached, because Screens.login replaces the DBUtil singleton
     * and a kept instance would read the old store.
     */
    private static DBUtil db() {
        return DBUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Friend requests in the store: query type 0 yields InviteFriendsBean rows, which is why the
     * class suppresses unchecked casts.
     */
    private static List<InviteFriendsBean> requests() {
        return (List<InviteFriendsBean>) db().query(0);
    }

    /** A chat contact request from {@code from}, stored by the running app's "My" tab. */
    private static void request(State.User from, State.User to, int stored) {
        // The invite is sent by the chat server, not through the UI. The wait then polls the
        // store, so callers pass the expected total rather than an increment: 1 for a first
        // sender, 2 for a second.
        assertTrue(ChatServer.invite(from.mobile, to.mobile, "想要添加你为好友哦！"));
        Wait.until("the request to be stored", () -> requests().size() == stored);
    }

    /**
     * setup runs create, start and resume, with no caller to receive the centre's result.
     */
    private static MessageActivity centre() {
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    /** The list of the tab shown. */
    private static ListView list(MessageActivity centre) {
        idle();
        ViewGroup frame = (ViewGroup) centre.findViewById(R.id.container);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((PullToRefreshSwipeMenuListview) frame.getChildAt(i).findViewById(R.id.listView))
                        .getRefreshableView();
            }
        }
        // Reached only when every child of the container is hidden.
        throw new AssertionError("no list shown");
    }

    @Test
    public void messageCentreOpensFromTheMyTabWithItsBadges() {
        State.User me = Screens.login();
        State.User doctor = Accounts.create("李医生");
        MainActivity main = Screens.main();
        // The badge's parent is taken as the My tab's view, so right(myTab) looks for the action
        // bar inside that tab rather than across the window.
        View myTab = (View) main.findViewById(R.id.msg_image).getParent();
        TextView badge = (TextView) myTab.findViewById(R.id.msg_image);

        request(doctor, me, 1);
        JPushInterface.sendCustomMessage(main, NEWS);
        // One friend request plus one system message, so the tab badge sums both to "2".
        Wait.until("the badge", () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));

        right(myTab);
        MessageActivity centre = next(main, MessageActivity.class);
        // Each section keeps its own unread count: un_s_msg for system messages, un_msg for friend
        // requests, one each here.
        assertEquals("1", ((TextView) centre.findViewById(R.id.un_s_msg)).getText().toString());
        assertEquals("1", ((TextView) centre.findViewById(R.id.un_msg)).getText().toString());
        assertTrue(shown(centre), shown(centre).contains("康复课程上线"));
        // Switches to the friend section by its label; its row text is built from the sender's
        // name.
        find(centre.getWindow().getDecorView(), "好友消息").performClick();
        assertTrue(shown(centre), shown(centre).contains("李医生请求加你为好友"));

        find(centre.getWindow().getDecorView(), "系统消息").performClick();
        // Tapping the system message marks it read. Leaving with the left button and handing the
        // result to main drops the badge from 2 to 1, because the friend request is still unread.
        tapRow(list(centre), 0);
        left(centre);
        back(main, centre);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void systemMessagesArePushedListedReadAndDeleted() {
        Screens.login();
        // Both pushes are sent before the centre opens, so it lists them from the store when it is
        // created; idle lets the app store them first.
        JPushInterface.sendCustomMessage(RuntimeEnvironment.getApplication(), NEWS);
        JPushInterface.sendCustomMessage(RuntimeEnvironment.getApplication(), VIDEO);
        idle();
        MessageActivity centre = centre();
        TextView unread = (TextView) centre.findViewById(R.id.un_s_msg);
        assertEquals("2", unread.getText().toString());
        String rows = shown(list(centre));
        // Order is checked by position in the joined row text: the first push must appear above
        // the second.
        assertTrue(rows, rows.indexOf("康复课程上线") < rows.indexOf("新视频:颈椎操"));

        // Deleting row 0 removes the first push from the store, leaving only "v7", lowers the
        // unread count from 2 to 1 and sets result code 200 for the caller.
        swipeAndTap(list(centre), 0, "删除");
        List<SystemMessgaeBean> stored = (List<SystemMessgaeBean>) db().query(1);
        assertEquals(1, stored.size());
        assertEquals("v7", stored.get(0).getId());
        assertEquals("1", unread.getText().toString());
        assertEquals(200, shadowOf(centre).getResultCode());

        // Row 0 is now the video message. Tapping it starts the player with the message id as
        // "videoid" and marks it read, so the store's unread total reaches 0.
        tapRow(list(centre), 0);
        Intent video = shadowOf(centre).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v7", video.getStringExtra("videoid"));
        assertEquals(0, db().getUnreadMsgNum());
        // Runs the posted view update before the visibility is read.
        idle();
        assertEquals(View.INVISIBLE, unread.getVisibility());
    }

    @Test
    public void readingTheMessagesClosesEveryCursor() throws Exception {
        Screens.login();
        List<Cursor> opened = new ArrayList<>();
        // Replaces the static dbHelper field of DBUtil, set by reflection with a null target, with
        // a helper that records every cursor its query returns. The count below holds only if each
        // DBUtil read goes through this field.
        Field helper = DBUtil.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(null, new DBHelper(RuntimeEnvironment.getApplication()) {
            @Override
            public Cursor query() {
                opened.add(super.query());
                return opened.get(opened.size() - 1);
            }
        });
        // Three reads, each expected to open exactly one cursor: friend requests, system messages
        // and the unread total.
        db().query(0);
        db().query(1);
        db().getUnreadMsgNum();
        assertEquals(3, opened.size());
        // Every recorded cursor must already be closed by DBUtil when these calls have returned.
        for (Cursor cursor : opened) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void friendRequestToASignedOutUserArrivesAtSignInIsListedAndAccepted() throws Exception {
        // The recipient account exists but is signed out while the request is sent, so the request
        // can reach it only at its next sign-in.
        State.User me = Accounts.create("小林");
        State.User doctor = Screens.login(Accounts.create("王医生"));
        Screens.main();
        // The sender opens the recipient's profile, waits for the name to show and taps the
        // add-friend button.
        FriendsDetailsActivity profile = Screens.profile(me.mobile);
        Wait.until("the profile", () -> shown(profile).contains("小林|"));
        find(profile.getWindow().getDecorView(), "加好友").performClick();
        // Logs the sender out through the settings screen before the recipient signs in.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.logout_btn).performClick();
        Screens.login(me);
        Wait.until("the request to be stored", () -> requests().size() == 1);
        MessageActivity centre = centre();
        find(centre.getWindow().getDecorView(), "好友消息").performClick();
        tapRow(list(centre), 0);
        MessageDetailsActivity details = next(centre, MessageDetailsActivity.class);
        assertTrue(shown(details), shown(details).contains("王医生请求加你为好友"));

        // Accepting changes three places at once: the details screen, the chat contacts, and the
        // stored row, whose manage becomes 1 with the same text the screen shows.
        find(details.getWindow().getDecorView(), "同意").performClick();
        assertTrue(shown(details), shown(details).contains("已同意"));
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(doctor.mobile));
        InviteFriendsBean stored = requests().get(0);
        assertEquals(1, stored.getManage());
        assertEquals("已同意", stored.getManageContent());
        // The details screen must be finishing before back passes its result; the centre then
        // reports 200 to its own caller and hides the friend unread count.
        left(details);
        back(centre, details);
        assertEquals(200, shadowOf(centre).getResultCode());
        idle();
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.un_msg).getVisibility());
    }

    @Test
    public void friendRequestRules() throws Exception {
        State.User me = Screens.login();
        State.User a = Accounts.create("赵医生");
        State.User b = Accounts.create("钱医生");
        Screens.main();
        request(a, me, 1);
        // A second invite from the same sender is sent directly. The next request waits for a
        // count of 2, and the sleep plus idle give any late duplicate time to be stored before the
        // count is checked again.
        assertTrue(ChatServer.invite(a.mobile, me.mobile, "想要添加你为好友哦！"));
        request(b, me, 2);
        Thread.sleep(300);
        idle();
        assertEquals("an unanswered request is kept once", 2, requests().size());

        MessageActivity centre = centre();
        find(centre.getWindow().getDecorView(), "好友消息").performClick();
        // Row 0 is the first sender's request. Ignoring it keeps the row but marks it rejected,
        // and no contact is added.
        tapRow(list(centre), 0);
        MessageDetailsActivity details = next(centre, MessageDetailsActivity.class);
        find(details.getWindow().getDecorView(), "忽略").performClick();
        assertTrue(shown(details), shown(details).contains("已拒绝"));
        assertEquals(List.of(), EMClient.getInstance().contactManager().getAllContactsFromServer());
        assertEquals("已拒绝", requests().get(0).getManageContent());
        left(details);
        back(centre, details);

        // On the details screen the right-hand button sets result 200 and removes the request,
        // leaving only the second sender's request.
        tapRow(list(centre), 0);
        details = next(centre, MessageDetailsActivity.class);
        right(details);
        assertEquals(200, shadowOf(details).getResultCode());
        left(details);
        back(centre, details);
        assertEquals(1, requests().size());
        assertTrue(shown(list(centre)), shown(list(centre)).contains("钱医生请求加你为好友"));
        // Swipe-deleting the last row empties the store.
        swipeAndTap(list(centre), 0, "删除");
        assertEquals(0, requests().size());
    }
}
