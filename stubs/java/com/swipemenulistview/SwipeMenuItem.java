// Replacement for SwipeMenuListView's SwipeMenuItem (com.swipemenulistview), written from the app's callers: one
// menu button with its background (a colour or a drawable/colour resource), width in px, title, size and colour.
package com.swipemenulistview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Holds button settings until createView builds a centred TextView; setBackground reads the int as
 * a drawable resource and falls back to a colour when none exists.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private int width;
    private String title;
    private int titleSize = 14;
    private int titleColor = 0xFFFFFFFF;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resOrColor) {
        try {
            background = context.getResources().getDrawable(resOrColor, null);
        } catch (Resources.NotFoundException e) {
            background = new ColorDrawable(resOrColor);
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int sp) {
        this.titleSize = sp;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    int getWidth() {
        return width;
    }

    TextView createView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(title);
        view.setTextSize(titleSize);
        view.setTextColor(titleColor);
        view.setBackground(background);
        return view;
    }
}
