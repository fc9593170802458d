/*
 * Checks the daily sign-in path. Signed out, tapping tv_qiandao on home leads to LoginActivity;
 * once signed in, My shows 签到, and the same tap opens sign.html in WebviewActivity. The test then
 * posts home/sign itself twice, expecting the first post to add gold and the second to be refused
 * without adding more. Last, it sends shouldUpdateGoldLevel through the chrome client's onJsPrompt
 * so that the app turns My to 已签到. member reads the backend's in-memory users array, and fetch
 * makes raw HTTP calls, with the member's token where one is given.
 */
package com.quadalio.zongheng.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.js.X5WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/**
 * Robolectric's WebView loads nothing and runs no script, so the test does what the sign page does
 * (files/h5/sign.html): it posts home/sign with the member's token, then calls QFH5.shouldUpdateGoldLevel through
 * the bridge's prompt, which the app's chrome client answers.
 */
public class DailySignInTest extends AppTestBase {

	@Test
	public void signInThroughTheSignPageOncePerDay() throws Exception {
		final MainActivity main = startApp();
		waitFor(() -> visibleTexts(main).contains("车讯"));
		main.findViewById(R.id.tv_qiandao).performClick();
		next(main, LoginActivity.class);

		signIn(main, "车友小王", "123456");
		// He signed in yesterday (the seed's signed_on): today's My shows 签到.
		waitFor(() -> "车友小王".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
		assertEquals("签到", ((TextView) main.findViewById(R.id.tv_sign)).getText().toString());
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
		main.findViewById(R.id.tv_qiandao).performClick();
		WebviewActivity web = next(main, WebviewActivity.class);
		String url = backend.baseUrl() + "files/h5/sign.html";
		android.webkit.WebView view = (android.webkit.WebView) ((X5WebView) web.findViewById(R.id.x5_webview)).getView();
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// The web view fetches nothing in this test, so the address is requested directly to show
		// that it serves the sign page.
		assertTrue(fetch(url, "GET", null).contains("立即签到"));

		JsonObject reply = new JsonParser().parse(fetch(backend.baseUrl() + "home/sign", "POST", MyApplication.getToken())).getAsJsonObject();
		assertEquals(0, reply.get("status").getAsInt());
		// 105 is the gold of member 2 after one sign-in. The same 105 after the second post shows
		// that the refusal awards nothing.
		assertEquals(105, member(2).get("gold").getAsInt());
		JsonObject again = new JsonParser().parse(fetch(backend.baseUrl() + "home/sign", "POST", MyApplication.getToken())).getAsJsonObject();
		assertEquals("今天已经签到过了", again.get("error").getAsString());
		assertEquals(105, member(2).get("gold").getAsInt());

		// The JsPromptResult constructor is reached by reflection and given a proxy of the hidden
		// JsResult.ResultReceiver whose every method returns null. Any answer to the prompt is
		// therefore dropped, since only the effect on My is checked.
		Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
		java.lang.reflect.Constructor<android.webkit.JsPromptResult> make = android.webkit.JsPromptResult.class.getDeclaredConstructor(receiver);
		make.setAccessible(true);
		android.webkit.JsPromptResult result = make.newInstance(java.lang.reflect.Proxy.newProxyInstance(receiver.getClassLoader(),
				new Class<?>[] {receiver}, (proxy, method, args) -> null));
		shadowOf(view).getWebChromeClient().onJsPrompt(view, url,
				"{\"bridge\":\"QFH5\",\"method\":\"shouldUpdateGoldLevel\",\"types\":[],\"args\":[]}", "", result);
		waitFor(() -> "已签到".equals(((TextView) main.findViewById(R.id.tv_sign)).getText().toString()));
		assertEquals("已签到", ((TextView) main.findViewById(R.id.tv_sign)).getText().toString());
	}

	private static JsonObject member(int uid) {
		for (com.google.gson.JsonElement u : backend.db.getAsJsonArray("users")) {
			// Returns the first user whose uid matches, or null when none does.
			if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	private static String fetch(String url, String method, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("Authorization", token);
		}
		// The \A delimiter makes the whole body a single token, so next() returns all of it, and
		// an empty body yields "". HttpURLConnection.getInputStream throws on error statuses, so
		// every call here expects success.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
