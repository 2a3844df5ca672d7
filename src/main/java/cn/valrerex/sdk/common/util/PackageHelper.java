/*
 * Reads facts about the running app from the package manager and its own APK: version, label,
 * package name, signing certificate digest and the CRC of the dex entry. The constructor looks the
 * package up twice, once plainly and once with signatures, and every getter reads from those
 * cached results. If the lookup fails, the version and name getters return fixed defaults.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import cn.valrerex.sdk.common.log.Logg;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageHelper {

    private Context context;
    private PackageManager pm;
    private PackageInfo info = null;
    private PackageInfo signatureInfo = null;

    /**
     * The second lookup requests GET_SIGNATURES because the first one, made with flags 0, does not
     * fill in signature data.
     */
    public PackageHelper(Context context) {
        this.context = context;
        pm = context.getPackageManager();
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
            Logg.d(context.getPackageName());
            signatureInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public int getVersionCode() {
        // Integer.MAX_VALUE is returned when the package lookup failed.
        int versionCode = Integer.MAX_VALUE;

        if (info != null) {
            versionCode = info.versionCode;
        }

        return versionCode;
    }

    public String getVersionName() {
        String versionName = "";

        if (info != null) {
            versionName = info.versionName;
        }

        return versionName;
    }

    public String getAppName() {
        String appName = "";

        if (info != null) {
            appName = (String) info.applicationInfo.loadLabel(pm);
        }

        return appName;
    }

    public String getPackageName() {
        String packageName = "";

        if (info != null) {
            packageName = info.packageName;
        }

        return packageName;
    }

    /**
     * Returns the MD5 digest of only the first signing certificate's bytes, or "" when the array
     * is empty.
     */
    public String getSignature() {
        String signature = "";
        Signature[] signs = signatureInfo.signatures;
        if (signs.length > 0) {
            signature = MD5.getMessageDigest(signs[0].toByteArray());
        }
        return signature;
    }

    /**
     * Opens the app's own APK as a zip file and returns the stored CRC of its classes.dex entry.
     * try-with-resources closes the file, and an IOException gives -1.
     */
    public long getCRC() {
        long crc = -1;
        try (ZipFile zf = new ZipFile(context.getPackageCodePath())) {
            ZipEntry ze = zf.getEntry("classes.dex");
            crc = ze.getCrc();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return crc;
    }
}
