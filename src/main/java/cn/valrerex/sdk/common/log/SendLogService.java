/*
 * Abstract Android service that, on each start, zips every file Logg currently lists into one
 * archive in the cache directory. It then hands the archive and the original file paths to the
 * subclass's sendToServer. Every path returns START_NOT_STICKY, so the system does not restart the
 * service after killing it. Starts come from Logg.sendLogFiles.
 */
package cn.valrerex.sdk.common.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志上传服务：把 Logg 的日志文件打成一个 zip 交给 sendToServer，子类负责上传，
 * 完成后删除日志文件并 stopSelf。
 */
public abstract class SendLogService extends Service {

    public abstract void sendToServer(String[] filesPath, File reportsZip);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        File[] files = Logg.logFiles();
        if (files == null || files.length == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String[] filesPath = new String[files.length];
        // The archive name is fixed, so each run overwrites the zip left by the previous one.
        File reportsZip = new File(getCacheDir(), "valrerex_log.zip");
        byte[] buffer = new byte[8192];
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(reportsZip))) {
            for (int i = 0; i < files.length; i++) {
                filesPath[i] = files[i].getAbsolutePath();
                zip.putNextEntry(new ZipEntry(files[i].getName()));
                try (InputStream in = new FileInputStream(files[i])) {
                    // read returns -1 at end of file, and the loop stops at any count that is not
                    // positive.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        zip.write(buffer, 0, n);
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            // On any I/O failure the partial zip is abandoned, sendToServer is not called, and the
            // service stops itself.
            Logg.w(LogFormat.format("log", e.getMessage()));
            stopSelf();
            return START_NOT_STICKY;
        }
        sendToServer(filesPath, reportsZip);
        return START_NOT_STICKY;
    }
}
