/*
 * Runs AsyncTasks on the platform's shared AsyncTask thread pool from API level 11 on, and through
 * plain execute below that. The static block switches that shared pool, for every user in the
 * process, to discarding the oldest queued task instead of throwing when it is full.
 */
package com.bririrex.app.sdk.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class VasyncTaskUtil {

	@SuppressWarnings("rawtypes")
	public static Executor executor = null;

	static {
		if (Build.VERSION.SDK_INT >= 11) {
			executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			if (executor instanceof ThreadPoolExecutor) {
				((ThreadPoolExecutor) executor).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
			}
		}
	}

	/**
	 * AsyncTask 执行
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("rawtypes")
	public static void asyncTaskExec(AsyncTask asyncTask) {

		if (Build.VERSION.SDK_INT < 11) {
			asyncTask.execute();
		} else {
			// executeOnExecutor runs the task on the shared pool instead of the default executor.
			asyncTask.executeOnExecutor(executor);
		}
	}

	/**
	 * AsyncTask 带参数执行
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	public static void asyncTaskExecParam(AsyncTask asyncTask, Object... params) {

		if (Build.VERSION.SDK_INT < 11) {
			asyncTask.execute(params);
		} else {
			asyncTask.executeOnExecutor(executor, params);
		}
	}

}
