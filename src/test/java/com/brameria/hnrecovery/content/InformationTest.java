/*
 * Robolectric tests of the information tab's pull-to-refresh news grid, against the seeded news
 * list on the stub server. openInformation switches MainActivity to the tab and waits for a first
 * page of ten. loadMore scrolls to the last row and pulls up, and pulling down with the grid at
 * the top starts over from page one. The tests compare grid rows with seed items by index, so row
 * i must be seed item i. They also rely on the seed holding more than ten and at least twelve
 * news.
 */
package com.brameria.hnrecovery.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Host;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.InformationDetailsActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.bean.home.InformationBean;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The information tab: news pages (J16), search (J17), opening one (J18). */
@RunWith(AppTestRunner.class)
public class InformationTest {

    private final State state = Accounts.state();
    /**
     * Read once, when the test instance is built; its order is the order of the server's pages.
     */
    private final List<JsonObject> seed = state.list("news");
    private MainActivity main;
    private PullToRefreshGridView pullView;
    private GridView grid;

    private void openInformation() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_information).performClick();
        // The tab's grid is only inflated after the tab click, so findViewById can return null
        // until then; hence the null check before the cast.
        Wait.until("the first page", () -> main.findViewById(R.id.gridView) != null
                && ((PullToRefreshGridView) main.findViewById(R.id.gridView)).getRefreshableView().getCount() == 10);
        pullView = (PullToRefreshGridView) main.findViewById(R.id.gridView);
        grid = pullView.getRefreshableView();
    }

    /** Scrolls to the last row and pulls up for the next page. */
    private void loadMore() {
        // A pull-up only loads more once the last row is visible. The 100 ms of idle time lets the
        // selection settle first.
        grid.setSelection(grid.getCount() - 1);
        Ui.idleFor(100);
        Views.pull(pullView, -400);
        // The loading dialog proves the pull started a request.
        assertTrue("the pull loads", ShadowDialog.getLatestDialog().isShowing());
    }

    private String title(int row) {
        return ((InformationBean.NewslistEntity) grid.getAdapter().getItem(row)).getTitle();
    }

    @Test
    public void pullingUpAddsTheNextPageAndPullingDownStartsOver() {
        openInformation();
        loadMore();
        // Page two brings the rest of the seed. For example, with 15 seed news the grid grows from
        // 10 to 15.
        Wait.until("page 2", () -> grid.getCount() == seed.size());
        assertEquals(StubServer.str(seed.get(11), "title"), title(11));
        // Back at the top, a pull down must drop page two and leave page one alone.
        grid.setSelection(0);
        Ui.idleFor(100);
        Views.pull(pullView, 400);
        Wait.until("page 1 alone", () -> grid.getCount() == 10);
        assertEquals(StubServer.str(seed.get(0), "title"), title(0));
    }

    @Test
    public void searchFiltersTheLoadedNewsAndOpensTheOneFound() {
        Accounts.login();
        openInformation();
        // Ids of seed news among the first ten (the loaded ones) whose title contains the search
        // text. The filter works only on loaded news, and tapping cell 1 needs at least two
        // matches.
        List<Integer> found = new ArrayList<>();
        for (JsonObject n : seed.subList(0, 10)) {
            if (StubServer.str(n, "title").contains("康复")) {
                found.add(n.get("id").getAsInt());
            }
        }
        EditText search = (EditText) main.findViewById(R.id.edit);
        search.setText("康复");
        Wait.until("the matches", () -> grid.getChildCount() == found.size());
        Ui.tapCell(grid, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals((int) found.get(1), intent.getIntExtra("id", -1));
        // Clearing the search brings back every loaded news, still ten.
        search.setText("");
        Wait.until("all loaded news", () -> grid.getChildCount() > found.size() && grid.getCount() == 10);
    }

    @Test
    public void tappingNewsOpensItsDetailsOnlyForUsers() {
        openInformation();
        Ui.tapCell(grid, 4);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging in without rebuilding the screen is enough: the same tap now opens details, so
        // login is checked at tap time.
        Accounts.login();
        Ui.tapCell(grid, 4);
        assertEquals(seed.get(4).get("id").getAsInt(), shadowOf(main).getNextStartedActivity().getIntExtra("id", -1));
    }

    /** A load-more that fails leaves the page where it was: the next one brings that page, none is skipped. */
    @Test
    public void aFailedLoadMoreSkipsNoPage() {
        openInformation();
        synchronized (state) {
            // The server is told to fail this path while the load-more runs. The finally block
            // removes the failure again even if the wait throws, so the shared state cannot carry
            // it into later requests.
            state.failing.add("news/queryNews.do");
        }
        try {
            loadMore();
            Wait.until("the failed page", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            synchronized (state) {
                state.failing.remove("news/queryNews.do");
            }
        }
        // The failed page adds nothing to the grid.
        assertEquals(10, grid.getCount());
        loadMore();
        Wait.until("page 2", () -> grid.getCount() == seed.size());
        // Seed index 10 is the first item of page two, so it proves the retry fetched page two and
        // did not skip it.
        assertEquals(StubServer.str(seed.get(10), "title"), title(10));
    }

    /** Offline, a pull ends at once; an unreadable answer ends it too. */
    @Test
    public void pullsEndOfflineAndOnAnUnreadableAnswer() {
        openInformation();
        Host.network(false);
        Views.pull(pullView, 400);
        // Offline, the pull ends at once.
        assertFalse(Views.refreshing(pullView));
        Host.network(true);
        Answers.notJson("news/queryNews.do");
        Views.pull(pullView, 400);
        Wait.until("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Views.refreshing(pullView));
    }
}
