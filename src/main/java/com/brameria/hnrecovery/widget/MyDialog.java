/*
 * Shows a caller-built view in a dialog with no title bar.
 */
package com.brameria.hnrecovery.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 显示指定布局的对话框(无标题)
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, View view) {
        super(context);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }
}
