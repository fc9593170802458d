/*
 * Opens the hot activities list from the Discover tab and checks three things: the list's
 * contents, that taking part needs sign-in, that paging loads a second page, and that finished
 * activities open nothing. Sign-in happens on the main activity while the list stays open, and the
 * list's next tap reflects it.
 */
package com.quadalio.zongheng.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.live.LiveMoreActivity;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;

import java.util.List;

import org.junit.Test;

public class ActivitiesListTest extends AppTestBase {

	@Test
	public void hotActivitiesListAndTakePartAfterSigningIn() throws Exception {
		final MainActivity main = startApp();
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(3).performClick();
		// The Discover tab loads its entries asynchronously, so "热门活动" only appears once they
		// arrive.
		waitFor(() -> visibleTexts(main).contains("热门活动"));
		clickText(main, "热门活动");
		final LiveMoreActivity list = next(main, LiveMoreActivity.class);
		waitFor(() -> visibleTexts(list).contains("国庆自驾路线征集"));
		List<String> texts = visibleTexts(list);
		assertTrue(texts.toString(), texts.contains("文明驾驶月：晒出你的礼让瞬间") && texts.contains("冬季安全检车进社区"));

		// Taking part needs a signed-in user.
		clickText(list, "参与活动");
		// next checks that a LoginActivity was started from the list, meaning the tap went to
		// login and not to the activity page.
		next(list, LoginActivity.class);

		signIn(main, "车友小王", "123456");
		clickText(list, "参与活动");
		WebviewActivity web = next(list, WebviewActivity.class);
		assertEquals(backend.baseUrl() + "files/h5/activity.html", web.getIntent().getStringExtra("url"));

		// A full first page of 10 offers more; scrolling to its end loads the 11th from page 2.
		final RecyclerView rows = ((PullRecyclerView) list.findViewById(R.id.pullRecyclerView)).getRecyclerView();
		// With 10 rows the adapter reports 11 items, one more than the rows, and after the 11th
		// row arrives it reports 12.
		assertEquals(11, rows.getAdapter().getItemCount());
		// 20000 px is far past any list height, so the list lands at its end and asks for page 2.
		rows.scrollBy(0, 20000);
		waitFor(() -> visibleTexts(list).contains("春运返乡平安行"));
		screenshot(list, "activities_page2");
		assertEquals(12, rows.getAdapter().getItemCount());

		// The rows shown now are finished activities, some on views that showed a running one before: their
		// buttons open nothing.
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Clicks the button in every visible row, including recycled views, to show that no
			// stale handler from a running activity remains.
			clickText(rows.getChildAt(i), "参与活动");
		}
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
