/*
 * Checks that the home entries 车商城, 金币兑换 and 维修保养 open WebviewActivity with the URLs from the base
 * settings the server sent, and that the shop first demands sign-in. The wait on
 * getIsGetBaseSetting() reaching 2 holds the test until that state, because the expected URLs are
 * read from MyApplication.getBaseSettingEntity().
 */
package com.quadalio.zongheng.home;

import static org.junit.Assert.assertEquals;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.login.LoginActivity;

import org.junit.Test;

public class H5ServicesTest extends AppTestBase {

	@Test
	public void theServerConfiguredPagesOpenInTheWebView() throws Exception {
		final MainActivity main = startApp();
		waitFor(() -> MyApplication.getIsGetBaseSetting() == 2 && visibleTexts(main).contains("车商城"));

		// The shop needs a signed-in user.
		clickText(main, "车商城");
		next(main, LoginActivity.class);

		signIn(main, "车友小王", "123456");
		((android.view.ViewGroup) main.findViewById(com.quadalio.zongheng.R.id.ll_bottom_bar)).getChildAt(0).performClick();
		idle();
		String base = backend.baseUrl();
		clickText(main, "车商城");
		assertEquals(MyApplication.getBaseSettingEntity().getShop_url(), next(main, WebviewActivity.class).getIntent().getStringExtra("url"));
		clickText(main, "金币兑换");
		assertEquals(MyApplication.getBaseSettingEntity().getGold_center_url(), next(main, WebviewActivity.class).getIntent().getStringExtra("url"));
		clickText(main, "维修保养");
		assertEquals(MyApplication.getBaseSettingEntity().getBusiness_list_url(), next(main, WebviewActivity.class).getIntent().getStringExtra("url"));
		// The equality checks above would also pass if both sides were null; this check ties the
		// shop URL to the test server.
		assertEquals(true, MyApplication.getBaseSettingEntity().getShop_url().startsWith(base));
	}
}
