/*
 * Shared helpers for the circle tests, in two groups. The screen half finds views by their text,
 * taps, pulls lists from either end, reaches rows, answers dialogs and runs the main looper. The
 * server half writes posts and comments straight into the stub server's State under its lock, and
 * calls server routes over HTTP as another client would. Everything runs on the test thread; list
 * helpers run the main looper so that layouts happen before views are read.
 */
package com.brameria.hnrecovery.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;


import stubserver.State;

/** What the circle tests do as a person would: find texts, pull lists, reach rows; and posts made on the server. */
final class Screens {

    private Screens() {
    }

    /** The visible text view under root that shows text. */
    static TextView text(View root, String text) {
        TextView found = Views.find(root, text);
        // Fails with every text under root listed, so a missing label shows what was on screen
        // instead.
        assertNotNull("no text " + text + " in " + Views.texts(root), found);
        return found;
    }

    /** Taps the actionbar's right text (the layout around it takes the tap). */
    static void clickRight(View root, String text) {
        ((View) text(root, text).getParent()).performClick();
    }

    /** A finger dragging the list down from its top (down) or up from its end, far enough to refresh. */
    static void pull(PullToRefreshBase<?> view, boolean down) {
        ListView list = (ListView) view.getRefreshableView();
        // Scrolls in 100 px steps, at most 100 of them, to the top for a downward pull or to the
        // end for an upward one. The library only starts a pull from that edge.
        for (int i = 0; i < 100 && list.canScrollList(down ? -1 : 1); i++) {
            list.scrollListBy(down ? -100 : 100);
        }
        // Drags 150 dp, turned into pixels by density; for example 150 × 2.0 gives 300 px. The
        // sign is positive for a downward drag.
        Views.pull(view, (down ? 1 : -1) * 150 * view.getResources().getDisplayMetrics().density);
    }

    /** The row view showing item position of a list (with its header rows), scrolled into view. */
    static View row(ListView list, int position) {
        // Header rows come first in the adapter, so item 0 sits at adapter position
        // getHeaderViewsCount().
        int at = position + list.getHeaderViewsCount();
        // Off screen, the list jumps to the row and the looper runs, so the row is laid out before
        // it is read.
        if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
            list.setSelection(at);
            idle();
        }
        // Child views are indexed from the first visible position. Without a layout the result is
        // null, which callers wait out.
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** Answers the confirmation dialog just shown, which must ask question, with its OK button. */
    static void confirm(String question) {
        // Takes the most recently created dialog, so it must be called right after the action that
        // shows it.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    /** Types text into the comment bar and sends it as the keyboard's send key does. */
    static void send(EditText edit, String text) {
        edit.setText(text);
        // Fires the field's editor action listener as the keyboard's send key would; nothing is
        // typed key by key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    static void idle() {
        idleFor(100);
    }

    static void idleFor(long millis) {
        // Advances the main looper's clock by millis, running every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** A post by author in circle, made on the server as if published a moment ago. */
    static State.Post post(State.User author, String circle, String content) {
        State state = Accounts.state();
        synchronized (state) {
            State.Post p = new State.Post();
            // Ids come from State's counter, so each post is numbered one above the last.
            p.id = state.nextPostId++;
            p.uid = author.id;
            p.circle = circle;
            p.content = content;
            p.time = System.currentTimeMillis();
            // The post goes straight into the server's list, with no route called and no likes,
            // images or comments.
            state.posts().add(p);
            return p;
        }
    }

    /** A comment by user on a post, made on the server. */
    static State.PostComment comment(State.Post post, State.User user, String text) {
        State state = Accounts.state();
        synchronized (state) {
            State.PostComment c = new State.PostComment();
            c.id = state.nextPostCommentId++;
            c.uid = user.id;
            c.text = text;
            // The comment only joins the post's own list; no other State field records it.
            post.comments.add(c);
            return c;
        }
    }

    /** What another client does on the server: posts info to a route (e.g. "circle/sendPraise.do"). */
    static void call(String route, String info) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("hn.server") + "/hainarecovery/" + route).openConnection();
        c.setDoOutput(true);
        // The body is a form field info holding the JSON, URL-encoded, all in UTF-8.
        c.getOutputStream().write(("info=" + java.net.URLEncoder.encode(info, "UTF-8")).getBytes("UTF-8"));
        // Reading the response code sends the request; anything but 200 fails the test.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** A new account with a nickname, logged in through the login screen. */
    static State.User login(String nickname) {
        // The nickname is set on the server's user under State's lock after the login, so screens
        // read it from the server.
        State.User user = Accounts.login();
        synchronized (Accounts.state()) {
            user.nickname = nickname;
        }
        return user;
    }
}
