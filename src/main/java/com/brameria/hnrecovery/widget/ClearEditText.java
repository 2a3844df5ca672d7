/*
 * Keeps one clear icon and shows or hides it as the right compound drawable. updateClearIcon
 * recomputes visibility after focus, text and enabled changes, and onTouchEvent clears the text
 * when a release lands in the icon's horizontal span.
 */
package com.brameria.hnrecovery.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框
 * 获得焦点且有内容时右侧显示清除图标, 点击图标清空内容
 */
public class ClearEditText extends EditText {

    /**
     * 清除图标, 布局里设置了 drawableRight 就用它, 否则用系统的关闭图标
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 of the compound drawables is the right-hand one.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
            // For example, a 40 px text size gives a 48 px square icon.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        } else {
            // Bounds must be set because setCompoundDrawables, unlike its intrinsic-bounds
            // variant, uses the drawable's bounds as they are.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // Hides a layout-supplied icon at once if the field starts unfocused or empty.
        updateClearIcon();
    }

    /**
     * 有焦点、可编辑且有内容时才显示清除图标
     */
    private void updateClearIcon() {
        // 父类构造时就会回调 onTextChanged, 那时图标还没准备好
        if (clearDrawable == null) {
            return;
        }
        boolean visible = isFocused() && isEnabled() && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Calls setCompoundDrawables only when visibility actually changes, not on every
        // keystroke.
        if ((drawables[2] != null) != visible) {
            // Keeps the left, top and bottom drawables as they were.
            setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    /**
     * 抬起的位置落在清除图标上时清空内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone runs from the right padding edge leftwards by the icon's width, and the
            // vertical position is not checked. For example, width 500, padding 20 and a 48 px
            // icon accept x from 432 to 480.
            int right = getWidth() - getPaddingRight();
            int left = right - getCompoundDrawables()[2].getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                // This fires onTextChanged, which then hides the icon.
                setText("");
            }
        }
        // Always calls super, so cursor placement and focus still happen on the same tap.
        return super.onTouchEvent(event);
    }
}
