/*
 * Checks what happens when NIM reports that the account signed in elsewhere. The test signs 车友小李
 * in and triggers NIMClient.kickOut. It then expects the app to be signed out, the other-login
 * table empty, NIM's status UNLOGIN and a dialog with the notice. The dialog's OK opens
 * LoginActivity again, and MainActivity no longer shows the account's name.
 */
package com.quadalio.zongheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.db.DbUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class KickOutTest extends LoginTestBase {

	@Test
	public void aSignInOnAnotherDeviceSignsOutHereAndOffersTheLogin() throws Exception {
		MainActivity main = startApp();
		// Tapping 我的 while signed out starts LoginActivity, and the controller below builds the
		// screen from that intent.
		clickText(main, "我的");
		// The login screen with its controller, so that it is destroyed once it closes, as the system does.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.et_account)).setText("车友小李");
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		clickText(login, "登录");
		waitFor(login::isFinishing);
		// The first login screen is taken through pause, stop and destroy, so it is gone before
		// the kick-out and the screen reached from the dialog is a new one.
		controller.pause().stop().destroy();
		idle();
		assertTrue(MyApplication.isLogin());

		// The same account signs in elsewhere: NIM's server signs this client out.
		NIMClient.kickOut();
		// idle runs the kick-out handling on the main looper before the state is checked.
		idle();
		assertFalse(MyApplication.isLogin());
		assertTrue(DbUtil.getOtherLoginHelper().queryAll().isEmpty());
		assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("检测到账号在其他设备登录", ((TextView) dialog.findViewById(R.id.content)).getText().toString());

		dialog.findViewById(R.id.ok).performClick();
		// next returns the LoginActivity that MainActivity started after the dialog's OK, and it
		// must still be open.
		LoginActivity again = next(main, LoginActivity.class);
		assertFalse(again.isFinishing());
		// MainActivity left the My tab on LoginOutEvent.
		assertFalse(visibleTexts(main).contains("车友小李"));
	}
}
