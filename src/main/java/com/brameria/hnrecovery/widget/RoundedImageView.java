/*
 * Clips the image to a circle centred in the view before ImageView draws it.
 */
package com.brameria.hnrecovery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像, 图片按控件中心裁成圆形
 */
public class RoundedImageView extends ImageView {

    private final Path path = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        path.reset();
        // The radius is half the shorter side. A 200×100 view gets a circle of radius 50 at (100,
        // 50). The Path is reused each frame, and save and restore keep the clip from affecting
        // later drawing.
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
