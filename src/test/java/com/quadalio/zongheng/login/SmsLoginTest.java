/*
 * Covers SMS quick login. A typed phone enables the code button, and the sent code is read back
 * from the backend under type "2". A wrong code is refused with the server's coded error and keeps
 * the screen open. The right code finishes login, logs NIM in as account 100 and stores that id in
 * shared preferences under "account".
 */
package com.quadalio.zongheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;

import org.junit.Test;

public class SmsLoginTest extends LoginTestBase {

	@Test
	public void theSentCodeSignsInAndAWrongOneIsRefused() throws Exception {
		MainActivity main = startApp();
		final LoginActivity login = openLogin(main);
		clickText(login, "短信快捷登录");
		((EditText) login.findViewById(R.id.et_phone_fast)).setText("13900000100");
		assertTrue(login.findViewById(R.id.btn_login_code).isEnabled());
		assertEquals("验证码发送成功", toastAfter(() -> clickText(login, "获取验证码")));
		String code = sms("13900000100", "2");

		EditText codeField = login.findViewById(R.id.et_code_fast);
		// Picks a code sure to differ from the real one: 111111 if the sent code happens to be
		// 000000, otherwise 000000.
		codeField.setText(code.equals("000000") ? "111111" : "000000");
		assertTrue(login.findViewById(R.id.btn_login_fast).isEnabled());
		assertEquals("1004 验证码错误", toastAfter(() -> clickText(login, "快捷登录")));
		assertFalse(login.isFinishing());

		codeField.setText(code);
		clickText(login, "快捷登录");
		// Success finishes the login screen asynchronously, so it is polled before the state
		// checks.
		waitFor(login::isFinishing);
		idle();
		assertTrue(MyApplication.isLogin());
		assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
		assertEquals("100", NIMClient.getCurrentAccount());
		assertEquals("100", SharedPreferencesUtil.getString("account"));
		// LoginEvent took MainActivity to the My tab, which shows the member.
		assertTrue(visibleTexts(main).contains("车友小李"));
	}
}
