package com.quadalio.zongheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.login.RegisterActivity;

import org.junit.Test;

public class RegisterTest extends LoginTestBase {

	@Test
	public void aNewPhoneRegistersWithItsCodeOnceTheTermsAreAccepted() throws Exception {
		MainActivity main = startApp();
		final LoginActivity login = openLogin(main);
		login.findViewById(R.id.tv_register).performClick();
		final RegisterActivity register = next(login, RegisterActivity.class);

		((EditText) register.findViewById(R.id.et_phone)).setText("13900000155");
		assertEquals("手机验证码发送成功", toastAfter(() -> register.findViewById(R.id.btn_code).performClick()));
		((EditText) register.findViewById(R.id.et_code)).setText(sms("13900000155", "1"));
		register.findViewById(R.id.btn_next).performClick();
		idle();

		((EditText) register.findViewById(R.id.et_username)).setText("新车主阿强");
		((EditText) register.findViewById(R.id.et_password)).setText("qiang88");
		register.findViewById(R.id.radio_female).performClick();
		assertEquals("请阅读并同意服务条款", toastAfter(() -> register.findViewById(R.id.btn_ok).performClick()));

		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		register.findViewById(R.id.btn_ok).performClick();
		waitFor(register::isFinishing);
		idle();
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
	}
}
