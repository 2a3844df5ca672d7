/*
 * Tests the channel video screen by starting it with a channel id and title as extras and waiting
 * for the stub server's three videos in its pull-to-refresh grid. Search filtering, opening a
 * video, and failed and offline pulls are checked through grid counts, started intents, toasts and
 * the loading dialog. The server's State is changed only under its lock, and each failing mark is
 * removed in a finally.
 */
package com.brameria.hnrecovery.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Host;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.ChannelExampleActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.brameria.hnrecovery.video.bean.ChannelListInfo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** J15: a channel's videos, opened from the channel tab or home's "more" with the channel's id and title. */
@RunWith(AppTestRunner.class)
public class ChannelVideosTest {

    private final State state = Accounts.state();
    private ChannelExampleActivity screen;
    private PullToRefreshGridView pullView;
    private GridView grid;

    /**
     * Every channel these tests open has three videos; the wait would time out for a channel with
     * any other count.
     */
    private void open(String id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelExampleActivity.class)
                .putExtra("id", id).putExtra("title", title);
        screen = Robolectric.buildActivity(ChannelExampleActivity.class, intent).setup().get();
        pullView = (PullToRefreshGridView) screen.findViewById(R.id.gridView);
        grid = pullView.getRefreshableView();
        Wait.until("the channel's videos", () -> grid.getCount() == 3);
    }

    @Test
    public void listsTheChannelsVideosFiltersThemAndOpensOne() {
        Accounts.login();
        open("11", "脑卒中康复");
        assertNotNull(Views.find(screen.findViewById(R.id.actionbar), "脑卒中康复"));
        EditText search = (EditText) screen.findViewById(R.id.edit);
        search.setText("训练");
        // Only one of the three video names contains the search text, so one cell remains laid
        // out.
        Wait.until("the filtered videos", () -> grid.getChildCount() == 1);
        Ui.tapCell(grid, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player receives the video as a serializable ChannelListInfo plus its name.
        assertEquals("1102", ((ChannelListInfo) intent.getSerializableExtra("channelListInfo")).channelid);
        assertEquals("床边坐起与转移训练", intent.getStringExtra("name"));

        // Clearing the text must bring back all three cells.
        search.setText("");
        Wait.until("all videos again", () -> grid.getChildCount() == 3);
    }

    /** A failed reload ends the pull, so the list can be pulled again; guests log in before a video. */
    @Test
    public void aFailedReloadCanBePulledAgainAndGuestsLogInFirst() {
        open("12", "骨科术后康复");
        // As a guest, tapping a video starts LoginActivity instead of the player.
        Ui.tapCell(grid, 0);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        synchronized (state) {
            state.failing.add("channel/queryListByChannel.do");
        }
        try {
            // Pulls 400 px to start a refresh against the failing endpoint.
            Views.pull(pullView, 400);
            Wait.until("the failure", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            synchronized (state) {
                state.failing.remove("channel/queryListByChannel.do");
            }
        }
        // The failure must have dismissed the loading dialog and ended the pull; the second pull
        // showing the dialog proves a new reload started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Views.pull(pullView, 400);
        assertTrue("a second pull reloads", ShadowDialog.getLatestDialog().isShowing());
        Wait.until("the reload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, grid.getCount());
    }

    @Test
    public void anOfflinePullEndsAtOnce() {
        open("12", "骨科术后康复");
        // With the network off, the pull ends at once with a toast and no refresh left running.
        Host.network(false);
        Views.pull(pullView, 400);
        assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
        assertFalse(Views.refreshing(pullView));
    }
}
