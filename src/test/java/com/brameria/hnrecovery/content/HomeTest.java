/*
 * Robolectric tests of the home tab of MainActivity, checked against the seeded server State that
 * the app loads from. Most tests call openHome, which builds the activity and blocks until the
 * banner pager and all three grids have content. They then click views and check what follows: the
 * next started activity and its extras, dialogs, toasts and grid contents, all compared with the
 * seed. Login, network and state changes that should shape the first load must come before
 * openHome, because building the activity starts that load. Changes to the shared state are made
 * while holding its lock.
 */
package com.brameria.hnrecovery.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Host;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.ChannelExampleActivity;
import com.brameria.hnrecovery.activity.InformationDetailsActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.bean.home.TjChannelBean;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.brameria.hnrecovery.video.bean.ChannelListInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The home tab: banners (J5), recommended (J6) and followed (J7) videos, news (J8), refresh (J9). */
@RunWith(AppTestRunner.class)
public class HomeTest {

    /**
     * Shared server state: tests read the seed from it to work out expected values, and write
     * per-user channels into it.
     */
    private final State state = Accounts.state();
    /**
     * Set by openHome. These stay null until it runs, so every helper below needs openHome first.
     */
    private MainActivity main;
    private ViewPager banners;
    private GridView recommended, followed, news;

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        banners = (ViewPager) main.findViewById(R.id.viewPager);
        recommended = (GridView) main.findViewById(R.id.gridView1);
        followed = (GridView) main.findViewById(R.id.gridView2);
        news = (GridView) main.findViewById(R.id.gridView3);
        // All four must be non-empty, because the tests go straight on to getItem, getChildAt and
        // tapping cells, which would fail on a half-loaded page.
        Wait.until("the home tab", () -> banners.getChildCount() > 0 && recommended.getCount() > 0
                && followed.getCount() > 0 && news.getCount() > 0);
    }

    /** The channel of the followed video at position, as the server's seed has it. */
    private String videoChannel(int position) {
        // Looks the followed video up in the seed by its id and returns its "channel" field, so
        // tests compare channels rather than titles.
        String id = ((TjChannelBean.ListEntity) followed.getAdapter().getItem(position)).getChannelid();
        return StubServer.str(state.find("videos", id), "channel");
    }

    private Intent started(Class<? extends Activity> screen) {
        // Each call takes one intent off the shadow's queue of started activities, so calls must
        // come in the same order as the clicks. If nothing was started, the intent is null and
        // getComponent throws.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the current banner (its page lies at its place in the pager's row); returns the seed banner it shows. */
    private JsonObject tapBanner() {
        // Pager pages sit side by side, each one pager width wide, so the page in view is the one
        // whose left edge is width × currentItem. With a width of 480 and item 2, that is the page
        // at 960.
        List<JsonObject> seed = state.list("banners");
        for (int i = 0; i < banners.getChildCount(); i++) {
            View page = banners.getChildAt(i);
            if (page.getLeft() == banners.getWidth() * banners.getCurrentItem()) {
                page.findViewById(R.id.imageview).performClick();
                // The pager's item number can run past the seed size, so it is wrapped with a
                // modulo. With 3 seed banners, item 4 shows seed banner 1.
                return seed.get(banners.getCurrentItem() % seed.size());
            }
        }
        throw new AssertionError("no banner in view");
    }

    @Test
    public void bannersTurnEveryThreeSecondsAndOpenTheirNewsOrVideo() {
        Accounts.login();
        openHome();
        // One pass per seed banner: each pass taps the banner in view, then lets the pager move to
        // the next one.
        for (int n = 0; n < state.list("banners").size(); n++) {
            JsonObject banner = tapBanner();
            // A banner with an empty channelid is a news banner and opens details by newsid. Any
            // other banner opens the player with its channelid.
            if (StubServer.str(banner, "channelid").isEmpty()) {
                assertEquals(banner.get("newsid").getAsInt(),
                        started(InformationDetailsActivity.class).getIntExtra("id", -1));
            } else {
                Intent video = started(VideoPlayerActivity.class);
                assertEquals("type", video.getStringExtra("type"));
                assertEquals(StubServer.str(banner, "channelid"), video.getStringExtra("videoid"));
            }
            int item = banners.getCurrentItem();
            // Advancing the main looper by 3000 ms must move the pager on by exactly one item.
            // That move also sets up the next pass's tapBanner.
            Ui.idleFor(3000);
            assertEquals(item + 1, banners.getCurrentItem());
        }
    }

    @Test
    public void recommendedVideoOpensThePlayerWithItsDetails() {
        Accounts.login();
        openHome();
        // Seed videos flagged recommend, in seed order. The grid must keep that order, since cell
        // 1 is matched with picks.get(1), and at least two picks are needed.
        List<JsonObject> picks = new ArrayList<>();
        for (JsonObject v : state.list("videos")) {
            if (v.get("recommend").getAsBoolean()) {
                picks.add(v);
            }
        }
        assertEquals(picks.size(), recommended.getCount());
        Ui.tapCell(recommended, 1);
        Intent intent = started(VideoPlayerActivity.class);
        ChannelListInfo info = (ChannelListInfo) intent.getSerializableExtra("channelListInfo");
        assertEquals(StubServer.str(picks.get(1), "id"), info.channelid);
        assertEquals(StubServer.str(picks.get(1), "duration"), info.duration);
        assertEquals(StubServer.str(picks.get(1), "name"), intent.getStringExtra("name"));
    }

    /** A guest sees the first default channel; logging in (on the login screen) brings the user's first one. */
    @Test
    public void followedShowsTheUsersFirstChannelAfterLoginAndMoreOpensIt() {
        // No login here, so the first load is a guest's.
        openHome();
        assertEquals(state.defaultChannels().get(0), videoChannel(0));
        State.User user = Accounts.create();
        synchronized (state) {
            // The order matters: the first id, "13", is the channel that must appear first after
            // login.
            state.myChannels.put(user.id, new ArrayList<>(Arrays.asList("13", "11")));
        }
        // Login goes through the login screen while main stays alive, and the wait below shows
        // main's followed grid reloading afterwards.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_edit)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText(Accounts.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        Wait.until("the user's first channel", () -> "13".equals(videoChannel(0)));
        // Two followed channels give two cells.
        assertEquals(2, followed.getCount());
        Ui.tapCell(followed, 0);
        assertEquals("1301", ((ChannelListInfo) started(VideoPlayerActivity.class)
                .getSerializableExtra("channelListInfo")).channelid);

        // "More" opens the channel list for the first followed channel, passing its id and title.
        main.findViewById(R.id.more_2).performClick();
        Intent more = started(ChannelExampleActivity.class);
        assertEquals("13", more.getStringExtra("id"));
        assertEquals("儿童康复", more.getStringExtra("title"));
    }

    @Test
    public void homeNewsShowsTheFirstSixAndOpensOne() {
        Accounts.login();
        openHome();
        List<JsonObject> seed = state.list("news");
        assertEquals(6, news.getCount());
        // getChildAt(5) treats child index as adapter position, which holds only while all six
        // cells are laid out from the top.
        assertEquals(StubServer.str(seed.get(5), "title"),
                ((TextView) news.getChildAt(5).findViewById(R.id.info_title)).getText());
        Ui.tapCell(news, 2);
        assertEquals(seed.get(2).get("id").getAsInt(), started(InformationDetailsActivity.class).getIntExtra("id", -1));
    }

    @Test
    public void pullingDownReloadsFromTheServer() {
        State.User user = Accounts.login();
        openHome();
        synchronized (state) {
            // The channels change only after the first load, so the followed grid can show the new
            // channel's video only if the pull really reloads from the server.
            state.myChannels.put(user.id, new ArrayList<>(Arrays.asList("14")));
        }
        Views.pull(main.findViewById(R.id.scrollView), 400);
        // A pull of 400 px down must show the loading dialog; the test waits for it to close
        // before reading the new first video.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Wait.until("the reload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("失语症的日常沟通练习", ((TextView) followed.getChildAt(0).findViewById(R.id.video_name)).getText());
    }

    /** Unreadable banners or news still end the load and the pull; offline, a pull ends at once. */
    @Test
    public void unreadableAnswersOrNoNetworkStillEndTheLoadAndThePull() {
        // Banners answer with text that is not JSON, yet the load must still finish with six news
        // and the dialog closed.
        Answers.notJson("carousel/queryAllCarousel.do");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView homeNews = (GridView) main.findViewById(R.id.gridView3);
        Wait.until("the load", () -> homeNews.getCount() == 6 && !ShadowDialog.getLatestDialog().isShowing());
        // News now fails too, and the pull must still clear both the dialog and the refreshing
        // state.
        Answers.notJson("news/queryNews.do");
        View scroll = main.findViewById(R.id.scrollView);
        Views.pull(scroll, 400);
        Wait.until("the reload", () -> !ShadowDialog.getLatestDialog().isShowing() && !Views.refreshing(scroll));
        Host.network(false);
        // Offline, the pull ends at once, so the test checks it without waiting.
        Views.pull(scroll, 400);
        assertFalse(Views.refreshing(scroll));
    }

    @Test
    public void guestsGoToLoginFromEveryVideoAndNewsButMoreNeedsNone() {
        openHome();
        // As a guest, each tap starts LoginActivity, and each started call takes one of those
        // intents in turn.
        tapBanner();
        started(LoginActivity.class);
        Ui.tapCell(recommended, 0);
        started(LoginActivity.class);
        Ui.tapCell(followed, 0);
        started(LoginActivity.class);
        Ui.tapCell(news, 0);
        started(LoginActivity.class);
        main.findViewById(R.id.more_2).performClick();
        // "More" needs no login and uses the first default channel.
        assertEquals(state.defaultChannels().get(0), started(ChannelExampleActivity.class).getStringExtra("id"));
    }

    @Test
    public void offlineShowsTheErrorPageUntilReloadFindsTheNetwork() {
        // Network goes off before the activity is built, so its first load finds none and shows
        // the error page.
        Host.network(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = main.findViewById(R.id.scrollView), error = main.findViewById(R.id.err_layout);
        assertFalse(content.isShown());
        assertTrue(error.isShown());

        Ui.tap(error, "重新加载");
        // The reload tap is still offline; after 3 s a failure toast appears and the error page
        // stays.
        Ui.idleFor(3000);
        assertEquals("加载失败，请检查网络稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(error.isShown());

        Host.network(true);
        Ui.tap(error, "重新加载");
        Ui.idleFor(3000);
        GridView homeNews = (GridView) main.findViewById(R.id.gridView3);
        // With the network back, the reload fills six home news, and only then does the content
        // replace the error page.
        Wait.until("the home news", () -> homeNews.getCount() == 6);
        assertTrue(content.isShown());
        assertFalse(error.isShown());
    }
}
