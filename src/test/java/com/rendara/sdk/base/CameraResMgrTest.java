/*
 * Writes a photo file where the camera resource manager expects a downloaded event image to live.
 * It then polls the manager until the file's album lists it as a completed image.
 */
package com.rendara.sdk.base;

import static org.junit.Assert.assertEquals;

import com.rendara.sdk.cam.resmgr.CameraResMgr;
import com.rendara.sdk.cam.resmgr.ICameraImageVideo.COMPLETE;
import com.rendara.sdk.cam.resmgr.model.Album;
import com.rendara.sdk.cam.resmgr.model.EventImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;

public class CameraResMgrTest extends SdkTestBase {

	@Test
	public void imagesInTheCacheAreRecordedAndListed() throws Exception {
		// The image model builds the cache path from the camera's MAC and the file name, so the
		// file is written where the manager looks.
		String path = new EventImage("00:11:22:33:44:77", "G_20170101120000_1.JPG").filePath;
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Writes 2000 zero bytes so the file is not empty.
		out.write(new byte[2000]);
		out.close();

		// The manager records the cached files on a thread of its own when it starts.
		int album = (int) Album.getAlbumByPath(path).id;
		List<EventImage> images = null;
		// Polls at most 50 times with 100 ms sleeps, about 5 s in all, before the size check
		// fails.
		for (int i = 0; i < 50; i++) {
			images = CameraResMgr.instance().getImages(album, COMPLETE.DOWN_OK, 10);
			if (!images.isEmpty()) {
				break;
			}
			Thread.sleep(100);
		}
		assertEquals(1, images.size());
		assertEquals(path, images.get(0).filePath);
	}
}
