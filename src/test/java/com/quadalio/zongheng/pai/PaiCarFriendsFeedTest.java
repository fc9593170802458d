/*
 * Signs in as user 601, opens the car-friends feed, checks its posts, then likes, comments and
 * follows its two links. A post already liked answers 已赞 straight away, while a new like waits for
 * 点赞成功 and shows up in the backend post's likes. A comment typed in the feed becomes the second
 * reply of post 1 and is shown in its row as name：text. The topics link selects page 0 of the view
 * pager, and today's hot opens its own activity.
 */
package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiTodayHotActivity;
import com.quadalio.zongheng.fragment.pai.PaiHomeSecondFragment;
import com.quadalio.zongheng.fragment.pai.PaiViewPagerFragment;

import java.util.List;

import org.junit.Test;

/** The car-friends feed: posts, like, comment, and its links to today's hot and the topics. */
public class PaiCarFriendsFeedTest extends PaiFeedBase {

	@Test
	public void feedLikeCommentAndLinks() throws Exception {
		final MainActivity main = startApp();
		signIn(main, "龙城车友阿明", "123456");
		openPai(main);
		final View page = fragmentView(main, PaiHomeSecondFragment.class);
		waitFor(() -> textsIn(page).toString().contains("新提的车"));
		List<String> feed = textsIn(page);
		assertTrue(feed.toString(), feed.contains("车友小王") && feed.contains("新北小李") && feed.contains("精彩话题"));

		// The 已赞 toast is read right after the tap, with no wait for a request.
		tap(item(page, "新提的车"), "赞");
		assertEquals("已赞", toast());
		tap(item(page, "天目湖"), "赞");
		waitFor(() -> "点赞成功".equals(toast()));
		assertTrue(post(2).getAsJsonArray("likes").contains(new JsonPrimitive(601)));

		tap(item(page, "违停在公交站台"), "评论");
		comment(page, "谢谢提醒");
		waitFor(() -> "回复成功".equals(toast()));
		JsonObject reply = post(1).getAsJsonArray("replies").get(1).getAsJsonObject();
		assertEquals("谢谢提醒", reply.get("content").getAsString());
		assertEquals(601, reply.get("member_id").getAsInt());
		assertTrue(textsIn(item(page, "违停在公交站台")).contains("龙城车友阿明：谢谢提醒"));

		tap(page, "精彩话题");
		// Index 0 is the pager's first page, so the link switched the Pai tab to its topics page.
		assertEquals(0, ((ViewPager) fragmentView(main, PaiViewPagerFragment.class).findViewById(R.id.viewPager)).getCurrentItem());
		tap(page, "今日热门");
		next(main, PaiTodayHotActivity.class);
	}
}
