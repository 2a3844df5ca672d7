/*
 * Helpers that act on account screens as a person would and follow the screens the app opens,
 * using Robolectric's record of started activities. start builds and fully sets up an activity;
 * opened waits until the app has started a given screen and takes it off that record; and follow
 * starts that screen with the app's own intent. The tap, type and tick helpers trigger the same
 * click and text paths the real views use, and the wait helpers poll through Wait until a toast
 * appears or a screen closes.
 */
package com.brameria.hnrecovery.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** What a person does on the account screens: type, tap, and follow the screen the app opens. */
final class Ui {

    /**
     * Holds only static helpers and is never created.
     */
    private Ui() {
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the app opened last (and its request code), taken off Robolectric's record of started screens. */
    static ShadowActivity.IntentForResult next(Activity caller) {
        // Both the started-activity record and the for-result record get an entry for each start,
        // so both are taken off here to keep them in step for the next call.
        shadowOf(caller).getNextStartedActivity();
        return shadowOf(caller).getNextStartedActivityForResult();
    }

    /** Waits for the app to open this screen (after a server answer) and takes it off the record. */
    static ShadowActivity.IntentForResult opened(Activity caller, Class<? extends Activity> screen, int requestCode) {
        // Waits for the named screen, not just any started screen, since the app may start it only
        // after a server answer.
        Wait.until(screen.getSimpleName(), () -> shadowOf(caller).peekNextStartedActivity() != null
                && screen.getName().equals(shadowOf(caller).peekNextStartedActivity().getComponent().getClassName()));
        ShadowActivity.IntentForResult started = next(caller);
        // A screen started with startActivity is recorded with request code -1, which is what
        // follow asks for.
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** The screen the app just opened, started with the app's own intent. */
    static <T extends Activity> T follow(Activity caller, Class<T> screen) {
        // Passing -1 means the screen must have been opened without asking for a result.
        return start(screen, opened(caller, screen, -1).intent);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Ticks or unticks a box by tapping it. */
    static void tick(Activity screen, int id, boolean on) {
        CompoundButton box = (CompoundButton) screen.findViewById(id);
        // Clicks only when the state differs, so the box's own click listener runs exactly as for
        // a real tap and an already matching box stays as it is.
        if (box.isChecked() != on) {
            box.performClick();
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the row of a list as a finger would. */
    static void tapRow(ListView list, int position) {
        // Builds the row view from the adapter and passes the position as the row id, as the list
        // does for a touch.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The text a list row shows in the view with this id. */
    static String rowText(ListView list, int position, int id) {
        // A fresh row view is built each time, so the text is whatever the adapter shows now for
        // that position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the action bar's right-hand button (save, register, ...). */
    static void tapRight(Activity screen) {
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.actionbar);
        // When the last child of the action bar has no click listener itself, its first child is
        // clicked instead, e.g. a layout holding the button.
        View right = bar.getChildAt(bar.getChildCount() - 1);
        (right.hasOnClickListeners() ? right : ((ViewGroup) right).getChildAt(0)).performClick();
    }

    static void waitToast(String text) {
        // Passes once any toast with this text has been shown since the last reset, not only the
        // latest one.
        Wait.until("the message " + text, () -> ShadowToast.showedToast(text));
    }

    static void waitFinished(Activity screen) {
        Wait.until(screen.getClass().getSimpleName() + " to close", screen::isFinishing);
    }
}
