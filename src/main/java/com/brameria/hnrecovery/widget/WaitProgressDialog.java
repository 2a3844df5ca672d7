/*
 * A dialog that shows an image and a message, sized in onCreate to the activity's width and
 * height. The image resource and text are stored by the constructors and setters but applied only
 * in onCreate, so the setters take effect only before the dialog is first created. The animation
 * starts once the window gets focus, if the image background is an AnimationDrawable, and stops in
 * cancel().
 */
package com.brameria.hnrecovery.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.util.DisplayUtil;

public class WaitProgressDialog extends Dialog
{

    private ImageView image;
    private AnimationDrawable animation;
    private TextView text;
    // 动画的资源文件
    private int imageResId = R.drawable.refresh_animation_list;
    /**
     * Static default text, used when the single-argument constructor is called.
     */
    private static String msg = "玩命加载中~";
    private String textContent = msg;
    private Activity activity;

    /**
     * An imageId of 0 keeps the default animation list resource.
     */
    public WaitProgressDialog(Activity context, String textContent, int imageId)
    {
        super(context, R.style.trandialog);
        this.activity = context;
        // 为0时使用默认的动画图片
        if (imageId != 0)
            imageResId = imageId;
        this.textContent = textContent;
    }

    public WaitProgressDialog(Activity context, String textContent)
    {
        this(context, textContent, 0);
    }

    public WaitProgressDialog(Activity context)
    {
        this(context, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_dialog);
        RelativeLayout relative = (RelativeLayout) findViewById(R.id.TipDialog);
        // Stretches the root layout to the activity's full size, so the dialog covers the screen.
        relative.getLayoutParams().width = DisplayUtil.getWidth(activity);
        relative.getLayoutParams().height = DisplayUtil.getHeight(activity);
        image = (ImageView) this.findViewById(R.id.WaitingImg);
        text = (TextView) this.findViewById(R.id.WaitingTip);
        image.setBackgroundResource(imageResId);
        text.setText(textContent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Uses an exact class match, so the animation starts only if the background is precisely
        // AnimationDrawable and not a subclass.
        if (image.getBackground().getClass() == AnimationDrawable.class)
        {
            animation = (AnimationDrawable) image.getBackground();
            animation.start();
        }
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    public void cancel()
    {
        super.cancel();
        // The animation is null if the window never gained focus, so this check avoids stopping
        // something that never started.
        if (animation != null)
        {
            animation.stop();
        }
    }

    public void setTextContent(String textContent)
    {
        this.textContent = textContent;
    }

    public void setImageBg(int imageResourceId)
    {
        imageResId = imageResourceId;
    }

}
