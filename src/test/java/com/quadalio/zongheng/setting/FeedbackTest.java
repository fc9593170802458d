/*
 * Sends feedback from Settings three times: with an empty box, with only spaces and with real
 * text. The empty attempt sends nothing. The spaces reach a failure toast and leave the screen
 * open. Only the real text stores a record and closes the screen.
 */
package com.quadalio.zongheng.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.setting.SettingActivity;
import com.quadalio.zongheng.activity.setting.SettingFeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends SettingsTestBase {

	@Test
	public void feedbackIsSentOnlyWithText() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.tv_feedback).performClick();
		final SettingFeedbackActivity feedback = next(settings, SettingFeedbackActivity.class);
		// With no text nothing is sent.
		feedback.findViewById(R.id.tv_submit).performClick();
		idle();
		assertFalse(feedback.isFinishing());
		// No feedback array exists in the backend store yet, so nothing was stored.
		assertFalse(backend.db.has("feedback"));

		((EditText) feedback.findViewById(R.id.edit_signature)).setText("   ");
		feedback.findViewById(R.id.tv_submit).performClick();
		// The wait matches any toast starting with 提交, because both the failure and success
		// messages begin that way.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("提交"));
		assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertFalse(backend.db.has("feedback"));

		((EditText) feedback.findViewById(R.id.edit_signature)).setText("违章查询能否加上摩托车？");
		assertTrue(feedback.findViewById(R.id.tv_submit).isEnabled());
		feedback.findViewById(R.id.tv_submit).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		assertEquals("违章查询能否加上摩托车？",
				backend.db.getAsJsonArray("feedback").get(0).getAsJsonObject().get("content").getAsString());
	}
}
