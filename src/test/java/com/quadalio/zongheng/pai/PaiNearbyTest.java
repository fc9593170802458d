/*
 * Adds ten copies of post 602 so the nearby list needs a second page, signs in as user 602 and
 * opens the nearby tab. Posts with a position appear there and one without does not. Likes and a
 * comment work as in the feed, and a post already liked answers 已赞. Loading more shows the tenth
 * copy. After signing out the list reloads from its first page, which holds the two original posts
 * and the first eight copies.
 */
package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.fragment.pai.PaiThirdFragment;

import java.util.List;

import org.junit.Test;

/** Nearby posts (those with a position), like and comment there. */
public class PaiNearbyTest extends PaiFeedBase {

	@Test
	public void nearbyPostsLikeAndComment() throws Exception {
		for (int i = 1; i <= 10; i++) { // with 601 and 602, two pages of nearby posts
			// Each copy is a deep copy of 602, so it keeps its other fields, with po_id 661 to 670
			// and content 附近第1条 to 附近第10条.
			JsonObject p = post(602).deepCopy();
			p.addProperty("po_id", 660 + i);
			p.addProperty("po_content", "附近第" + i + "条");
			backend.list("posts").add(p);
		}
		final MainActivity main = startApp();
		signIn(main, "新北小李", "123456");
		openPai(main);
		tap(main, "附近");
		final View page = fragmentView(main, PaiThirdFragment.class);
		waitFor(() -> textsIn(page).toString().contains("新提的车"));
		List<String> near = textsIn(page);
		assertTrue(near.toString(), near.toString().contains("龙城大道高架很堵") && near.toString().contains("新提的车"));
		assertFalse(near.toString(), near.toString().contains("黄山"));

		tap(item(page, "龙城大道高架很堵"), "赞");
		assertEquals("已赞", toast());
		tap(item(page, "新提的车"), "赞");
		waitFor(() -> "点赞成功".equals(toast()));
		assertTrue(post(602).getAsJsonArray("likes").contains(new JsonPrimitive(602)));

		tap(item(page, "龙城大道高架很堵"), "评论");
		comment(page, "今天好多了");
		waitFor(() -> "回复成功".equals(toast()));
		// The comment lands as the third reply of post 601, at index 2.
		assertEquals("今天好多了", post(601).getAsJsonArray("replies").get(2).getAsJsonObject().get("content").getAsString());

		// After a load-more, signing out reloads the list from its first page.
		tap(page, "上拉加载更多");
		waitFor(() -> textsIn(page).toString().contains("附近第10条"));
		assertTrue(textsIn(page).toString(), textsIn(page).toString().contains("附近第10条"));
		clickText(main, "我的");
		signOut(main);
		openPai(main);
		// Gives delayed reload work a second of looper time before the texts are read.
		later(1000);
		List<String> posts = new java.util.ArrayList<>();
		// Keeps only post texts, in screen order, each cut down to its matching fragment; 2
		// originals plus 8 copies fill a first page of ten.
		for (String t : textsIn(page)) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("高架很堵|新提的车|附近第\\d+条").matcher(t);
			if (m.find()) {
				posts.add(m.group());
			}
		}
		assertEquals(java.util.Arrays.asList("高架很堵", "新提的车", "附近第1条", "附近第2条", "附近第3条", "附近第4条", "附近第5条",
				"附近第6条", "附近第7条", "附近第8条"), posts);
	}
}
