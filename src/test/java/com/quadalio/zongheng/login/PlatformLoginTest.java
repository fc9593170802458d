/*
 * Checks third-party sign-in, with the openid taken from the umeng.uid system property. An unknown
 * QQ openid gets a success toast and leads to the register screen in phone-binding mode with
 * platform "2". A WeChat openid already bound to a seeded member signs in at once and logs NIM in
 * as that member.
 */
package com.quadalio.zongheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.login.RegisterActivity;
import com.quadalio.zongheng.db.DbUtil;

import org.junit.Test;

public class PlatformLoginTest extends LoginTestBase {

	@Test
	public void aBoundWeChatSignsInAndAnUnknownQQAsksToBindAPhone() throws Exception {
		MainActivity main = startApp();
		final LoginActivity login = openLogin(main);

		System.setProperty("umeng.uid", "qq-openid-new");
		assertEquals("授权成功", toastAfter(() -> clickText(login, "QQ登录")));
		RegisterActivity register = next(login, RegisterActivity.class);
		assertEquals("2", register.getIntent().getBundleExtra("auth").getString("platform"));
		assertTrue(visibleTexts(register).contains("绑定手机号"));
		register.finish();

		System.setProperty("umeng.uid", "wx-openid-100");
		clickText(login, "微信登录");
		// Polls until the login screen finishes, then idle() runs the work still queued on the
		// main looper.
		waitFor(login::isFinishing);
		idle();
		assertTrue(MyApplication.isLogin());
		assertEquals("车友小李", DbUtil.getOtherLoginHelper().queryAll().get(0).getUsername());
		assertEquals("100", NIMClient.getCurrentAccount());
	}
}
