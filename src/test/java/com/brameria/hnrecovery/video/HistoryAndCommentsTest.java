/*
 * Tests the play-history screen and the my-comments screen, both filled from the stub server's
 * State. The history test puts a map of video id to play time into State.plays and keeps writing
 * to that same map. After each screen lists its rows, a row is tapped and the started intent must
 * open VideoPlayerActivity with the string video id. The history screen starts the player for a
 * result, and receiving that result makes it read the list again.
 */
package com.brameria.hnrecovery.video;

import static com.brameria.hnrecovery.video.Player.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.MyCommentActivity;
import com.brameria.hnrecovery.activity.PlayHistoryActivity;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.State;

/** Play history (J24) and my comments (J25), each opening its video. */
// the app's native library loads in one sandbox per JVM: the one AppStartTest (native graphics) runs in
@RunWith(AppTestRunner.class)
public class HistoryAndCommentsTest {

    private final State state = Accounts.state();

    /**
     * Formats local time minus the hours as "yyyy-MM-dd HH:mm:ss"; 240 hours is ten days back.
     */
    private static String hoursAgo(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    @Test
    public void historySplitsThisWeekFromEarlierAndReloadsAfterPlaying() {
        State.User user = Accounts.login();
        Map<String, String> plays = new HashMap<>();
        synchronized (state) {
            // The map is stored before it is filled, and later writes to it reach the server
            // because it is the same object.
            state.plays.put(user.id, plays);
            // One hour ago falls in this week's list, ten days ago in the earlier list.
            plays.put("1201", hoursAgo(1));
            plays.put("1301", hoursAgo(24 * 10));
        }
        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        ListView week = (ListView) history.findViewById(R.id.week_listView);
        ListView early = (ListView) history.findViewById(R.id.early_listView);
        Wait.until("the history", () -> week.getChildCount() == 1 && early.getChildCount() == 1);
        // The two section titles show while both lists have rows.
        assertEquals(View.VISIBLE, history.findViewById(R.id.text_1).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.text_2).getVisibility());
        assertEquals("膝关节置换术后第一周", text(week.getChildAt(0), R.id.video_name));
        assertEquals("婴幼儿抬头训练", text(early.getChildAt(0), R.id.video_name));

        // Position 0 here: this list has no header row.
        early.performItemClick(early.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("type", opened.intent.getStringExtra("type"));
        assertEquals("1301", opened.intent.getStringExtra("videoid"));
        // the player records the play, and leaving it the list is read again
        synchronized (state) {
            // Stands in for the player's own record of the play, moving video 1301 to now.
            plays.put("1301", hoursAgo(0));
        }
        // Returning result code 200 triggers the reload.
        shadowOf(history).receiveResult(opened.intent, 200, null);
        // The earlier list's adapter empties while its old child view may still be there, so the
        // adapter's count is checked and not its children.
        Wait.until("this week's two", () -> week.getChildCount() == 2 && early.getAdapter().getCount() == 0);
        assertEquals("婴幼儿抬头训练", text(week.getChildAt(0), R.id.video_name));
        // The earlier section's title hides once that list is empty.
        assertEquals(View.GONE, history.findViewById(R.id.text_2).getVisibility());
    }

    @Test
    public void myCommentsShowWhereAndOpenTheVideo() {
        State.User user = Accounts.login();
        // The comment is written straight into State with a fixed post time; the screen fetches it
        // from the server.
        Player.comment("1203", user, "讲得很清楚，谢谢医生", "2017-04-05 10:00:00");
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView();
        // Two children are the header and the one comment.
        Wait.until("my comment", () -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("讲得很清楚，谢谢医生", text(row, R.id.item_comment));
        // dy_text shows the title of the commented video, 1203.
        assertEquals("肩袖修复后的康复进阶", text(row, R.id.dy_text));
        // Position 1 is the comment row after the header.
        list.performItemClick(row, 1, 0);
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("type", opened.getStringExtra("type"));
        assertEquals("1203", opened.getStringExtra("videoid"));
    }
}
