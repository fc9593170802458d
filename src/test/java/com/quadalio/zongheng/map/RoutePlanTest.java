package com.quadalio.zongheng.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.map.RestRouteShowActivity;
import com.quadalio.zongheng.activity.map.RouteDetailsActivity;
import com.quadalio.zongheng.activity.map.RouteMapActivity;
import com.quadalio.zongheng.activity.map.RouteNaviActivity;
import com.quadalio.zongheng.activity.map.SearchRouteActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.map.RouteMapEntity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 39 and 41 (and 40's route navigation): a route from my position through a via point to an end, its history, its details. */
public class RoutePlanTest extends MapTestBase {

	@Test
	public void startViaEndPlannedAndDetailed() throws Exception {
		MainActivity main = startApp();
		openMapTab(main).getView().findViewById(R.id.imb_line).performClick();
		RouteMapActivity route = next(main, RouteMapActivity.class);
		assertEquals("我的位置", ((Button) route.findViewById(R.id.btn_start)).getText().toString());

		route.findViewById(R.id.tv_driver).performClick();
		assertEquals("请选择起点和终点！", ShadowToast.getTextOfLatestToast());

		pick(route, R.id.btn_mid, "红梅公园");
		pick(route, R.id.btn_end, "常州北站");
		assertEquals("红梅公园", ((Button) route.findViewById(R.id.btn_mid)).getText().toString());
		route.findViewById(R.id.tv_driver).performClick();
		final RestRouteShowActivity show = next(route, RestRouteShowActivity.class);
		List<RouteMapEntity> history = DBService.getAllRouteMap();
		assertEquals(1, history.size());

		waitFor(() -> show.findViewById(R.id.ll_routes) != null && ((android.view.ViewGroup) show.findViewById(R.id.ll_routes)).getChildCount() > 0);
		show.findViewById(R.id.btn_details).performClick();
		RouteDetailsActivity details = next(show, RouteDetailsActivity.class);
		assertEquals("我的位置", ((TextView) details.findViewById(R.id.tv_s_address)).getText().toString());
		assertEquals("常州北站", ((TextView) details.findViewById(R.id.tv_e_address)).getText().toString());

		// The chosen route is driven turn by turn.
		show.findViewById(R.id.btn_navi).performClick();
		next(show, RouteNaviActivity.class);
	}

	/** Opens the place search from a route field, types a name and picks the first tip. */
	static void pick(RouteMapActivity route, int field, String name) throws Exception {
		route.findViewById(field).performClick();
		SearchRouteActivity search = next(route, SearchRouteActivity.class);
		((EditText) search.findViewById(R.id.edit_search)).setText(name);
		final ListView tips = (ListView) search.findViewById(R.id.listview_search);
		waitFor(() -> tips.getAdapter() != null && tips.getVisibility() == View.VISIBLE);
		assertTrue(tips.getAdapter().getCount() > 0);
		tips.performItemClick(null, 0, 0);
		returnResult(route, search);
	}
}
