/*
 * Runs signed out: the topics tab lists the month's topics, a one-character search narrows them, a
 * search with no match leaves none of the earlier results, and 我的话题 sends the user to login.
 */
package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.fragment.pai.PaiFirstFragment;

import java.util.List;

import org.junit.Test;

/** Browse the topics of the month and search them. */
public class PaiTopicsTest extends PaiFeedBase {

	@Test
	public void topicsListAndSearch() throws Exception {
		// No sign-in here, which the last step depends on.
		final MainActivity main = startApp();
		openPai(main);
		tap(main, "话题");
		final View page = fragmentView(main, PaiFirstFragment.class);
		waitFor(() -> textsIn(page).contains("早高峰"));
		List<String> topics = textsIn(page);
		assertTrue(topics.toString(), topics.contains("随手拍") && topics.contains("自驾游") && topics.contains("新车提车"));

		tap(page, "搜索话题");
		((EditText) page.findViewById(R.id.et_topic)).setText("车");
		// Lets 600 ms of app time pass after typing before results are awaited.
		later(600);
		final View results = page.findViewById(R.id.search_recyclerView);
		waitFor(() -> textsIn(results).contains("新车提车"));
		List<String> found = textsIn(results);
		assertTrue(found.toString(), found.contains("爱车") && found.contains("新车提车"));
		// 早高峰 has no 车 in it, so the search must drop it.
		assertFalse(found.toString(), found.contains("早高峰"));

		// A search with no match leaves no earlier results behind.
		((EditText) page.findViewById(R.id.et_topic)).setText("游");
		later(600);
		waitFor(() -> textsIn(results).contains("自驾游"));
		((EditText) page.findViewById(R.id.et_topic)).setText("摩托车");
		later(600);
		// 没有更多了 marks the end of an empty result list.
		waitFor(() -> textsIn(results).contains("没有更多了"));
		screenshot(main, "topics_search_no_match");
		// The 自驾游 row from the 游 search must be gone once 摩托车 finds nothing.
		assertFalse(textsIn(results).toString(), textsIn(results).contains("自驾游"));

		// Signed out, "my topics" asks for login first.
		tap(page, "取消");
		tap(page, "我的话题");
		// Fails unless the login screen is what starts next.
		next(main, LoginActivity.class);
	}
}
