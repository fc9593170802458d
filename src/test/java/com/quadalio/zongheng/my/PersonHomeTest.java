package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.MyFollowActivity;
import com.quadalio.zongheng.activity.my.MyPersonHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens a fan's home page from the fans list and checks its tabs and profile. It then follows the
 * fan and reports the fan twice through the share dialog, with only the first report accepted.
 * Finally it adds the fan to the blacklist.
 */
public class PersonHomeTest extends MyPages {

	@Test
	public void aFansHomePageIsFollowedReportedOnceAndBlocked() throws Exception {
		MainActivity main = myTab();
		main.findViewById(R.id.ll_fans).performClick();
		MyFollowActivity fans = next(main, MyFollowActivity.class);
		row(fans, "车友小李").performClick();
		// The member's data may come before the page's first frame (on a busy phone); here it always does.
		ActivityController<MyPersonHomeActivity> opening = Robolectric.buildActivity(MyPersonHomeActivity.class,
				shadowOf(fans).getNextStartedActivity()).create().start().postCreate(null).resume();
		// The page is built from the started intent and resumed but not yet made visible, so the
		// member's name can arrive before the first frame.
		final TextView name = opening.get().findViewById(R.id.tv_name);
		waitFor(() -> "车友小李".equals(name.getText().toString()));
		// visible() is called only after the name has been shown.
		MyPersonHomeActivity home = opening.visible().get();
		idle();
		assertTrue(visibleTexts(home).toString(), visibleTexts(home).containsAll(java.util.Arrays.asList("车友小李", "新手上路", "动态", "资料")));
		clickText(home, "资料");
		assertTrue(visibleTexts(home).toString(), visibleTexts(home).contains("女"));

		home.findViewById(R.id.iv_follower).performClick();
		idle();
		assertEquals(new JsonParser().parse("[801,802]"), user(800).get("follows"));

		home.findViewById(R.id.ib_toolbar_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// share measures the dialog at 1080 wide and lays it out so that its entries count as
		// shown before one is tapped.
		share(share, "举报");
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.ib_toolbar_right).performClick();
		share(share, "举报");
		assertEquals("1 您已经举报过该用户", ShadowToast.getTextOfLatestToast());
		// The second report is refused with code 1, so only one report row exists.
		assertEquals(1, backend.db.getAsJsonArray("member_reports").size());

		home.findViewById(R.id.ib_toolbar_right).performClick();
		share(share, "加入黑名单");
		assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(new JsonParser().parse("[802]"), user(800).get("blacks"));
	}
}
