/*
 * Signed in, the 更多 menu of the user's own post hides report and blacklist, copies the text to the
 * clipboard and deletes the post from the backend and the feed. On another author's post it hides
 * delete, and blacklisting stores the author in the user's blacks, in the NIM friend service and
 * off the feed.
 */
package com.quadalio.zongheng.paipublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The post menu of the feed: copy and delete my own post, block another post's author. */
public class PaiManageMenuTest extends PaiPublishTestBase {

	@Test
	public void copyDeleteOwnAndBlockAnAuthor() throws Exception {
		final MainActivity main = startApp();
		signIn(main, "小林", "123456");
		openFeed(main);

		clickText(row(main, "行车记录仪拍到的日落"), "更多");
		// On one's own post the menu offers neither report nor blacklist.
		assertEquals(View.GONE, inDialog(R.id.pai_item_report).getVisibility());
		assertEquals(View.GONE, inDialog(R.id.pai_item_blacklist).getVisibility());
		clickText(dialog(), "复制");
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds the post's text alone.
		assertEquals("行车记录仪拍到的日落", clip.getPrimaryClip().getItemAt(0).getText().toString());

		clickText(row(main, "行车记录仪拍到的日落"), "更多");
		clickText(dialog(), "删除");
		inDialog(R.id.ok).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The deleted post is no longer in the backend store.
		assertNull(post(702));
		// Lets the feed refresh before its texts are read.
		idle();
		assertFalse(visibleTexts(main).contains("行车记录仪拍到的日落"));

		clickText(row(main, "绕行晋陵路"), "更多");
		assertEquals(View.GONE, inDialog(R.id.pai_item_delete).getVisibility());
		clickText(dialog(), "加入黑名单");
		clickText(dialog(), "确定");
		waitFor(() -> "加入黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
		// User 701's blacks hold exactly one id; String.valueOf prints the array as JSON, or null
		// if the field is absent.
		assertEquals("[702]", blacks());
		// The NIM friend service takes the blocked account as a string.
		assertTrue(NIMClient.getService(FriendService.class).isInBlackList("702"));
		idle();
		assertFalse(visibleTexts(main).toString(), visibleTexts(main).toString().contains("绕行晋陵路"));
	}

	/**
	 * Returns user 701's blacks as JSON text, or null when the store has no user 701.
	 */
	private static String blacks() {
		for (com.google.gson.JsonElement u : backend.db.getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("uid").getAsInt() == 701) {
				return String.valueOf(u.getAsJsonObject().get("blacks"));
			}
		}
		return null;
	}
}
