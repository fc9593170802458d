/*
 * Follows a new QQ identity through phone binding. The openid and nickname come from system
 * properties set before startApp, and the SMS code is read back from the backend's records under
 * type "1". The name step refuses the taken nickname and a blank one, then accepts a free name.
 * The new backend member is checked for name, mobile, the QQ openid under platform "2", and a NIM
 * account equal to its uid.
 */
package com.quadalio.zongheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.login.RegisterActivity;

import org.junit.Test;

public class PlatformSignUpTest extends LoginTestBase {

	@Test
	public void aNewQQIdentityBindsAPhoneAndPicksAFreeName() throws Exception {
		System.setProperty("umeng.uid", "qq-openid-200");
		// Set before startApp so that the QQ authorisation reports this nickname, which a seeded
		// member already uses.
		System.setProperty("umeng.name", "车友小王");
		MainActivity main = startApp();
		final LoginActivity login = openLogin(main);
		clickText(login, "QQ登录");
		final RegisterActivity register = next(login, RegisterActivity.class);

		((EditText) register.findViewById(R.id.et_phone)).setText("13900000166");
		// toastAfter serves here only to wait for the code-sent toast, and its text is not
		// checked.
		toastAfter(() -> clickText(register, "获取验证码"));
		((EditText) register.findViewById(R.id.et_code)).setText(sms("13900000166", "1"));
		clickText(register, "下一步");

		// The QQ nickname is taken: the name is marked and the button stays off until it is changed.
		EditText name = register.findViewById(R.id.et_auth_username);
		assertEquals("车友小王", name.getText().toString());
		assertEquals(View.VISIBLE, register.findViewById(R.id.iv_repeat).getVisibility());
		assertFalse(register.findViewById(R.id.btn_auth_ok).isEnabled());
		// Whitespace alone counts as empty, so the finish click is refused with the empty-name
		// toast.
		name.setText("  ");
		assertEquals("用户名不能为空哦", toastAfter(() -> clickText(register, "完成")));

		name.setText("QQ车友阿明");
		clickText(register, "完成");
		waitFor(register::isFinishing);
		idle();
		assertTrue(login.isFinishing());
		assertTrue(MyApplication.isLogin());
		// The member is looked up by the bound phone, because the backend keys nothing to the QQ
		// openid here.
		JsonObject user = member("13900000166");
		assertEquals("QQ车友阿明", user.get("username").getAsString());
		assertEquals("13900000166", user.get("mobile").getAsString());
		assertEquals("qq-openid-200", user.getAsJsonObject("platforms").get("2").getAsString());
		assertEquals(user.get("uid").getAsString(), NIMClient.getCurrentAccount());
	}
}
