/*
 * Resets a password by SMS code and proves the change took effect. The code is requested for the
 * phone, read back with sms and entered, and a new password is set after an empty one is refused
 * with 请输入密码. The backend's member record then holds li2024, the old password abc123 is rejected
 * on the login screen with error 1001, and li2024 signs in. toastAfter returns the toast that each
 * click shows.
 */
package com.quadalio.zongheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.ForgetPasswordActivity;
import com.quadalio.zongheng.activity.login.LoginActivity;

import org.junit.Test;

public class ForgetPasswordTest extends LoginTestBase {

	@Test
	public void aCodeByPhoneSetsANewPasswordThatSignsIn() throws Exception {
		MainActivity main = startApp();
		final LoginActivity login = openLogin(main);
		clickText(login, "忘记密码");
		final ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);

		((EditText) forget.findViewById(R.id.et_phone)).setText("13900000100");
		assertEquals("手机验证码发送成功", toastAfter(() -> clickText(forget, "获取验证码")));
		((EditText) forget.findViewById(R.id.et_code)).setText(sms("13900000100", "5"));
		clickText(forget, "下一步");

		assertEquals("请输入密码", toastAfter(() -> clickText(forget, "确定")));
		((EditText) forget.findViewById(R.id.et_password)).setText("li2024");
		assertEquals("密码重置成功，请重新登录", toastAfter(() -> clickText(forget, "确定")));
		// On success the reset screen closes itself, leaving the login screen that opened it.
		assertTrue(forget.isFinishing());
		assertEquals("li2024", member("13900000100").get("password").getAsString());

		// Back on the login screen: the old password no longer works, the new one does.
		((EditText) login.findViewById(R.id.et_account)).setText("车友小李");
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		assertEquals("1001 用户名或密码错误", toastAfter(() -> clickText(login, "登录")));
		assertFalse(MyApplication.isLogin());
		((EditText) login.findViewById(R.id.et_password)).setText("li2024");
		clickText(login, "登录");
		waitFor(login::isFinishing);
		assertTrue(MyApplication.isLogin());
	}
}
