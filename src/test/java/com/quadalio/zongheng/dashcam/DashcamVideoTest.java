package com.quadalio.zongheng.dashcam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.GridView;
import android.widget.VideoView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.ddpai.SSPAllFilesActivity;
import com.quadalio.zongheng.activity.ddpai.SuiShouPaiMainActivity;
import com.quadalio.zongheng.activity.ddpai.VideoCropPaiActivity;
import com.quadalio.zongheng.activity.ddpai.VideoViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DashcamVideoTest extends DashcamTestBase {

	@Test
	public void aVideoPlaysAndItsTrimEndsAtTheCodec() throws Exception {
		cached("video", "G_20170101120000_B_1_60.MP4");
		final SuiShouPaiMainActivity home = openDashcam(startApp());
		for (int i = 0; i < 50 && !visibleTexts(home).contains("other  图片0  视频1"); i++) {
			org.greenrobot.eventbus.EventBus.getDefault().post(new com.quadalio.zongheng.event.ddp.RefreshEvent());
			Thread.sleep(100);
			idle();
		}
		clickText(home, "other  图片0  视频1");
		SSPAllFilesActivity files = next(home, SSPAllFilesActivity.class);
		final GridView grid = (GridView) files.findViewById(R.id.gv_files);
		waitFor(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		VideoViewActivity video = next(files, VideoViewActivity.class);

		// Before the player has the video, nothing can be trimmed.
		video.findViewById(R.id.tv_pai).performClick();
		assertEquals("视频还未加载完成", ShadowToast.getTextOfLatestToast());

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("prepared"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource("prepared");
		player.prepare();
		shadowOf((VideoView) video.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(player);
		video.findViewById(R.id.tv_pai).performClick();
		VideoCropPaiActivity crop = next(video, VideoCropPaiActivity.class);
		crop.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("视频裁剪失败"));
		// The SDK's native codec (a stand-in here) can't cut: the post is never reached.
		assertEquals("视频裁剪失败，错误码：-1", ShadowToast.getTextOfLatestToast());
	}
}
