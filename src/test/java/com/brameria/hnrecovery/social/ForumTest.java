/*
 * Robolectric tests that drive the Forum tab of MainActivity and StarFamilyActivity against the
 * stub server, reading its State to work out the values the screens should show. forum() builds
 * the launcher, switches to the third tab and waits for the doctors' ranking. tab(), ranking() and
 * doctor() then find views and items inside whichever tab is visible. fans() recomputes a doctor's
 * follower count straight from State. Only forum() sets the app controller, and closeTheApp tears
 * it down after each test. Every read of State is made while synchronized on the State object.
 */
package com.brameria.hnrecovery.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Host;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.FriendsCircleActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.activity.StarFamilyActivity;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity;
import com.brameria.hnrecovery.adapter.ForumHeadGridViewAdapter;
import com.brameria.hnrecovery.bean.forum.DKBean;
import com.brameria.hnrecovery.bean.forum.MyLookForumBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** The Forum tab (ForumFragment in MainActivity) and a doctor's family page (StarFamilyActivity). */
@RunWith(AppTestRunner.class)
public class ForumTest {

    /**
     * Null in tests that build their activities directly; closeTheApp skips teardown then.
     */
    private ActivityController<MainActivity> app;

    /** The tabs' fragments stay subscribed to the app's event bus until the activity is destroyed. */
    @After
    public void closeTheApp() {
        if (app != null) {
            // Pause, stop and destroy must run in this order to end the lifecycle, so the tab
            // fragments leave the event bus before the next test starts.
            app.pause().stop().destroy();
        }
    }

    /** The app at its launcher with the Forum tab chosen, once the doctors' ranking is there. */
    private MainActivity forum() {
        // setup() runs create, start and resume, so the launcher is resumed before its tab is
        // clicked.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(2).performClick();
        // Runs the fragment transaction that the tab click posted right away; without this, the
        // Forum tab's view may not exist yet when ranking() looks it up.
        main.getSupportFragmentManager().executePendingTransactions();
        ListView ranking = ranking(main);
        // getCount includes header views, so more than two items is what the waits ahead on the
        // third doctor (row index 2) need.
        Wait.until("the ranking", () -> ranking.getAdapter() != null && ranking.getCount() > 2);
        return main;
    }

    /** The Forum tab's own view: the tab shown. */
    private static View tab(MainActivity main) {
        // Hidden tabs stay children of frameLayout, so the first visible child is taken as the tab
        // shown; none visible fails the test.
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.frameLayout);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return frame.getChildAt(i);
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static ListView ranking(MainActivity main) {
        // The pull-to-refresh widget wraps a plain ListView; positions in that inner list count
        // its header views.
        return ((PullToRefreshListView) tab(main).findViewById(R.id.listView)).getRefreshableView();
    }

    private static DKBean.DoctorListEntity doctor(ListView ranking, int row) {
        // row counts data rows from zero; adding the header count gives the list position, so row
        // 2 with one header is position 3.
        return (DKBean.DoctorListEntity) ranking.getItemAtPosition(row + ranking.getHeaderViewsCount());
    }

    private static long fans(int doctor) {
        State state = Accounts.state();
        synchronized (state) {
            // The expected count is the doctor's stored fans plus every user whose follow set
            // contains the id; stored 10 with two such users gives 12.
            return state.find("doctors", "" + doctor).get("fans").getAsInt()
                    + state.follows.values().stream().filter(f -> f.contains(doctor)).count();
        }
    }

