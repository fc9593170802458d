/*
 * Delivers an admin card and a like notice, then opens 消息 and checks that both conversations are
 * listed. Opening the admin chat shows the card, and tapping its footer opens
 * MyReceivablesActivity.
 */
package com.quadalio.zongheng.chat;

import static org.junit.Assert.assertTrue;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.activity.my.MyReceivablesActivity;
import com.quadalio.zongheng.nim.main.activity.NimMainActivity;
import com.quadalio.zongheng.nim.session.MessageActivity;

import org.junit.Test;

/** The My tab's 消息 opens NimMainActivity; its conversations; an admin message opens its screen. */
public class ConversationsTest extends ChatPages {

	@Test
	public void messagesEntryOpensTheListAndTheAdminMessageOpensReceivables() throws Exception {
		MainActivity main = signedIn();
		// The header, body and footer are what the list and the chat show; with msg_type 2, the
		// footer link leads to the receivables screen.
		deliver("admin", null, ext("header", "应收账款提醒", "body", "您有一笔待收款", "footer", "查看详情", "msg_type", 2, "msg_value", "x"));
		deliver("system_praise", "chat_bob赞了你", null);

		NimMainActivity nim = messages(main);
		// The list fills asynchronously; either text shows that the admin conversation has
		// arrived.
		waitFor(() -> visibleTexts(nim).contains("应收账款提醒") || visibleTexts(nim).contains("admin"));
		assertTrue(visibleTexts(nim).toString(), visibleTexts(nim).containsAll(java.util.Arrays.asList("赞", "chat_bob赞了你", "admin", "您有一笔待收款")));

		clickText(nim, "admin");
		MessageActivity chat = next(nim, MessageActivity.class);
		assertTrue(visibleTexts(chat).toString(), visibleTexts(chat).containsAll(java.util.Arrays.asList("应收账款提醒", "查看详情")));
		clickText(chat, "查看详情");
		next(chat, MyReceivablesActivity.class);
	}
}
