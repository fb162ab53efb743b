package com.garlador.android.model;

import aljx.android.util.file.AppFileHelper;
import aljx.android.util.info.AppStateHelper;
import aljx.java.util.debug.Tracer;

import android.content.Context;

import com.garlador.android.App;
import com.garlador.android.model.entity.response.AuthResponse;
import com.garlador.android.net.ApiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public class AppStateManager {
	private static final String DEVICE_INFO = "device_info.txt";

	/**
	 * Off the main thread: puts the device report and the ANR trace in the cache, zips the cache
	 * and uploads the zip to the server.
	 */
	public static void sendLogs(final Context context) {
		App.loader.addTask(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				try {
					File cacheDir = context.getCacheDir();
					OutputStream out = new FileOutputStream(new File(cacheDir, DEVICE_INFO));
					try {
						out.write(AppStateHelper.getFullInfo(context).getBytes("UTF-8"));
					} finally {
						out.close();
					}
					AppFileHelper.saveAnrToCache(context);
					File zip = AppFileHelper.zipCache(context,
							new File(cacheDir, AppFileHelper.LOGS_ZIP_FILE_NAME));
					AuthResponse user = ProfileManager.getUser();
					if (zip != null) {
						ApiHelper.sendLogs(context, user == null ? null : user.company_id, zip);
					}
				} catch (Exception e) {
					Tracer.e("Failed to send logs", e);
				}
				return null;
			}
		});
	}
}
