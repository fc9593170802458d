/*
 * Collects and then uncollects post 602 as user 601 through the detail page's collect control,
 * whose tag holds 0 when not collected and 1 when collected. After collecting, the backend user's
 * first collect entry points at 602. Reopening the post from the feed shows tag 1, so the state is
 * loaded again, and the second click removes the entry.
 */
package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiDetailsActivity;

import org.junit.Test;

/** Collect a post, see it kept when the post opens again, uncollect it. */
public class PaiCollectPostTest extends PaiFeedBase {

	@Test
	public void collectAndUncollect() throws Exception {
		final MainActivity main = startApp();
		signIn(main, "龙城车友阿明", "123456");
		PaiDetailsActivity detail = openPost(main, "新提的车");
		assertEquals(0, (int) detail.findViewById(R.id.cb_collect).getTag());
		detail.findViewById(R.id.cb_collect).performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		assertEquals(602, user(601).getAsJsonArray("collects").get(0).getAsJsonObject().get("data_id").getAsInt());
		detail.finish();

		detail = openPost(main, "新提的车");
		assertEquals(1, (int) detail.findViewById(R.id.cb_collect).getTag());
		detail.findViewById(R.id.cb_collect).performClick();
		waitFor(() -> "取消收藏成功".equals(toast()));
		assertEquals("取消收藏成功", toast());
		assertFalse(user(601).getAsJsonArray("collects").toString().contains("\"data_id\":602"));
	}
}
