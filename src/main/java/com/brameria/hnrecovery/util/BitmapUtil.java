/*
 * Bitmap helpers. One decodes the app icon and keeps a PNG copy of it for sharing. The others read
 * a photo's EXIF orientation and rotate the photo by an angle. readPictureDegree returns its angle
 * in the same form that rotateBitmap takes as degree.
 */
package com.brameria.hnrecovery.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.content.Content;

import java.io.File;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 应用图标，同时存为分享用的 Content.FILE_PATH_SHARE/ic_hnmedical.png
     */
    public static Bitmap getIconBitmapPNG() {
        Bitmap bitmap = BitmapFactory.decodeResource(HNApplication.app.getResources(), R.mipmap.icon_app);
        File file = new File(Content.FILE_PATH_SHARE, "ic_hnmedical.png");
        // The PNG is written only once; later calls find the file and just return the freshly
        // decoded bitmap. mkdirs creates the share folder on first use.
        if (bitmap != null && !file.exists()) {
            file.getParentFile().mkdirs();
            FileUtil.savePng(file, bitmap);
        }
        return bitmap;
    }

    /**
     * 读取照片的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag defaults to normal. Normal, flipped and transposed orientations all
            // fall through to the return of 0 below, and so does an unreadable file.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 把照片旋转degree度
     */
    public static Bitmap rotateBitmap(int degree, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Passing true filters pixels while rotating. The result is a new bitmap, and for 90 or
        // 270 degrees its width and height swap: 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
