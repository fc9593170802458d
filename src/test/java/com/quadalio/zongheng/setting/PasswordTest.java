/*
 * Changes the password from Settings in three tries. With no old password the change is refused on
 * the spot, and a wrong one fails at the backend. The right one stores the new password and leads
 * to the login screen.
 */
package com.quadalio.zongheng.setting;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.setting.SettingActivity;
import com.quadalio.zongheng.activity.setting.SettingPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends SettingsTestBase {

	@Test
	public void changingThePasswordNeedsTheOldOneAndSignsOut() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.tv_password).performClick();
		SettingPasswordActivity password = next(settings, SettingPasswordActivity.class);
		EditText old = (EditText) password.findViewById(R.id.et_password_old);
		((EditText) password.findViewById(R.id.et_password_new)).setText("abc12345");

		password.findViewById(R.id.tv_submit).performClick();
		// This is checked without waiting, so the refusal happens before any request is made.
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());

		old.setText("000000");
		password.findViewById(R.id.tv_submit).performClick();
		// The backend's error is shown after a leading code and a space, so the wait matches on
		// that prefix.
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("1 "));
		assertEquals("1 旧密码错误", ShadowToast.getTextOfLatestToast());

		old.setText("123456");
		password.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> "身份信息失效，并跳转至登录页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("abc12345", backend.db.getAsJsonArray("users").get(1).getAsJsonObject().get("password").getAsString());
		next(password, LoginActivity.class);
	}
}
