/*
 * Opens Settings → 消息设置 and checks that the four notice switches are listed. Toggling the second
 * row twice writes its state into chat_amy's notice_setting in backend.db, off as 0 and then on
 * again as 1.
 */
package com.quadalio.zongheng.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.nim.ChatSettingActivity;
import com.quadalio.zongheng.activity.setting.SettingActivity;

import org.junit.Test;

/** Settings → 消息设置: the switches come from the backend and a change is stored. */
public class NoticeSettingTest extends ChatPages {

	@Test
	public void switchesAreReadAndStored() throws Exception {
		MainActivity main = signedIn();
		main.findViewById(R.id.tv_setting).performClick();
		SettingActivity settings = next(main, SettingActivity.class);
		settings.findViewById(R.id.tv_chat_setting).performClick();
		ChatSettingActivity chat = next(settings, ChatSettingActivity.class);
		waitFor(() -> visibleTexts(chat).contains("新粉丝通知"));
		assertTrue(visibleTexts(chat).toString(), visibleTexts(chat).containsAll(java.util.Arrays.asList("赞通知", "评论通知", "打赏通知", "新粉丝通知")));
		RecyclerView list = chat.findViewById(R.id.recyclerView);
		// Row 1 is the comment switch, as the stored key shows; touching it once turns comments
		// off.
		touch(list.getChildAt(1).findViewById(R.id.switch_view));
		// notice_setting is absent until the first change is saved, and the save is asynchronous,
		// so the test waits for the key to appear.
		waitFor(() -> user(1000).has("notice_setting"));
		assertEquals("{\"comment\":0}", user(1000).get("notice_setting").toString());
		touch(list.getChildAt(1).findViewById(R.id.switch_view));
		// The key already exists at this point, so draining the looper is enough before the value
		// is checked.
		idle();
		assertEquals("{\"comment\":1}", user(1000).get("notice_setting").toString());
	}
}
