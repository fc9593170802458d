/*
 * Inserts a camera row and a track row through their DAOs and reads them back. It checks that the
 * fields survive the round trip through storage.
 */
package com.rendara.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rendara.sdk.cam.resmgr.dao.TrackDao;
import com.rendara.sdk.cam.resmgr.model.Track;
import com.rendara.sdk.cambase.db.CameraDao;
import com.rendara.sdk.cambase.model.Camera;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VProviderTest extends SdkTestBase {

	@Test
	public void rowsGoThroughTheProviderAndComeBack() {
		Camera camera = new Camera("00:11:22:33:44:66", "vyou_66", "12345678");
		camera.model = "X2";
		CameraDao dao = new CameraDao(RuntimeEnvironment.getApplication());
		// Each test class runs in its own JVM, so this camera is expected to be the only stored
		// row.
		dao.insert(camera);
		List<Camera> back = dao.queryAll();
		assertEquals(1, back.size());
		// The second constructor argument comes back as the camera's Wi-Fi SSID.
		assertEquals("vyou_66", back.get(0).netInfo.wifiSSID);
	}

	@Test
	public void aTrackKeepsBothSpeedsApartFromItsSensorFlag() {
		Track track = new Track();
		track.cameraMAC = "00:11:22:33:44:66";
		track.speedAvg = 42;
		track.speedPeak = 90;
		TrackDao dao = new TrackDao(RuntimeEnvironment.getApplication());
		dao.insert(track);
		Track back = dao.queryAll().get(0);
		// The average and the peak speed must come back as separate values, 42 and 90, and not
		// overwrite each other.
		assertEquals(42, back.speedAvg);
		assertEquals(90, back.speedPeak);
		// The sensor flag is never set here, so it must read back false rather than being taken
		// from a speed column.
		assertFalse(back.isContainSensor);
	}
}
