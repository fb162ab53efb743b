package com.garlador.android;

import aljx.android.util.debug.AndroidLogger;
import aljx.java.util.debug.Logger;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class App extends Application {

	private static Context context;

	/**
	 * Runs the app's server work off the main thread, one task after another.
	 */
	public static final Loader loader = new Loader();

	/**
	 * The context is kept as soon as the application has one, before any component is made.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		context = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.setLogImplementation(new AndroidLogger());
	}

	public static Context getContext() {
		return context;
	}

	public static class Loader {
		private final ExecutorService executor = Executors.newSingleThreadExecutor();

		public <Params> void addTask(AsyncTask<Params, ?, ?> task, Params... params) {
			task.executeOnExecutor(executor, params);
		}

		public <T> Future<T> addTask(Callable<T> task) {
			return executor.submit(task);
		}
	}
}
