/*
 * Acts on app screens the way the chat tests need: through views and touch events rather than by
 * calling activity methods. Screens are chained by reading the intent the previous one started
 * (next), and results are passed back by hand (back), because Robolectric records started
 * activities without launching them or returning results. The only state kept is the list of tab
 * screens started by main, which close must destroy after each test. login also recreates the
 * message store singleton, so callers must get DBUtil only after logging in.
 */
package com.brameria.hnrecovery.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.FriendsDetailsActivity;
import com.brameria.hnrecovery.db.DBUtil;
import com.brameria.hnrecovery.util.AppConfig;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** What the chat tests do as a person would: start screens as their callers do, tap, swipe, read the screen. */
final class Screens {

    /**
     * Not instantiable; every member is static.
     */
    private Screens() {
    }

    /** Runs what is due on the main looper (posted work, broadcasts, fragment transactions). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new account logged in through the login screen (and so into chat), with the message store of this test's app
     * (the store is a singleton that screens of earlier tests, still subscribed to the login event, would reopen).
     */
    static State.User login() {
        return login(Accounts.create());
    }

    /**
     * Waits until the chat client and the app's stored user data both report the same mobile,
     * because the two logins complete separately.
     */
    static State.User login(State.User me) {
        Accounts.login(me);
        Wait.until("the login as " + me.mobile, () -> me.mobile.equals(EMClient.getInstance().getCurrentUser())
                && me.mobile.equals(AppConfig.getInstance().getUserData().getUser().getMobile()));
        // the screens that reload on a login (earlier tests' too) send their requests now; let them answer first
        long end = System.currentTimeMillis() + 300;
        // The condition depends on time alone: Wait.until polls until 300 ms past the login have
        // passed.
        Wait.until("the reloads after the login", () -> System.currentTimeMillis() > end);
        // Runs after that pause, so the store the tests read is the last one created and is bound
        // to this test's application.
        DBUtil.dbUtil = null;
        DBUtil.getInstance(RuntimeEnvironment.getApplication());
        return me;
    }

    /**
     * Controllers are kept rather than activities, because close needs them to drive each screen
     * down to destroy.
     */
    private static final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    /** The app's tab screen, started as Android starts the app. */
    static MainActivity main() {
        opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** Closes the tab screens a test started, so that they leave the app's event bus as a closed app does. */
    static void close() {
        for (ActivityController<MainActivity> main : opened) {
            // Pause, stop and destroy follow Android's order. The list is cleared afterwards so
            // the next test starts with none.
            main.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Makes two accounts contacts in the chat service: a asks, b accepts. */
    static void befriend(State.User a, State.User b) {
        // Both steps must succeed on the chat server; a refused invite or answer fails the test at
        // this point.
        assertTrue(ChatServer.invite(a.mobile, b.mobile, "想要添加你为好友哦！"));
        assertTrue(ChatServer.answer(b.mobile, a.mobile, true));
    }

    /** A user's profile as a chat opens it from a sender's avatar. */
    static FriendsDetailsActivity profile(String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsDetailsActivity.class)
                .putExtra("id", mobile).putExtra("type", "ty");
        return Robolectric.buildActivity(FriendsDetailsActivity.class, intent).setup().get();
    }

    /** The screen that {@code from} started last, started with the very same intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the start
        // after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built from the very intent its caller started, so it sees the caller's
        // extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    static void back(Activity caller, Activity finished) {
        // The finished screen must have called finish, so its result code is final.
        assertTrue(finished + " is still open", finished.isFinishing());
        // Passes the finished screen's start intent so that receiveResult can match the request
        // code the caller used to start it.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Taps the right-hand button of the action bar under root (a screen's window, or a tab's view). */
    static void right(View root) {
        bar(root, RelativeLayout.ALIGN_PARENT_RIGHT).performClick();
    }

    static void right(Activity activity) {
        right(activity.getWindow().getDecorView());
    }

    /** Taps the left-hand button of the action bar under root. */
    static void left(View root) {
        bar(root, RelativeLayout.ALIGN_PARENT_LEFT).performClick();
    }

    static void left(Activity activity) {
        left(activity.getWindow().getDecorView());
    }

    /**
     * Returns the action bar child whose RelativeLayout rule for the given side is set; a non-zero
     * entry in getRules means the rule is on. If that child is a group whose first child is a
     * Button, the button is returned, otherwise the child.
     */
    private static View bar(View root, int side) {
        ViewGroup bar = (ViewGroup) root.findViewById(R.id.actionbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            // Every bar child must have RelativeLayout params; any other kind throws
            // ClassCastException.
            if (((RelativeLayout.LayoutParams) child.getLayoutParams()).getRules()[side] != 0) {
                View inner = child instanceof ViewGroup ? ((ViewGroup) child).getChildAt(0) : child;
                return inner instanceof Button ? inner : child;
            }
        }
        throw new AssertionError("no action bar button");
    }

    /** Taps the data row at index (header rows not counted). */
    static void tapRow(ListView list, int index) {
        idle();
        // Header rows come first among adapter positions, so data row 1 under one header is
        // position 2. getChildAt counts only the views laid out on screen, hence the first visible
        // position is subtracted; a row scrolled off screen gives null.
        int position = index + list.getHeaderViewsCount();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Swipes the data row at index to the left, as a finger would, and taps the menu item it shows. */
    static void swipeAndTap(ListView list, int index, String item) {
        idle();
        View row = list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // The touch starts at 90% of the list's width, in the row's vertical middle, leaving room
        // for the drag to travel left.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 60 px, 10 ms apart, reach x − 600 at 100 ms, and the up event at 120 ms
        // ends the drag there.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 600, y, 0));
        View button = find(row, item);
        // The menu counts as open when the button's parent has been moved left, to a negative
        // translationX.
        assertTrue("the menu shows", ((View) button.getParent()).getTranslationX() < 0);
        button.performClick();
        idle();
    }

    /** Presses the data row at index of a list as long as a finger would for a long press. */
    static void longPress(ListView list, int index) {
        idle();
        View row = list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the looper clock past the tap timeout plus the long-press timeout, with a 100
        // ms margin, so the list's delayed long-press check runs while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The up event carries the advanced clock, so the press lasts exactly as long as the time
        // the looper moved on.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Types text into the first text field under root. */
    static void type(View root, String text) {
        first(root, EditText.class).setText(text);
    }

    /** The first view of a class under root (root included). */
    static <T extends View> T first(View root, Class<T> type) {
        T found = firstOrNull(root, type);
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    /**
     * Searches depth-first, checking a view before its children and children in index order, so
     * the first match along that order wins.
     */
    private static <T extends View> T firstOrNull(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = firstOrNull(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible view whose text is text, under root. */
    static View find(View root, String text) {
        View found = Views.find(root, text);
        // On failure the message lists every visible text, showing what was on screen instead.
        assertNotNull("no \"" + text + "\" in " + shown(root), found);
        return found;
    }

    /** Every visible text under root, in order, each followed by "|". */
    static String shown(View root) {
        StringBuilder out = new StringBuilder();
        for (String text : Views.texts(root)) {
            out.append(text).append('|');
        }
        return out.toString();
    }

    static String shown(Activity activity) {
        // Idles first so the texts include work posted by earlier clicks.
        idle();
        return shown(activity.getWindow().getDecorView());
    }
}
