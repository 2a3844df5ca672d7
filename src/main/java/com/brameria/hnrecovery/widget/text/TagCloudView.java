/*
 * setTags replaces all children with clickable TextViews. onMeasure and onLayout apply the same
 * greedy line-breaking pass, placing tags left to right and starting a new line when the next one
 * would pass the available width. The measured height is the sum of each line's tallest tag plus
 * padding.
 */
package com.brameria.hnrecovery.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签云: 一串标签从左到右排列, 一行放不下就换行; 点击第几个标签就回调第几个
 */
public class TagCloudView extends ViewGroup {

    private OnTagClickListener onTagClickListener;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * 用新的标签替换现有的全部标签
     */
    public void setTags(List<String> tags) {
        // Discards the old tags and their click listeners.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // A final copy per iteration gives each listener its own index.
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(tags.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#576b95"));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position);
                    }
                }
            });
            addView(textView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every tag stays on one line, and the view's width becomes the total
        // tag width.
        boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Tags are measured at most the row width, so an overlong tag wraps its own text
            // instead of overflowing.
            child.measure(MeasureSpec.makeMeasureSpec(unlimited ? 0 : available,
                    unlimited ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 test keeps a tag wider than the row on its own line instead of an empty
            // one. With 300 px available and tags of 120, 120 and 100, the third makes 340 and
            // moves down.
            if (!unlimited && x > 0 && x + child.getMeasuredWidth() > available) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds the last line, which the loop never closes, plus vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        int width = unlimited ? widest + getPaddingLeft() + getPaddingRight() : maxWidth;
        // resolveSize keeps the height within the parent's limits.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats onMeasure's breaking rule using the final width; a change to one must be made in
        // the other, or lines will not match the measured height.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > available) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // Each tag is placed at the top of its line, offset by the left padding. Tags are not
            // centred vertically within a line.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * 标签点击监听
     */
    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}
