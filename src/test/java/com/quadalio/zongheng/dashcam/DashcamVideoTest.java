package com.quadalio.zongheng.dashcam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.ddpai.SSPAllFilesActivity;
import com.quadalio.zongheng.activity.ddpai.SuiShouPaiMainActivity;
import com.quadalio.zongheng.activity.ddpai.VideoCropPaiActivity;
import com.quadalio.zongheng.activity.ddpai.VideoViewActivity;
import com.quadalio.zongheng.activity.pai.PaiPublishVideoActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.pai.PaiUploadEntity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Job 96: a dash-camera video plays; "拍" trims it and hands the cut to the video publisher, whose back button keeps
 * it as a video draft. The test video lasts 4 s, with a key frame each second.
 */
public class DashcamVideoTest extends DashcamTestBase {

	@Test
	public void aVideoIsTrimmedForAPostAndKeptAsADraft() throws Exception {
		File file = cached("video", "G_20170101120000_B_1_60.MP4");
		Files.copy(DashcamVideoTest.class.getResourceAsStream("/video/drive.mp4"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		MainActivity main = startApp();
		signIn(main, "小林", "123456");
		((android.view.ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
		final SuiShouPaiMainActivity home = openDashcam(main);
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
		clickText(video, "剪辑发布");
		assertEquals("视频还未加载完成", ShadowToast.getTextOfLatestToast());

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("prepared"), new ShadowMediaPlayer.MediaInfo(4000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource("prepared");
		player.prepare();
		shadowOf((VideoView) video.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(player);
		clickText(video, "剪辑发布");
		final VideoCropPaiActivity crop = next(video, VideoCropPaiActivity.class);
		drag(crop, R.id.sb_end, 500);
		clickText(crop, "下一步");
		assertEquals("裁剪时长不能少于1秒", ShadowToast.getTextOfLatestToast());

		drag(crop, R.id.sb_end, 3000);
		drag(crop, R.id.sb_start, 1500);
		clickText(crop, "下一步");
		waitFor(crop::isFinishing);
		PaiPublishVideoActivity publish = next(crop, PaiPublishVideoActivity.class);
		String cut = publish.getIntent().getStringExtra("videoPath");
		// the cut starts at the key frame at 1 s: 2 s of 25 frames a second
		assertEquals(50, MovieCreator.build(cut).getTracks().get(0).getSamples().size());

		publish.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		PaiUploadEntity draft = DBService.getAllPaiUploadEntity().get(0);
		assertEquals(2, (int) draft.getType());
		assertEquals(2, (int) draft.getStatus());
		assertEquals(cut, draft.getMSeletedImg());
	}

	/** The finger moves the seek bar's thumb to this many ms. */
	private static void drag(VideoCropPaiActivity crop, int id, int progress) {
		SeekBar bar = (SeekBar) crop.findViewById(id);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}
}
