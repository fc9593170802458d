/*
 * Opens road rescue from the home module row and checks the provider list. Tapping a number must
 * start a call intent for that number and make the backend record the call with the provider's and
 * the user's ids. Tapping the phone of a provider that has no number must only show a toast.
 * findList finds the list in the window so that a single row can be reached.
 */
package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.activity.home.RoadRescueActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Road rescue from the home module row; a call dials the provider and is recorded. */
public class RoadRescueTest extends VehicleTestBase {

	@Test
	public void callARescueProvider() throws Exception {
		final MainActivity main = startSignedIn("车主老张");
		clickText(main, "道路救援");
		final RoadRescueActivity rescue = next(main, RoadRescueActivity.class);
		// The list is loaded asynchronously, and the first provider's name appearing marks it as
		// filled.
		waitFor(() -> visibleTexts(rescue).contains("常州道路救援中心"));
		assertTrue(visibleTexts(rescue).toString(), visibleTexts(rescue).containsAll(Arrays.asList("道路救援",
				"常州道路救援中心", "0519-85000004", "天宁汽车救援服务站", "新北拖车队")));

		// This number belongs to a listed provider, though it is not one of the texts asserted
		// above.
		clickText(rescue, "0519-85000005");
		// The call is observed as the next activity the rescue page started, and no real dialer
		// runs.
		Intent dial = shadowOf(rescue).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0519-85000005", dial.getData().toString());
		// The call is recorded by a separate request, so the test waits until the collection
		// exists before it reads entry 0.
		waitFor(() -> backend.db.has("rescue_calls"));
		JsonObject call = backend.db.getAsJsonArray("rescue_calls").get(0).getAsJsonObject();
		// The record carries the provider's marker id and the caller's uid, which are checked
		// against the backend's fixture ids.
		assertEquals(402, call.get("marker_id").getAsInt());
		assertEquals(300, call.get("uid").getAsInt());

		// A provider without a number.
		android.support.v7.widget.RecyclerView rows = findList(rescue.getWindow().getDecorView());
		// getChildAt counts the rows currently laid out, so index 2 is the third row on screen,
		// whose provider has no number.
		rows.getChildAt(2).findViewById(com.quadalio.zongheng.R.id.tv_phone).performClick();
		assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Searches depth-first and returns the first RecyclerView it finds below v, including v
	 * itself. It returns null when the tree holds none.
	 */
	private static android.support.v7.widget.RecyclerView findList(android.view.View v) {
		if (v instanceof android.support.v7.widget.RecyclerView) {
			return (android.support.v7.widget.RecyclerView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.support.v7.widget.RecyclerView found = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
