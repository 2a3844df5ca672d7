/*
 * Reads, writes, checks, timestamps and deletes named files in the app's private files directory.
 * read and write go through the Context stream helpers, while the other methods build the path
 * from getFilesDir(), which is the same directory. Failures are printed and then reported through
 * a null, -1 or no-op rather than thrown.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {
    /**
     * Collects the whole file in memory, reading 1 KB at a time, and decodes it with the platform
     * default charset, which matches write's getBytes(). Returns null when the file is missing or
     * any read fails.
     */
    public static String read(Context context, String fileName) {
        try {
            FileInputStream inStream = context.openFileInput(fileName);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int count;
            while ((count = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            inStream.close();
            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * MODE_PRIVATE replaces any existing content. A null msg leaves the file untouched.
     */
    public static void write(Context context, String fileName, String msg) {
        if (msg != null) {
            try {
                FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fos.write(msg.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isExist(Context context, String fileName) {
        String path = context.getFilesDir().getAbsolutePath();
        File file = new File(path + File.separator + fileName);
        return file.exists();
    }

    /**
     * Returns -1 when the file does not exist, and otherwise its modification time in
     * milliseconds.
     */
    public static long lastModified(Context context, String fileName) {
        long time = -1;
        String path = context.getFilesDir().getAbsolutePath();
        File file = new File(path + File.separator + fileName);
        if (file.exists()) {
            time = file.lastModified();
        }
        return time;
    }

    /**
     * Always returns true, whether or not the file existed or was actually removed.
     */
    public static boolean delete(Context context, String fileName) {
        String path = context.getFilesDir().getAbsolutePath();
        File file = new File(path + File.separator + fileName);
        if (file.exists()) {
            file.delete();
        }
        return true;
    }

}
