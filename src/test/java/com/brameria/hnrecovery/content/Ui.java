/*
 * Static helpers that act like a person on the content screens: tap a text, tap an adapter cell,
 * or let time pass on the main looper.
 */
package com.brameria.hnrecovery.content;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import java.time.Duration;
import com.brameria.hnrecovery.Views;

/** What a person does on the content screens: tap texts and cells, pull lists. */
final class Ui {

    private Ui() {
    }

    /** Taps the text: the click goes to the nearest view that listens for it. */
    static void tap(View root, String text) {
        View v = Views.find(root, text);
        // The text's own view may have no listener, so the walk goes up through parents to the
        // first one that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps the cell at position (all cells of these grids are laid out). */
    static void tapCell(AdapterView<?> grid, int position) {
        // Child index is the position minus the first visible position: with position 5 and first
        // visible 3, child 2 is clicked.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    static void idleFor(long millis) {
        // Advances the main looper's clock, running the tasks due in that span, such as delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
