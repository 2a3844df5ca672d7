/*
 * Static logger in which every level funnels into one synchronized method. That method prints to
 * logcat while it is enabled. Once setLogToFileEnable(true) has set a directory, it also appends a
 * timestamped line to that day's file there. SendLogService reads the same directory through
 * logFiles, so logDir is the state the two classes share, and turning file logging off also hides
 * existing files from upload.
 */
package cn.valrerex.sdk.common.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 日志：写 logcat(可关闭)，并按天追加到应用私有目录 files/valrerex_log 下的日志文件，
 * 由 sendLogFiles 交给上传服务。
 */
public class Logg {

    private static final String TAG = "ValreRexSdk";

    private static boolean logcatEnable = true;

    /**
     * 日志文件目录，null 表示不写文件
     */
    private static File logDir;

    public static void setLogcatEnable(Context context, boolean enable) {
        logcatEnable = enable;
    }

    public static void setLogToFileEnable(boolean enable, Context context) {
        // Disabling sets logDir to null and deletes nothing; files already written stay on disk
        // but stop being listed.
        logDir = enable ? new File(context.getFilesDir(), "valrerex_log") : null;
    }

    /**
     * 有日志文件时启动上传服务(SendLogService 的子类)
     */
    public static void sendLogFiles(Context context, Class<?> sendService) {
        File[] files = logFiles();
        if (files != null && files.length > 0) {
            context.startService(new Intent(context, sendService));
        }
    }

    static File[] logFiles() {
        // Returns null both when file logging is off and when the directory does not exist yet, so
        // callers must check for null as well as for length zero.
        return logDir == null ? null : logDir.listFiles();
    }

    public static void d(String msg) {
        log(Log.DEBUG, "D", msg);
    }

    public static void i(String msg) {
        log(Log.INFO, "I", msg);
    }

    public static void w(String msg) {
        log(Log.WARN, "W", msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, "E", msg);
    }

    /**
     * Synchronized so that concurrent callers append whole lines, one at a time, to the same day
     * file.
     */
    private static synchronized void log(int priority, String level, String msg) {
        // String.valueOf turns a null message into the text null instead of throwing.
        msg = String.valueOf(msg);
        if (logcatEnable) {
            Log.println(priority, TAG, msg);
        }
        if (logDir == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        logDir.mkdirs();
        // The first ten characters of the timestamp are its yyyy-MM-dd part, so each calendar day
        // gets its own .log file, opened in append mode.
        try (FileWriter writer = new FileWriter(new File(logDir, time.substring(0, 10) + ".log"), true)) {
            writer.write(time + " " + level + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log file: " + e.getMessage());
        }
    }
}
