/*
 * Drives one cached dash-camera video through two paths: first trimming it for a post and saving
 * it as a draft, then trimming it again as a violation report that is submitted and then read back
 * from My's report list. A 4 s video is copied into the SDK cache before the app starts. The media
 * player is faked through Robolectric's ShadowMediaPlayer. prepared registers the duration that
 * the crop screens read, and drag moves their seek bars as a user would. The report step reuses
 * the files screen from the first part, so the draft must be saved before the report is made.
 */
package com.quadalio.zongheng.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.ddpai.ChooseMapActivity;
import com.quadalio.zongheng.activity.ddpai.SSPAllFilesActivity;
import com.quadalio.zongheng.activity.ddpai.SuiShouPaiMainActivity;
import com.quadalio.zongheng.activity.ddpai.VideoCropActivity;
import com.quadalio.zongheng.activity.ddpai.VideoCropPaiActivity;
import com.quadalio.zongheng.activity.ddpai.VideoViewActivity;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.my.MySuiShouPaiActivity;
import com.quadalio.zongheng.activity.pai.PaiPublishVideoActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.pai.PaiUploadEntity;
import com.quadalio.zongheng.js.QfH5JsScope;
import com.quadalio.zongheng.js.X5WebView;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * A dash-camera video plays; "拍" trims it and hands the cut to the video publisher, whose back button keeps
 * it as a video draft; reported, a cut of it goes to the backend as a violation report. The test video lasts 4 s, with a key frame each second.
 */
public class DashcamVideoTest extends DashcamTestBase {

