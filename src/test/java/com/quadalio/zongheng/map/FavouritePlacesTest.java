/*
 * Covers the favourites dialog on the search screen. A place opened from the input tips lands in
 * the history, and its swipe menu collects it. Picking home while signed out opens login. Once
 * signed in, home is picked from the input tips and company from the current position. Each pick
 * is handed back to the search screen as an activity result and stored in shared preferences. The
 * dialog then shows both addresses and the collected place, and tapping that place opens a route
 * ending there.
 */
package com.quadalio.zongheng.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.map.RouteMapActivity;
import com.quadalio.zongheng.activity.map.SearchActivity;
import com.quadalio.zongheng.activity.map.SearchRouteActivity;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Home and company addresses set from the favourites dialog (login needed); a collected place opens a route. */
public class FavouritePlacesTest extends MapTestBase {

	@Test
	public void homeAndCompanyAreSavedAndFavouritesOpenARoute() throws Exception {
		MainActivity main = startApp();
		openMapTab(main);
		clickText(main, "搜索");
		final SearchActivity search = next(main, SearchActivity.class);
		RecyclerView history = (RecyclerView) search.findViewById(R.id.search_recyclerview);

		// A place opened from the tips goes into the history; its swipe menu collects it.
		EditText edit = (EditText) search.findViewById(R.id.edit_search);
		edit.setText("天宁寺");
		final ListView found = (ListView) search.findViewById(R.id.listview_search);
		// Tips arrive asynchronously, so the list is polled until it has an adapter and is
		// visible.
		waitFor(() -> found.getAdapter() != null && found.getVisibility() == View.VISIBLE);
		found.getChildAt(0).findViewById(R.id.iv_search).performClick();
		idle();
		edit.setText("天宁寺");
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		idle();
		// The RecyclerView is measured and laid out by hand at 720×1600 so that its rows exist as
		// children; unlaid, it may have none to search.
		history.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		history.layout(0, 0, 720, 1600);
		View row = null;
		// The loop keeps the last row holding the text, and if none matches, row stays null and
		// the lookup below fails.
		for (int i = 0; i < history.getChildCount(); i++) {
			if (withText(history.getChildAt(i), "天宁寺") != null) {
				row = history.getChildAt(i);
			}
		}
		// A swipe to the left drags the row over by its menu's width.
		View menuItem = withText(row, "收藏");
		// Scrolls the row left by the width of the menu item's container, as a full swipe would,
		// before its button is clicked.
		row.scrollTo(((View) menuItem.getParent()).getWidth(), 0);
		menuItem.performClick();
		idle();
		assertEquals(1, com.quadalio.zongheng.db.DBService.getSearchSaveCollectList().size());

		// Signed out, the home address asks for login first.
		clickText(search, "收藏");
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickText(dialog.getWindow().getDecorView(), "家");
		// next() only confirms that login was started, and the dialog is closed before signing in
		// on main.
		next(search, LoginActivity.class);
		dialog.dismiss();
		signIn(main, "车友小王", "123456");

		// Home: a place picked from the input tips.
		clickText(search, "收藏");
		dialog = ShadowDialog.getLatestDialog();
		clickText(dialog.getWindow().getDecorView(), "家");
		final SearchRouteActivity pickHome = next(search, SearchRouteActivity.class);
		((EditText) pickHome.findViewById(R.id.edit_search)).setText("红梅公园");
		final ListView tips = (ListView) pickHome.findViewById(R.id.listview_search);
		waitFor(() -> tips.getAdapter() != null && tips.getVisibility() == View.VISIBLE);
		// Clicks the first tip by position; no row view is needed for the click.
		tips.performItemClick(null, 0, 0);
		// The picker's result is delivered by hand, and idle() lets the search screen save it and
		// reshow the dialog.
		returnResult(search, pickHome);
		assertEquals("红梅公园", SharedPreferencesUtil.getString("homeAddress"));

		// Company: my own position.
		dialog = ShadowDialog.getLatestDialog();
		// The favourites dialog is showing again after the result, so the company slot is picked
		// from it.
		assertTrue(dialog.isShowing());
		clickText(dialog.getWindow().getDecorView(), "公司");
		SearchRouteActivity pickCompany = next(search, SearchRouteActivity.class);
		clickText(pickCompany, "我的位置");
		returnResult(search, pickCompany);
		assertEquals("江苏省常州市天宁区", SharedPreferencesUtil.getString("comPanyAddress"));
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("红梅公园", ((android.widget.TextView) dialog.findViewById(R.id.tv_address_home)).getText().toString());
		assertEquals("江苏省常州市天宁区", ((android.widget.TextView) dialog.findViewById(R.id.tv_address_company)).getText().toString());
		// The collected place opens a route to it.
		assertEquals("天宁寺", ((android.widget.TextView) ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		clickText(dialog.getWindow().getDecorView(), "天宁寺");
		RouteMapActivity route = next(search, RouteMapActivity.class);
		assertEquals("天宁寺", ((android.widget.Button) route.findViewById(R.id.btn_end)).getText().toString());
	}

	/** The first view under root whose text is `text`, or its clickable parent. */
	static View withText(View root, String text) {
		// A matching TextView that is not clickable yields its parent instead, and children are
		// searched depth first in order, so the earliest match wins.
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return root.isClickable() ? root : (View) root.getParent();
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View v = withText(((android.view.ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
