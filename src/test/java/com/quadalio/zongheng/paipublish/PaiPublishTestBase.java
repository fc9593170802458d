package com.quadalio.zongheng.paipublish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;

/** Helpers of the Pai publishing and managing tests: the car-friends feed of the Pai tab and its rows. */
public abstract class PaiPublishTestBase extends AppTestBase {

	/** Taps the Pai tab and waits for the car-friends feed to show a post with the given text. */
	protected static void openFeed(final MainActivity main) throws Exception {
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(2).performClick();
		waitFor(() -> visibleTexts(main).contains("车友小王"));
	}

	/** Scrolls the shown list holding a row with this text to that row, as a user does, and returns the row. */
	protected static View row(Activity activity, String text) {
		for (RecyclerView rv : lists(activity.getWindow().getDecorView(), new java.util.ArrayList<>())) {
			if (!rv.isShown() || rv.getAdapter() == null) {
				continue;
			}
			for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
				rv.scrollToPosition(pos);
				shadowOf(Looper.getMainLooper()).idle();
				RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
				if (vh != null && has(vh.itemView, text)) {
					return vh.itemView;
				}
			}
		}
		throw new AssertionError("no row shows " + text + ": " + visibleTexts(activity));
	}

	private static java.util.List<RecyclerView> lists(View v, java.util.List<RecyclerView> out) {
		if (v instanceof RecyclerView) {
			out.add((RecyclerView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	protected static boolean has(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (has(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The view under v showing this text (the innermost one), or null. */
	protected static View find(View v, String text) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return v instanceof TextView && ((TextView) v).getText().toString().contains(text) ? v : null;
	}

	/** The latest dialog's window, to tap in by words. */
	protected static View dialog() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The latest dialog's view with this id. */
	protected static View inDialog(int id) {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** The stored post with this id, or null. */
	protected static JsonObject post(int poId) {
		synchronized (backend.db) {
			for (JsonElement p : backend.db.getAsJsonArray("posts")) {
				if (p.getAsJsonObject().get("po_id").getAsInt() == poId) {
					return p.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The stored post with this text, or null. */
	protected static JsonObject posted(String content) {
		synchronized (backend.db) {
			for (JsonElement p : backend.db.getAsJsonArray("posts")) {
				if (p.getAsJsonObject().get("po_content").getAsString().equals(content)) {
					return p.getAsJsonObject();
				}
			}
		}
		return null;
	}
}
