/*
 * Divides its height into equal slots, one per entry in letters, and draws each label centred in
 * its slot. dispatchTouchEvent maps the finger's y to a slot, highlights it, shows it in the hint
 * TextView and reports the full entry. A release or cancel clears all of that. choose links touch
 * handling and drawing.
 */
package com.brameria.hnrecovery.widget.pinnedsection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条
 * 手指按住或滑过某个字母时回调 OnTouchingLetterChangedListener, 并在 setTextView 给的 TextView 中间提示这个字母
 */
public class SideBar extends View {

    /** 默认的索引: A-Z 和 # */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /** true 时索引带一个标记字符(如 "*热门" 的 *), 显示时去掉标记, 回调时仍给完整的索引 */
    private boolean flag = false;
    /**
     * The highlighted slot, or -1 when no finger is down. Touch handling uses it to report each
     * slot only once.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView textView;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * The array is kept as passed, not copied, so later edits to it show on the next redraw.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 第 i 个索引显示的文字
     */
    private String getLabel(int i) {
        // Strips only a leading '*' or '%', and only from entries longer than one character. "%A"
        // shows "A", while a lone "*" stays as it is.
        if (flag && (letters[i].startsWith("*") || letters[i].startsWith("%")) && letters[i].length() > 1) {
            return letters[i].substring(1);
        }
        return letters[i];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // For example, 540 px of height and 27 entries give 20 px slots.
        float singleHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            String label = getLabel(i);
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(label) / 2f;
            // Ascent is negative and descent positive, so subtracting their average puts the
            // text's visual middle on the slot centre.
            float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(label, x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // For example, y = 105 in a 540 px view with 27 entries gives 5.25, which truncates to 5,
        // "F". Truncation toward zero maps points just above the top to 0, while larger negatives
        // and points past the bottom fall outside and are ignored.
        int index = (int) (event.getY() / getHeight() * letters.length);
        // A release clears the highlight and hint but sends no callback.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        setBackgroundColor(Color.parseColor("#22000000"));
        // Fires only when the slot changes, so sliding within one slot reports once. The listener
        // gets the full entry with any marker, while the hint shows the stripped label.
        if (index != choose && index >= 0 && index < letters.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
            }
            if (textView != null) {
                textView.setText(getLabel(index));
                textView.setVisibility(View.VISIBLE);
            }
            choose = index;
            invalidate();
        }
        // Returning true for every event keeps touches that start on the bar from reaching the
        // views behind it.
        return true;
    }

    /**
     * 触摸的字母改变时回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
