/*
 * Drives the my-posts screen, the took-part-in screen and the post detail screen under Robolectric
 * against the stub server, whose State is seeded through Screens and Accounts. Each test logs in,
 * creates posts, and reaches likes and comments through real HTTP calls. It then builds an
 * activity, waits with Wait.until for its list to fill, and checks rows, the intents it starts and
 * the server's State. Reads and writes of shared State hold its lock, because the server changes
 * it too. The last test switches failing answers and the network through Answers and Host to check
 * that every pull-to-refresh ends.
 */
package com.brameria.hnrecovery.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Host;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.MyTakeSendActivity;
import com.brameria.hnrecovery.activity.SendRecordActivity;
import com.brameria.hnrecovery.activity.TakeSendDetailActivity;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** My published posts (SendRecordActivity, "发布记录" of the My tab) and the posts I took part in. */
@RunWith(AppTestRunner.class)
public class RecordTest {

    /**
     * Unwraps the inner ListView of a PullToRefreshListView; id must name such a view, or the cast
     * throws.
     */
    private static ListView list(android.app.Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    @Test
    public void listsOnlyMyOwnPostsNewestFirstAndLeadsToWhatITookPartIn() {
        // Two posts of mine in circles "1" and "3", with another person's post between them, which
        // the screen must leave out.
        State.User me = Screens.login("记录者");
        State.Post first = Screens.post(me, "1", "我的第一条");
        Screens.post(Accounts.create("他人"), "1", "别人的动态");
        State.Post second = Screens.post(me, "3", "我的第二条");
        SendRecordActivity record = Robolectric.buildActivity(SendRecordActivity.class).setup().get();
        ListView list = list(record, R.id.scrollView);
        // Three entries are one header row plus my two posts, which is why the loop below starts
        // at 1.
        Wait.until("my posts", () -> list.getCount() == 3);
        List<Integer> shown = new ArrayList<>();
        for (int i = 1; i < list.getCount(); i++) {
            shown.add(((DynamicListEntity) list.getItemAtPosition(i)).getId());
        }
        // second was created after first, so newest first gives [second, first], and the other
        // author's post is absent.
        assertEquals(List.of(second.id, first.id), shown);

        // Only the started intent is checked; the next activity is never built.
        Screens.clickRight(record.getWindow().getDecorView(), "我参与的");
        assertEquals(MyTakeSendActivity.class.getName(),
                shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsThePostsITookPartInOpensOneAndClearsTheList() throws Exception {
        State.User me = Screens.login("参与者");
        State.Post liked = Screens.post(Accounts.create("甲"), "2", "有图的动态");
        State.Post commented = Screens.post(Accounts.create("乙"), "2", "纯文字动态");
        // Image paths added under State's lock, so the liked post's row shows item_content_image.
        synchronized (Accounts.state()) {
            liked.img.add("/hainarecovery/images/post_" + liked.id + "_0.png");
            liked.img2.add("/hainarecovery/images/post_" + liked.id + "_0_s.png");
        }
        Screens.call("circle/sendPraise.do", "{\"uid\":\"" + me.id + "\",\"cid\":\"" + liked.id + "\"}");
        // Separates the like from the comment in time; the list then shows the commented post, the
        // later action, at row 0.
        Thread.sleep(20);
        Screens.call("circle/sendComment.do", "{\"uid\":\"" + me.id + "\",\"cid\":\"" + commented.id
                + "\",\"content\":\"加油\",\"uid2\":\"\"}");

        MyTakeSendActivity take = Robolectric.buildActivity(MyTakeSendActivity.class).setup().get();
        ListView list = list(take, R.id.listView);
        // Three entries are the header plus two posts; the wait also needs row 1 laid out before
        // it is read.
        Wait.until("the posts I took part in", () -> list.getCount() == 3 && Screens.row(list, 1) != null);
        View row = Screens.row(list, 0);
        // item_name shows the post's author, item_content my comment and item_content_text the
        // post's own text.
        assertEquals("乙", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals("加油", ((TextView) row.findViewById(R.id.item_content)).getText().toString());
        assertEquals("纯文字动态", ((TextView) row.findViewById(R.id.item_content_text)).getText().toString());
        row = Screens.row(list, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_zan).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_content_image).getVisibility());

        // Position 2 is the header plus row 1, the liked post.
        list.performItemClick(row, 2, 2);
        Intent open = shadowOf(take).getNextStartedActivity();
        assertEquals(liked.id, open.getIntExtra("id", -1));
        // The circle travels as the int extra "cid", here the "2" the post was made in.
        assertEquals(2, open.getIntExtra("cid", -1));
        TakeSendDetailActivity detail = Robolectric.buildActivity(TakeSendDetailActivity.class, open).setup().get();
        ListView posts = list(detail, R.id.scrollView);
        // The wait needs my nickname in row 0, which shows that the detail lists my like.
        Wait.until("the post", () -> posts.getCount() == 2 && Screens.row(posts, 0) != null
                && Views.texts(Screens.row(posts, 0)).contains("参与者"));
        assertEquals("有图的动态", ((TextView) Screens.row(posts, 0).findViewById(R.id.send_content)).getText().toString());
        Screens.row(posts, 0).findViewById(R.id.image_like).performClick();
        // With my like gone, the post has no like left, so other_layout hides.
        Wait.until("the like taken back", () -> !liked.praises.contains(me.id)
                && Screens.row(posts, 0).findViewById(R.id.other_layout).getVisibility() == View.GONE);

        Screens.clickRight(take.getWindow().getDecorView(), "清除");
        // A count of 1 leaves only the header row.
        Wait.until("the list cleared", () -> "清除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 1);
        synchronized (Accounts.state()) {
            // Clearing removes my entry from the server's involved map, not just its contents.
            assertNull(Accounts.state().involved.get(me.id));
        }
    }

    /** Pulls after a refused like and while offline: each list stops refreshing, and no page is skipped later. */
    @Test
    public void pullsAfterARefusedLikeAndOfflineWithoutCrashingStickingOrSkipping() throws Exception {
        // One post of mine for the record screen, and eleven others' posts, each liked by me. That
        // is one more than the first page of the took-part-in list holds.
        State.User me = Screens.login("离线的人");
        Screens.post(me, "1", "我的动态");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            ids.add(Screens.post(Accounts.create("楼主" + i), "2", "动态" + i).id);
            Screens.call("circle/sendPraise.do", "{\"uid\":\"" + me.id + "\",\"cid\":\"" + ids.get(i) + "\"}");
        }
        SendRecordActivity record = Robolectric.buildActivity(SendRecordActivity.class).setup().get();
        PullToRefreshListView scroll = (PullToRefreshListView) record.findViewById(R.id.scrollView);
        // Two entries are the header and my one post.
        Wait.until("my post", () -> scroll.getRefreshableView().getCount() == 2 && Screens.row(scroll.getRefreshableView(), 0) != null);
        // From here the server refuses sendPraise, so the like on my post gets "请求失败".
        Answers.failing("circle/sendPraise.do");
        Screens.row(scroll.getRefreshableView(), 0).findViewById(R.id.image_like).performClick();
        Wait.until("the refusal", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        Screens.pull(scroll, true);
        // A refused like must not leave the list stuck refreshing after a reload.
        Wait.until("the reload", () -> !Views.refreshing(scroll));

        MyTakeSendActivity take = Robolectric.buildActivity(MyTakeSendActivity.class).setup().get();
        PullToRefreshListView taken = (PullToRefreshListView) take.findViewById(R.id.listView);
        // Eleven entries are the header plus a first page of ten posts.
        Wait.until("the first page", () -> taken.getRefreshableView().getCount() == 11);
        // Opens the detail screen with the same id and int "cid" extras the list sends.
        TakeSendDetailActivity detail = Robolectric.buildActivity(TakeSendDetailActivity.class,
                new Intent().putExtra("id", ids.get(0)).putExtra("cid", 2)).setup().get();
        PullToRefreshListView post = (PullToRefreshListView) detail.findViewById(R.id.scrollView);
        Wait.until("the post", () -> post.getRefreshableView().getCount() == 2);

        Host.network(false);
        // Offline, the record and detail lists are pulled down to reload, and the took-part-in
        // list is pulled up to load more. Each must stop refreshing within 500 ms of main-looper
        // time.
        for (PullToRefreshListView view : List.of(scroll, taken, post)) {
            Screens.pull(view, view != taken);
            Screens.idleFor(500);
            assertFalse(Views.refreshing(view));
        }
        Host.network(true);
        Screens.pull(taken, false);
        // Twelve entries show the eleventh post arriving. Had the failed offline load advanced the
        // page, this load would fetch an empty later page and the count would stay 11.
        Wait.until("the second page", () -> taken.getRefreshableView().getCount() == 12);
    }
}
