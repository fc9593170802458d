package com.quadalio.zongheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.quadalio.zongheng.activity.home.NewsDetailActivity;
import com.quadalio.zongheng.activity.start.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashTapTest extends AppTestBase {

	@Test
	public void theNextSplashShowsTheFetchedPictureAndItsTapOpensTheTarget() throws Exception {
		// The first start fetches the start picture (connect_to 3: news 1, for verified members) and keeps it for
		// the next splash.
		MainActivity first = startApp();
		signIn(first, "车主老张", "123456");
		MainActivity main = tapSplash();
		NewsDetailActivity news = next(main, NewsDetailActivity.class);
		assertEquals(1, news.getIntent().getIntExtra("news_id", 0));

		// Signed out, then in as a member who is not verified: the tap asks him to verify instead.
		signOut(first);
		signIn(first, "车友小王", "123456");
		main = tapSplash();
		assertNull(shadowOf(main).getNextStartedActivity());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		screenshot(main, "splash_tap_unverified");
		assertEquals("为保护您的信息安全，请先完善身份信息，方可使用此功能",
				((TextView) ask.findViewById(android.R.id.message)).getText().toString());
	}

	/** A new splash, with the kept picture, tapped. */
	private static MainActivity tapSplash() throws Exception {
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		idle();
		screenshot(splash, "splash_with_picture");
		splash.findViewById(R.id.img_start).performClick();
		idle();
		return next(splash, MainActivity.class);
	}
}
