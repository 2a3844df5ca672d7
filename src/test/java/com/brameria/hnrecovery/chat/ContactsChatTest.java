/*
 * Robolectric tests that drive the app's contact list, chat screens, message notifications and
 * profile screen against the test server state in stubserver.State and the ChatServer test side.
 * Each test signs in through Screens, creates accounts with Accounts and links them with befriend,
 * then builds an activity and waits with Wait.until for asynchronous loads before asserting on
 * visible text, started intents and server-side contacts or messages. The private helpers find a
 * raised notification by its text, open the chat its content intent carries, type and send a
 * message, read a local conversation, and list the names a contact list shows. Answers.failing
 * makes chosen server calls fail so error paths can be checked.
 */
package com.brameria.hnrecovery.chat;

import static com.brameria.hnrecovery.chat.Screens.befriend;
import static com.brameria.hnrecovery.chat.Screens.find;
import static com.brameria.hnrecovery.chat.Screens.idle;
import static com.brameria.hnrecovery.chat.Screens.longPress;
import static com.brameria.hnrecovery.chat.Screens.profile;
import static com.brameria.hnrecovery.chat.Screens.shown;
import static com.brameria.hnrecovery.chat.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.ChatActivity;
import com.brameria.hnrecovery.activity.FriendsDetailsActivity;
import com.brameria.hnrecovery.activity.MyContactsActivity;
import com.brameria.hnrecovery.util.EMClientListenerHelper;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

/** My contacts, chats with a contact or a group and their notification, and a user's profile. */
@RunWith(AppTestRunner.class)
public class ContactsChatTest {

    /**
     * Runs Screens.close after every test, whether it passed or failed, so one test's screens do
     * not remain for the next.
     */
    @After
    public void closeTheApp() {
        Screens.close();
    }

    /**
     * The contacts test expects the list in exactly this order followed by my own mobile, so this
     * is also the list's sorted order: 安然 comes first and is on screen at the start, and 张三 is
     * last at index 11, the row the delete test long-presses.
     */
    private static final String[] NAMES = {"安然", "白雪", "陈晨", "丁一", "方圆", "高山", "胡杨", "金石", "孔明", "李四",
            "马力", "张三"};

