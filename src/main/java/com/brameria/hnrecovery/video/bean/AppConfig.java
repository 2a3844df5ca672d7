/*
 * Builds an AppInfo describing the installed app. It holds the package name as the key, the OS and
 * its version, the package version, a fixed uid and a checksum of the packaged classes.dex. When a
 * lookup fails, the field it would fill keeps its earlier value.
 */
package com.brameria.hnrecovery.video.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 应用配置：由应用自己的包信息生成应用程序启动参数
 */
public class AppConfig {

	public static AppInfo getAppConfigInfo(Context context) {
		AppInfo appInfo = new AppInfo();
		appInfo.appKey = context.getPackageName();
		appInfo.os = "android";
		appInfo.osVersion = Build.VERSION.RELEASE;
		appInfo.uid = "0"; // 未登录时的用户ID
		// crc stays empty if the APK cannot be read or has no classes.dex entry.
		appInfo.crc = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appInfo.appVersionCode = info.versionCode;
			appInfo.ver = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// crc为安装包中classes.dex的CRC
		try {
			// getPackageCodePath points at the installed APK, which is opened as a zip.
			ZipFile zipFile = new ZipFile(context.getPackageCodePath());
			ZipEntry entry = zipFile.getEntry("classes.dex");
			if (entry != null) {
				// getCrc returns the CRC-32 stored in the zip entry's header without unpacking the
				// entry, or -1 if it is unknown.
				appInfo.crc = String.valueOf(entry.getCrc());
			}
			zipFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return appInfo;
	}
}
