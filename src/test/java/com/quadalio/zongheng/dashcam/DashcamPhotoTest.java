/*
 * Waits until the dashcam SDK has recorded both cached images in the "other" album, then opens
 * that album. The first photo, full screen, is shared to the post screen, which puts exactly one
 * image into the app's shared selection. The second photo is deleted after the dialog is
 * confirmed; the SDK's count drops to one and one of the two files is gone from disk.
 */
package com.quadalio.zongheng.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.ddpai.SSPAllFilesActivity;
import com.quadalio.zongheng.activity.ddpai.SuiShouPaiMainActivity;
import com.quadalio.zongheng.activity.pai.PaiPublishActivity;
import com.quadalio.zongheng.photoview.PhotoViewDDPActivity;
import com.rendara.sdk.cam.resmgr.CameraResMgr;
import com.rendara.sdk.cam.resmgr.ICameraImageVideo.COMPLETE;
import com.rendara.sdk.cam.resmgr.model.Album;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashcamPhotoTest extends DashcamTestBase {

	@Test
	public void aPhotoOpensFullScreenIsPostedAndDeleted() throws Exception {
		File first = cached("image", "G_20170101120000_1.JPG");
		cached("image", "G_20170101120500_2.JPG");
		final SuiShouPaiMainActivity home = openDashcam(startApp());
		// The album id is narrowed to int for the getImageSize calls below.
		final int other = (int) Album.getOther().id;
		// Waiting for the SDK's own count first means a single RefreshEvent is enough for the row
		// to show both images, with no retry loop.
		waitFor(() -> CameraResMgr.instance().getImageSize(other, COMPLETE.DOWN_OK) == 2);
		org.greenrobot.eventbus.EventBus.getDefault().post(new com.quadalio.zongheng.event.ddp.RefreshEvent());
		waitFor(() -> visibleTexts(home).contains("other  图片2  视频0"));
		clickText(home, "other  图片2  视频0");
		SSPAllFilesActivity files = next(home, SSPAllFilesActivity.class);
		GridView grid = (GridView) files.findViewById(R.id.gv_files);
		// The grid fills asynchronously; both cells must exist before they are tapped by position.
		waitFor(() -> grid.getChildCount() == 2);

		// The newest photo first: post it to the feed.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PhotoViewDDPActivity photo = next(files, PhotoViewDDPActivity.class);
		screenshot(photo, "dashcam_photo");
		photo.findViewById(R.id.imv_share).performClick();
		next(photo, PaiPublishActivity.class);
		// Sharing puts the opened photo into the app-wide selected-image list, which then holds
		// that one picture.
		assertTrue(MyApplication.getmSeletedImg().size() == 1);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		photo = next(files, PhotoViewDDPActivity.class);
		photo.findViewById(R.id.imv_del).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The SDK's count of completed images in the album drops from 2 to 1.
		assertEquals(1, CameraResMgr.instance().getImageSize(other, COMPLETE.DOWN_OK));
		// The exclusive or holds only when exactly one of the two cached files remains, whichever
		// one the grid put at position 1.
		assertTrue(first.exists() ^ new File(first.getParent(), "G_20170101120500_2.JPG").exists());
	}
}
