/*
 * Checks the main screen's channel tab against the stub server's channel data: which channels are
 * listed, the edit toggle, adding and removing the user's own channels, opening a channel, and
 * what guests and logouts do. Each test logs in or stays a guest, then openChannels starts
 * MainActivity, switches to the tab and looks up both grids and the tab's action bar, on which the
 * Ui tap helpers act. Outcomes are read from the grids' cells and from the server's State, which
 * the server's threads share and which is therefore read and changed under its lock.
 */
package com.brameria.hnrecovery.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.ChannelExampleActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.activity.SettingActivity;
import com.brameria.hnrecovery.bean.home.TjChannelBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The channel tab: browse (J10), edit mode (J11), add (J12), delete (J13), open (J14). */
@RunWith(AppTestRunner.class)
public class ChannelTest {

    /**
     * The server's shared state: tests read each user's channel ids from it and mark endpoints as
     * failing in it.
     */
    private final State state = Accounts.state();
    private MainActivity main;
    private View bar;
    /**
     * mine is the logged-in user's channels and all is every channel; both, and bar, are set by
     * openChannels.
     */
    private GridView mine, all;

    private void openChannels() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_channel).performClick();
        // The grid may not exist until the tab's view is created, so the wait checks for the view
        // before its count.
        Wait.until("the channel tab", () -> main.findViewById(R.id.all_gridView) != null
                && ((GridView) main.findViewById(R.id.all_gridView)).getCount() > 0);
        mine = (GridView) main.findViewById(R.id.my_gridView);
        all = (GridView) main.findViewById(R.id.all_gridView);
        // Walks up from the all grid to the nearest ancestor holding an actionbar, so the tab's
        // own bar is the one used.
        bar = all;
        while (bar.findViewById(R.id.actionbar) == null) {
            bar = (View) bar.getParent();
        }
        bar = bar.findViewById(R.id.actionbar);
    }

    /**
     * Reads only child views laid out on screen, not the adapter, so the names are what is
     * displayed, in cell order.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        }
        return names;
    }

    private static int editIcons(GridView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown += grid.getChildAt(i).findViewById(R.id.edit_image).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    private Intent started(Class<? extends Activity> screen) {
        // Removes and returns the intent started last; a test checking two starts calls it once
        // per start, in order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private List<String> channelsOf(State.User user) {
        // Copies under the state lock so a server thread cannot change the list while it is read.
        // A user with no entry makes get return null, which the ArrayList constructor rejects with
        // NullPointerException.
        synchronized (state) {
            return new ArrayList<>(state.myChannels.get(user.id));
        }
    }

    @Test
    public void listsAllChannelsAndTheUsersOwn() {
        Accounts.login();
        openChannels();
        Wait.until("my channels", () -> mine.getCount() == 2);
        List<String> seed = new ArrayList<>();
        // The expected order is the server's seed order, so the grid must list channels as served;
        // the user's two channels are the first two.
        for (JsonObject c : state.list("channels")) {
            seed.add(StubServer.str(c, "name"));
        }
        assertEquals(seed, names(all));
        assertEquals(seed.subList(0, 2), names(mine));
    }

    @Test
    public void editTogglesTheIconsOnBothGrids() {
        Accounts.login();
        openChannels();
        Wait.until("my channels", () -> mine.getCount() == 2);
        Ui.tap(bar, "编辑");
        assertNotNull(Views.find(bar, "完成"));
        Wait.until("the edit icons", () -> editIcons(mine) == 2);
        // In edit mode every cell of the all grid shows its icon, not only the user's channels.
        assertEquals(all.getCount(), editIcons(all));
        Ui.tap(bar, "完成");
        assertNotNull(Views.find(bar, "编辑"));
        Wait.until("no edit icons", () -> editIcons(mine) + editIcons(all) == 0);
    }

    @Test
    public void addingAChannelInEditMode() {
        State.User user = Accounts.login();
        openChannels();
        Wait.until("my channels", () -> mine.getCount() == 2);
        Ui.tap(bar, "编辑");
        // Cell 2 is the third channel; its id 13 is appended after the user's 11 and 12.
        Ui.tapCell(all, 2);
        Wait.until("the added channel", () -> mine.getCount() == 3);
        assertEquals(Arrays.asList("11", "12", "13"), channelsOf(user));
        assertEquals("儿童康复", names(mine).get(2));
    }

    @Test
    public void deletingAChannelInEditModeAlsoChangesTheFollowedVideosOnHome() {
        State.User user = Accounts.login();
        openChannels();
        Wait.until("my channels", () -> mine.getCount() == 2);
        Ui.tap(bar, "编辑");
        // Removing cell 0 (channel 11) leaves 12, and home's followed-videos grid reloads with
        // channel 12's videos.
        Ui.tapCell(mine, 0);
        Wait.until("the deleted channel", () -> mine.getCount() == 1);
        assertEquals(Arrays.asList("12"), channelsOf(user));
        GridView followed = (GridView) main.findViewById(R.id.gridView2);
        Wait.until("home's followed videos of channel 12", () -> "膝关节置换术后第一周"
                .equals(((TjChannelBean.ListEntity) followed.getAdapter().getItem(0)).getChannelname()));
    }

    @Test
    public void tappingAChannelOpensItsVideos() {
        Accounts.login();
        openChannels();
        Wait.until("my channels", () -> mine.getCount() == 2);
        // Outside edit mode a tap opens the channel: cell 1 of mine is id 12 and cell 4 of all is
        // id 15, each sent with its title.
        Ui.tapCell(mine, 1);
        Intent intent = started(ChannelExampleActivity.class);
        assertEquals("12", intent.getStringExtra("id"));
        assertEquals("骨科术后康复", intent.getStringExtra("title"));
        Ui.tapCell(all, 4);
        intent = started(ChannelExampleActivity.class);
        assertEquals("15", intent.getStringExtra("id"));
        assertEquals("居家护理", intent.getStringExtra("title"));
    }

    @Test
    public void guestsBrowseButLogInToEdit() {
        // Without a login the own grid stays empty, editing sends the guest to LoginActivity
        // without entering edit mode, and opening a channel still works.
        openChannels();
        assertEquals(0, mine.getCount());
        Ui.tap(bar, "编辑");
        started(LoginActivity.class);
        assertNull(Views.find(bar, "完成"));
        Ui.tapCell(all, 0);
        assertEquals("11", started(ChannelExampleActivity.class).getStringExtra("id"));
    }

    @Test
    public void addingTwiceIsRefusedAndAFailedLoadSaysSo() {
        State.User user = Accounts.login();
        openChannels();
        Wait.until("my channels", () -> mine.getCount() == 2);
        Ui.tap(bar, "编辑");
        // Cell 0 is channel 11, already owned, so the add is refused with a toast and the server
        // list is unchanged.
        Ui.tapCell(all, 0);
        Wait.until("the refusal", () -> "您已经添加过该频道".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("11", "12"), channelsOf(user));

        // Marking the query endpoint as failing makes the reload after a deletion fail; the
        // finally removes the mark even if the wait times out, so later steps see the endpoint
        // working.
        synchronized (state) {
            state.failing.add("mychannel/queryAllChannel.do");
        }
        try {
            Ui.tapCell(mine, 1);
            Wait.until("the failed reload", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            synchronized (state) {
                state.failing.remove("mychannel/queryAllChannel.do");
            }
        }
        // The deletion itself reached the server: only 11 remains, even though the reload failed.
        assertEquals(Arrays.asList("11"), channelsOf(user));
    }

    /** Logging out in edit mode ends it: a tap on a channel then opens it, and changes no one's channels. */
    @Test
    public void loggingOutEndsEditMode() {
        State.User user = Accounts.login();
        openChannels();
        Wait.until("my channels", () -> mine.getCount() == 2);
        Ui.tap(bar, "编辑");

        // Logs out through the settings screen's button while edit mode is on.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.logout_btn).performClick();
        Wait.until("my channels cleared", () -> mine.getCount() == 0);
        assertNotNull(Views.find(bar, "编辑"));
        Wait.until("no edit icons", () -> editIcons(all) == 0);
        // Cell 3 is channel 14. After logout a tap opens it instead of adding it, and the user's
        // server list stays 11 and 12.
        Ui.tapCell(all, 3);
        assertEquals("14", started(ChannelExampleActivity.class).getStringExtra("id"));
        assertEquals(Arrays.asList("11", "12"), channelsOf(user));
    }
}
