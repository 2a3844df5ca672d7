// Stand-in for the EaseUI module's EaseSwitchButton (com.hyphenate.easeui.widget), written from
// activity/GroupDetailsActivity: an on/off view usable from XML; the caller switches it on clicks. On = selected.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class EaseSwitchButton extends TextView {

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        closeSwitch();
    }

    /**
     * Shows 开 or 关 as text, where EaseUI's switch shows on and off images.
     */
    public void openSwitch() {
        setSelected(true);
        setText("开");
    }

    public void closeSwitch() {
        setSelected(false);
        setText("关");
    }
}
