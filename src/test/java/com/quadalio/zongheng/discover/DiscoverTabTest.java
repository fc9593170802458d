/*
 * Opens the Discover tab, checks that its five categories are listed, and checks two entries: road
 * rescue sends a signed-out user to login, and the safety knowledge entry opens the backend's
 * safety page in the web view.
 */
package com.quadalio.zongheng.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.activity.login.LoginActivity;

import java.util.List;

import org.junit.Test;

public class DiscoverTabTest extends AppTestBase {

	@Test
	public void categoriesShowAndTheirEntriesOpenTheirTargets() throws Exception {
		final MainActivity main = startApp();
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(3).performClick();
		// "道路救援" is the wait's signal that the category list has loaded before everything on it is
		// read.
		waitFor(() -> visibleTexts(main).contains("道路救援"));
		List<String> texts = visibleTexts(main);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("便民服务", "道路救援", "驾考题库", "精彩活动", "安全驾驶知识")));

		// Road rescue asks a signed-out user to log in first.
		clickText(main, "道路救援");
		next(main, LoginActivity.class);

		clickText(main, "安全驾驶知识");
		WebviewActivity web = next(main, WebviewActivity.class);
		assertEquals(backend.baseUrl() + "h5/safety", web.getIntent().getStringExtra("url"));
	}
}
