package com.brameria.hnrecovery.widget.pinnedsection;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的 ListView
 * 适配器实现 PinnedSectionListAdapter 指出哪种 viewType 是分组标题; 当前所在分组的标题画在列表顶部,
 * 下一个分组标题滚上来时把它顶出去
 */
public class PinnedSectionListView extends ListView {

    private PinnedSectionListAdapter pinnedAdapter;
    /** 顶部固定显示的标题 View(不加入列表, 只画出来) */
    private View pinnedView;
    /** pinnedView 对应的数据位置 */
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(int position) {
        return pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        int headers = getHeaderViewsCount();
        int first = getFirstVisiblePosition() - headers;
        if (first < 0 || first >= pinnedAdapter.getCount()) {
            return;
        }
        // 第一行所在的分组
        int section = -1;
        for (int i = first; i >= 0; i--) {
            if (isPinned(i)) {
                section = i;
                break;
            }
        }
        if (section == -1) {
            return;
        }
        // 分组标题本身完整地在顶部时不用再画
        if (section == first && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (pinnedPosition != section || pinnedView == null || pinnedView.getWidth() != width) {
            pinnedView = pinnedAdapter.getView(section, pinnedView, this);
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // 下一个分组标题顶上来时, 固定标题跟着上移
        int offset = 0;
        int height = pinnedView.getHeight();
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= pinnedAdapter.getCount()) {
                break;
            }
            if (isPinned(position)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < height) {
                    offset = top - height;
                }
                break;
            }
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }

    /**
     * 分组列表的适配器
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * @return viewType 这种行是否为要固定在顶部的分组标题
         */
        boolean isItemViewTypePinned(int viewType);
    }
}
