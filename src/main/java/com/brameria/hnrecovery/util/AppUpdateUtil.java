/*
 * Downloads an update package over HTTP into the app cache, then starts the system installer for
 * it. downLoadFile runs on a worker thread. Every ProgressDialog change is posted to a main-looper
 * Handler, because the dialog may only be touched on the UI thread. openFile is then called with
 * the file it returns. The static isUpdate flag is raised for the length of one download and
 * lowered in finally, whatever the outcome.
 */
package com.brameria.hnrecovery.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并打开安装
 */
public class AppUpdateUtil {

    /**
     * 是否正在下载更新
     */
    public static boolean isUpdate = false;

    private static final int MB = 1024 * 1024;
    private ProgressDialog progressDialog;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AppUpdateUtil(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * 下载安装包(在子线程中调用)，进度以MB显示在进度框中
     *
     * @return 下载好的文件，失败时为null
     */
    public File downLoadFile(String url) {
        isUpdate = true;
        // Prefers the external cache and falls back to internal cache when getExternalCacheDir
        // returns null. The file name is fixed, so each download overwrites the previous package.
        File dir = progressDialog.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = progressDialog.getContext().getCacheDir();
        }
        File file = new File(dir, "hnrecovery.apk");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            // A non-200 status returns null without reading the body. The finally block still
            // disconnects, clears isUpdate and dismisses the dialog.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("下载失败:" + conn.getResponseCode());
                return null;
            }
            // getContentLength is -1 when the server sends no length. The maximum below then works
            // out to (-1 + 1,048,575) / 1,048,576 = 0.
            final int total = conn.getContentLength();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Rounds the byte length up to whole megabytes: 2,500,000 bytes gives
                    // (2,500,000 + 1,048,575) / 1,048,576 = 3.
                    progressDialog.setMax((total + MB - 1) / MB);
                }
            });
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            int count = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                // Progress is posted only when the running count crosses a megabyte boundary, not
                // after every 8 KB read. Going from 1,040,384 to 1,048,576 bytes moves count / MB
                // from 0 to 1, so 1 is posted once.
                int before = count / MB;
                count += len;
                if (count / MB > before) {
                    final int progress = count / MB;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(progress);
                        }
                    });
                }
            }
            out.close();
            in.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            isUpdate = false;
            // Dismissal is posted rather than called directly because this code runs on the
            // download thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * 打开安装包进行安装
     */
    public void openFile(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is required when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
