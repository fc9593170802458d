package com.quadalio.zongheng.paipublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiDetailsActivity;
import com.quadalio.zongheng.activity.pai.PaiPublishActivity;
import com.quadalio.zongheng.activity.pai.PaiTagMoreActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.pai.PaiUploadEntity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Publish a photo post from the Pai tab's button. Without a topic the app asks for one; its
 * "选择话题" opens the topic picker, where a search finds the topic. The draft goes through UpLoadService to the OSS
 * endpoint and PaiService.publishPo.
 */
// BitmapFactory.decodeFile of the native graphics needs java.io opened to Robolectric, which the build's argLine
// doesn't do; the legacy graphics decode the photos here.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class PaiPublishPhotoTest extends PaiPublishTestBase {

	@Test
	public void twoPhotosWithTextTopicAndPlaceArePublished() throws Exception {
		File camera = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
		gallery(new File(camera, "a.png"), new File(camera, "b.jpg"));
		MainActivity main = startApp();
		signIn(main, "小林", "123456");
		openFeed(main);
		main.findViewById(R.id.btn_pai).performClick();
		PaiPublishActivity publish = next(main, PaiPublishActivity.class);
		// The publisher opens the photo picker: one photo, then its add cell (after the photo) opens it again for more.
		pickPhotos(publish, 1);
		android.widget.GridView grid = (android.widget.GridView) publish.findViewById(R.id.photo_gridview);
		grid.performItemClick(cell(grid, 1), 1, 0);
		pickPhotos(publish, 2);
		cell(grid, 0); // both photos show
		cell(grid, 1);
		((EditText) publish.findViewById(R.id.edittext)).setText("新车提回来了");
		idle();

		clickText(publish, "发布");
		assertEquals("你还未选择话题", ((android.widget.TextView) inDialog(R.id.tv_title)).getText().toString());
		inDialog(R.id.ok).performClick();

		PaiTagMoreActivity picker = next(publish, PaiTagMoreActivity.class);
		((EditText) picker.findViewById(R.id.et_topic)).setText("爱");
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		waitFor(() -> visibleTexts(picker).contains("晒晒我的车"));
		row(picker, "晒晒我的车").performClick();
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(((EditText) publish.findViewById(R.id.edittext)).getText().toString().contains("#爱车#"));

		clickText(publish, "发布");
		final PaiDetailsActivity detail = next(publish, PaiDetailsActivity.class);
		// The draft the upload works from, and its preview on the detail screen.
		PaiUploadEntity draft = DBService.getAllPaiUploadEntity().get(0);
		assertEquals("新车提回来了", draft.getContent());
		assertEquals("[\"2\"]", draft.getTags());
		assertEquals(2, new com.google.gson.Gson().fromJson(draft.getMSeletedImg(), java.util.List.class).size());
		assertTrue(draft.getAddress(), !draft.getAddress().isEmpty());
		assertTrue(visibleTexts(detail).toString(), visibleTexts(detail).contains("刚刚"));
		// UpLoadService then puts the photos to the OSS endpoint and calls po/publishpo.
		runStartedServices();
		waitFor(() -> posted("新车提回来了") != null);
		assertEquals(2, posted("新车提回来了").getAsJsonArray("attach").size());
		assertEquals("[2]", posted("新车提回来了").get("tag_ids").toString());

		// A long press on the button (held past the long-press timeout) starts one publish screen, not the tap's too.
		android.app.Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		View button = main.findViewById(R.id.btn_pai);
		touch(button, button.getWidth() / 2f, button.getHeight() / 2f, ViewConfiguration.getLongPressTimeout() + 100);
		assertEquals(PaiPublishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Intent second = shadowOf(app).getNextStartedActivity();
		assertNull("a second screen started: " + second, second);
	}
}
