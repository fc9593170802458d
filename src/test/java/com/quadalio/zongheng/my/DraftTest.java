package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.MyDraftActivity;
import com.quadalio.zongheng.db.DBService;

import org.junit.Test;

/**
 * Seeds two unsent posts in the local store and opens the drafts page. It deletes one draft
 * through its swipe menu and checks that tapping the other reopens the publisher with that draft's
 * id.
 */
public class DraftTest extends MyPages {

	@Test
	public void unsentPostsAreListedOneIsSwipedAwayAndTheOtherReopens() throws Exception {
		MainActivity main = myTab();
		// two posts whose sending failed, kept as drafts (status 2) as the publisher keeps them
		DBService.insertPaiUploadEntity(2, 0, "", "青洋路口早高峰拥堵", "", "", "", "0.0", "0.0", "");
		// The id from this insert is kept to compare with the pid extra at the end.
		Long second = DBService.insertPaiUploadEntity(2, 0, "", "龙城大道有车辆抛锚", "", "", "", "0.0", "0.0", "");
		main.findViewById(R.id.tv_my_draft).performClick();
		MyDraftActivity drafts = next(main, MyDraftActivity.class);
		assertTrue(visibleTexts(drafts).toString(), visibleTexts(drafts).containsAll(java.util.Arrays.asList("青洋路口早高峰拥堵", "龙城大道有车辆抛锚")));

		com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout swiped =
				(com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout) row(drafts, "青洋路口早高峰拥堵");
		swiped.smoothOpenRightMenu(0); // the finger swipes the row to the left
		// computeScroll moves the row at once, so the delete button is shown; tap only finds views
		// that are shown.
		swiped.computeScroll();
		tap(swiped, "删除");
		// One draft is left in the local store for the signed-in member.
		assertEquals(1, DBService.getAllPaiUploadEntityByUid().size());
		assertTrue(!visibleTexts(drafts).contains("青洋路口早高峰拥堵"));

		tap(row(drafts, "龙城大道有车辆抛锚"), "龙城大道有车辆抛锚");
		Intent publish = shadowOf(drafts).getNextStartedActivity();
		assertEquals("com.quadalio.zongheng.activity.pai.PaiPublishActivity", publish.getComponent().getClassName());
		assertEquals((long) second, publish.getLongExtra("pid", 0));
	}
}
