/*
 * Reports a post from its feed row's menu and a reply from a long press, each through
 * PaiReportActivity, then reads the stored reports to check what was sent for each.
 */
package com.quadalio.zongheng.paipublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Report a post (its menu in the feed) and a reply (a long press on it). */
public class PaiReportTest extends PaiPublishTestBase {

	@Test
	public void aPostAndAReplyAreReportedWithTheirReasons() throws Exception {
		MainActivity main = startApp();
		signIn(main, "小林", "123456");
		openFeed(main);

		clickText(row(main, "绕行晋陵路"), "更多");
		clickText(dialog(), "举报");
		PaiReportActivity report = next(main, PaiReportActivity.class);
		// While the reason is empty the submit view is disabled, so the reason is typed before the
		// click.
		assertFalse("send is off while the reason is empty", report.findViewById(R.id.tv_report).isEnabled());
		((EditText) report.findViewById(R.id.edit_report)).setText("占用公交车道");
		clickText(report, "提交");
		waitFor(report::isFinishing);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

		find(row(main, "绕行晋陵路"), "谢谢提醒").performLongClick();
		clickText(dialog(), "举报");
		report = next(main, PaiReportActivity.class);
		((EditText) report.findViewById(R.id.edit_report)).setText("广告");
		clickText(report, "提交");
		waitFor(report::isFinishing);

		// Each report is matched as an exact JSON substring, so field order matters too: the post
		// report has po_reply_id 0, the reply report the reply's id 7011.
		String reports = backend.db.getAsJsonArray("reports").toString();
		assertTrue(reports, reports.contains("{\"member_id\":701,\"po_id\":701,\"po_reply_id\":0,\"reason\":\"占用公交车道\"}")
				&& reports.contains("{\"member_id\":701,\"po_id\":701,\"po_reply_id\":7011,\"reason\":\"广告\"}"));
	}
}
