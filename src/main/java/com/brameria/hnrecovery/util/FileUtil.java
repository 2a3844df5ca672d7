/*
 * Writes bitmaps to disk as PNG. saveFile picks the app cache folder, and savePng does the write,
 * closes the stream in every case and reports an IOException as null.
 */
package com.brameria.hnrecovery.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件保存
 */
public class FileUtil {

    /**
     * 把图片以PNG存到应用的缓存目录
     *
     * @return 文件的绝对路径，失败时为null
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        // Falls back to internal cache when getExternalCacheDir returns null. An existing file
        // with the same name is overwritten.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return savePng(new File(dir, fileName), bitmap);
    }

    /**
     * 把图片以PNG写入file
     *
     * @return 文件的绝对路径，失败时为null
     */
    static String savePng(File file, Bitmap bitmap) {
        FileOutputStream out = null;
        // Only an IOException while opening or flushing the stream leads to the null return.
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
