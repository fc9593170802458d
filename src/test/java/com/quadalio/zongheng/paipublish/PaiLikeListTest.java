/*
 * Opens the liker list from a feed post's 3赞 label and checks the title and all three likers
 * appear, while a user who did not like the post does not.
 */
package com.quadalio.zongheng.paipublish;

import static org.junit.Assert.assertTrue;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiLikeMoreActivity;

import java.util.List;

import org.junit.Test;

/** Who liked a post, from the likes row of a post in the car-friends feed. */
public class PaiLikeListTest extends PaiPublishTestBase {

	@Test
	public void theLikesRowListsEveryLiker() throws Exception {
		MainActivity main = startApp();
		openFeed(main);
		clickText(row(main, "绕行晋陵路"), "3赞");
		final PaiLikeMoreActivity likes = next(main, PaiLikeMoreActivity.class);
		// Waits for a liker's name because the list fills after the screen starts.
		waitFor(() -> visibleTexts(likes).contains("阿杰"));
		List<String> texts = visibleTexts(likes);
		assertTrue(texts.toString(), texts.contains("点赞列表") && texts.contains("小林") && texts.contains("阿杰")
				&& texts.contains("常州交警") && !texts.contains("老周"));
	}
}
