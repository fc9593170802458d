package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.JsonParser;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.MyFollowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Checks the member's follow lists. A fan is followed back from the fans list, and then a follow
 * is dropped on the follows page after its dialog is confirmed; the backend follow list is read
 * after each step.
 */
public class MyFollowsTest extends MyPages {

	@Test
	public void followsAndFansAreListedAndAFanIsFollowedBackWhileAFollowIsDropped() throws Exception {
		MainActivity main = myTab();
		main.findViewById(R.id.ll_fans).performClick();
		MyFollowActivity follows = next(main, MyFollowActivity.class);
		assertTrue(visibleTexts(follows).toString(), visibleTexts(follows).containsAll(java.util.Arrays.asList("车友阿明", "车友小李", "新手上路")));

		row(follows, "车友小李").findViewById(R.id.iv_follow).performClick();
		idle();
		// 802 is added after 801, which was already followed.
		assertEquals(new JsonParser().parse("[801,802]"), user(800).get("follows"));

		tap(follows, "关注");
		assertTrue(visibleTexts(follows).toString(), visibleTexts(follows).contains("车友阿明"));
		// The follows list is in a fragment nested inside another fragment, so page finds that
		// view before row is searched.
		row(page(follows, com.quadalio.zongheng.fragment.my.MyFollowsFragment.class), "车友阿明").findViewById(R.id.iv_follow).performClick();
		idle();
		Dialog sure = ShadowDialog.getLatestDialog();
		// tv_second confirms the drop, and afterwards only 802 is left.
		sure.findViewById(R.id.tv_second).performClick();
		idle();
		assertEquals(new JsonParser().parse("[802]"), user(800).get("follows"));
	}
}
