package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiTagActivity;
import com.quadalio.zongheng.fragment.pai.PaiFirstFragment;
import com.quadalio.zongheng.fragment.pai.PaiTagNewFragment;
import com.quadalio.zongheng.fragment.pai.PaiTagZanFragment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** A topic page's paging: a topic of 12 posts, each list swiped to its end, shows each post once, in its order. */
public class PaiTopicPagingTest extends PaiFeedBase {

	private static final Pattern POST = Pattern.compile("雨天第(\\d+)条");

	@Test
	public void topicListsLoadEachPostOnce() throws Exception {
		JsonObject topic = new JsonObject();
		topic.addProperty("tag_id", 609);
		topic.addProperty("tag_name", "雨天路况");
		topic.addProperty("tag_desc", "下雨天的路况");
		topic.addProperty("tag_logo", "{base}files/topic.png");
		backend.list("tags").add(topic);
		for (int i = 12; i >= 1; i--) { // newest first: post 12, which has the fewest likes
			JsonObject p = post(604).deepCopy();
			p.addProperty("po_id", 690 + i);
			p.addProperty("po_content", "雨天第" + i + "条");
			JsonArray tags = new JsonArray();
			if (i == 12) {
				tags.add(601); // post 12 links topic 早高峰 too, by its name before the text
			}
			tags.add(609);
			p.add("tag_ids", tags);
			JsonArray likes = new JsonArray();
			for (int l = 0; l < 13 - i; l++) {
				likes.add(backend.list("users").get(l).getAsJsonObject().get("uid"));
			}
			p.add("likes", likes);
			backend.list("posts").add(p);
		}
		final MainActivity main = startApp();
		signIn(main, "新北小李", "123456");
		openPai(main);
		tap(main, "话题");
		final View topics = fragmentView(main, PaiFirstFragment.class);
		waitFor(() -> textsIn(topics).contains("雨天路况"));
		tap(topics, "雨天路况");
		final PaiTagActivity tag = next(main, PaiTagActivity.class);
		final View posts = fragmentView(tag, PaiTagNewFragment.class);
		waitFor(() -> shownPosts(posts).contains(3));
		tapTopicName(item(posts, "雨天第12条")); // a visit to 早高峰 and back must not change this list's next page
		final PaiTagActivity other = next(tag, PaiTagActivity.class);
		waitFor(() -> visibleTexts(other).toString().contains("中吴大道施工"));
		assertTrue(visibleTexts(other).toString(), visibleTexts(other).contains("早高峰"));
		other.onBackPressed();
		idle();
		swipeUp(posts.findViewById(R.id.recyclerView));
		waitFor(() -> shownPosts(posts).contains(1));
		later(1000);
		assertEquals(java.util.Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), shownPosts(posts));

		tap(tag, "最赞"); // each card shows its likes: post N has 13 - N
		final View liked = fragmentView(tag, PaiTagZanFragment.class);
		waitFor(() -> textsIn(liked).contains("3"));
		swipeUp(liked.findViewById(R.id.recyclerView));
		waitFor(() -> textsIn(liked).contains("1"));
		later(1000);
		List<String> cards = textsIn(liked);
		cards.removeIf(t -> !t.matches("\\d+"));
		assertEquals(java.util.Arrays.asList("12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"), cards);
	}

	/** A finger's tap on the topic name that starts a post row's text. */
	private static void tapTopicName(View row) {
		TextView text = (TextView) row.findViewById(R.id.expandable_text);
		float x = text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal(1); // on its first character
		float y = text.getTotalPaddingTop() + text.getLayout().getLineBaseline(0) - 2;
		touch(text, x, y, 50);
	}

	/** The numbers of the 雨天第N条 posts a list shows, in its order. */
	private static List<Integer> shownPosts(View list) {
		List<Integer> out = new java.util.ArrayList<>();
		for (String t : textsIn(list)) {
			Matcher m = POST.matcher(t);
			if (m.find()) {
				out.add(Integer.valueOf(m.group(1)));
			}
		}
		return out;
	}
}
