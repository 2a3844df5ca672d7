/*
 * A bare ImageView subclass with only the context constructor; it adds no behaviour of its own.
 */
package com.brameria.hnrecovery.widget.uk.co.senab.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * 查看大图时的一页, 显示调用方设置的图片
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
