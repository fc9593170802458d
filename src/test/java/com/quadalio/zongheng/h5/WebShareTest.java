/*
 * Drives the share sheet of the in-app safety page from end to end. The test opens the page from
 * the fourth bottom-bar tab, registers share content through the bridge with H5BridgeTest.call,
 * opens the sheet from iv_more, shares to 朋友圈 and copies the link, then asks the bridge to share
 * to an unknown platform. Robolectric's WebView runs no script, so H5BridgeTest.call carries each
 * bridge message in and H5BridgeTest.lastLoaded reads the page's latest javascript: callback back
 * out. The private clickIn and find helpers locate a sheet entry by its title and tap its icon.
 */
package com.quadalio.zongheng.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.js.X5WebView;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet of an in-app page: the page sets what to share (QFH5.setShareInfo), the user shares and copies the link. */
public class WebShareTest extends AppTestBase {

	@Test
	public void pageSharesToMomentsCopiesTheLinkAndRefusesAnUnknownPlatform() throws Exception {
		final MainActivity main = startApp();
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(3).performClick();
		waitFor(() -> visibleTexts(main).contains("安全驾驶知识"));
		clickText(main, "安全驾驶知识");
		WebviewActivity web = next(main, WebviewActivity.class);
		X5WebView x5 = (X5WebView) web.findViewById(R.id.x5_webview);
		// The query string makes the shared link differ from the page's own address, so the
		// clipboard check further down can tell which of the two was copied.
		String link = backend.baseUrl() + "h5/safety?from=share";
		// The types are four strings and a function, and the last argument, 0, is the callback id.
		// That id returns later as the first argument of QFH5.callback(0, true, ...).
		H5BridgeTest.call(x5, "setShareInfo", "\"string\",\"string\",\"string\",\"string\",\"function\"",
				"\"安全驾驶知识\",\"" + backend.baseUrl() + "files/news.png\",\"冬季行车注意事项\",\"" + link + "\",0");

		web.findViewById(R.id.iv_more).performClick();
		idle();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// Each entry's icon shows, in a colour of its own.
		List<Integer> icons = shownColours(sheet.getWindow().getDecorView(), R.id.icon_share);
		for (int colour : icons) {
			assertEquals(255, Color.alpha(colour));
		}
		// The set drops repeated colours, so six distinct tints must show among the icons; two
		// icons sharing a colour would lower the count.
		assertEquals(6, new HashSet<>(icons).size());
		screenshot(sheet.getWindow().getDecorView(), "h5_share_sheet");
		clickIn(sheet, "朋友圈");
		// The main looper is advanced by a full second rather than just idled, so delayed work
		// from the share flow runs before the toast is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The share outcome reaches the page's permanent callback: type 1 is Moments.
		assertTrue(H5BridgeTest.lastLoaded(x5), H5BridgeTest.lastLoaded(x5).contains("QFH5.callback(0, true,\"1\",{\"type\":1})"));

		// The sheet is opened again and fetched through getLatestDialog, so the copy entry is
		// searched on the dialog shown now.
		web.findViewById(R.id.iv_more).performClick();
		idle();
		clickIn(ShadowDialog.getLatestDialog(), "复制链接");
		assertEquals("拷贝链接成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());

		// A platform the bridge doesn't know is answered with an error, nothing is shared.
		H5BridgeTest.call(x5, "openShare", "\"number\"", "0");
		// call still requires code 200 for the prompt itself; the refusal shows only in the text
		// of the javascript: callback.
		assertTrue(H5BridgeTest.lastLoaded(x5), H5BridgeTest.lastLoaded(x5).contains("分享平台错误"));
	}

	/** Taps the icon above the entry's title in the share sheet. */
	private static void clickIn(Dialog d, String text) {
		// find is a depth-first search for a TextView whose text equals the label exactly, and the
		// first match wins.
		View v = find(d.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no " + text);
		}
		View icon = null;
		// The loop walks up from the title one parent at a time and searches each ancestor's
		// subtree for icon_share. The first ancestor that contains one is taken as the entry, so
		// the nearest icon is the one tapped.
		while (icon == null && v.getParent() instanceof View) {
			v = (View) v.getParent();
			icon = v.findViewById(R.id.icon_share);
		}
		icon.performClick();
		idle();
	}

	/**
	 * Unlike Taps.find, this matches untrimmed text and does not skip views that are not shown.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
