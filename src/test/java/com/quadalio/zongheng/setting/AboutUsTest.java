/*
 * Walks the About Us screen from Settings and waits for its contact texts to load. It taps the
 * hotline twice, first with CALL_PHONE denied and then granted, and finally opens the disclaimer
 * page. Each hotline tap raises a two-button dialog that confirm() accepts before the outcome is
 * checked.
 */
package com.quadalio.zongheng.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.setting.AboutUsActivity;
import com.quadalio.zongheng.activity.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AboutUsTest extends SettingsTestBase {

	@Test
	public void aboutUsShowsTheContactsCallsTheHotlineAndOpensTheDisclaimer() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.tv_about_us).performClick();
		final AboutUsActivity about = next(settings, AboutUsActivity.class);
		// The contacts arrive after the screen opens, so the test waits for the number before it
		// checks all three texts.
		waitFor(() -> visibleTexts(about).contains("0519-85000000"));
		assertTrue(visibleTexts(about).containsAll(java.util.Arrays.asList("0519-85000000", "常州交警", "@常州交警")));

		// With the permission denied, the confirmed tap ends in a toast.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
		about.findViewById(R.id.tv_hotline).performClick();
		confirm();
		assertEquals("没有打电话权限", ShadowToast.getTextOfLatestToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		about.findViewById(R.id.tv_hotline).performClick();
		confirm();
		// Once the permission is granted, the confirmed tap starts an ACTION_CALL intent whose
		// data is the tel: URI of the shown number.
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0519-85000000", call.getDataString());

		about.findViewById(R.id.tv_mianze).performClick();
		WebviewActivity web = next(about, WebviewActivity.class);
		assertEquals("file:///android_asset/fuwutiaokuan.html", web.getIntent().getStringExtra("url"));
	}
}
