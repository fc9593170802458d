package com.quadalio.zongheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.db.DbUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordLoginTest extends AppTestBase {

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
		MainActivity main = startApp();
		LoginActivity login = signIn(main, "车友小王", "654321");
		assertFalse(login.isFinishing());
		assertEquals("1001 用户名或密码错误", ShadowToast.getTextOfLatestToast());
		login.finish();

		login = signIn(main, "车友小王", "123456");
		assertTrue(login.isFinishing());
		assertTrue(MyApplication.isLogin());
		assertEquals("车友小王", DbUtil.getOtherLoginHelper().queryAll().get(0).getUsername());
		assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
	}
}
