/*
 * Reads post 601's detail while signed out, where a like opens the login page. It then signs in as
 * user 603 and likes the post, and a second tap answers 已赞. A comment written from 写评论 becomes
 * reply index 2 with reply_member_id 0, and a reply to 602's reply becomes index 3 with
 * reply_member_id 602. Tapping the 0 like count on another reply adds 603 to that reply's likes.
 */
package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiDetailsActivity;

import java.util.List;

import org.junit.Test;

/** A post with its likers and replies; like it, comment, reply to a reply, like a reply. */
public class PaiPostDetailTest extends PaiFeedBase {

	@Test
	public void readLikeCommentReplyAndLikeReply() throws Exception {
		final MainActivity main = startApp();
		// Signed out a post reads, and a like asks for login first.
		PaiDetailsActivity guest = openPost(main, "龙城大道高架很堵");
		assertTrue(visibleTexts(guest).toString().contains("确实堵，我绕了青洋路"));
		tap(guest, "赞");
		next(guest, com.quadalio.zongheng.activity.login.LoginActivity.class);
		guest.finish();

		signIn(main, "武进老周", "123456");
		final PaiDetailsActivity detail = openPost(main, "龙城大道高架很堵");
		List<String> shown = visibleTexts(detail);
		assertTrue(shown.toString(), shown.toString().contains("确实堵，我绕了青洋路") && shown.toString().contains("青洋路也不快"));

		tap(detail, "赞");
		waitFor(() -> "点赞成功".equals(toast()));
		JsonObject post = post(601);
		assertTrue(post.getAsJsonArray("likes").contains(new JsonPrimitive(603)));
		tap(detail, "赞");
		assertEquals("已赞", toast());

		tap(detail, "写评论");
		comment(detail.getWindow().getDecorView(), "我也遇到了");
		waitFor(() -> "回复成功".equals(toast()));
		// replies is taken from the backend's post object, and the waits below poll that same
		// array.
		JsonArray replies = post.getAsJsonArray("replies");
		assertEquals("我也遇到了", replies.get(2).getAsJsonObject().get("content").getAsString());
		assertEquals(0, replies.get(2).getAsJsonObject().get("reply_member_id").getAsInt());

		tap(replyRow(detail, "确实堵"), "确实堵，我绕了青洋路");
		comment(detail.getWindow().getDecorView(), "同感");
		waitFor(() -> replies.size() == 4);
		assertEquals(602, replies.get(3).getAsJsonObject().get("reply_member_id").getAsInt());
		assertTrue(visibleTexts(detail).toString(), visibleTexts(detail).toString().contains("同感"));

		// "0" is the reply row's like count, so tapping it likes that reply.
		tap(replyRow(detail, "青洋路也不快"), "0");
		waitFor(() -> replies.get(1).getAsJsonObject().getAsJsonArray("likes").size() == 1);
		assertTrue(replies.get(1).getAsJsonObject().getAsJsonArray("likes").contains(new JsonPrimitive(603)));
	}
}
