package com.quadalio.zongheng.paipublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiVideoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A video post of the car-friends feed plays in PaiVideoViewActivity. */
public class PaiVideoTest extends PaiPublishTestBase {

	@Test
	public void tappingTheVideoOfAPostPlaysIt() throws Exception {
		MainActivity main = startApp();
		openFeed(main);
		row(main, "行车记录仪拍到的日落").findViewById(R.id.fl_video).performClick();
		// The player with its controller, so that it can be paused and resumed as the system does.
		ActivityController<PaiVideoViewActivity> controller = Robolectric.buildActivity(PaiVideoViewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		idle();
		PaiVideoViewActivity player = controller.get();
		VideoView video = (VideoView) player.findViewById(R.id.videoView);
		assertEquals(backend.baseUrl() + "files/paipublish/drive.mp4", shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		assertTrue(ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().contains("视频路径错误"));

		// Another window covers the player for a moment: the video plays on once it is back.
		controller.pause().resume();
		idle();
		assertTrue(video.isPlaying());
	}
}
