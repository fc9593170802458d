/*
 * Sets the reward slogan from Settings: an empty box disables save, and a non-empty slogan is
 * saved to the backend.
 */
package com.quadalio.zongheng.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.setting.SettingActivity;
import com.quadalio.zongheng.activity.setting.SettingRewardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RewardSloganTest extends SettingsTestBase {

	@Test
	public void theSloganIsSavedWhenNotEmpty() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.tv_reward).performClick();
		final SettingRewardActivity reward = next(settings, SettingRewardActivity.class);
		EditText slogan = (EditText) reward.findViewById(R.id.edit_signature);
		// Clearing the box checks that save turns off when the text is empty.
		slogan.setText("");
		assertFalse(reward.findViewById(R.id.tv_save).isEnabled());

		slogan.setText("多谢老铁");
		clickText(reward, "保存");
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// The saved value is read as goldslogan from the second user record in the backend store.
		assertEquals("多谢老铁", backend.db.getAsJsonArray("users").get(1).getAsJsonObject().get("goldslogan").getAsString());
	}
}
