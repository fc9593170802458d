/*
 * Goes from the My tab's follow list to chat_bob's home page and into a chat with him. It sends
 * messages, then on the chat's info page it toggles the blacklist, reports him twice and clears
 * the history. Each step is checked against the toast, the screen or chat_amy's record in
 * backend.db.
 */
package com.quadalio.zongheng.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.MyFollowActivity;
import com.quadalio.zongheng.activity.my.MyPersonHomeActivity;
import com.quadalio.zongheng.activity.nim.ChatInfoActivity;
import com.quadalio.zongheng.nim.session.MessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A followed member's home page → 私信 → chat; the chat's info page: block, report, clear, home page. */
public class ChatSessionTest extends ChatPages {

	@Test
	public void chatWithAFollowedMemberThenBlockReportAndClear() throws Exception {
		MainActivity main = signedIn();
		main.findViewById(R.id.ll_follow).performClick();
		MyFollowActivity follows = next(main, MyFollowActivity.class);
		// The follow list loads from the backend asynchronously, so the test waits until the name
		// appears before clicking it.
		waitFor(() -> visibleTexts(follows).contains("chat_bob"));
		clickText(follows, "chat_bob");
		MyPersonHomeActivity home = next(follows, MyPersonHomeActivity.class);
		waitFor(() -> visibleTexts(home).contains("常州老司机"));
		home.findViewById(R.id.tv_chat).performClick();
		MessageActivity chat = next(home, MessageActivity.class);
		assertTrue(visibleTexts(chat).toString(), visibleTexts(chat).contains("chat_bob"));

		// A blank message is not sent.
		EditText input = chat.findViewById(R.id.editTextMessage);
		input.setText("   ");
		chat.findViewById(R.id.buttonSendMessage).performClick();
		idle();
		// A whitespace-only message is not sent, and the input keeps its text; a sent message
		// empties it, as the check below the two real sends shows.
		assertEquals("   ", input.getText().toString());
		input.setText("你好，路口的照片能发我吗");
		chat.findViewById(R.id.buttonSendMessage).performClick();
		idle();
		input.setText("谢谢");
		chat.findViewById(R.id.buttonSendMessage).performClick();
		idle();
		assertTrue(visibleTexts(chat).toString(), visibleTexts(chat).containsAll(java.util.Arrays.asList("你好，路口的照片能发我吗", "谢谢")));
		assertEquals("", input.getText().toString());

		clickText(chat, "聊天信息");
		ChatInfoActivity info = next(chat, ChatInfoActivity.class);
		assertTrue(visibleTexts(info).toString(), visibleTexts(info).contains("chat_bob的主页"));
		touch(info.findViewById(R.id.switch_black));
		assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
		// Blocking chat_bob puts 1001 into chat_amy's blacks array, and unblocking leaves it
		// empty; the test relies on chat_bob having uid 1001.
		assertEquals("[1001]", user(1000).get("blacks").toString());
		touch(info.findViewById(R.id.switch_black));
		assertEquals("移出黑名单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", user(1000).get("blacks").toString());

		info.findViewById(R.id.tv_report).performClick();
		confirm();
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.tv_report).performClick();
		confirm();
		// Reporting the same user again is refused, and the toast is compared whole, including its
		// leading 1.
		assertEquals("1 您已经举报过该用户", ShadowToast.getTextOfLatestToast());

		info.findViewById(R.id.tv_clear).performClick();
		confirm();
		// The check is made on the chat screen still open beneath the info page: clearing removes
		// the sent messages from it.
		assertFalse(visibleTexts(chat).contains("谢谢"));

		info.findViewById(R.id.rel_home).performClick();
		next(info, MyPersonHomeActivity.class);
	}
}
