/*
 * Checks that a crash whose stack includes an SDK frame is stored by the SDK's uncaught-exception
 * handler.
 */
package com.rendara.sdk.base;

import static org.junit.Assert.assertEquals;

import com.rendara.sdk.base.Crash.CrashDao;
import com.rendara.sdk.base.Crash.CrashInfo;
import com.rendara.sdk.cambase.CameraServer;

import java.util.List;

import org.junit.Test;

public class CrashHandlerTest extends SdkTestBase {

	@Test
	public void anSdkCrashIsStored() {
		CameraServer.intance();
		Throwable crash = new IllegalStateException("boom");
		StackTraceElement app = new StackTraceElement("com.example.App", "run", "App.java", 1);
		// The SDK frame is fourth, below three frames from outside the SDK, and the test still
		// expects the crash to be stored.
		crash.setStackTrace(new StackTraceElement[] { app, app, app,
				new StackTraceElement("com.rendara.sdk.cambase.CameraServer", "run", "CameraServer.java", 1) });
		// Calls the installed default handler directly instead of throwing, so the test thread
		// keeps running and can query the store.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		List<CrashInfo> crashes = CrashDao.instance().queryAll();
		assertEquals(1, crashes.size());
	}
}
