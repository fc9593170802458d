/*
 * Trims a bundled test video with the video operation server and checks the result with an MP4
 * parser. A valid range must snap back to the previous key frame. Both a non-video file and a
 * range past the end must fail and be reported by task name.
 */
package com.rendara.sdk.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rendara.sdk.video.operation.VideoOperateServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.RuntimeEnvironment;

/** J11: trimming a video; the test video lasts 4 s at 25 frames a second, with a key frame each second. */
public class VideoOperateServerTest extends SdkTestBase {

	@Test
	public void theCutStartsAtTheKeyFrameBeforeTheStart() throws Exception {
		File in = video();
		File out = new File(in.getParent(), "cut.mp4");
		VideoOperateServer server = VideoOperateServer.instance();
		// The arguments are start 1500 ms, end 3000 ms, total length 4000 ms, input, output, a
		// flag and the task name, and 0 means the call succeeded.
		assertEquals(0, server.splitVideo(1500, 3000, 4000, in.getPath(), out.getPath(), true, "cut"));
		// The result is looked up by the task name given above, and 2 is the state this test
		// expects after a successful cut.
		assertEquals(2, server.getOperateResult("cut"));
		Track track = MovieCreator.build(out.getPath()).getTracks().get(0);
		// 1500 ms falls back to the key frame at 1.0 s, and 1.0 s to 3.0 s at 25 frames a second
		// gives 50 samples.
		assertEquals(50, track.getSamples().size()); // 1.0 s to 3.0 s
		// Sync samples are numbered from 1: the key frame at 1.0 s becomes sample 1, and the one
		// at 2.0 s becomes 1 + 25 = 26.
		assertArrayEquals(new long[] {1, 26}, track.getSyncSamples());
	}

	@Test
	public void aFileThatIsNoVideoOrARangePastItsEndIsNotCut() throws Exception {
		File in = video();
		File text = new File(in.getParent(), "notes.mp4");
		Files.write(text.toPath(), "no video".getBytes());
		VideoOperateServer server = VideoOperateServer.instance();
		// Plain text with an .mp4 name must be rejected with a non-zero return.
		assertTrue(server.splitVideo(0, 1000, 4000, text.getPath(), in.getParent() + "/a.mp4", true, "text") != 0);
		assertEquals(3, server.getOperateResult("text"));
		// A start of 5000 ms lies past the 4000 ms length, so there is nothing to cut.
		assertTrue(server.splitVideo(5000, 6000, 4000, in.getPath(), in.getParent() + "/b.mp4", true, "late") != 0);
		assertEquals(3, server.getOperateResult("late"));
	}

	private static File video() throws Exception {
		File in = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drive.mp4");
		Files.copy(VideoOperateServerTest.class.getResourceAsStream("/video/drive.mp4"), in.toPath());
		return in;
	}
}
