package com.quadalio.zongheng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quadalio.zongheng.activity.home.NewsDetailActivity;
import com.quadalio.zongheng.activity.start.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTapTest extends AppTestBase {

	@Test
	public void theNextSplashShowsTheFetchedPictureAndItsTapOpensTheTarget() throws Exception {
		// The first start fetches the start picture (connect_to 3: news 1) and keeps it for the next splash.
		startApp();
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		idle();
		splash.findViewById(R.id.img_start).performClick();
		idle();
		MainActivity main = next(splash, MainActivity.class);
		NewsDetailActivity news = next(main, NewsDetailActivity.class);
		assertEquals(1, news.getIntent().getIntExtra("news_id", 0));
	}
}
