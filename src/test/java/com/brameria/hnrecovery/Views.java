/*
 * Offers test helpers that read a view tree as a person sees it and simulate a pull gesture. find
 * and collect share the same walk: depth-first, parent before children, children in index order.
 * Any view that is not VISIBLE (INVISIBLE or GONE) is skipped along with its whole subtree. pull
 * sends a complete down, move, up touch sequence to one view.
 */
package com.brameria.hnrecovery;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reading a screen as a person does (the texts it shows, visible views only), and pulling a list. */
public final class Views {

    private Views() {
    }

    /** A finger drags dy pixels over a pull-to-refresh view (dy > 0 pulls down) and lifts. */
    public static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // The finger starts at the horizontal centre. A downward pull starts at y = 10. An upward
        // pull starts at 10 - dy so it ends at 10; for dy = -200 it starts at 210 and ends at 10.
        float x = view.getWidth() / 2f, y = dy > 0 ? 10 : 10 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, 10 ms apart, each a further quarter of dy. For dy = 400 the moves reach y =
        // 110, 210, 310 and 410, and the lift is at 50 ms.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The first visible text view under root (root included) that shows text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so a styled or other CharSequence text still matches
        // plain text with the same content.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible text views under root, in layout order (empty texts left out). */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty text is left out, but a text made only of spaces is kept.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Whether a pull-to-refresh view under root still shows its refreshing label. */
    public static boolean refreshing(View root) {
        // Matched by prefix, so the label counts as shown whatever follows the loading phrase.
        return texts(root).stream().anyMatch(t -> t.startsWith("正在帮您加载中"));
    }
}
