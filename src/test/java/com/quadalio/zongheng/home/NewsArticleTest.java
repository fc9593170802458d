/*
 * Opens the article 电动自行车新规解读 from home and checks that its body reaches the web view through
 * loadDataWithBaseURL. It then uses the iv_more share sheet. 收藏 tapped signed out leads to
 * LoginActivity, 收藏 tapped signed in stores the article in the member's collects on the backend,
 * and 微信好友 reports a share. tap finds an entry through Taps.find and taps the icon_share in the
 * label's parent, and user looks a member up in the backend's users array.
 */
package com.quadalio.zongheng.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.NewsActivity;
import com.quadalio.zongheng.activity.home.NewsDetailActivity;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.js.X5WebView;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsArticleTest extends AppTestBase {

	@Test
	public void readAnArticleCollectAndShareIt() throws Exception {
		final MainActivity main = startApp();
		waitFor(() -> visibleTexts(main).contains("电动自行车新规解读"));
		screenshot(main, "home_news");
		clickText(main, "电动自行车新规解读");
		final NewsDetailActivity detail = next(main, NewsDetailActivity.class);
		X5WebView x5 = (X5WebView) detail.findViewById(R.id.x5_webview);
		// The article is loaded as an HTML string rather than a URL, so its body is read from
		// getLastLoadDataWithBaseURL().data.
		String html = shadowOf((android.webkit.WebView) x5.getView()).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("电动自行车驾驶人应佩戴安全头盔"));

		// Collecting needs a signed-in user.
		detail.findViewById(R.id.iv_more).performClick();
		idle();
		// Each entry's icon shows, in a colour of its own.
		Dialog sheet = ShadowDialog.getLatestDialog();
		List<Integer> icons = shownColours(sheet.getWindow().getDecorView(), R.id.icon_share);
		for (int colour : icons) {
			assertEquals(255, Color.alpha(colour));
		}
		// Five distinct opaque colours are required here, against the six that WebShareTest
		// expects for the web page's sheet.
		assertEquals(5, new HashSet<>(icons).size());
		screenshot(sheet.getWindow().getDecorView(), "news_share_sheet");
		tap(ShadowDialog.getLatestDialog(), "收藏");
		next(detail, LoginActivity.class);

		signIn(main, "车友小王", "123456");
		detail.findViewById(R.id.iv_more).performClick();
		tap(ShadowDialog.getLatestDialog(), "收藏");
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The first entry in the collects of member 2, the account signed in above, must point at
		// data_id 2.
		assertEquals(2, user(2).getAsJsonArray("collects").get(0).getAsJsonObject().get("data_id").getAsInt());

		detail.findViewById(R.id.iv_more).performClick();
		tap(ShadowDialog.getLatestDialog(), "微信好友");
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the share sheet's entry with this label. */
	private static void tap(Dialog dialog, String label) {
		idle();
		android.view.View labelView = Taps.find(dialog.getWindow().getDecorView(), label);
		((android.view.View) labelView.getParent()).findViewById(R.id.icon_share).performClick();
		idle();
	}

	private static JsonObject user(int uid) {
		for (com.google.gson.JsonElement u : backend.db.getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}
}