	@Test
	public void aVideoIsTrimmedForAPostAndKeptAsADraft() throws Exception {
		// The name follows the camera's pattern for its files, and cached creates the parent
		// folders the copy below needs.
		File file = cached("video", "G_20170101120000_B_1_60.MP4");
		// REPLACE_EXISTING is needed because cached has already written 2000 placeholder bytes to
		// that path.
		Files.copy(DashcamVideoTest.class.getResourceAsStream("/video/drive.mp4"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		MainActivity main = startApp();
		signIn(main, "小林", "123456");
		((android.view.ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
		final SuiShouPaiMainActivity home = openDashcam(main);
		// The album count comes from a background scan, so the test posts RefreshEvent and polls
		// up to 50 times, 100 ms apart (about 5 s), until the label counts the one video.
		for (int i = 0; i < 50 && !visibleTexts(home).contains("other  图片0  视频1"); i++) {
			org.greenrobot.eventbus.EventBus.getDefault().post(new com.quadalio.zongheng.event.ddp.RefreshEvent());
			Thread.sleep(100);
			idle();
		}
		clickText(home, "other  图片0  视频1");
		SSPAllFilesActivity files = next(home, SSPAllFilesActivity.class);
		final GridView grid = (GridView) files.findViewById(R.id.gv_files);
		// The grid fills asynchronously; clicking before its single cell exists would find no
		// child at index 0.
		waitFor(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		VideoViewActivity video = next(files, VideoViewActivity.class);

		// Before the player has the video, nothing can be trimmed.
		clickText(video, "剪辑发布");
		assertEquals("视频还未加载完成", ShadowToast.getTextOfLatestToast());

		// Registers a 4000 ms, zero-delay media info under the "prepared" source, so that every
		// later prepared call, for either crop screen, gets a 4 s video.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("prepared"), new ShadowMediaPlayer.MediaInfo(4000, 0));
		prepared(video);
		clickText(video, "剪辑发布");
		final VideoCropPaiActivity crop = next(video, VideoCropPaiActivity.class);
		// An end thumb at 500 ms with the start at 0 gives a 0.5 s cut, which "下一步" rejects.
		drag(crop, R.id.sb_end, 500);
		clickText(crop, "下一步");
		assertEquals("裁剪时长不能少于1秒", ShadowToast.getTextOfLatestToast());

		// The end is set before the start, giving a 1500–3000 ms selection that "下一步" accepts.
		drag(crop, R.id.sb_end, 3000);
		drag(crop, R.id.sb_start, 1500);
		clickText(crop, "下一步");
		// The cut is written off the main thread, and the publisher is only started once the crop
		// screen finishes.
		waitFor(crop::isFinishing);
		PaiPublishVideoActivity publish = next(crop, PaiPublishVideoActivity.class);
		String cut = publish.getIntent().getStringExtra("videoPath");
		// the cut starts at the key frame at 1 s: 2 s of 25 frames a second
		assertEquals(50, MovieCreator.build(cut).getTracks().get(0).getSamples().size());

		// Backing out of the publisher asks for confirmation, and its ok button stores the cut as
		// a draft in the database.
		publish.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		PaiUploadEntity draft = DBService.getAllPaiUploadEntity().get(0);
		// The draft's type and status are both 2, and its selected image path is the cut's file.
		assertEquals(2, draft.getType());
		assertEquals(2, draft.getStatus());
		assertEquals(cut, draft.getMSeletedImg());

		// The same video reported (编辑, the video, 违章举报): the cut, plate, kind and a place picked on the map go up,
		// and the report is listed under My's 随手拍 reports.
		clickText(files, "编辑");
		// After "编辑", tapping the cell selects the video for the "违章举报" action instead of opening
		// the player.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		clickText(files, "违章举报");
		final VideoCropActivity report = next(files, VideoCropActivity.class);
		// The report screen has its own video view, which also needs the prepared callback before
		// it can be cropped.
		prepared(report);
		drag(report, R.id.sb_end, 3000);
		drag(report, R.id.sb_start, 1000);
		((EditText) report.findViewById(R.id.et_plate_prefix)).setText("苏D");
		((EditText) report.findViewById(R.id.et_plate_number)).setText("7K21A");
		((EditText) report.findViewById(R.id.et_car_type)).setText("小型汽车");
		((EditText) report.findViewById(R.id.et_category)).setText("占用公交车道");
		report.findViewById(R.id.tv_address).performClick();
		ChooseMapActivity map = next(report, ChooseMapActivity.class);
		final RecyclerView places = ((PullRecyclerView) map.findViewById(R.id.pullRecyclerView)).getRecyclerView();
		waitFor(() -> places.getChildCount() > 1);
		places.getChildAt(1).findViewById(R.id.btn_location).performClick();
		// Robolectric does not return activity results on its own, so the map's result code and
		// intent are handed to the report screen here to fill in the address.
		shadowOf(report).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		String place = ((TextView) report.findViewById(R.id.tv_address)).getText().toString();
		report.findViewById(R.id.btn_submit).performClick();
		// Submitting starts a service and does not upload inline; the test waits for that start
		// and then runs the service so the upload takes place.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		runStartedServices();
		waitFor(report::isFinishing);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(4).performClick();
		idle();
		// On the My tab, ll_level opens a web page that links to the user's reports.
		main.findViewById(R.id.ll_level).performClick();
		WebviewActivity web = next(main, WebviewActivity.class);
		QfH5JsScope.jumpIllegal((X5WebView) web.findViewById(R.id.x5_webview), 0); // the page's "my reports" link
		final MySuiShouPaiActivity reports = next(web, MySuiShouPaiActivity.class);
		// The picked place is the row text that identifies the new report in the list.
		waitFor(() -> visibleTexts(reports).contains(place));
		// Lets main-looper work posted up to 100 ms ahead run before the screenshot is taken.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		screenshot(reports, "dashcam_my_reports");
		assertTrue(visibleTexts(reports).toString(), visibleTexts(reports).containsAll(Arrays.asList(place, "待审核")));
		// Tapping the row shows the plate, built from prefix "苏D" and number "7K21A", together
		// with the violation kind.
		clickText(reports, place);
		assertTrue(visibleTexts(reports).toString(), visibleTexts(reports).containsAll(Arrays.asList("苏D7K21A", "占用公交车道")));
	}

	/** The player has the 4 s video. */
	private static void prepared(android.app.Activity screen) throws Exception {
		// setDataSource and prepare use the "prepared" key registered earlier, so this player
		// reports 4000 ms.
		MediaPlayer player = new MediaPlayer();
		player.setDataSource("prepared");
		player.prepare();
		// Calls the video view's own prepared listener directly, since no real playback reaches
		// it.
		shadowOf((VideoView) screen.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(player);
	}

	/** The finger moves the seek bar's thumb to this many ms. */
	private static void drag(VideoCropActivity crop, int id, int progress) {
		// Takes a VideoCropActivity, and is also called with the VideoCropPaiActivity above, so it
		// serves both crop screens.
		SeekBar bar = (SeekBar) crop.findViewById(id);
		// fromUser is true so that the screen treats the change as a finger drag.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}
}
