/*
 * Starts from pinned coordinates, sets home from the route screen after a forced login, and taps
 * home to start navigation at once. In navigation, the one-tap jam report stores a report of
 * event_type 3 near the pinned point, and its success popup leads to a details form. The details
 * are merged into that same stored report rather than added as a second one.
 */
package com.quadalio.zongheng.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.map.GPSNaviActivity;
import com.quadalio.zongheng.activity.map.MapReportTrafficActivity;
import com.quadalio.zongheng.activity.map.RouteMapActivity;

import org.junit.Test;

/** "go home" navigates at once; the one-tap traffic report in navigation, then its details. */
public class NaviReportTest extends MapTestBase {

	@Test
	public void navigateHomeAndReportAJamOnTheWay() throws Exception {
		System.setProperty("amap.lat", "31.8000");
		System.setProperty("amap.lng", "119.9600");
		MainActivity main = startApp();
		openMapTab(main).getView().findViewById(R.id.imb_line).performClick();
		RouteMapActivity route = next(main, RouteMapActivity.class);
		clickText(route, "回家");
		// The first home tap lands on the login screen, so the test signs in before picking the
		// home place.
		next(route, LoginActivity.class);
		signIn(main, "车友小王", "123456");

		RoutePlanTest.pick(route, "回家", "天宁寺");
		assertEquals("天宁寺", ((TextView) route.findViewById(R.id.tv_homeAddress)).getText().toString());
		clickText(route, "回家");
		GPSNaviActivity navi = next(route, GPSNaviActivity.class);

		navi.findViewById(R.id.imb_report).performClick();
		PopupWindow kinds = field(navi, "popupWindowReport");
		clickText(kinds.getContentView(), "拥堵");
		// The report list appears in the backend's db only once a report is stored, so its key is
		// polled.
		waitFor(() -> backend.db.has("traffic_reports"));
		idle();
		JsonObject report = backend.db.getAsJsonArray("traffic_reports").get(0).getAsJsonObject();
		assertEquals(3, report.get("event_type").getAsInt());
		// A tolerance of 0.05 degrees on either axis allows for a report position that is not
		// exactly the pinned one.
		assertEquals(31.80, report.get("lat").getAsDouble(), 0.05);
		assertEquals(119.96, report.get("lng").getAsDouble(), 0.05);
		PopupWindow done = field(navi, "popupWindowReportSuccess");
		assertTrue(done.isShowing());
		clickText(done.getContentView(), "补充详情");
		MapReportTrafficActivity more = next(navi, MapReportTrafficActivity.class);
		// The label holds a line break, so the text is matched with it.
		clickText(more, "同向\n车道");
		clickText(more, "严重拥堵");
		((EditText) more.findViewById(R.id.et_detail)).setText("同向排队约一公里");
		clickText(more, "上报");
		runStartedServices();
		// Polls the report object fetched earlier, so the details must be written into that entry,
		// and the size check confirms that no second report was added.
		waitFor(() -> report.has("event_desc") && !report.get("event_desc").getAsString().isEmpty());
		assertEquals(1, backend.db.getAsJsonArray("traffic_reports").size());
		assertEquals("同向排队约一公里", report.get("event_desc").getAsString());
		assertEquals("2", report.get("street_position").getAsString());
	}
}
