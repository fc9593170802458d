/*
 * Signs in as user 603 and follows, then unfollows, the author of another user's post from the
 * post header. The backend user's follows array is checked after each click. Opening one of the
 * user's own posts hides the follow view, while the header content still shows.
 */
package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonPrimitive;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiDetailsActivity;

import org.junit.Test;

/** Follow and unfollow a post's author from the post; one's own post offers no follow. */
public class PaiFollowAuthorTest extends PaiFeedBase {

	@Test
	public void followAndUnfollowAuthor() throws Exception {
		final MainActivity main = startApp();
		signIn(main, "武进老周", "123456");
		PaiDetailsActivity detail = openPost(main, "龙城大道高架很堵");
		final View follow = head(detail).findViewById(R.id.img_follow);
		follow.performClick();
		waitFor(() -> user(603).getAsJsonArray("follows").contains(new JsonPrimitive(601)));
		// The second click is made only once the view is enabled again, and the view is looked up
		// afresh from the header row.
		waitFor(follow::isEnabled);
		head(detail).findViewById(R.id.img_follow).performClick();
		waitFor(() -> !user(603).getAsJsonArray("follows").contains(new JsonPrimitive(601)));
		assertFalse(user(603).getAsJsonArray("follows").contains(new JsonPrimitive(601)));
		detail.finish();

		detail = openPost(main, "中吴大道施工");
		assertFalse(head(detail).findViewById(R.id.img_follow).isShown());
		assertTrue(head(detail).findViewById(R.id.tv_content).isShown());
	}

	/**
	 * The post header is the first child of the detail's recycler view; reply rows follow it,
	 * matching replyRow's start at index 1.
	 */
	private static View head(PaiDetailsActivity detail) {
		return ((com.quadalio.zongheng.recyclerview.PullRecyclerView) detail.findViewById(R.id.pullRecyclerView)).getRecyclerView().getChildAt(0);
	}
}
