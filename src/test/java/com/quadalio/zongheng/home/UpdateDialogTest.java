package com.quadalio.zongheng.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A newer version on the server; the start shows its release note on a panel, 下载更新 opens its address. */
public class UpdateDialogTest extends AppTestBase {

	@Test
	public void newerVersionIsOfferedForDownload() throws Exception {
		JsonObject latest = backend.db.getAsJsonObject("seed").getAsJsonObject("latest_version");
		latest.addProperty("version", "1.1");
		latest.addProperty("content", "修复导航时偶尔闪退的问题");
		final MainActivity main = startApp();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog update = ShadowDialog.getLatestDialog();
		View note = update.findViewById(R.id.tv_content);
		assertTrue(note.isShown());
		assertEquals("修复导航时偶尔闪退的问题", ((TextView) note).getText().toString());
		// The note lies on the dialog's own opaque panel, not on the dimmed screen.
		assertEquals(255, Color.alpha(shownColour((View) note.getParent())));

		clickText(update, "下载更新");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(backend.baseUrl() + "files/app.apk", open.getDataString());
	}
}
