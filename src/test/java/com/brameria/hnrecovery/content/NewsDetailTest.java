/*
 * Robolectric tests of InformationDetailsActivity, built directly with an int "id" extra. open
 * builds the screen and returns its WebView, and menu taps "更多" in the action bar and then picks
 * an item by position. The tests check the URL the WebView loads, the share parameters captured by
 * OnekeyShare.lastShare, the toasts, and whether the menu closes. open must run before menu, since
 * menu reads the screen field.
 */
package com.brameria.hnrecovery.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.InformationDetailsActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.nio.charset.StandardCharsets;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.StubServer;

/** A news item (J19), its action-bar menu (J38) and sharing it (J21). */
@RunWith(AppTestRunner.class)
public class NewsDetailTest {

    /**
     * Set by open; read by menu and by the started-activity checks.
     */
    private InformationDetailsActivity screen;

    private WebView open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailsActivity.class).putExtra("id", id);
        screen = Robolectric.buildActivity(InformationDetailsActivity.class, intent).setup().get();
        return (WebView) screen.findViewById(R.id.webView);
    }

    /** Taps "更多" and then the menu item at position; returns the menu. */
    private PopupWindow menu(int position) {
        Ui.tap(screen.findViewById(R.id.actionbar), "更多");
        // The menu is the application's latest popup window, not a view in the activity.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
        // The order is fixed: position 0 is "收藏" and position 1 is "分享", which is why the tests
        // pass 0 or 1.
        assertEquals("收藏", items.getAdapter().getItem(0));
        assertEquals("分享", items.getAdapter().getItem(1));
        // Lets the list lay out its cells, since tapCell clicks a laid-out child.
        Ui.idleFor(100);
        Ui.tapCell(items, position);
        return menu;
    }

    @Test
    public void showsTheNewsPage() throws Exception {
        JsonObject news = Accounts.state().list("news").get(1);
        WebView page = open(news.get("id").getAsInt());
        // The page loads after the detail answer arrives, so the test waits for a URL.
        Wait.until("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        // hn.server is the stub server's base address. For this seed item the app must load this
        // static page path.
        assertEquals(System.getProperty("hn.server") + "/hainarecovery/static/2.html", url);
        // The page is fetched from the server directly, and must contain the item's title.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains(StubServer.str(news, "title")));
    }

    @Test
    public void sharingFromTheMenuSendsTheTitleAndPage() {
        // Id 3 is the seed item at index 2, whose title the share text must equal.
        WebView page = open(3);
        Wait.until("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
        PopupWindow menu = menu(1);
        Platform.ShareParams shared = OnekeyShare.lastShare();
        assertEquals("海纳患教", shared.title);
        assertEquals(Accounts.state().list("news").get(2).get("title").getAsString(), shared.text);
        assertEquals(shadowOf(page).getLastLoadedUrl(), shared.url);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());
    }

    /** A guest's "收藏" goes to login and closes the menu; an unknown item loads no page and shares nothing. */
    @Test
    public void guestsFavouriteAfterLoginAndUnknownNewsSharesNothing() {
        // A guest: favourite starts LoginActivity and the menu closes.
        open(1);
        PopupWindow menu = menu(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.isShowing());

        // The last share is kept before an unknown id is opened. After the share tap it must still
        // be the same object, proving nothing new was shared.
        Platform.ShareParams before = OnekeyShare.lastShare();
        WebView page = open(999);
        // One second lets the failed lookup finish before the test asserts that no URL was loaded.
        Ui.idleFor(1000);
        assertNull(shadowOf(page).getLastLoadedUrl());
        menu = menu(1);
        assertSame(before, OnekeyShare.lastShare());
        assertFalse(menu.isShowing());
    }

    /** A detail answer without its news item: "收藏" does nothing but close the menu. */
    @Test
    public void favouriteWithoutTheNewsItemOnlyClosesTheMenu() throws Exception {
        Accounts.login();
        AtomicLong answered = new AtomicLong();
        // The detail answer carries only errCode 0 and no news item, and records when it was sent.
        Answers.replace("news/queryNewsDetail.do", req -> {
            answered.set(System.currentTimeMillis());
            JsonObject bare = new JsonObject();
            bare.addProperty("errCode", 0);
            return bare;
        });
        open(2);
        // The wait runs until the answer has been sent and 500 ms more, so the app has handled it
        // before the menu is used.
        Wait.until("the answer", () -> answered.get() > 0 && System.currentTimeMillis() - answered.get() > 500);
        PopupWindow menu = menu(0);
        assertFalse(menu.isShowing());
    }
}
