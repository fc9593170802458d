/*
 * Drives password sign-in through the real login screen. A wrong password leaves the screen open
 * with the server's coded error toast. The right one finishes the screen, stores the account in
 * the local login table and logs the NIM client in. The test then signs out and signs in again
 * while holding the backend lock, so it can press Back between the server's answer and NIM's
 * login, and checks that the session still ends signed in.
 */
package com.quadalio.zongheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.db.DbUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordLoginTest extends AppTestBase {

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
		MainActivity main = startApp();
		LoginActivity login = signIn(main, "车友小王", "654321");
		assertFalse(login.isFinishing());
		assertEquals("1001 用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// Closed by hand so that the next signIn starts from a fresh login screen.
		login.finish();

		login = signIn(main, "车友小王", "123456");
		assertTrue(login.isFinishing());
		assertTrue(MyApplication.isLogin());
		assertEquals("车友小王", DbUtil.getOtherLoginHelper().queryAll().get(0).getUsername());
		assertEquals(StatusCode.LOGINED, NIMClient.getStatus());

		// Signed out, the member signs in again and presses Back before the messaging login answers.
		signOut(main);
		clickText(main, "我的");
		// Built through a controller rather than next(), so the test itself can drive pause, stop
		// and destroy after Back.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		login = controller.get();
		((EditText) login.findViewById(R.id.et_account)).setText("车友小王");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		// The click runs while the test holds the backend's db monitor, and the server can reply
		// only after this block exits.
		synchronized (backend.db) { // a slow server: it answers once the spinner shows
			clickText(login, "登录");
		}
		// Sleeps in 50 ms steps, up to 200 times (about 10 s), while the main looper stays idle,
		// that is, until the server's reply has been posted to it.
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).runOneTask(); // the server's answer; NIM's comes after it
		ShadowDialog.getLatestDialog().onBackPressed(); // the spinner
		login.onBackPressed();
		// The activity is torn down before idle(), so NIM's answer arrives with no live login
		// screen, and the asserts below show the sign-in still completes.
		controller.pause().stop().destroy();
		idle();
		assertTrue(MyApplication.isLogin());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}
}
