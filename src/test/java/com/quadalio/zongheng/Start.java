package com.quadalio.zongheng;

import android.app.Activity;
import android.view.ViewGroup;

import com.quadalio.zongheng.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The program's start (README: "Start"): the launcher intent into the splash, the splash into MainActivity,
 * then each tab. Prints the visible texts of each screen and saves a screenshot of it under target/screens.
 * Not part of the test suite (its name matches no test pattern); run it with -Dtest=Start.
 */
@Config(qualifiers = "w360dp-h640dp")
public class Start extends AppTestBase {

	@Test
	public void run() throws Exception {
		System.out.println("backend stand-in at " + backend.baseUrl());
		Activity splash = launch();
		show(splash, "splash");
		MainActivity main = intoMain(splash);
		show(main, "main_tab0");
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.ll_bottom_bar);
		for (int tab = 1; tab < 4; tab++) {
			bar.getChildAt(tab).performClick();
			show(main, "main_tab" + tab);
		}
		// The "My" tab asks a signed-out user to log in first.
		bar.getChildAt(4).performClick();
		show(next(main, LoginActivity.class), "login");
	}

	private static void show(Activity activity, String name) throws Exception {
		idle();
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + "): " + visibleTexts(activity));
		System.out.println("   screenshot: " + screenshot(activity, name));
	}
}