    /** The notification the running app raised whose text is text. */
    private static Notification notification(String text) {
        // Polls every notification the shadowed manager holds until one's EXTRA_TEXT equals text;
        // in these tests that text is the sender's nickname, a colon and the message, e.g.
        // "周医生:今天复诊吗".
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array because the lambda may only capture effectively final locals; the
        // lambda writes the match into it.
        Notification[] found = new Notification[1];
        Wait.until("the notification " + text, () -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                // String.valueOf turns a missing text into "null", so a notification without text
                // is skipped instead of throwing.
                if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    // No break, so when several notifications match, the last one in the manager's
                    // list is kept.
                    found[0] = n;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static ChatActivity open(Notification notification) {
        // The chat is built from the intent the notification's PendingIntent saved, so the test
        // checks the extras the app itself put in.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        // Types into whichever input type finds in the chat window, then taps the view that shows
        // "发送".
        type(chat.getWindow().getDecorView(), text);
        find(chat.getWindow().getDecorView(), "发送").performClick();
    }

    private static List<EMMessage> conversation(String id) {
        // The id is a user's mobile for a single chat or a group id for a group chat; callers
        // index the result, so a received message sits at 0 and the reply sent after it at 1.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(id);
        return conversation.getAllMessages();
    }

    /** The names the contact list shows, in its order. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Starts past the header views so only EaseUser rows are cast; header rows are not part of
        // the returned names.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            EaseUser user = (EaseUser) list.getItemAtPosition(i);
            // An empty nick falls back to the username, which is how my own entry shows up as
            // me.mobile in the expected lists.
            names.add(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
        }
        return names;
    }

    @Test
    public void myContactsShowNicknamesFindByInitialAndDelete() throws Exception {
        State.User me = Screens.login();
        State.User last = null;
        for (String name : NAMES) {
            befriend(me, last = Accounts.create(name));
        }
        // Built only after all twelve friendships exist on the server.
        MyContactsActivity contacts = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        View root = contacts.getWindow().getDecorView();
        ListView list = Screens.first(root, ListView.class);
        List<String> all = new ArrayList<>(Arrays.asList(NAMES));
        all.add(me.mobile);
        // Names load asynchronously; the expected list is NAMES in order and then my own mobile,
        // since my own user has no nick.
        Wait.until("the nicknames", () -> names(list).equals(all));
        assertTrue(shown(list).contains("安然") && !shown(list).contains("张三"));

        // Tapping the index letter Z scrolls the list, so 张三 becomes visible and 安然 scrolls off.
        find(root, "Z").performClick();
        idle();
        assertTrue(shown(list).contains("张三") && !shown(list).contains("安然"));
        // Index 11 is 张三, the twelfth and last name in NAMES.
        longPress(list, 11);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shown(dialog.getWindow().getDecorView()).contains("您确定要删除该联系人吗？"));
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(last.mobile));
        all.remove("张三");
        // The list drops the deleted row in place, leaving the other eleven names and my mobile.
        assertEquals(all, names(list));
    }

    @Test
    public void aContactIsDeletedBeforeAnyNameCameIn() throws Exception {
        State.User me = Screens.login();
        State.User friend = Accounts.create("卫医生");
        befriend(me, friend);
        // With the user-info call failing and the helper's nickname map cleared, no nickname comes
        // in and the friend is only listed by mobile.
        Answers.failing("groupChat/getUserInfo.do");
        EMClientListenerHelper.getInstance().hashMap = null;
        MyContactsActivity contacts = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        ListView list = Screens.first(contacts.getWindow().getDecorView(), ListView.class);
        Wait.until("the contacts", () -> names(list).contains(friend.mobile));
        // The row is looked up by mobile because that is the only name the friend has.
        longPress(list, names(list).indexOf(friend.mobile));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertFalse(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(friend.mobile));
        // Only my own entry is left once the friend is deleted.
        assertEquals(Arrays.asList(me.mobile), names(list));
    }

    @Test
    public void aContactsMessageRaisesTheNotificationThatOpensTheChat() {
        State.User me = Screens.login();
        State.User doctor = Accounts.create("周医生");
        befriend(doctor, me);
        Screens.main();
        ChatServer.sendText(doctor.mobile, me.mobile, "今天复诊吗");
        // Opens the chat from the notification itself rather than from a contact row.
        ChatActivity chat = open(notification("周医生:今天复诊吗"));
        assertTrue(shown(chat), shown(chat).contains("今天复诊吗"));

        send(chat, "下午三点到");
        // Index 1: the doctor's message is first in the conversation and the reply second.
        EMMessage sent = conversation(doctor.mobile).get(1);
        assertEquals(doctor.mobile, sent.getTo());
        assertEquals("下午三点到", sent.getBody().getMessage());
        assertTrue(shown(chat), shown(chat).contains("下午三点到"));
    }

    @Test
    public void eachSendersNotificationOpensThatSendersChat() {
        State.User me = Screens.login();
        State.User doctor = Accounts.create("孙医生");
        State.User nurse = Accounts.create("钱护士");
        befriend(doctor, me);
        befriend(nurse, me);
        Screens.main();
        ChatServer.sendText(doctor.mobile, me.mobile, "记得吃药");
        // Waits for the first notification before the second message is sent, so both exist
        // together and each must keep its own sender.
        notification("孙医生:记得吃药");
        ChatServer.sendText(nurse.mobile, me.mobile, "明天换药");
        // Opening the nurse's first and the doctor's after checks that the earlier notification
        // still targets the doctor once a newer one was raised.
        assertEquals(nurse.mobile, open(notification("钱护士:明天换药")).getIntent().getStringExtra("userId"));
        assertEquals(doctor.mobile, open(notification("孙医生:记得吃药")).getIntent().getStringExtra("userId"));
    }

    @Test
    public void aGroupChatSendsToTheGroupAndOpensItsDetailsAndMembers() throws Exception {
        State.User me = Screens.login();
        State.User doctor = Accounts.create("吴医生");
        State.User nurse = Accounts.create("郑护士");
        befriend(me, doctor);
        // Created by me with the doctor and the nurse as members; the nurse is not my friend.
        String group = EMClient.getInstance().groupManager().createGroup("康复群", "每周复诊",
                new String[] {doctor.mobile, nurse.mobile}, "", new EMGroupManager.EMGroupOptions()).getGroupId();
        Screens.main();
        ChatServer.sendGroupText(nurse.mobile, group, "大家好");
        ChatActivity chat = open(notification("郑护士:大家好"));
        assertTrue(shown(chat), shown(chat).contains("大家好"));
        // Waits until the helper's nickname map holds the nurse before the sender label is tapped.
        Wait.until("the other members' names", () -> EMClientListenerHelper.getInstance().getHashMap() != null
                && "郑护士".equals(EMClientListenerHelper.getInstance().getHashMap().get(nurse.mobile).getNick()));

        send(chat, "欢迎");
        // Index 1 again: the nurse's message is first and my reply second, sent as a group message
        // to the group id.
        EMMessage sent = conversation(group).get(1);
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals(group, sent.getTo());

        // Tapping the title showing the group's name starts a screen with the group id as userId.
        find(chat.getWindow().getDecorView(), "康复群").performClick();
        assertEquals(group, shadowOf(chat).getNextStartedActivity().getStringExtra("userId"));
        // The sender label reads the mobile followed by ": ", and tapping it opens that member's
        // profile with type "ty".
        find(chat.getWindow().getDecorView(), nurse.mobile + ": ").performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendsDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(nurse.mobile, profile.getStringExtra("id"));
        assertEquals("ty", profile.getStringExtra("type"));
    }

    @Test
    public void aUsersProfileAddsThemAsFriendOrOpensTheChat() {
        State.User me = Screens.login();
        State.User stranger = Accounts.create("孙医生");
        State.User friend = Accounts.create("钱护士");
        // Fields are set while holding the lock on the shared state, the same lock the other tests
        // take before reading it.
        synchronized (Accounts.state()) {
            stranger.district = "海口";
            stranger.job = "康复科";
        }
        befriend(me, friend);
        FriendsDetailsActivity details = profile(stranger.mobile);
        Button button = (Button) details.findViewById(R.id.btn);
        // shown joins the visible texts with "|", so this checks name, district, job and the
        // add-friend button label in that order.
        Wait.until("the profile", () -> shown(details).contains("孙医生|地区|海口|职业|康复科|加好友|"));
        button.performClick();
        assertEquals("已发送添加好友通知", ShadowToast.getTextOfLatestToast());
        // Sending the request toasts and closes the profile screen.
        assertTrue(details.isFinishing());
        assertTrue("the request went out", ChatServer.answer(stranger.mobile, me.mobile, true));

        FriendsDetailsActivity friendDetails = profile(friend.mobile);
        Button message = (Button) friendDetails.findViewById(R.id.btn);
        // The button's label becomes 发消息 once the profile is known to belong to a friend.
        Wait.until("the profile", () -> "发消息".equals(message.getText().toString()));
        message.performClick();
        Intent chat = shadowOf(friendDetails).getNextStartedActivity();
        assertEquals(friend.mobile, chat.getStringExtra("userId"));
        // Type 1 marks a single chat; group chats are started with 2.
        assertEquals(1, chat.getIntExtra("type", 0));
    }

    @Test
    public void aProfileWithoutContactsOrThatFailedToLoadNeitherHangsNorCrashes() {
        Screens.login();
        State.User stranger = Accounts.create("柏医生");
        // Logged out of the chat service, so the profile cannot read my contacts.
        EMClient.getInstance().logout(true);
        FriendsDetailsActivity details = profile(stranger.mobile);
        // Passes once the name shows, the loading dialog has closed and the button is hidden.
        Wait.until("the profile", () -> shown(details).contains("柏医生")
                && !ShadowDialog.getLatestDialog().isShowing() && details.findViewById(R.id.btn).getVisibility() == View.GONE);

        Answers.failing("user/userCenter.do");
        // Counts the dialogs shown so far so the wait below can tell that this profile's own
        // dialog appeared and then closed.
        int dialogs = ShadowDialog.getShownDialogs().size();
        FriendsDetailsActivity failed = profile(stranger.mobile);
        Wait.until("the failed profile", () -> ShadowDialog.getShownDialogs().size() > dialogs
                && !ShadowDialog.getLatestDialog().isShowing());
        // With the profile failed to load, tapping the button neither closes the screen nor starts
        // anything.
        failed.findViewById(R.id.btn).performClick();
        assertFalse(failed.isFinishing());
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void contactsAreOnlyContactsAndAStrangerWhoWroteFirstCanBeAdded() throws Exception {
        State.User me = Screens.login();
        State.User friend = Accounts.create("冯医生");
        State.User stranger = Accounts.create("褚护士");
        befriend(me, friend);
        Screens.main();
        ChatServer.sendText(stranger.mobile, me.mobile, "你好");
        // Waiting for the notification means the stranger's message has reached the app before the
        // contact list is opened.
        notification("褚护士:你好");

        MyContactsActivity contacts = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        ListView list = Screens.first(contacts.getWindow().getDecorView(), ListView.class);
        // Only the friend and my own entry are listed; the stranger who wrote is not a contact.
        Wait.until("the contacts", () -> names(list).equals(Arrays.asList("冯医生", me.mobile)));
        // Row 1 is my own entry, and tapping it starts no chat.
        Screens.tapRow(list, 1);
        assertNull("no chat with myself", shadowOf(contacts).getNextStartedActivity());
        longPress(list, 0);
        // Cancelling the delete dialog keeps the friend on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(friend.mobile));
        Screens.tapRow(list, 0);
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(friend.mobile, chat.getStringExtra("userId"));
        // A chat opened from the contact list carries no type extra at all.
        assertFalse(chat.hasExtra("type"));

        // Counted before opening so the wait sees this profile's dialog come and go.
        int dialogs = ShadowDialog.getShownDialogs().size();
        FriendsDetailsActivity writer = profile(stranger.mobile);
        Wait.until("the profile", () -> ShadowDialog.getShownDialogs().size() > dialogs
                && !ShadowDialog.getLatestDialog().isShowing());
        find(writer.getWindow().getDecorView(), "加好友").performClick();
        assertEquals("已发送添加好友通知", ShadowToast.getTextOfLatestToast());
        assertTrue("the request went out", ChatServer.answer(stranger.mobile, me.mobile, true));

        FriendsDetailsActivity mine = profile(me.mobile);
        // My own profile hides the action button.
        Wait.until("my profile", () -> mine.findViewById(R.id.btn).getVisibility() == View.GONE);
    }
}
