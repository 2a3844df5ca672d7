/*
 * Robolectric tests of FriendsCircleActivity, the post list of one circle, against the stub
 * server's State. Each test first puts posts, comments and likes into the state through Screens
 * and Accounts, then opens the activity with the circle's id and title. It waits until the newest
 * post is shown, acts on that post's row, and checks both the server state and the texts on
 * screen. The list has a header at position 0, so post n sits at adapter position n + 1. Direct
 * changes to the shared state are made while holding its lock.
 */
package com.brameria.hnrecovery.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Host;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.FriendsCircleActivity;
import com.brameria.hnrecovery.activity.FriendsDetailsActivity;
import com.brameria.hnrecovery.activity.InformationDetailsActivity;
import com.brameria.hnrecovery.activity.LookImageActivity;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity;
import com.brameria.hnrecovery.AppTestRunner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** The posts of one circle (FriendsCircleActivity), opened from the Forum tab's "my circles" with the circle's id and name. */
@RunWith(AppTestRunner.class)
public class CircleTest {

    /**
     * Both extras are strings, and the test passes the circle id as text.
     */
    private static FriendsCircleActivity open(String id, String title) {
        Intent intent = new Intent().putExtra("id", id).putExtra("title", title);
        return Robolectric.buildActivity(FriendsCircleActivity.class, intent).setup().get();
    }

