/*
 * Runs under the base setup, which has no app key, and checks that the SDK reports itself
 * initialized while treating a camera Wi-Fi name as not licensed. It also checks that a camera
 * connection attempt fails through the listener with the expected error code.
 */
package com.rendara.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.exception.CamConnTaskException;
import com.rendara.sdk.cambase.listener.OnCamConnTaskListener;
import com.rendara.sdk.cambase.model.CamConnTask;
import com.rendara.sdk.cambase.model.Camera;

import org.junit.Test;

public class SdkLicenceTest extends SdkTestBase {

	@Test
	public void initWithoutKeyLeavesTheLicenceInvalid() {
		assertTrue(DDPSDK.isInitialized());
		assertFalse(DDPSDK.isLegalWifiHead("vyou_1234"));
	}

	@Test
	public void connectingACameraStopsAtTheLicenceGate() {
		// A one-element array lets the anonymous listener write a value that the test reads
		// afterwards.
		final int[] code = {0};
		CameraServer.intance().startCameraConnTask(new Camera("00:11:22:33:44:55", "vyou_1234", "12345678"), false,
				new OnCamConnTaskListener() {
					public void onConnecting(CamConnTask task) { }
					public void onException(CamConnTaskException e, CamConnTask task) { code[0] = e.getCode(); }
					public void onCancel(CamConnTask task) { }
					public void onSucceed(Camera camera, CamConnTask task) { }
				});
		// The code is read right after the call returns, so the test expects the failure to be
		// reported synchronously.
		assertEquals(131841, code[0]);
	}
}
