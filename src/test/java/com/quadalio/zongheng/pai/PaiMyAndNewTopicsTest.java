/*
 * Signs in as user 601, opens the topics tab of Pai and checks two of its header links. 我的话题 lists
 * only the followed topics, and tapping one opens its tag page. 最新话题 lists all topics, and the
 * test checks that three of them appear in the order 新车提车, 早高峰, 随手拍.
 */
package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.activity.pai.PaiMyTopicActivity;
import com.quadalio.zongheng.activity.pai.PaiNewTopicActivity;
import com.quadalio.zongheng.activity.pai.PaiTagActivity;
import com.quadalio.zongheng.fragment.pai.PaiFirstFragment;

import java.util.List;

import org.junit.Test;

/** The topics I follow and the newest topics, from the topics tab's header. */
public class PaiMyAndNewTopicsTest extends PaiFeedBase {

	@Test
	public void myTopicsAndNewTopics() throws Exception {
		final MainActivity main = startApp();
		signIn(main, "龙城车友阿明", "123456");
		openPai(main);
		tap(main, "话题");
		final View topics = fragmentView(main, PaiFirstFragment.class);
		// Waits on a topic name so the tab has loaded before its header is tapped.
		waitFor(() -> textsIn(topics).contains("早高峰"));

		tap(topics, "我的话题");
		final PaiMyTopicActivity mine = next(main, PaiMyTopicActivity.class);
		waitFor(() -> visibleTexts(mine).contains("新车提车"));
		List<String> followed = visibleTexts(mine);
		assertTrue(followed.toString(), followed.contains("早高峰"));
		assertFalse(followed.toString(), followed.contains("随手拍") || followed.contains("自驾游"));
		tap(mine, "早高峰");
		next(mine, PaiTagActivity.class);

		tap(topics, "最新话题");
		final PaiNewTopicActivity newest = next(main, PaiNewTopicActivity.class);
		waitFor(() -> visibleTexts(newest).contains("新车提车"));
		List<String> all = visibleTexts(newest);
		// indexOf gives -1 for a missing name, which could still satisfy a less-than check; the
		// wait above ensures 新车提车 is shown first.
		assertTrue(all.toString(), all.indexOf("新车提车") < all.indexOf("早高峰") && all.indexOf("早高峰") < all.indexOf("随手拍"));
	}
}
