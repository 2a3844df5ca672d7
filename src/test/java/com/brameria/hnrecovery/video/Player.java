/*
 * Helpers that open VideoPlayerActivity as the app does, on a prepared host. Before the activity
 * is created, open sets automatic brightness, records the media the player will create and
 * registers playable media for the video's trial URL. After setup it reports the surface as
 * created. The other helpers read the comment list's header and items, seed comments into the stub
 * server's State, wait for toasts and read text views. media is static, so it holds the last
 * player opened, across tests as well.
 */
package com.brameria.hnrecovery.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.video.activity.VideoPlayerActivity;
import com.brameria.hnrecovery.video.adapter.MyCommentaryAdapter;
import com.brameria.hnrecovery.video.bean.ChannelListInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.State;

/**
 * Opens the video player as its callers do, on what a device gives it: a brightness setting, the media the SDK's
 * trial URL names, and the surface.
 */
final class Player {

    /** The length of every video's media here, in ms: 65 minutes. */
    static final int DURATION = 65 * 60 * 1000;
    /** The host's media player of the last player opened. */
    static ShadowMediaPlayer media;

    private Player() {
    }

    static ActivityController<VideoPlayerActivity> open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity starts, so the player finds a brightness mode.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Each MediaPlayer the app creates replaces media with its shadow.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
        // The video id comes from the "videoid" extra, or else from the channelid of a
        // ChannelListInfo extra.
        media(intent.hasExtra("videoid") ? intent.getStringExtra("videoid")
                : ((ChannelListInfo) intent.getSerializableExtra("channelListInfo")).channelid);
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // Robolectric creates no real surface, so every registered callback is told by hand that
        // the surface exists.
        ShadowSurfaceView.FakeSurfaceHolder surface =
                shadowOf((SurfaceView) player.get().findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        // Iterates over a copy, so callbacks that register or remove others do not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
            callback.surfaceCreated(surface);
        }
        return player;
    }

    /** As a banner, a favourite, the play history and my comments open it. */
    static Intent byId(String videoid) {
        // The "type" extra carries the literal "type", as the tests expect of every opener.
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("type", "type").putExtra("videoid", videoid);
    }

    /** Gives the host's media player the media of the trial URL that the SDK's authorisation answers for a video. */
    private static void media(String videoid) {
        // Registers media at the trial URL under the valrerex.server property, ending in the
        // resource id. It lasts DURATION ms and prepares after a 300 ms delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("valrerex.server")
                + "/authen/trial?resourceId=" + videoid), new ShadowMediaPlayer.MediaInfo(DURATION, 300));
    }

    /** The video's details above the comments; the list shows them once it has its adapter (with the first comments). */
    static View header(Activity player) {
        ListView list = (ListView) player.findViewById(R.id.xlistview);
        // Adapter position 1 holds the details view; there is no view until the list has an
        // adapter.
        return list.getAdapter() == null ? null : list.getAdapter().getView(1, null, list);
    }

    /** The comments and replies the list shows, in its order (row i is list position i + 2). */
    static List<Object> comments(Activity player) {
        ListView list = (ListView) player.findViewById(R.id.xlistview);
        // The list wraps its adapter for header rows, so it is unwrapped to reach
        // MyCommentaryAdapter's items; with no adapter the result is empty.
        return list.getAdapter() == null ? new ArrayList<>()
                : ((MyCommentaryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCommentaryOrReplyList();
    }

    /** A comment someone posted on a video earlier. */
    static State.Comment comment(String videoid, State.User by, String text, String posttime) {
        State state = Accounts.state();
        synchronized (state) {
            State.Comment c = new State.Comment();
            // Ids come from State's comment counter as strings, and userid is the user's numeric
            // id as a string.
            c.commentid = String.valueOf(state.nextCommentId++);
            c.videoid = videoid;
            c.userid = "" + by.id;
            c.nickname = by.nickname;
            c.img = by.imgurl;
            c.comment = text;
            c.posttime = posttime;
            state.comments.add(c);
            return c;
        }
    }

    static void toast(String text) {
        // Waits until the latest toast shows exactly this text.
        Wait.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity activity, int id) {
        // Searches the whole window from its decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
