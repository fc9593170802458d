package com.quadalio.zongheng.my;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;

/** The signed-in member (uid 800, seeded in stubs/data/backend/my.json) on the My tab, and taps by text. */
abstract class MyPages extends AppTestBase {

	/** Starts the app, signs in from the My tab and shows it. */
	static MainActivity myTab() throws Exception {
		MainActivity main = startApp();
		signIn(main, "我的测试员", "123456");
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(4).performClick();
		idle();
		return main;
	}

	/** Taps the shown view whose text is exactly this (or its nearest clickable parent). */
	static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\"");
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	/** The row of a list that shows this text (the direct child of its RecyclerView). */
	static View row(Activity activity, String text) {
		return row(activity.getWindow().getDecorView(), text);
	}

	static View row(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\"");
		}
		while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The view of the fragment of this class nested in one of the activity's fragments (e.g. one page of a ViewPager). */
	static View page(android.support.v4.app.FragmentActivity activity, Class<?> type) {
		for (android.support.v4.app.Fragment host : activity.getSupportFragmentManager().getFragments()) {
			for (android.support.v4.app.Fragment f : host.getChildFragmentManager().getFragments()) {
				if (type.isInstance(f)) {
					return f.getView();
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The member's record in the backend. */
	static com.google.gson.JsonObject user(int uid) {
		for (com.google.gson.JsonElement u : backend.db.getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	/** Taps an entry of a ShareDialog (its icon takes the tap). */
	static void share(android.app.Dialog dialog, String text) {
		View root = dialog.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		row(root, text).findViewById(com.quadalio.zongheng.R.id.icon_share).performClick();
		idle();
	}

	static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
