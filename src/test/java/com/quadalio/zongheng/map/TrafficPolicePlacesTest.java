/*
 * Opens the category popup from the map tab's floating button and reads it through the fragment's
 * private field. It checks that position 1 opens a place search with its places and markers, and
 * that position 2 opens road rescue.
 */
package com.quadalio.zongheng.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.map.SearchMapActivity;
import com.quadalio.zongheng.activity.home.RoadRescueActivity;
import com.quadalio.zongheng.fragment.map.MapFragment;

import java.util.List;

import org.junit.Test;

/** The FAB lists the traffic-police categories from the backend; a type-1 category opens its places. */
public class TrafficPolicePlacesTest extends MapTestBase {

	@Test
	public void categoriesOpenTheirPlacesOrRoadRescue() throws Exception {
		MainActivity main = startApp();
				MapFragment map = openMapTab(main);
		View fab = map.getView().findViewById(R.id.ib_fab);
		fab.performClick();
		idle();
		// The popup is not exposed by the fragment, so it is read from its field by name.
		PopupWindow pop = field(map, "markers_PopWindow");
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView().findViewById(R.id.pop_listview_markers);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		SearchMapActivity places = next(main, SearchMapActivity.class);
		List<String> texts = visibleTexts(places);
		assertTrue(texts.toString(), texts.contains("交警大队") && texts.contains("1.天宁交警大队") && texts.contains("2.钟楼交警大队"));
		AMap aMap = ((MapView) places.findViewById(R.id.map_view)).getMap();
		// Two markers are on the map, one for each of the two numbered places listed.
		assertEquals(2, aMap.getMapScreenMarkers().size());

		fab.performClick();
		idle();
		// Position 2 is picked after the button has shown the popup again, and it leads to road
		// rescue rather than to a place list.
		list.performItemClick(null, 2, 2);
		next(main, RoadRescueActivity.class);
	}
}
