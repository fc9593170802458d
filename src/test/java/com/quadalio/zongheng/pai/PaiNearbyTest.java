package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonPrimitive;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.fragment.pai.PaiThirdFragment;

import java.util.List;

import org.junit.Test;

/** Job 46: nearby posts (those with a position), like and comment there. */
public class PaiNearbyTest extends PaiFeedBase {

	@Test
	public void nearbyPostsLikeAndComment() throws Exception {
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
		assertEquals("今天好多了", post(601).getAsJsonArray("replies").get(2).getAsJsonObject().get("content").getAsString());
	}
}
