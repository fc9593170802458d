/*
 * Checks NewsActivity, opened from 车讯 on home. It lists the headline block, a pinned item and
 * plain news. A web-page item then opens WebviewActivity with its files/h5 link, while an article
 * opens NewsDetailActivity with its news_id.
 */
package com.quadalio.zongheng.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.activity.home.NewsActivity;
import com.quadalio.zongheng.activity.home.NewsDetailActivity;
import com.quadalio.zongheng.activity.home.WebviewActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NewsListTest extends AppTestBase {

	@Test
	public void newsListShowsPinnedAndPlainNewsAndOpensThem() throws Exception {
		final MainActivity main = startApp();
		waitFor(() -> visibleTexts(main).contains("车讯"));
		clickText(main, "车讯");
		final NewsActivity news = next(main, NewsActivity.class);
		// The test waits for 高架限速调整公告 before reading the list, so the texts are read only once
		// that item shows.
		waitFor(() -> visibleTexts(news).contains("高架限速调整公告"));
		List<String> texts = visibleTexts(news);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("车讯头条", "置顶：常州交警服务号上线",
				"常州交警：国庆假期出行提示", "雨天行车注意事项", "高架限速调整公告")));

		// A web-page item opens its link in the web view, an article opens the article screen.
		clickText(news, "文明养犬也要文明行车（专题页）");
		WebviewActivity web = next(news, WebviewActivity.class);
		assertEquals(backend.baseUrl() + "files/h5/news.html?id=5", web.getIntent().getStringExtra("url"));
		clickText(news, "雨天行车注意事项");
		NewsDetailActivity detail = next(news, NewsDetailActivity.class);
		// The default of 0 makes a missing extra fail this check instead of passing by chance.
		assertEquals(3, detail.getIntent().getIntExtra("news_id", 0));
	}
}
