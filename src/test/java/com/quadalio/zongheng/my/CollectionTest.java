package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonParser;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.MyCollectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the member's collections and checks that posts and news are listed with their kind. It
 * removes one news item with a long press and the delete dialog, then checks that clicking another
 * news row opens its news page.
 */
public class CollectionTest extends MyPages {

	@Test
	public void collectedNewsAndPostsAreListedAndOneIsRemovedByALongPress() throws Exception {
		MainActivity main = myTab();
		main.findViewById(R.id.tv_my_collection).performClick();
		MyCollectionActivity collection = next(main, MyCollectionActivity.class);
		assertTrue(visibleTexts(collection).toString(), visibleTexts(collection).containsAll(java.util.Arrays.asList(
				"圈子 今天在青洋路看到一辆车违停在公交站台 #随手拍#", "新闻 常州交警：国庆假期出行提示", "新闻 电动自行车新规解读")));

		row(collection, "新闻 电动自行车新规解读").findViewById(R.id.root_view).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		idle();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		// Two collects remain in the backend after the removal, with types 1 and 2 and data_id 1
		// in each.
		assertEquals(new JsonParser().parse("[{\"type\":1,\"data_id\":1},{\"type\":2,\"data_id\":1}]"), user(800).get("collects"));
		assertTrue(!visibleTexts(collection).contains("新闻 电动自行车新规解读"));

		// A plain click on a news row starts NewsDetailActivity, which is checked by its class
		// name.
		row(collection, "新闻 常州交警：国庆假期出行提示").performClick();
		assertEquals("com.quadalio.zongheng.activity.home.NewsDetailActivity",
				shadowOf(collection).getNextStartedActivity().getComponent().getClassName());
	}
}
