/*
 * Reaches the user's own reports through a web page's bridge, then checks the report list, one
 * report's detail and the collect-money QR upload. From the My tab a level item opens a web
 * activity, and the bridge call opens the reports activity. The list, the detail and the
 * collect-money page all live in that one activity. The upload is tried twice with the same JPEG:
 * first where OSS can't be reached, expecting 上传失败, then normally, expecting a URL on the backend
 * user and 上传成功.
 */
package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.my.MySuiShouPaiActivity;
import com.quadalio.zongheng.js.QfH5JsScope;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// BitmapFactory.decodeFile of the native graphics needs java.io opened to Robolectric, which the build's argLine
// doesn't do; the legacy graphics decode the photo here.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class SnapshotReportsTest extends MyPages {

	/**
	 * Depth-first search for the first com.tencent.smtt.sdk.WebView, visiting children in order.
	 * It returns null when none is found.
	 */
	static com.tencent.smtt.sdk.WebView webView(android.view.View v) {
		if (v instanceof com.tencent.smtt.sdk.WebView) {
			return (com.tencent.smtt.sdk.WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				com.tencent.smtt.sdk.WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void myReportsAreListedOpenedAndTheCollectMoneyQrIsUploaded() throws Exception {
		MainActivity main = myTab();
		main.findViewById(R.id.ll_level).performClick();
		WebviewActivity web = next(main, WebviewActivity.class);
		// The bridge method is called directly on the found web view instead of through the page's
		// script.
		QfH5JsScope.jumpIllegal(webView(web.getWindow().getDecorView()), 0); // the page's "my reports" link
		MySuiShouPaiActivity reports = next(web, MySuiShouPaiActivity.class);
		assertTrue(visibleTexts(reports).toString(), visibleTexts(reports).containsAll(java.util.Arrays.asList(
				"常州市天宁区青洋北路与北环路交叉口", "已录用", "常州市钟楼区南大街", "待审核")));
		assertTrue(!visibleTexts(reports).contains("常州市新北区"));

		// Tapping a row shows that report's detail inside the same activity, so its plate, vehicle
		// type and violation are read from reports; back then returns to the list.
		row(reports, "常州市钟楼区南大街").performClick();
		idle();
		assertTrue(visibleTexts(reports).toString(), visibleTexts(reports).containsAll(java.util.Arrays.asList(
				"待审核", "苏D88888", "大型客车", "不按导向车道行驶")));
		reports.onBackPressed();
		idle();

		clickText(reports, "收款");
		idle();
		MySuiShouPaiActivity receive = reports; // the collect-money page opens inside it
		receive.findViewById(R.id.btn_add).performClick();
		Intent pick = shadowOf(receive).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A pick result whose intent has no data URI gives the 无法获取照片 toast.
		shadowOf(receive).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertEquals("无法获取照片", ShadowToast.getTextOfLatestToast());

		receive.findViewById(R.id.btn_add).performClick();
		pick = shadowOf(receive).getNextStartedActivity();
		// A real 300×300 green JPEG at quality 90 is written to the app's cache dir, so the picked
		// file URI points at decodable image data.
		File qr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wechat_qr.jpg");
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(qr)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(receive).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr)));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the upload starts 50 ms later
		// Where the QR can't reach the OSS endpoint, the page says so; 更换收款码 picks it again.
		runStartedServicesWithoutOss(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		receive.findViewById(R.id.tv_change_photo).performClick();
		pick = shadowOf(receive).getNextStartedActivity();
		shadowOf(receive).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr)));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// This time the started services run normally, so the upload completes and the backend
		// user gains collect_money_image.
		runStartedServices();
		waitFor(() -> user(800).has("collect_money_image"));
		// The stored URL points at the local test server's /oss/ path, under collectmoney, an
		// eight-digit folder and a numeric .jpg name.
		assertTrue(user(800).get("collect_money_image").getAsString().matches("http://127\\.0\\.0\\.1:\\d+/oss/.*collectmoney/\\d{8}/\\d+\\.jpg"));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	}
}
