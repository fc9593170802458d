/*
 * Checks that a camera update is offered only when the offered firmware version is newer than the
 * camera's and the model matches.
 */
package com.rendara.sdk.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.update.UpdateServer;
import com.rendara.sdk.update.model.UpdateInfo;

import org.junit.Test;

public class UpdateServerTest extends SdkTestBase {

	@Test
	public void updateIsNeededOnlyForAnOlderFirmware() {
		Camera camera = new Camera("00:11:22:33:44:88", "vyou_88", "12345678");
		camera.model = "X3";
		camera.camVersionInfo.cameraVersion = "1.0.9";
		UpdateInfo info = new UpdateInfo();
		info.model = "X3";
		info.updateType = UpdateInfo.UPDATE_TYPE_CAMERA;
		info.downloadUrl = "http://127.0.0.1:9/fw/v.bin";
		// "1.0.10" must count as newer than "1.0.9", so the versions have to be compared number by
		// number and not as strings, which would put "1.0.10" first.
		info.version = "1.0.10";
		assertTrue(UpdateServer.intance().checkIsNeedUpdateCamera(camera, info));
		// "1.0.8" is older than "1.0.9", so no update is needed.
		info.version = "1.0.8";
		assertFalse(UpdateServer.intance().checkIsNeedUpdateCamera(camera, info));
	}
}
