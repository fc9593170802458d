package com.quadalio.zongheng.paipublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiDetailsActivity;
import com.quadalio.zongheng.activity.pai.PaiPublishActivity;
import com.quadalio.zongheng.apiservice.UpLoadService;
import com.quadalio.zongheng.db.DBService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A photo post whose upload fails (the OSS endpoint is unreachable) keeps its draft; the detail screen shows
 * the resend/delete row. Resend starts UpLoadService on the draft again; delete asks, then drops the draft and
 * closes the screen.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class PaiFailedUploadTest extends PaiPublishTestBase {

	@BeforeClass
	public static void ossUnreachable() {
		// Nothing listens on port 1 of the loopback: every OSS upload fails as with no network.
		System.setProperty("zongheng.oss_endpoint", "http://127.0.0.1:1/oss/");
	}

	@Test
	public void aFailedUploadIsResentOrDeleted() throws Exception {
		gallery(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/tunnel.png"));
		MainActivity main = startApp();
		signIn(main, "小林", "123456");
		openFeed(main);
		main.findViewById(R.id.btn_pai).performClick();
		PaiPublishActivity publish = next(main, PaiPublishActivity.class);
		pickPhotos(publish, 1);
		((EditText) publish.findViewById(R.id.edittext)).setText("隧道里没信号");
		idle();
		clickText(publish, "发布");
		inDialog(R.id.cancel).performClick(); // "以后再说": no topic
		PaiDetailsActivity detail = next(publish, PaiDetailsActivity.class);
		long id = DBService.getAllPaiUploadEntity().get(0).getId();

		runStartedServices();
		waitFor(() -> row(detail, "隧道里没信号").findViewById(R.id.ll_resend).isShown());
		assertEquals(2, DBService.getPaiUploadEntity(id).getStatus());

		View head = row(detail, "隧道里没信号");
		clickText(head, "重发");
		Intent resend = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpLoadService.class.getName(), resend.getComponent().getClassName());
		assertEquals(id, resend.getLongExtra("id", 0));

		clickText(head, "删除");
		assertEquals("确定删除？", ((android.widget.TextView) inDialog(R.id.content)).getText().toString());
		inDialog(R.id.cancel).performClick();
		assertTrue(DBService.getPaiUploadEntity(id) != null && !detail.isFinishing());
		clickText(head, "删除");
		inDialog(R.id.ok).performClick();
		assertTrue(DBService.getPaiUploadEntity(id) == null && detail.isFinishing());
	}
}
