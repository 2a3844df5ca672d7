/*
 * Tests favouriting from a news page and the favourites screen with its two tabs, against the stub
 * server's State. Favourites are seeded with favour straight into State.favourites and read back
 * with favourites. The screen's visible tab list is found by shown and waited on with waitForRows.
 * Rows are removed by a synthetic finger swipe that opens each row's swipe menu. Answers and Host
 * make the server answer unreadably and take the network away to check that dialogs close and
 * pulls end.
 */
package com.brameria.hnrecovery.video;

import static com.brameria.hnrecovery.video.Player.text;
import static com.brameria.hnrecovery.video.Player.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Host;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.InformationDetailsActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.activity.MyCollectionActivity;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

/** Favouriting a news item (J20) and My favourites, videos and news (J22, J23). */
// the app's native library loads in one sandbox per JVM: the one AppStartTest (native graphics) runs in
@RunWith(AppTestRunner.class)
public class FavouritesTest {

    /**
     * The same State object the server uses; every change to it holds its lock.
     */
    private final State state = Accounts.state();

    private InformationDetailsActivity news(int id) {
        InformationDetailsActivity news = Robolectric.buildActivity(InformationDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationDetailsActivity.class).putExtra("id", id)).setup().get();
        WebView page = (WebView) news.findViewById(R.id.webView);
        // A loaded URL shows the details arrived and the screen is ready for the action bar menu.
        Wait.until("the news", () -> shadowOf(page).getLastLoadedUrl() != null);
        return news;
    }

    /** The action bar's "更多", then the menu's "收藏". */
    private static void favourite(Activity news) {
        ((View) Views.find(news.getWindow().getDecorView(), "更多").getParent()).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        // The tap goes to menu position 0 with no row view.
        menu.performItemClick(null, 0, 0);
    }

    private void favour(State.User user, String type, String itemid, String title) {
        synchronized (state) {
            State.Favourite f = new State.Favourite();
            f.type = type;
            f.itemid = itemid;
            f.title = title;
            // The image path is built from itemid, e.g. itemid "1" gives
            // "/hainarecovery/images/news_1.png", which newsPageFavouritesItsNews expects of a
            // real favourite.
            f.img = "/hainarecovery/images/news_" + itemid + ".png";
            // Inserts at index 0, so the favourite seeded last is first in the list and at the top
            // of the screen.
            state.favourites.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, f);
        }
    }

    private List<String> favourites(State.User user) {
        synchronized (state) {
            List<String> out = new ArrayList<>();
            // Entries read "type:itemid" in stored order, e.g. "1:1101".
            state.favourites.get(user.id).forEach(f -> out.add(f.type + ":" + f.itemid));
            return out;
        }
    }

    /** The list of the tab shown. */
    private static SwipeMenuListView shown(MyCollectionActivity screen) {
        // The container holds one page per tab, and only the selected one is visible.
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((PullToRefreshSwipeMenuListview) container.getChildAt(i).findViewById(R.id.listView)).getRefreshableView();
            }
        }
        // Null while no page is visible; waitForRows allows for it.
        return null;
    }

    private static View row(ListView list, int row) {
        // Same arithmetic as the circle helper, without scrolling; the row must already be on
        // screen.
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    private static void waitForRows(MyCollectionActivity screen, int rows) {
        // One header plus the rows in the adapter, and as many child views laid out, so every row
        // can be touched.
        Wait.until(rows + " rows", () -> shown(screen) != null && shown(screen).getCount() == rows + 1
                && shown(screen).getChildCount() == rows + 1);
    }

    /** Drags the row to the left as a finger does, then taps the "删除" its menu shows. */
    private static void swipeAndDelete(MyCollectionActivity screen, int index) {
        SwipeMenuListView list = shown(screen);
        ViewGroup row = (ViewGroup) row(list, index);
        View wrapper = (View) list.getParent();
        // y is the row's vertical middle in the wrapper's coordinates, since the list's top is
        // added to the row's top.
        float y = list.getTop() + row.getTop() + row.getHeight() / 2f;
        float x = wrapper.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        // Nine events 16 ms apart: DOWN at step 0, MOVE at steps 1 to 7, UP at step 8. Each moves
        // 10% of the width left, so for a width of 1000, x goes 900, 800 … 100, a drag across 80%
        // of the width.
        for (int step = 0; step <= 8; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            wrapper.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, action, x - step * wrapper.getWidth() * 0.1f, y, 0));
        }
        // The open swipe menu is the row's second child, and its first child is the delete button.
        TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
    }

    @Test
    public void newsPageFavouritesItsNews() {
        State.User user = Accounts.login();
        favourite(news(1));
        toast("收藏成功");
        State.Favourite f = state.favourites.get(user.id).get(0);
        // A news favourite has type "2", and its title is taken from the server's news record with
        // id "1".
        assertEquals("2", f.type);
        assertEquals("1", f.itemid);
        assertEquals(StubServer.str(state.find("news", "1"), "title"), f.title);
        assertEquals("/hainarecovery/images/news_1.png", f.img);
    }

    @Test
    public void videoFavouritesOpenThePlayerAndSwipeAway() {
        State.User user = Accounts.login();
        // Videos have type "1"; 1102 is seeded last, so it is row 0.
        favour(user, "1", "1101", "偏瘫患者的良肢位摆放");
        favour(user, "1", "1102", "床边坐起与转移训练");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitForRows(screen, 2);
        assertEquals("床边坐起与转移训练", text(row(shown(screen), 0), R.id.video_title));
        // Position 1 is the header plus row 0.
        shown(screen).performItemClick(row(shown(screen), 0), 1, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The player gets the literal "type" extra and the video id as a string, as Player.byId
        // builds them.
        assertEquals("type", opened.getStringExtra("type"));
        assertEquals("1102", opened.getStringExtra("videoid"));

        swipeAndDelete(screen, 0);
        waitForRows(screen, 1);
        assertEquals("偏瘫患者的良肢位摆放", text(row(shown(screen), 0), R.id.video_title));
        // Only the swiped favourite is removed on the server.
        assertEquals(List.of("1:1101"), favourites(user));
    }

    @Test
    public void newsFavouritesOpenTheNewsAndSwipeAway() {
        State.User user = Accounts.login();
        favour(user, "2", "3", "老年人跌倒预防的五个小习惯");
        favour(user, "2", "5", "吞咽障碍患者的饮食调整");
        favour(user, "1", "1201", "膝关节置换术后第一周");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.radioGroup);
        // Child 1 of the radio group is the news tab; the video favourite 1201 stays on the video
        // tab.
        tabs.getChildAt(1).performClick();
        waitForRows(screen, 2);
        // The selected tab's text is 20, the other 16.
        assertEquals(20f, ((TextView) tabs.getChildAt(1)).getTextSize(), 0.01f);
        assertEquals(16f, ((TextView) tabs.getChildAt(0)).getTextSize(), 0.01f);
        assertEquals("吞咽障碍患者的饮食调整", text(row(shown(screen), 0), R.id.info_title));
        shown(screen).performItemClick(row(shown(screen), 0), 1, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // News opens with an int id, unlike the video's string id.
        assertEquals(5, opened.getIntExtra("id", -1));

        swipeAndDelete(screen, 0);
        waitForRows(screen, 1);
        assertEquals("老年人跌倒预防的五个小习惯", text(row(shown(screen), 0), R.id.info_title));
        // Stored order was [1201, 5, 3] because each favour inserts at the front; removing "2:5"
        // leaves [1201, 3].
        assertEquals(List.of("1:1201", "2:3"), favourites(user));
    }

    @Test
    public void refusalsAndTheLoginGate() {
        // a guest is sent to log in
        InformationDetailsActivity guest = news(2);
        // With no login, the menu's tap starts LoginActivity instead of calling the server.
        favourite(guest);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        // the same news twice: the server's message
        State.User user = Accounts.login();
        InformationDetailsActivity news = news(2);
        favourite(news);
        toast("收藏成功");
        // The second favourite of the same news gets the server's refusal toast.
        favourite(news);
        toast("您已经收藏过了");
        // a favourite removed meanwhile on another phone: the server's message, and the row stays
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        waitForRows(screen, 1);
        // The favourite disappears on the server after the row is shown, so the delete asks for
        // something gone.
        synchronized (state) {
            state.favourites.get(user.id).clear();
        }
        swipeAndDelete(screen, 0);
        toast("该收藏已不存在");
        // Two entries, the header and the row, so the refused delete leaves the row on screen.
        assertEquals(2, shown(screen).getCount());
    }

    /** An unreadable answer to a delete still closes its dialog; offline, a pull of either list ends at once. */
    @Test
    public void unreadableDeletesAndOfflinePullsEnd() {
        State.User user = Accounts.login();
        favour(user, "1", "1101", "偏瘫患者的良肢位摆放");
        favour(user, "2", "3", "老年人跌倒预防的五个小习惯");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // From here the delete route answers with a body that is not JSON.
        Answers.notJson("favorites/deleteFavorite.do");
        for (int tab = 0; tab < 2; tab++) {
            ((RadioGroup) screen.findViewById(R.id.radioGroup)).getChildAt(tab).performClick();
            waitForRows(screen, 1);
            swipeAndDelete(screen, 0);
            // The latest dialog, shown for the delete, must close despite the unreadable answer.
            Wait.until("the dialog closes", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        Host.network(false);
        for (int tab = 0; tab < 2; tab++) {
            ((RadioGroup) screen.findViewById(R.id.radioGroup)).getChildAt(tab).performClick();
            View pull = (View) shown(screen).getParent();
            // No looper time passes between the pull and the check, so the refresh must end while
            // the pull is handled.
            Views.pull(pull, 400);
            assertFalse(Views.refreshing(pull));
        }
    }
}
