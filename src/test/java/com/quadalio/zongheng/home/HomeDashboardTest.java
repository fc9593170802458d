/*
 * Checks the home feed: the modules, news and a post author show at the top, and the shop items
 * show after the RecyclerView scrolls to its last item.
 */
package com.quadalio.zongheng.home;

import static org.junit.Assert.assertTrue;

import com.quadalio.zongheng.AppTestBase;
import android.support.v7.widget.RecyclerView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HomeDashboardTest extends AppTestBase {

	@Test
	public void homeShowsModulesNewsPostsAndShopItems() throws Exception {
		final MainActivity main = startApp();
		waitFor(() -> visibleTexts(main).contains("车友小王"));
		List<String> texts = visibleTexts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("天气", "车讯", "驾考", "道路救援",
				"常州交警：国庆假期出行提示", "电动自行车新规解读", "车友小王")));
		RecyclerView home = (RecyclerView) main.findViewById(R.id.recyclerview_home);
		// Jumping to the last adapter position makes the list lay out its final rows, so
		// visibleTexts can find the shop entries; idle lets the scroll settle first.
		home.scrollToPosition(home.getAdapter().getItemCount() - 1);
		idle();
		texts = visibleTexts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("车商城", "车载手机支架", "洗车券", "行车记录仪")));

	}
}