    @Test
    public void showsADoctorsFamilyWithTheirPostsAndSendsAGuestToLoginToComment() {
        // Opens doctor 2's family page with no one logged in.
        StarFamilyActivity family = Robolectric.buildActivity(StarFamilyActivity.class, new Intent().putExtra("id", "2"))
                .setup().get();
        // The name is filled in asynchronously, so this wait also shows the page has loaded.
        Wait.until("the family", () -> "林治疗师".equals(((TextView) family.findViewById(R.id.star_name)).getText().toString()));
        assertEquals("已有" + fans(2) + "人关注", ((TextView) family.findViewById(R.id.look_text)).getText().toString());
        // A guest is not offered the publish action.
        assertFalse(Views.texts(family.findViewById(R.id.actionbar)).contains("发布"));
        ListView list = ((PullToRefreshListView) family.findViewById(R.id.scrollView)).getRefreshableView();
        List<Integer> expected = new ArrayList<>();
        synchronized (Accounts.state()) {
            for (State.Post p : Accounts.state().posts()) {
                if (p.uid == 2) {
                    // Inserting each of uid 2's posts at the front reverses the server's order, so
                    // expected.get(0) is the last such post in posts(), the one the list should
                    // show first.
                    expected.add(0, p.id);
                }
            }
        }
        // The list holds one item besides the posts, with the first post at position 1; requiring
        // row 0 to be laid out lets the comment button be tapped next.
        Wait.until("the posts", () -> list.getCount() == expected.size() + 1 && Screens.row(list, 0) != null);
        assertEquals(expected.get(0).intValue(), ((DynamicListEntity) list.getItemAtPosition(1)).getId());

        // A guest tapping comment is sent to LoginActivity, started for a result.
        Screens.row(list, 0).findViewById(R.id.image_comment).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(family).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A refused like, pulls offline and a doctor's own family page that does not load leave the page usable. */
    @Test
    public void pullsAfterARefusedLikeAndOfflineAndPublishesNothingFromAFamilyThatDidNotLoad() {
        State.User doctor = Accounts.create("新医生");
        synchronized (Accounts.state()) {
            // The user's type is changed under the State lock, before logging in as this user.
            doctor.type = 1;
        }
        Accounts.login(doctor);
        StarFamilyActivity family = Robolectric.buildActivity(StarFamilyActivity.class, new Intent().putExtra("id", "2"))
                .setup().get();
        PullToRefreshListView scroll = (PullToRefreshListView) family.findViewById(R.id.scrollView);
        Wait.until("the posts", () -> scroll.getRefreshableView().getCount() > 1 && Screens.row(scroll.getRefreshableView(), 0) != null);
        // From here on, likes fail on the server, which the page reports with a toast.
        Answers.failing("circle/sendPraise.do");
        Screens.row(scroll.getRefreshableView(), 0).findViewById(R.id.image_like).performClick();
        Wait.until("the refusal", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused like, a pull-down refresh must still reach the server and stop
        // refreshing.
        Screens.pull(scroll, true);
        Wait.until("the reload", () -> !Views.refreshing(scroll));
        Host.network(false);
        Screens.pull(scroll, true);
        // With the network off, the pull gets half a second and must not leave the spinner
        // running.
        Screens.idleFor(500);
        assertFalse(Views.refreshing(scroll));

        Host.network(true);
        StarFamilyActivity mine = Robolectric.buildActivity(StarFamilyActivity.class,
                new Intent().putExtra("id", "" + doctor.id)).setup().get();
        Screens.idleFor(500);
        Screens.clickRight(mine.getWindow().getDecorView(), "发布");
        // Tapping publish on a page that did not load must start nothing.
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    /** A grid cell past the third that once showed one of the first three circles keeps no coloured background. */
    @Test
    public void givesCirclesPastTheThirdNoColouredBackground() {
        List<MyLookForumBean.MyCircleListEntity> circles = new ArrayList<>();
        // Five circles that carry only a name; the adapter colours only the first three.
        for (int i = 0; i < 5; i++) {
            MyLookForumBean.MyCircleListEntity circle = new MyLookForumBean.MyCircleListEntity();
            circle.setPreCircle(new MyLookForumBean.MyCircleListEntity.PreCircleEntity());
            circle.getPreCircle().setCirclename("圈子" + i);
            circles.add(circle);
        }
        ForumHeadGridViewAdapter grid = new ForumHeadGridViewAdapter(RuntimeEnvironment.getApplication(), circles);
        GridView parent = new GridView(RuntimeEnvironment.getApplication());
        View cell = grid.getView(0, null, parent);
        assertTrue(cell.findViewById(R.id.qz_1).getBackground() != null);
        // The cell drawn for position 0 is reused as convertView for position 4; the background
        // must be cleared, not left over from the earlier circle.
        assertNull(grid.getView(4, cell, parent).findViewById(R.id.qz_1).getBackground());
    }

    @Test
    public void ranksDoctorsByFollowersFollowsAndUnfollowsOneAndOpensTheirFamily() throws Exception {
        // Logging in first lets the follow checkboxes act for this user.
        Screens.login("关注者");
        MainActivity main = forum();
        ListView ranking = ranking(main);
        // The saved-circles strip stays hidden for a user who has saved none.
        assertEquals(View.GONE, tab(main).findViewById(R.id.qz_layout).getVisibility());
        // Checks each adjacent pair of doctors, so the whole ranking is sorted by descending
        // follower count.
        for (int i = 1; i < ranking.getCount() - ranking.getHeaderViewsCount(); i++) {
            assertTrue(fans(doctor(ranking, i - 1).getId()) >= fans(doctor(ranking, i).getId()));
        }
        int third = doctor(ranking, 2).getId();
        long before = fans(third);
        View row = Screens.row(ranking, 2);
        // Ranks are shown one-based, so row index 2 reads "3".
        assertEquals("3", ((TextView) row.findViewById(R.id.item_number)).getText().toString());
        row.findViewById(R.id.item_coll).performClick();
        // A follow is complete only when the server count has risen by one, the item's type is 1
        // and the row's checkbox is checked.
        Wait.until("the follow", () -> fans(third) == before + 1 && doctor(ranking, 2).getType() == 1
                && ((CheckBox) Screens.row(ranking, 2).findViewById(R.id.item_coll)).isChecked());
        assertEquals("" + (before + 1), ((TextView) Screens.row(ranking, 2).findViewById(R.id.item_like)).getText().toString());

        Screens.row(ranking, 2).findViewById(R.id.item_coll).performClick();
        // Unfollowing restores the count and sets the type back to 0.
        Wait.until("the unfollow", () -> fans(third) == before && doctor(ranking, 2).getType() == 0);

        // A different account follows the same doctor straight through the server, so the row
        // shows before+1 only once a refresh has fetched it.
        Screens.call("forum/managerMyFamous.do", "{\"uid\":" + Accounts.create("另一位").id + ",\"fid\":" + third + "}");
        Screens.pull((PullToRefreshListView) tab(main).findViewById(R.id.listView), true);
        Wait.until("the refreshed ranking", () -> ("" + (before + 1)).equals(
                ((TextView) Screens.row(ranking, 2).findViewById(R.id.item_like)).getText().toString()));
        PullToRefreshListView pulled = (PullToRefreshListView) tab(main).findViewById(R.id.listView);
        // An unreadable and then a failing ranking answer must each still end the pull's refresh.
        Answers.notJson("forum/famousRank.do");
        Screens.pull(pulled, true);
        Wait.until("the unreadable ranking", () -> !Views.refreshing(pulled));
        Answers.failing("forum/famousRank.do");
        Screens.pull(pulled, true);
        Wait.until("the failed ranking", () -> !Views.refreshing(pulled));

        // Clicking the third row opens that doctor's family page with the id passed as a string.
        ranking.performItemClick(Screens.row(ranking, 2), 2 + ranking.getHeaderViewsCount(), 0);
        Intent family = shadowOf(main).getNextStartedActivity();
        assertEquals(StarFamilyActivity.class.getName(), family.getComponent().getClassName());
        assertEquals("" + third, family.getStringExtra("id"));
    }

    /** Taps the add or remove mark of a cell in one of the popup's grids. */
    private static void tap(View popup, int grid, int cell) {
        // Idling first lets the popup grids lay out their cells before one is fetched.
        Screens.idle();
        ((ViewGroup) popup.findViewById(grid)).getChildAt(cell).findViewById(R.id.edit_image).performClick();
    }

    @Test
    public void choosesUpToThreeCirclesSavesThemAndOpensOne() {
        State.User me = Screens.login("选圈子的人");
        MainActivity main = forum();
        // The edit button opens the circle chooser as a popup window.
        tab(main).findViewById(R.id.edit_text).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup.getContentView();
        GridView all = (GridView) view.findViewById(R.id.all_gridView_qz);
        Wait.until("all circles", () -> all.getCount() == 5);
        assertEquals("我的圈子(已添加0个)", ((TextView) view.findViewById(R.id.my_qz)).getText().toString());
        // Adding the same circle twice is refused with a toast.
        tap(view, R.id.all_gridView_qz, 0);
        tap(view, R.id.all_gridView_qz, 0);
        assertEquals("您已经添加过该圈子了", ShadowToast.getTextOfLatestToast());
        tap(view, R.id.all_gridView_qz, 1);
        tap(view, R.id.all_gridView_qz, 2);
        // A fourth circle is refused, because three is the limit.
        tap(view, R.id.all_gridView_qz, 3);
        assertEquals("您最多添加3个圈子", ShadowToast.getTextOfLatestToast());
        // Removing the second of my circles frees a slot, so all-grid cell 4 can then be added.
        tap(view, R.id.my_gridView_qz, 1);
        tap(view, R.id.all_gridView_qz, 4);
        assertEquals("我的圈子(已添加3个)", ((TextView) view.findViewById(R.id.my_qz)).getText().toString());

        // Saving closes the popup at once; the result arrives later as a toast.
        Screens.clickRight(tab(main).findViewById(R.id.actionbar), "保存");
        assertFalse(popup.isShowing());
        Wait.until("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast())
                && "照护者之家".equals(((TextView) tab(main).findViewById(R.id.qz_3)).getText().toString()));
        synchronized (Accounts.state()) {
            // The cells kept are 0, 2 and 4 of the all-grid, which are saved in the order they
            // were added as ids "1", "3" and "5".
            assertEquals(List.of("1", "3", "5"), Accounts.state().myCircles.get(me.id));
        }
        assertEquals("脑卒中康复圈", ((TextView) tab(main).findViewById(R.id.qz_1)).getText().toString());

        int toasts = ShadowToast.shownToastCount();
        tab(main).findViewById(R.id.edit_text).performClick();
        Screens.clickRight(tab(main).findViewById(R.id.actionbar), "保存");
        Screens.idle();
        // Saving again with no change shows no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The second slot opens the circle screen for the second saved circle, passing its id and
        // title.
        tab(main).findViewById(R.id.qz_2).performClick();
        Intent circle = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendsCircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("3", circle.getStringExtra("id"));
        assertEquals("儿童康复圈", circle.getStringExtra("title"));
    }
}
