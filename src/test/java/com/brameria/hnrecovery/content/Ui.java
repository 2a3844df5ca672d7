package com.brameria.hnrecovery.content;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import com.brameria.hnrecovery.Views;

/** What a person does on the content screens: tap texts and cells, pull lists, lose the network. */
final class Ui {

    private Ui() {
    }

    /** Taps the text: the click goes to the nearest view that listens for it. */
    static void tap(View root, String text) {
        View v = Views.find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps the cell at position (all cells of these grids are laid out). */
    static void tapCell(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Whether a pull-to-refresh view under root still shows its refreshing label. */
    static boolean pulling(View root) {
        return Views.texts(root).stream().anyMatch(t -> t.startsWith("正在帮您加载中"));
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
