package com.quadalio.zongheng.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.live.CaptureActivity;
import com.quadalio.zongheng.activity.my.MyPersonHomeActivity;
import com.quadalio.zongheng.js.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.CookieManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The in-app page "安全驾驶知识" (Discover tab) and its QFH5 bridge. Robolectric's WebView runs no JavaScript and
 * loads nothing, so the test does the engine's part: it calls the WebViewClient's request hook for the page (where
 * the app sets its cookies) and hands InjectedChromeClient.onJsPrompt the JSON message that the injected QFH5
 * script sends for a call (stubs/data/files/h5/safety.html shows the calls).
 */
// BitmapFactory.decodeFile of the native graphics needs java.io opened to Robolectric (not in the build's argLine).
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class H5BridgeTest extends AppTestBase {

	@Test
	public void pageCallsReachTheAppAndCookiesGoOnlyToAllowedHosts() throws Exception {
		final MainActivity main = startApp();
		signIn(main, "网页车友", "123456");
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(3).performClick();
		waitFor(() -> visibleTexts(main).contains("安全驾驶知识"));
		clickText(main, "安全驾驶知识");
		WebviewActivity web = next(main, WebviewActivity.class);
		final X5WebView x5 = (X5WebView) web.findViewById(R.id.x5_webview);
		final String url = backend.baseUrl() + "h5/safety";
		waitFor(() -> url.equals(lastLoaded(x5)));

		// 127.0.0.1 is on the stand-in's white list: the page's request carries the member's token and app token.
		x5.getWebViewClient().shouldInterceptRequest(x5, url);
		String cookies = CookieManager.getInstance().getCookie(url);
		assertTrue(cookies, cookies.contains("Authorization=" + MyApplication.getToken()));
		assertTrue(cookies, cookies.contains("third_app_token=h5"));

		call(x5, "setTitle", "\"string\"", "\"安全驾驶知识·冬季篇\"");
		idle();
		assertEquals("安全驾驶知识·冬季篇", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

		call(x5, "getUserInfo", "\"function\"", "0");
		assertTrue(lastLoaded(x5), lastLoaded(x5).startsWith("javascript:QFH5.callback(0, false,1,")
				&& lastLoaded(x5).contains("\"username\":\"网页车友\""));

		call(x5, "jumpLogin", "\"function\"", "1");
		assertTrue(lastLoaded(x5), lastLoaded(x5).contains("QFH5.callback(1, false,2,{\"error\":\"您已登录……\"}"));

		call(x5, "jumpUser", "\"number\"", "1");
		MyPersonHomeActivity home = next(web, MyPersonHomeActivity.class);
		assertEquals(1, home.getIntent().getExtras().getInt("uid"));

		// Scan, then leave the camera without a code: the page hears that the scan was cancelled.
		call(x5, "jumpScan", "\"function\"", "2");
		CaptureActivity capture = next(web, CaptureActivity.class);
		capture.onBackPressed();
		idle();
		assertTrue(lastLoaded(x5), lastLoaded(x5).contains("QFH5.callback(2, false,2,{\"error\":\"取消了扫一扫\"}"));

		// The page asks for a photo: its dialog's 相册 opens the photo picker, and the page gets the photo back.
		gallery(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/idcard.jpg"));
		call(x5, "showVerifyNameDiaog", "\"string\",\"string\",\"function\"", "\"\",\"请上传身份证正面照\",3");
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_photo_gallery).performClick();
		pickPhotos(web, 1);
		assertTrue(lastLoaded(x5), lastLoaded(x5).startsWith("javascript:QFH5.callback(3, false,") && lastLoaded(x5).contains("\"image\":\"data:image/"));

		// A link-less new page is refused; a page on a host off the white list gets no cookies.
		call(x5, "jumpNewWebview", "\"string\"", "\"\"");
		assertEquals("链接不能为空哦！", ShadowToast.getTextOfLatestToast());
		String other = "http://localhost:" + backend.baseUrl().replaceAll(".*:(\\d+)/", "$1") + "/files/h5/news.html";
		call(x5, "jumpNewWebview", "\"string\"", "\"" + other + "\"");
		WebviewActivity second = next(web, WebviewActivity.class);
		final X5WebView x5b = (X5WebView) second.findViewById(R.id.x5_webview);
		waitFor(() -> other.equals(lastLoaded(x5b)));
		x5b.getWebViewClient().shouldInterceptRequest(x5b, other);
		String otherCookies = CookieManager.getInstance().getCookie(other);
		assertFalse(otherCookies, otherCookies != null && otherCookies.contains("Authorization"));
		assertFalse(MyApplication.getmHosts().contains("localhost"));
		// Nor may it call the app: the bridge answers it with a refusal and runs nothing.
		assertEquals(403, prompt(x5b, "getUserInfo", "\"function\"", "0").getInt("code"));
		assertEquals(other, lastLoaded(x5b));
	}

	/** What the injected script's prompt() sends for QFH5.method(args); the app must answer it. */
	static JSONObject call(X5WebView x5, String method, String types, String args) throws Exception {
		JSONObject o = prompt(x5, method, types, args);
		assertEquals(o.toString(), 200, o.getInt("code"));
		return o;
	}

	/** The same message; returns the app's answer, whatever it is. */
	static JSONObject prompt(X5WebView x5, String method, String types, String args) throws Exception {
		final String[] answer = new String[1];
		String message = "{\"bridge\":\"QFH5\",\"method\":\"" + method + "\",\"types\":[" + types + "],\"args\":[" + args + "]}";
		// The engine names the page that prompts: the one the screen opened (Robolectric's getUrl() is the last javascript: loaded).
		String page = ((android.app.Activity) x5.getContext()).getIntent().getExtras().getString("url");
		x5.getWebChromeClient().onJsPrompt(x5, page, message, "", new JsPromptResult() {
			@Override
			public void confirm(String s) {
				answer[0] = s;
			}

			@Override
			public void cancel() {
			}

			@Override
			public void confirm() {
			}
		});
		idle();
		return new JSONObject(answer[0]);
	}

	static String lastLoaded(X5WebView x5) {
		return shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl();
	}
}
