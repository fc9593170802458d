package com.quadalio.zongheng.pai;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;

/** What the Pai tests share: the Pai tab and taps on what a person sees (on a tall screen, so lists show whole). */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h6000dp")
public abstract class PaiFeedBase extends AppTestBase {

	/** Taps the Pai tab (圈子) and waits for the car-friends feed. */
	protected static void openPai(final MainActivity main) throws Exception {
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(2).performClick();
		waitFor(() -> visibleTexts(main).contains("车友小王"));
	}

	/** The view of the first fragment of this type that the activity holds, at any depth. */
	protected static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
		return find(activity.getSupportFragmentManager(), type).getView();
	}

	private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
			Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** The texts shown inside a view. */
	protected static List<String> textsIn(View v) {
		List<String> out = new ArrayList<>();
		if (v.isShown() && v instanceof TextView && String.valueOf(((TextView) v).getText()).trim().length() > 0) {
			out.add(String.valueOf(((TextView) v).getText()).trim());
		}
		if (v.isShown() && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(textsIn(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** A finger's swipe up across a list, as at its end to load more. */
	protected static void swipeUp(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 600, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, 300, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, 300, 0));
		idle();
	}

	/** Lets the main looper's clock run on, for delayed work (debounces, animations). */
	protected static void later(long ms) {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		idle();
	}

	/** The list row (a child of a RecyclerView) that shows a text containing this part. */
	protected static View item(View root, String part) {
		View v = containing(root, part);
		if (v == null) {
			throw new AssertionError("no \"" + part + "\" in " + textsIn(root));
		}
		while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View containing(View v, String part) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(part)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = containing(((ViewGroup) v).getChildAt(i), part);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the shown comment box of a screen and taps send. */
	protected static void comment(View root, String text) {
		((android.widget.EditText) root.findViewById(R.id.ed_comment_content)).setText(text);
		clickText(root, "发送");
	}

	/** A post of the backend's state. */
	protected static com.google.gson.JsonObject post(int poId) {
		for (com.google.gson.JsonElement p : backend.list("posts")) {
			if (p.getAsJsonObject().get("po_id").getAsInt() == poId) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	/** A user of the backend's state. */
	protected static com.google.gson.JsonObject user(int uid) {
		for (com.google.gson.JsonElement u : backend.list("users")) {
			if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	/** The latest toast's text. */
	protected static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Opens a post's detail from the car-friends feed, by tapping its row. */
	protected static com.quadalio.zongheng.activity.pai.PaiDetailsActivity openPost(MainActivity main, String part) throws Exception {
		openPai(main);
		final View page = fragmentView(main, com.quadalio.zongheng.fragment.pai.PaiHomeSecondFragment.class);
		waitFor(() -> textsIn(page).toString().contains(part));
		tapContaining(page, part);
		final com.quadalio.zongheng.activity.pai.PaiDetailsActivity detail = next(main, com.quadalio.zongheng.activity.pai.PaiDetailsActivity.class);
		waitFor(() -> visibleTexts(detail).toString().contains(part));
		return detail;
	}

	/** The row of a post's reply list (below the post) that shows this text. */
	protected static View replyRow(Activity detail, String part) {
		android.support.v7.widget.RecyclerView list = ((com.quadalio.zongheng.recyclerview.PullRecyclerView) detail
				.findViewById(R.id.pullRecyclerView)).getRecyclerView();
		for (int i = 1; i < list.getChildCount(); i++) {
			if (textsIn(list.getChildAt(i)).toString().contains(part)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no reply \"" + part + "\" in " + visibleTexts(detail));
	}

	/** Taps the shown text, or the nearest clickable view around it. */
	protected static void tap(Activity activity, String text) {
		clickText(activity, text);
	}

	/** Taps the shown text inside a view, or the nearest clickable view around it. */
	protected static void tap(View root, String text) {
		clickText(root, text);
	}

	/** Taps the shown text that contains this part (a post's text), or the nearest clickable view around it. */
	protected static void tapContaining(View root, String part) {
		View v = containing(root, part);
		if (v == null) {
			throw new AssertionError("no \"" + part + "\" in " + textsIn(root));
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}
}
