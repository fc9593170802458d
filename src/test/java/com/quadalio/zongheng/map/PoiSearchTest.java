/*
 * Exercises the search screen. Tips follow the typed text and are cleared when nothing matches.
 * Opening a tip stores both the query and the place in the history. The category button opens a
 * results map whose rows can call, route to and navigate to a place. Navigation asks for GPS while
 * both location providers are off and goes ahead once GPS is on.
 */
package com.quadalio.zongheng.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.map.GPSNaviActivity;
import com.quadalio.zongheng.activity.map.RouteMapActivity;
import com.quadalio.zongheng.activity.map.SearchActivity;
import com.quadalio.zongheng.activity.map.SearchMapActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.map.SearchSaveEntity;
import com.quadalio.zongheng.fragment.map.MapFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Input tips and history on the search screen; a category search; call, route and navigate from a result. */
public class PoiSearchTest extends MapTestBase {

	@Test
	public void tipsHistoryAndActionsOnAResult() throws Exception {
		MainActivity main = startApp();
		MapFragment map = openMapTab(main);
		clickText(main, "搜索");
		final SearchActivity search = next(main, SearchActivity.class);

		final EditText edit = (EditText) search.findViewById(R.id.edit_search);
		final ListView tips = (ListView) search.findViewById(R.id.listview_search);
		// Tips with no match leave no earlier tips behind.
		edit.setText("公园");
		waitFor(() -> visibleTexts(search).contains("红梅公园"));
		// A query with no tips must clear the earlier list, so the old park must no longer be
		// visible.
		edit.setText("车站");
		idle();
		screenshot(search, "poi_tips_no_match");
		assertFalse(visibleTexts(search).toString(), visibleTexts(search).contains("红梅公园"));

		edit.setText("加油站");
		waitFor(() -> tips.getAdapter() != null && tips.getVisibility() == View.VISIBLE);
		// The station query yields exactly five tips.
		assertEquals(5, tips.getAdapter().getCount());
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The first tip, opened on its map, goes into the history with its place.
		tips.getChildAt(0).findViewById(R.id.iv_search).performClick();
		next(search, SearchMapActivity.class);
		List<String> history = new ArrayList<>();
		for (SearchSaveEntity e : DBService.getSearchSaveList()) {
			// Each entry becomes name|hasCoordinates: a latitude of 0 marks the typed query, saved
			// without a place.
			history.add(e.getName() + "|" + (e.getLatitude() != 0));
		}
		assertTrue(history.toString(), history.contains("加油站|false") && history.contains("中国石化常州关河加油站|true"));

		// The category button searches near me; each result can be called, routed to and navigated to.
		RecyclerView list = (RecyclerView) search.findViewById(R.id.search_recyclerview);
		// The category button sits inside the history list's content, so it is found through the
		// RecyclerView.
		list.findViewById(R.id.tv_oil).performClick();
		final SearchMapActivity results = next(search, SearchMapActivity.class);
		waitFor(() -> visibleTexts(results).contains("中国石油常州青洋加油站"));
		RecyclerView rows = (RecyclerView) results.findViewById(R.id.recyclerView);
		assertEquals(5, rows.getAdapter().getItemCount());
		View first = rows.getChildAt(0);
		first.findViewById(R.id.tv_poi_tel).performClick();
		// The phone link starts a direct call intent, read from the results screen's shadow rather
		// than launched.
		Intent call = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		clickText(first, "到这去");
		next(results, RouteMapActivity.class);

		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network providers off, the navigate button shows the open-GPS dialog
		// instead of starting navigation.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		clickText(first, "导航");
		Dialog gpsOff = ShadowDialog.getLatestDialog();
		assertEquals("需要打开GPS才能导航，现在打开GPS？", ((TextView) gpsOff.findViewById(android.R.id.message)).getText().toString());
		gpsOff.dismiss();
		// Turning GPS back on alone is enough for the same button to start navigation.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		clickText(first, "导航");
		next(results, GPSNaviActivity.class);
	}
}
