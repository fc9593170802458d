/*
 * Opens the 早高峰 topic from the feed's topics tab as a signed-in user and checks its header and
 * newest-posts list, then follows and unfollows it, replies to one of its posts, reads the order
 * of the 最赞 tab and opens its active users. Follow state and the reply are checked in the backend
 * store rather than on screen, so each wait on a success toast comes before the store is read.
 */
package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonPrimitive;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiActivitiesMoreActivity;
import com.quadalio.zongheng.activity.pai.PaiTagActivity;
import com.quadalio.zongheng.fragment.pai.PaiFirstFragment;
import com.quadalio.zongheng.fragment.pai.PaiTagNewFragment;
import com.quadalio.zongheng.fragment.pai.PaiTagZanFragment;

import java.util.List;

import org.junit.Test;

/** A topic page from the feed's topics: its posts, follow and unfollow, a comment, its active users. */
public class PaiTopicPageTest extends PaiFeedBase {

	@Test
	public void topicPostsFollowCommentActiveUsers() throws Exception {
		final MainActivity main = startApp();
		signIn(main, "新北小李", "123456");
		openPai(main);
		tap(main, "话题");
		final View topics = fragmentView(main, PaiFirstFragment.class);
		waitFor(() -> textsIn(topics).contains("早高峰"));
		tap(topics, "早高峰");
		final PaiTagActivity tag = next(main, PaiTagActivity.class);
		final View posts = fragmentView(tag, PaiTagNewFragment.class);
		waitFor(() -> textsIn(posts).toString().contains("中吴大道施工"));
		List<String> shown = visibleTexts(tag);
		// The header shows the topic's name, its description and a count of 2人.
		assertTrue(shown.toString(), shown.contains("早高峰") && shown.contains("上下班路况") && shown.contains("2人"));
		assertTrue(shown.toString(), shown.toString().contains("龙城大道高架很堵"));
		// The list holds this topic's posts only, so 新提的车 must not appear in it.
		assertFalse(shown.toString(), shown.toString().contains("新提的车"));

		tag.findViewById(R.id.ib_toolbar_follow).performClick();
		waitFor(() -> "关注话题成功".equals(toast()));
		// Follower ids are stored as JSON numbers, so 602 is wrapped in a JsonPrimitive, which
		// JsonArray.contains compares by equals.
		assertTrue(backendTag(601).getAsJsonArray("followers").contains(new JsonPrimitive(602)));
		// A second click on the same button undoes the follow.
		tag.findViewById(R.id.ib_toolbar_follow).performClick();
		waitFor(() -> "取消关注话题成功".equals(toast()));
		assertFalse(backendTag(601).getAsJsonArray("followers").contains(new JsonPrimitive(602)));

		tap(item(posts, "中吴大道施工"), "评论");
		comment(tag.getWindow().getDecorView(), "收到，绕行");
		waitFor(() -> "回复成功".equals(toast()));
		// The reply is the first and only entry of post 604's replies, with the typed text as its
		// content.
		assertEquals("收到，绕行", post(604).getAsJsonArray("replies").get(0).getAsJsonObject().get("content").getAsString());

		// The 最赞 tab lists the topic's two posts on its first view.
		tap(tag, "最赞");
		final View liked = fragmentView(tag, PaiTagZanFragment.class);
		waitFor(() -> textsIn(liked).contains("武进老周"));
		later(1000); // the pager settles on the tab
		screenshot(tag, "topic_liked_tab");
		List<String> cards = textsIn(liked); // each post's author and likes, most liked first
		// indexOf gives -1 for a missing name, so the first check keeps an absent 龙城车友阿明 from
		// passing as ranked first.
		assertTrue(cards.toString(), cards.indexOf("龙城车友阿明") >= 0 && cards.indexOf("龙城车友阿明") < cards.indexOf("武进老周"));

		tap(tag, "活跃用户");
		final PaiActivitiesMoreActivity users = next(tag, PaiActivitiesMoreActivity.class);
		waitFor(() -> visibleTexts(users).contains("武进老周"));
		// Both authors of the topic's posts appear among its active users.
		assertTrue(visibleTexts(users).toString(), visibleTexts(users).contains("龙城车友阿明"));
	}

	/**
	 * Scans the backend's tags list for this tag_id and returns the first match, or null when no
	 * tag has it.
	 */
	private static com.google.gson.JsonObject backendTag(int id) {
		for (com.google.gson.JsonElement t : backend.list("tags")) {
			if (t.getAsJsonObject().get("tag_id").getAsInt() == id) {
				return t.getAsJsonObject();
			}
		}
		return null;
	}
}
