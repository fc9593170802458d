package com.quadalio.zongheng.setting;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.setting.SettingActivity;

import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;

/** Signs in as 车友小王 and opens Settings from the "My" tab, as a user does. */
abstract class SettingsTestBase extends AppTestBase {

	protected MainActivity main;

	protected SettingActivity openSettings() throws Exception {
		main = startApp();
		signIn(main, "车友小王", "123456");
		main.findViewById(R.id.tv_setting).performClick();
		return next(main, SettingActivity.class);
	}

	/** Presses the OK button of the two-button dialog on screen. */
	protected static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok).performClick();
		idle();
	}
}
