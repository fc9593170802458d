/*
 * Changes the avatar from the detail page. The camera choice fails because no camera activity
 * resolves. An album photo is then picked, cropped and uploaded, and the new URL reaches both the
 * backend and the local login record. The test ends by setting the gender through its dialog.
 */
package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.CropImageActivity;
import com.quadalio.zongheng.activity.my.MyPersonDetailActivity;
import com.quadalio.zongheng.db.DbUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// BitmapFactory.decodeFile of the native graphics needs java.io opened to Robolectric, which the build's argLine
// doesn't do; the legacy graphics decode the photo here.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class ProfileAvatarTest extends MyPages {

	@Test
	public void anAlbumPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
		// External storage is marked as mounted before the app starts.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		MainActivity main = myTab();
		main.findViewById(R.id.rl_user_info).performClick();
		MyPersonDetailActivity detail = next(main, MyPersonDetailActivity.class);
		// The number 13900000800 is shown masked as 139****0800.
		assertTrue(visibleTexts(detail).toString(), visibleTexts(detail).containsAll(java.util.Arrays.asList("我的测试员", "139****0800", "男", "1990-05-06")));

		detail.findViewById(R.id.ll_head_info).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_picture).performClick();
		// No activity resolves the capture intent in this test, so the app reports that there is
		// no camera.
		assertEquals("没有系统相机", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.ll_head_info).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_photo_gallery).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album_photo.jpg");
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The album result is a 400 by 300 red JPEG in the cache, given back as a file Uri.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle();

		CropImageActivity crop = next(detail, CropImageActivity.class);
		crop.findViewById(R.id.btn_ok).performClick();
		assertTrue(crop.isFinishing());
		// The crop screen's result code is delivered to the detail page by hand, together with the
		// crop's own starting intent.
		shadowOf(detail).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), null);
		idle();
		assertEquals("正在上传头像", ShadowToast.getTextOfLatestToast());
		runStartedServices();
		// The upload runs in the started services, and the icon is polled until it holds an /oss/
		// URL.
		waitFor(() -> user(800).get("icon").getAsString().contains("/oss/"));
		String icon = user(800).get("icon").getAsString();
		// The URL has a local host and port, then /oss/, an avatar folder, an eight-digit folder
		// and a numeric .jpg name.
		assertTrue(icon, icon.matches("http://127\\.0\\.0\\.1:\\d+/oss/.*avatar/\\d{8}/\\d+\\.jpg"));
		waitFor(() -> icon.equals(DbUtil.getOtherLoginHelper().queryAll().get(0).getIcon()));
		assertEquals(icon, DbUtil.getOtherLoginHelper().queryAll().get(0).getIcon());

		detail.findViewById(R.id.ll_sex).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		tap(sex.getWindow().getDecorView(), "女");
		// Picking 女 stores gender 2.
		assertEquals(2, user(800).get("gender").getAsInt());
	}
}
