package com.quadalio.zongheng.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.nim.ChatCommentActivity;
import com.quadalio.zongheng.activity.nim.ChatPraiseActivity;
import com.quadalio.zongheng.activity.nim.ChatRewardActivity;
import com.quadalio.zongheng.nim.main.activity.NimMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 88: the like, comment and reward notices, opened from the conversation list; likes cleared. */
public class NoticesTest extends ChatPages {

	@Test
	public void noticesListAndClear() throws Exception {
		signedIn();
		deliver("system_comment", "chat_cara评论了你", null);
		deliver("system_reward", "chat_bob打赏了你", null);
		NimMainActivity nim = fromNotification(deliver("system_praise", "chat_bob赞了你", null));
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
	}
}
