/*
 * Drives the route planner through the running app. It opens the route screen from the map tab and
 * checks that a plan without an end is refused. It then fills a via point and an end through the
 * place search and checks the saved history, the route details and the start of navigation. Each
 * field is filled through pick, which must hand its result back to the route screen before the
 * next field is opened.
 */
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

/** A route from my position through a via point to an end, its history, its details and its navigation. */
public class RoutePlanTest extends MapTestBase {

	@Test
	public void startViaEndPlannedAndDetailed() throws Exception {
		MainActivity main = startApp();
		openMapTab(main).getView().findViewById(R.id.imb_line).performClick();
		RouteMapActivity route = next(main, RouteMapActivity.class);
		assertEquals("我的位置", ((Button) route.findViewById(R.id.btn_start)).getText().toString());

		clickText(route, "查看路线");
		// Only the start is set at this point (it shows my position), so the plan is refused with
		// this toast.
		assertEquals("请选择起点和终点！", ShadowToast.getTextOfLatestToast());

		route.findViewById(R.id.tv_address_add).performClick(); // the via-point toggle
		pick(route, "输入途经点", "红梅公园");
		pick(route, "输入终点", "常州北站");
		assertEquals("红梅公园", ((Button) route.findViewById(R.id.btn_mid)).getText().toString());
		clickText(route, "查看路线");
		final RestRouteShowActivity show = next(route, RestRouteShowActivity.class);
		List<RouteMapEntity> history = DBService.getAllRouteMap();
		// The one planned route is in the local history by the time the result screen has started.
		assertEquals(1, history.size());

		// The details link is clicked only after the route list holds at least one child view.
		waitFor(() -> show.findViewById(R.id.ll_routes) != null && ((android.view.ViewGroup) show.findViewById(R.id.ll_routes)).getChildCount() > 0);
		clickText(show, "路线详情");
		RouteDetailsActivity details = next(show, RouteDetailsActivity.class);
		assertEquals("我的位置", ((TextView) details.findViewById(R.id.tv_s_address)).getText().toString());
		assertEquals("常州北站", ((TextView) details.findViewById(R.id.tv_e_address)).getText().toString());

		// The chosen route is driven turn by turn.
		clickText(show, "开始导航");
		// Navigation is started from the result screen, not from the details screen.
		next(show, RouteNaviActivity.class);
	}

	/** Opens the place search from the route field with these words, types a name and picks the first tip. */
	static void pick(RouteMapActivity route, String field, String name) throws Exception {
		clickText(route, field);
		SearchRouteActivity search = next(route, SearchRouteActivity.class);
		((EditText) search.findViewById(R.id.edit_search)).setText(name);
		final ListView tips = (ListView) search.findViewById(R.id.listview_search);
		// Tips count only once the list has an adapter and has been made visible, so the wait
		// covers both.
		waitFor(() -> tips.getAdapter() != null && tips.getVisibility() == View.VISIBLE);
		assertTrue(tips.getAdapter().getCount() > 0);
		// Position 0 with a null view and id 0 picks the first tip.
		tips.performItemClick(null, 0, 0);
		// The route field shows the picked name only after this result is delivered, which the
		// via-point check in the test relies on.
		returnResult(route, search);
	}
}
