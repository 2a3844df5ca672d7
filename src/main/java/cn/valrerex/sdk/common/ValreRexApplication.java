/*
 * When the application starts, it registers a crash handler tied to SendService, turns logcat
 * output off and file logging on, and schedules log-file uploads through SendService. The uploads
 * repeat on a Handler created on the main thread.
 */
package cn.valrerex.sdk.common;

import android.app.Application;
import android.os.Handler;

import cn.valrerex.sdk.common.config.ExpireClock;
import cn.valrerex.sdk.common.handler.EncryptHandler;
import cn.valrerex.sdk.common.log.CrashHandler;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.service.SendService;

public class ValreRexApplication extends Application {
	/**
	 * Nothing in this class assigns this field; it stays null until setEncryptHandler is called.
	 */
	private EncryptHandler encryptHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext(), SendService.class);
		Logg.setLogcatEnable( getApplicationContext(),false);
		Logg.setLogToFileEnable( true, getApplicationContext());
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Logg.sendLogFiles(ValreRexApplication.this, SendService.class);
				// Reposting itself after each upload makes the schedule repeat, and the interval
				// is read from ExpireClock again each time.
				handler.postDelayed(this, ExpireClock.getLogUploadTime());
			}

		};
		handler.postDelayed(runnable, ExpireClock.getLogUploadTime());
	}

	public EncryptHandler getEncryptHandler() {
		return encryptHandler;
	}

	public void setEncryptHandler(EncryptHandler encryptHandler) {
		this.encryptHandler = encryptHandler;
	}

}
