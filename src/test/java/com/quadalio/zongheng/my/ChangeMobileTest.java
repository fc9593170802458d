/*
 * Changes the member's number from the detail page. A malformed number is refused locally, a
 * guessed code is refused by the backend, and the code the backend stored for the new number binds
 * it.
 */
package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.ChangeMobileActivity;
import com.quadalio.zongheng.activity.my.MyPersonDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding a new number needs the SMS code of type 4 that member/sendverifycode issues for it.
 */
public class ChangeMobileTest extends MyPages {

	@Test
	public void theNewNumberIsBoundWithItsCode() throws Exception {
		MainActivity main = myTab();
		main.findViewById(R.id.rl_user_info).performClick();
		MyPersonDetailActivity detail = next(main, MyPersonDetailActivity.class);
		detail.findViewById(R.id.ll_mobile).performClick();
		ChangeMobileActivity change = next(detail, ChangeMobileActivity.class);
		EditText mobile = change.findViewById(R.id.et_mobile);

		mobile.setText("12345678901");
		change.findViewById(R.id.btn_send_sms).performClick();
		// 12345678901 has eleven digits and is still refused, so the check is more than a length
		// test.
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());

		mobile.setText("13912345678");
		change.findViewById(R.id.btn_send_sms).performClick();
		idle();
		((EditText) change.findViewById(R.id.et_verify_code)).setText("123456");
		change.findViewById(R.id.btn_bind).performClick();
		idle();
		// The backend keeps each code under the number and the code type, here 13912345678/4.
		String code = backend.db.getAsJsonObject("sms_codes").get("13912345678/4").getAsString();
		// The guess 123456 can match the issued code by chance; only when it does not are the
		// refusal toast and the unchanged number checked.
		if (!code.equals("123456")) {
			assertEquals("1004 验证码错误", ShadowToast.getTextOfLatestToast());
			assertEquals("13900000800", user(800).get("mobile").getAsString());
		}

		((EditText) change.findViewById(R.id.et_verify_code)).setText(code);
		change.findViewById(R.id.btn_bind).performClick();
		idle();
		assertEquals("13912345678", user(800).get("mobile").getAsString());
	}
}
