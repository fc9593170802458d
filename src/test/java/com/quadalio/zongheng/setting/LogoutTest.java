/*
 * Logs out from Settings. Cancelling the dialog keeps the login. Confirming clears the login flag,
 * empties the stored other-login records, leaves the NIM client not logged in and finishes
 * Settings.
 */
package com.quadalio.zongheng.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.setting.SettingActivity;
import com.quadalio.zongheng.db.DbUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends SettingsTestBase {

	@Test
	public void logOutAfterConfirmingClearsTheLogin() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.tv_logout).performClick();
		// The cancel button is pressed directly, since confirm() only presses OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertTrue(MyApplication.isLogin());

		settings.findViewById(R.id.tv_logout).performClick();
		confirm();
		assertFalse(MyApplication.isLogin());
		assertTrue(DbUtil.getOtherLoginHelper().queryAll().isEmpty());
		assertTrue(NIMClient.getStatus() != StatusCode.LOGINED);
		assertTrue(settings.isFinishing());
	}
}
