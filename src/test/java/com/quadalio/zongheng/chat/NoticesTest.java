package com.quadalio.zongheng.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.nim.ChatCommentActivity;
import com.quadalio.zongheng.activity.nim.ChatPraiseActivity;
import com.quadalio.zongheng.activity.nim.ChatRewardActivity;
import com.quadalio.zongheng.activity.my.MyFollowActivity;
import com.quadalio.zongheng.nim.main.activity.NimMainActivity;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The like, comment and reward notices, opened from the conversation list; likes cleared; another member's
 * like, comment, reward and follow reach the lists.
 */
public class NoticesTest extends ChatPages {

	@Test
	public void noticesListAndClear() throws Exception {
		MainActivity main = signedIn();
		deliver("system_comment", "chat_cara评论了你", null);
		deliver("system_reward", "chat_bob打赏了你", null);
		deliver("system_praise", "chat_bob赞了你", null);
		NimMainActivity nim = messages(main);
		clickText(nim, "赞");
		ChatPraiseActivity praise = next(nim, ChatPraiseActivity.class);
		waitFor(() -> visibleTexts(praise).contains("chat_cara"));
		assertTrue(visibleTexts(praise).toString(), visibleTexts(praise).containsAll(java.util.Arrays.asList("chat_bob", "赞了你：青洋路违停", "chat_cara", "赞了你：延政路积水")));
		clickText(praise, "清空");
		confirm();
		assertEquals(0, notices("praise"));
		assertTrue(!visibleTexts(praise).contains("chat_bob"));
		// The clear button is hidden now; were it pressed on the empty list, nothing is sent.
		praise.findViewById(R.id.tv_empty).performClick();
		confirm();
		assertEquals("列表为空", ShadowToast.getTextOfLatestToast());

		clickText(nim, "评论");
		ChatCommentActivity comments = next(nim, ChatCommentActivity.class);
		waitFor(() -> visibleTexts(comments).contains("已经有人处理了"));
		assertTrue(visibleTexts(comments).toString(), visibleTexts(comments).containsAll(java.util.Arrays.asList("拍得很清楚", "已经有人处理了")));

		clickText(nim, "打赏");
		ChatRewardActivity rewards = next(nim, ChatRewardActivity.class);
		waitFor(() -> visibleTexts(rewards).contains("chat_cara"));
		assertTrue(visibleTexts(rewards).toString(), visibleTexts(rewards).containsAll(java.util.Arrays.asList("打赏了你 5 金币", "打赏了你 2 金币")));
		clickText(rewards, "打赏说明");
		next(rewards, WebviewActivity.class);

		// chat_bob, on his own phone (the backend's API), likes, comments on and rewards chat_amy's post and follows
		// her; NIM tells her, and each list shows it.
		String bob = api("member/accountlogin", null, "username", "chat_bob", "password", "chat123").get("token").getAsString();
		api("po/likepo", bob, "po_id", "1000");
		api("po/replypo", bob, "po_id", "1000", "content", "这家店洗得干净");
		api("po/reward", bob, "po_id", "1000", "to_uid", "1000", "gold", "3", "desc", "");
		api("member/addfollow", bob, "follow_uid", "1000");
		deliver("system_fans", "chat_bob关注了你", null);
		shows(nim, "赞", ChatPraiseActivity.class, "chat_bob"); // the list was cleared above
		shows(nim, "评论", ChatCommentActivity.class, "这家店洗得干净");
		shows(nim, "打赏", ChatRewardActivity.class, "打赏了你 3 金币");
		shows(nim, "粉丝", MyFollowActivity.class, "chat_bob");
	}

	/** The conversation list's entry opens its list, which shows the text. */
	private static void shows(NimMainActivity nim, String entry, Class<? extends Activity> type, String text) throws Exception {
		clickText(nim, entry);
		final Activity list = next(nim, type);
		waitFor(() -> visibleTexts(list).contains(text));
		assertTrue(visibleTexts(list).toString(), visibleTexts(list).contains(text));
	}

	/** A call to the backend from another phone: the form's name/value pairs, with that member's token. */
	private static JsonObject api(String path, String token, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (token != null) {
			c.setRequestProperty("Authorization", token);
		}
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			JsonObject reply = new JsonParser().parse(in).getAsJsonObject();
			assertEquals(reply.toString(), 0, reply.get("status").getAsInt());
			return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
		}
	}
}
