package com.rendara.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rendara.sdk.video.operation.VideoOperateServer;

import org.junit.Test;

public class VideoOperateServerTest extends SdkTestBase {

	@Test
	public void splittingAVideoFailsWithoutTheNativeCodec() {
		VideoOperateServer server = VideoOperateServer.instance();
		int ret = server.splitVideo(0, 1000, 5000, "/sdcard/in.mp4", "/sdcard/out.mp4", true, "task");
		assertTrue(ret != 0);
		assertEquals(3, server.getOperateResult("task"));
	}
}
