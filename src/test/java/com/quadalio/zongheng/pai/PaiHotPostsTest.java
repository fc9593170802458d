/*
 * Signs in as user 603 and opens today's hot posts from the feed, then switches the range to week
 * and month through a popup menu. It checks which authors appear in each range: day leaves out
 * 新北小李 and 常州交警, week adds them, and month shows six author texts in all. Finally, a like on
 * 龙城车友阿明's post makes its row show 4 and adds 603 to post 601's likes.
 */
package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonPrimitive;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.activity.pai.PaiTodayHotActivity;
import com.quadalio.zongheng.fragment.pai.PaiHomeSecondFragment;

import java.util.List;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

/** Today's, this week's and this month's hot posts, and a like there. */
public class PaiHotPostsTest extends PaiFeedBase {

	@Test
	public void hotByDayWeekMonthAndLike() throws Exception {
		final MainActivity main = startApp();
		signIn(main, "武进老周", "123456");
		openPai(main);
		tap(fragmentView(main, PaiHomeSecondFragment.class), "今日热门");
		final PaiTodayHotActivity hot = next(main, PaiTodayHotActivity.class);
		waitFor(() -> visibleTexts(hot).contains("龙城车友阿明"));
		List<String> day = visibleTexts(hot);
		assertTrue(day.toString(), day.contains("车友小王") && day.contains("武进老周"));
		assertFalse(day.toString(), day.contains("新北小李") || day.contains("常州交警"));

		pick(hot, "今日热门", "本周热门");
		waitFor(() -> visibleTexts(hot).contains("新北小李"));
		assertTrue(visibleTexts(hot).toString(), visibleTexts(hot).contains("常州交警"));

		pick(hot, "本周热门", "本月热门");
		waitFor(() -> visibleTexts(hot).contains("4"));
		// Five names give six matches, so at least one author appears on more than one shown post.
		assertEquals(6, visibleTexts(hot).stream().filter(t -> t.matches("龙城车友阿明|新北小李|武进老周|车友小王|常州交警")).count());

		// 龙城车友阿明's post of this morning has 3 likes: this user makes it 4.
		View row = item(hot.getWindow().getDecorView(), "龙城车友阿明");
		tap(row, "3");
		waitFor(() -> textsIn(row).contains("4"));
		assertTrue(post(601).getAsJsonArray("likes").contains(new JsonPrimitive(603)));
	}

	/** Opens the range menu under the title (the range shown) and picks a range. */
	private static void pick(PaiTodayHotActivity hot, String shown, String range) {
		// The title shows the current range, so tapping it opens the menu; the new range is then
		// tapped inside the latest popup window.
		tap(hot, shown);
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), range);
	}
}
