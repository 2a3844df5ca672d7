// Replacement for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library), written from
// the app's callers: a vertical layout around one scrolling view (getRefreshableView()). Dragging down while that
// view is at its top calls onPullDownToRefresh, dragging up while it is at its end calls onPullUpToRefresh, as the
// Mode allows; a label shows the pull / release / refreshing text until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * The library's Mode also has PULL_FROM_END and MANUAL_REFRESH_ONLY, so pulling up alone
         * cannot be chosen here.
         */
        DISABLED(false, false), PULL_FROM_START(true, false), BOTH(true, true);

        final boolean start, end;

        Mode(boolean start, boolean end) {
            this.start = start;
            this.end = end;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** One end's label (with the last update under it); the proxies set the texts of the ends they include. */
    static class LoadingLayout implements ILoadingLayout {
        final TextView view;
        CharSequence pull = "下拉刷新", release = "释放刷新", refreshing = "正在加载...", lastUpdated;

        LoadingLayout(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, pad, 0, pad);
            view.setVisibility(GONE);
        }

        public void setPullLabel(CharSequence label) { pull = label; }

        public void setReleaseLabel(CharSequence label) { release = label; }

        public void setRefreshingLabel(CharSequence label) { refreshing = label; }

        public void setLastUpdatedLabel(CharSequence label) { lastUpdated = label; }

        void show(CharSequence text) {
            if (text != null) {
                view.setText(lastUpdated == null ? text : text + "\n" + lastUpdated);
            }
            view.setVisibility(text == null ? GONE : VISIBLE);
        }
    }

    protected final T refreshableView;
    final LoadingLayout startLayout, endLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private final int touchSlop, threshold;
    private float downX, downY;
    private LoadingLayout pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 64dp, where the library starts a refresh once the pull passes its header's own
        // height.
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        startLayout = new LoadingLayout(context);
        endLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        // the view is built from the wrapper's XML attributes; the id and visibility stay the wrapper's own
        refreshableView.setId(NO_ID);
        refreshableView.setVisibility(VISIBLE);
        addStartLayout(startLayout.view);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(endLayout.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Where the start label goes: above the view here; the lists put it in as their header row. */
    protected void addStartLayout(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<LoadingLayout> layouts = includeStart && includeEnd ? Arrays.asList(startLayout, endLayout)
                : includeStart ? Arrays.asList(startLayout) : includeEnd ? Arrays.asList(endLayout)
                : Arrays.<LoadingLayout>asList();
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) { for (LoadingLayout l : layouts) l.setPullLabel(label); }

            public void setReleaseLabel(CharSequence label) { for (LoadingLayout l : layouts) l.setReleaseLabel(label); }

            public void setRefreshingLabel(CharSequence label) { for (LoadingLayout l : layouts) l.setRefreshingLabel(label); }

            public void setLastUpdatedLabel(CharSequence label) { for (LoadingLayout l : layouts) l.setLastUpdatedLabel(label); }
        };
    }

    /** Ends the running refresh; does nothing when none runs. */
    public void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            endPull();
        }
    }

    private void endPull() {
        if (pulling != null) {
            pulling.show(null);
            pulling = null;
        }
    }

    /** Starts a pull when the finger has moved mostly vertically past the slop towards an end that is ready. */
    private boolean startPull(MotionEvent ev) {
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (refreshing || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && mode.start && isReadyForPullStart()) {
            pulling = startLayout;
        } else if (dy < 0 && mode.end && isReadyForPullEnd()) {
            pulling = endLayout;
        } else {
            return false;
        }
        return true;
    }

    private float pullDistance(MotionEvent ev) {
        return pulling == startLayout ? ev.getY() - downY : downY - ev.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, every touch goes on to the view, so it still scrolls; the library by
        // default holds touches back until the refresh ends.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null) {
            return startPull(ev);
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling != null || startPull(ev)) {
                    // The library drags the header and content with the finger and springs them
                    // back; a pull here only shows or swaps this label's text.
                    pulling.show(pullDistance(ev) >= threshold ? pulling.release : pulling.pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) >= threshold) {
                        refreshing = true;
                        pulling.show(pulling.refreshing);
                        if (listener != null) {
                            if (pulling == startLayout) {
                                listener.onPullDownToRefresh(this);
                            } else {
                                listener.onPullUpToRefresh(this);
                            }
                        }
                    } else {
                        endPull();
                    }
                }
                return true;
        }
        return false;
    }
}
