/*
 * Opens the blacklist from Settings and removes the listed user after confirming. It then checks
 * the toast, the second user's blacks array in the backend store and the screen.
 */
package com.quadalio.zongheng.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.setting.BlackListActivity;
import com.quadalio.zongheng.activity.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BlackListTest extends SettingsTestBase {

	@Test
	public void aBlockedUserIsListedAndCanBeLetBack() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.tv_black_list).performClick();
		final BlackListActivity list = next(settings, BlackListActivity.class);
		waitFor(() -> visibleTexts(list).contains("黑名单测试"));

		// Nothing changes on this click alone; the removal only happens after the dialog's OK.
		list.findViewById(R.id.iv_follow).performClick();
		confirm();
		waitFor(() -> "移出黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("移出黑名单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.db.getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("blacks").size() == 0);
		assertTrue(!visibleTexts(list).contains("黑名单测试"));
	}
}
