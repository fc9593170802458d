/*
 * Shared helpers for the chat tests. signedIn starts the app, signs chat_amy in and opens the My
 * tab, and each test starts there. deliver hands a made-up incoming message to the NIM message
 * service so the app's screens pick it up; messages and confirm move through screens and dialogs.
 * user and notices read backend.db directly, so tests can check what the app stored on the server
 * side rather than only what it shows.
 */
package com.quadalio.zongheng.chat;

import android.app.Activity;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.nim.main.activity.NimMainActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** chat_amy (uid 1000, stubs/data/backend/chat.json) signed in; messages "from the NIM server" and the My tab's way into them. */
abstract class ChatPages extends AppTestBase {

	static MainActivity signedIn() throws Exception {
		MainActivity main = startApp();
		signIn(main, "chat_amy", "chat123");
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(4).performClick();
		idle();
		return main;
	}

	/** What NIM delivers: an incoming P2P message of this account, put through the stand-in's message store. */
	static IMMessage deliver(String from, String text, Map<String, Object> ext) {
		Incoming m = new Incoming(from, text, ext);
		NIMClient.getService(MsgService.class).sendMessage(m, false);
		// idle drains the main looper so screens that observe the message store have updated
		// before the caller checks them.
		idle();
		return m;
	}

	/**
	 * Keys sit at even indices and values at odd ones, e.g. ext("a", 1, "b", 2) gives {a=1, b=2};
	 * a later duplicate key wins, a non-String key throws ClassCastException, and an odd count
	 * throws on the last key.
	 */
	static Map<String, Object> ext(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The My tab's 消息 entry: NimMainActivity with the conversation list. */
	static NimMainActivity messages(MainActivity main) {
		clickText(main, "消息");
		return next(main, NimMainActivity.class);
	}

	static void confirm() {
		// Takes the most recently shown dialog, so call it straight after the action that opens
		// one; that dialog must hold an R.id.ok view.
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.findViewById(R.id.ok).performClick();
		idle();
	}

	/**
	 * A linear scan of the users array that returns the live JsonObject from backend.db, so it
	 * reflects every change made so far; returns null if no uid matches.
	 */
	static com.google.gson.JsonObject user(int uid) {
		for (com.google.gson.JsonElement u : backend.db.getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Counts only notices addressed to uid 1000 (chat_amy) whose kind matches, e.g.
	 * notices("praise") is 0 after her likes list is cleared.
	 */
	static long notices(String kind) {
		long n = 0;
		for (com.google.gson.JsonElement e : backend.db.getAsJsonArray("chat_notices")) {
			n += e.getAsJsonObject().get("to").getAsInt() == 1000 && kind.equals(e.getAsJsonObject().get("kind").getAsString()) ? 1 : 0;
		}
		return n;
	}

	/**
	 * The uuid and time are fixed when the message is built, so each deliver call yields a
	 * distinct message stamped with when it ran.
	 */
	private static class Incoming implements IMMessage {
		private final String uuid = UUID.randomUUID().toString();
		private final String from;
		private final String text;
		private final long time = System.currentTimeMillis();
		private Map<String, Object> ext;

		Incoming(String from, String text, Map<String, Object> ext) {
			this.from = from;
			this.text = text;
			this.ext = ext;
		}

		public String getUuid() { return uuid; }
		/**
		 * The session id is the sender's account, so each sender gets its own P2P conversation in
		 * the list.
		 */
		public String getSessionId() { return from; }
		public SessionTypeEnum getSessionType() { return SessionTypeEnum.P2P; }
		public String getFromAccount() { return from; }
		public MsgDirectionEnum getDirect() { return MsgDirectionEnum.In; }
		/**
		 * Any extension map makes the message custom, e.g. the admin card with header/body/footer;
		 * a null map gives a plain text message such as "chat_bob赞了你".
		 */
		public MsgTypeEnum getMsgType() { return ext != null ? MsgTypeEnum.custom : MsgTypeEnum.text; }
		public String getContent() { return text; }
		public long getTime() { return time; }
		public MsgAttachment getAttachment() { return null; }
		public Map<String, Object> getRemoteExtension() { return ext; }
		public void setRemoteExtension(Map<String, Object> e) { ext = e; }
	}
}