    /** The contents of a circle's posts on the server, newest first. */
    private static List<String> contents(String circle) {
        State state = Accounts.state();
        List<String> out = new ArrayList<>();
        synchronized (state) {
            // The lock is held while walking the shared post list. Inserting each match at index 0
            // reverses the list's order: posts stored as 0, 1, 2 come out as 2, 1, 0.
            for (State.Post p : state.posts()) {
                if (p.circle.equals(circle)) {
                    out.add(0, p.content);
                }
            }
        }
        return out;
    }

    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        // Starts after the header views, so only post rows are read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            out.add(((DynamicListEntity) list.getItemAtPosition(i)).getContent());
        }
        return out;
    }

    @Test
    public void browsesACirclesPostsFivePerPagePullingUpForMoreAndDownToReload() {
        State.User author = Screens.login("圈友甲");
        // Seven new posts give a first page of five. Seed posts may already be in circle "5", so
        // later checks cap the count at min(10, total).
        for (int i = 0; i < 7; i++) {
            Screens.post(author, "5", "照护心得" + i);
        }
        FriendsCircleActivity circle = open("5", "照护者之家");
        PullToRefreshListView scroll = (PullToRefreshListView) circle.findViewById(R.id.scrollView);
        ListView list = scroll.getRefreshableView();
        Wait.until("the first page", () -> shown(list).size() == 5);
        List<String> all = contents("5");
        assertEquals(all.subList(0, 5), shown(list));
        assertTrue(Views.texts(circle.getWindow().getDecorView()).contains("照护者之家"));
        // The follow count may be any number, so only its pattern is checked.
        assertTrue(((TextView) circle.findViewById(R.id.look_text)).getText().toString().matches("已有\\d+人关注"));

        // false pulls up for the next page; true pulls down and reloads page one.
        Screens.pull(scroll, false);
        Wait.until("the second page", () -> shown(list).size() == Math.min(10, all.size()));
        assertEquals(all.subList(0, Math.min(10, all.size())), shown(list));

        Screens.pull(scroll, true);
        Wait.until("the reload", () -> shown(list).size() == 5);
        assertEquals(all.subList(0, 5), shown(list));
    }

    private static ListView list(FriendsCircleActivity circle) {
        return ((PullToRefreshListView) circle.findViewById(R.id.scrollView)).getRefreshableView();
    }

    /** Waits until the newest post shown is post, and gives its row. */
    private static View first(ListView list, State.Post post) {
        // Position 1 is the first post, just after the header. The wait also needs the row view to
        // exist before it is returned.
        Wait.until("the post", () -> list.getCount() > 1
                && ((DynamicListEntity) list.getItemAtPosition(1)).getId() == post.id && Screens.row(list, 0) != null);
        return Screens.row(list, 0);
    }

    @Test
    public void likesAPostAndTakesTheLikeBack() {
        State.User me = Screens.login("点赞人");
        State.Post post = Screens.post(Accounts.create("楼主"), "4", "今天练习了十个绕口令");
        ListView list = list(open("4", "言语吞咽圈"));
        first(list, post).findViewById(R.id.image_like).performClick();
        // The like must reach the server state and show the liker's name in the row.
        Wait.until("the like", () -> post.praises.contains(me.id)
                && Views.texts(Screens.row(list, 0)).contains("点赞人"));

        Screens.row(list, 0).findViewById(R.id.image_like).performClick();
        // With no likes left, the row hides its like area entirely.
        Wait.until("the like taken back", () -> !post.praises.contains(me.id)
                && Screens.row(list, 0).findViewById(R.id.other_layout).getVisibility() == View.GONE);
    }

    @Test
    public void commentsRepliesToAnotherCommentAndDropsBlankText() {
        State.User me = Screens.login("评论人");
        State.User author = Accounts.create("楼主");
        State.Post post = Screens.post(author, "4", "吞咽训练第三周");
        Screens.comment(post, author, "欢迎交流");
        FriendsCircleActivity circle = open("4", "言语吞咽圈");
        ListView list = list(circle);
        EditText edit = (EditText) circle.findViewById(R.id.edit_text);
        first(list, post).findViewById(R.id.image_comment).performClick();
        assertEquals("评论:", edit.getHint().toString());
        // A comment of blanks must send nothing: the post keeps its one comment.
        Screens.send(edit, "   ");
        Screens.idle();
        assertEquals(1, post.comments.size());

        // The comment icon starts a plain comment, which is stored with uid2 0.
        Screens.row(list, 0).findViewById(R.id.image_comment).performClick();
        Screens.send(edit, "每天坚持");
        Wait.until("the comment", () -> post.comments.size() == 2
                && Views.texts(Screens.row(list, 0)).contains("每天坚持"));
        assertEquals(me.id, post.comments.get(1).uid);
        assertEquals(0, post.comments.get(1).uid2);

        // Tapping someone else's comment starts a reply to its author: the hint names them and the
        // stored comment carries their id as uid2.
        Screens.text(Screens.row(list, 0), "欢迎交流").performClick();
        assertEquals("回复楼主:", edit.getHint().toString());
        Screens.send(edit, "谢谢楼主");
        Wait.until("the reply", () -> post.comments.size() == 3
                && Views.texts(Screens.row(list, 0)).contains("谢谢楼主"));
        assertEquals(author.id, post.comments.get(2).uid2);
        assertTrue(Views.texts(Screens.row(list, 0)).contains("回复"));
    }

    @Test
    public void deletesMyCommentAndMyPostButOffersNoDeleteOnOthersPosts() {
        State.User me = Screens.login("作者");
        State.Post others = Screens.post(Accounts.create("别人"), "2", "别人的动态");
        State.Post mine = Screens.post(me, "2", "我的动态");
        Screens.comment(mine, me, "补充一句");
        FriendsCircleActivity circle = open("2", "骨关节康复圈");
        ListView list = list(circle);
        View row = first(list, mine);
        // The delete button is visible on my post and INVISIBLE on others' posts, so it still
        // takes up its space.
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
        assertEquals(View.INVISIBLE, Screens.row(list, 1).findViewById(R.id.delete).getVisibility());

        // Tapping my own comment asks to delete it instead of starting a reply.
        Screens.text(Screens.row(list, 0), "补充一句").performClick();
        Screens.confirm("您要删除该评论吗？");
        Wait.until("the comment deleted", () -> mine.comments.isEmpty()
                && !Views.texts(Screens.row(list, 0)).contains("补充一句"));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());

        Screens.row(list, 0).findViewById(R.id.delete).performClick();
        Screens.confirm("您要删除该动态吗？");
        // With my post gone, the other post becomes the first one shown.
        Wait.until("the post deleted", () -> ((DynamicListEntity) list.getItemAtPosition(1)).getId() == others.id);
        assertFalse(Accounts.state().posts().contains(mine));
    }

    @Test
    public void opensTheAuthorTheSharedNewsAndThePicturesFullScreen() {
        Screens.login("读者");
        State.User author = Accounts.create("分享者");
        State.Post post = Screens.post(author, "3", "两张训练照片和一篇资讯");
        State.User liker = Accounts.create("点赞者");
        State.User commenter = Accounts.create("评论者");
        Screens.comment(post, commenter, "拍得清楚");
        // The post is changed directly under the lock: an extra like, a linked news id, and two
        // image paths, each with a full and a "_s" version.
        synchronized (Accounts.state()) {
            post.praises.add(liker.id);
            post.newsId = "2";
            for (int i = 0; i < 2; i++) {
                post.img.add("/hainarecovery/images/post_" + post.id + "_" + i + ".png");
                post.img2.add("/hainarecovery/images/post_" + post.id + "_" + i + "_s.png");
            }
        }
        FriendsCircleActivity circle = open("3", "儿童康复圈");
        View row = first(list(circle), post);
        row.findViewById(R.id.name_text).performClick();
        Intent profile = shadowOf(circle).getNextStartedActivity();
        assertEquals(FriendsDetailsActivity.class.getName(), profile.getComponent().getClassName());
        // User ids travel as strings, hence the "" + id.
        assertEquals("" + author.id, profile.getStringExtra("id"));
        Screens.text(row, "点赞者").performClick();
        assertEquals("" + liker.id, shadowOf(circle).getNextStartedActivity().getStringExtra("id"));
        // The commenter's name is shown with a trailing colon.
        Screens.text(row, "评论者:").performClick();
        assertEquals("" + commenter.id, shadowOf(circle).getNextStartedActivity().getStringExtra("id"));

        // The linked news (id "2") shows its title inside the post.
        assertTrue(Views.texts(row).contains("膝关节置换术后如何防止下肢静脉血栓"));
        row.findViewById(R.id.info_layout).performClick();
        Intent news = shadowOf(circle).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("id", 0));

        GridView pictures = (GridView) row.findViewById(R.id.image_gridView);
        assertEquals(2, pictures.getCount());
        // Tapping picture 1 passes the full-size paths, and the viewer opens on that same index,
        // with one dot per picture.
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        Intent look = shadowOf(circle).getNextStartedActivity();
        assertEquals(post.img, look.getStringArrayListExtra("images"));
        LookImageActivity viewer = Robolectric.buildActivity(LookImageActivity.class, look).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.dot_layout)).getChildCount());
        // Both pager pages must hold a bitmap 160 pixels wide; any other drawable keeps the wait
        // going.
        Wait.until("the pictures from the server", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                Drawable d = ((ImageView) pager.getChildAt(i)).getDrawable();
                if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getWidth() != 160) {
                    return false;
                }
            }
            return pager.getChildCount() == 2;
        });
    }

    @Test
    public void showsTheServersRefusalAndStaysUsableAndSaysWhenOffline() {
        State.User me = Screens.login("删评论的人");
        State.Post post = Screens.post(me, "5", "评论已在别处删除");
        State.PostComment comment = Screens.comment(post, me, "旧的评论");
        FriendsCircleActivity circle = open("5", "照护者之家");
        ListView list = list(circle);
        first(list, post);
        // The comment is removed on the server after it is shown, so the app still offers to
        // delete it and the server refuses.
        synchronized (Accounts.state()) {
            post.comments.remove(comment);
        }
        Screens.text(Screens.row(list, 0), "旧的评论").performClick();
        Screens.confirm("您要删除该评论吗？");
        Wait.until("the refusal", () -> "该评论已删除".equals(ShadowToast.getTextOfLatestToast()));
        // A reload drops the stale comment from the row.
        Screens.pull((PullToRefreshListView) circle.findViewById(R.id.scrollView), true);
        Wait.until("the reload", () -> !Views.texts(Screens.row(list, 0)).contains("旧的评论"));

        // Opened offline, the screen toasts at once, a pull ends within half a second, and "发布"
        // still opens with the circle id.
        Host.network(false);
        FriendsCircleActivity offline = open("5", "照护者之家");
        assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
        PullToRefreshListView scroll = (PullToRefreshListView) offline.findViewById(R.id.scrollView);
        Screens.pull(scroll, true);
        Screens.idleFor(500);
        assertFalse(Views.refreshing(scroll));
        Screens.clickRight(offline.getWindow().getDecorView(), "发布");
        assertEquals("5", shadowOf(offline).getNextStartedActivity().getStringExtra("id"));
    }

    /** At a large font a comment a little wider than the room left is split; a reply to a deleted comment names no one. */
    @Test
    @Config(fontScale = 1.5f)
    public void splitsACommentAtALargeFontAndNamesNoOneForAReplyToADeletedComment() {
        Screens.login("读评论的人");
        State.User a = Accounts.create("甲方"), b = Accounts.create("乙方"), gone = Accounts.create("已删者");
        State.Post post = Screens.post(a, "4", "评论区");
        // The reply points at a user who has no comment on this post, so no name is shown for it.
        Screens.comment(post, b, "我也同意").uid2 = gone.id;
        Screens.comment(post, a, "欢迎交流");
        Screens.comment(post, Accounts.create("字多的人"), "每天坚持练习走路");
        Screens.comment(post, b, "谢谢分享").uid2 = a.id;
        ListView comments = (ListView) first(list(open("4", "言语吞咽圈")), post).findViewById(R.id.listView);
        Screens.idle();
        assertEquals(4, comments.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = comments.getChildAt(i);
            String to = ((TextView) row.findViewById(R.id.to_comment_name)).getText().toString();
            // Only the last comment, a reply to "甲方" who did comment, shows a name.
            assertEquals(i == 3 ? "甲方:" : "", to);
        }
        List<String> texts = Views.texts(comments);
        // The long comment is drawn as two separate texts, one for each part.
        assertTrue(texts.toString(), texts.contains("每天坚持练习") && texts.contains("走路"));
    }
}
