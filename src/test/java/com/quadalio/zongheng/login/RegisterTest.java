/*
 * Registers a new phone number. The code is requested, read back from the backend's sms_codes
 * under type "1" and typed in, then name, password and gender are filled in. Finishing is refused
 * until the terms are accepted. After that, both the register and login screens finish, the member
 * is stored, and NIM logs in with the member's uid. The My tab then shows the name and 5 coins,
 * and the gift dialog, once claimed, opens the shop page at the shop URL from the base settings.
 */
package com.quadalio.zongheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.login.RegisterActivity;
import com.quadalio.zongheng.activity.home.WebviewActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class RegisterTest extends LoginTestBase {

	@Test
	public void aNewPhoneRegistersWithItsCodeOnceTheTermsAreAccepted() throws Exception {
		MainActivity main = startApp();
		final LoginActivity login = openLogin(main);
		clickText(login, "注册");
		final RegisterActivity register = next(login, RegisterActivity.class);

		((EditText) register.findViewById(R.id.et_phone)).setText("13900000155");
		assertEquals("手机验证码发送成功", toastAfter(() -> clickText(register, "获取验证码")));
		((EditText) register.findViewById(R.id.et_code)).setText(sms("13900000155", "1"));
		clickText(register, "下一步");

		((EditText) register.findViewById(R.id.et_username)).setText("新车主阿强");
		((EditText) register.findViewById(R.id.et_password)).setText("qiang88");
		// Choosing 女 is what the gender value of 2 asserted below checks.
		clickText(register, "女");
		assertEquals("请阅读并同意服务条款", toastAfter(() -> clickText(register, "完成")));

		clickText(register, "我已阅读并同意");
		clickText(register, "完成");
		waitFor(register::isFinishing);
		idle();
		// Login had started register, so a finished registration must also close the login screen
		// beneath it.
		assertTrue(login.isFinishing());
		assertTrue(MyApplication.isLogin());
		JsonObject user = member("13900000155");
		assertEquals("新车主阿强", user.get("username").getAsString());
		assertEquals(2, user.get("gender").getAsInt());
		assertEquals("qiang88", user.get("password").getAsString());
		assertEquals(user.get("uid").getAsString(), NIMClient.getCurrentAccount());
		// The new-member gift (新手礼包, 5 gold) is on My.
		waitFor(() -> "新车主阿强".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
		assertEquals("5", ((TextView) main.findViewById(R.id.tv_coin)).getText().toString());

		// The new member's gift: taken, it turns into the way to the car shop.
		Dialog gift = ShadowDialog.getLatestDialog();
		assertTrue(gift.isShowing());
		clickText(gift, "立即领取");
		// Runs the main-looper tasks due within the next second, so the claimed dialog can switch
		// to its car-shop button.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		clickText(gift, "去车商城");
		assertFalse(gift.isShowing());
		WebviewActivity shop = next(main, WebviewActivity.class);
		assertEquals(MyApplication.getBaseSettingEntity().getShop_url(), shop.getIntent().getExtras().getString("url"));
	}
}
