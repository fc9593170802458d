/*
 * Pins the location through the amap.lat and amap.lng properties before startApp, then checks that
 * the map camera centres on that point at zoom 17. Two zoom-in clicks and one zoom-out move it to
 * 19, then 18. The layer popup, read by reflection from the fragment, switches between satellite
 * and normal. The locate button answers with a relocation toast.
 */
package com.quadalio.zongheng.map;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.fragment.map.MapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The map tab locates me, changes layer and zoom. */
public class MapViewTest extends MapTestBase {

	@Test
	public void mapLocatesMeAndChangesLayerAndZoom() throws Exception {
		System.setProperty("amap.lat", "31.7800");
		System.setProperty("amap.lng", "119.9500");
		MainActivity main = startApp();
				MapFragment map = openMapTab(main);
		screenshot(main, "map_tab");
		// The AMap comes from the child map fragment nested in the tab's fragment, not from the
		// activity.
		AMap aMap = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map_fragment)).getMap();
		assertEquals(31.78, aMap.getCameraPosition().target.latitude, 1e-6);
		assertEquals(119.95, aMap.getCameraPosition().target.longitude, 1e-6);
		assertEquals(17f, aMap.getCameraPosition().zoom, 1e-3);

		// Each click moves one level: 17 becomes 19 after two zoom-ins, then 18 after one
		// zoom-out.
		map.getView().findViewById(R.id.btn_add).performClick();
		map.getView().findViewById(R.id.btn_add).performClick();
		assertEquals(19f, aMap.getCameraPosition().zoom, 1e-3);
		map.getView().findViewById(R.id.btn_reduce).performClick();
		assertEquals(18f, aMap.getCameraPosition().zoom, 1e-3);

		map.getView().findViewById(R.id.imb_type).performClick();
		// The popup sits outside the activity's view tree, so it is fetched from the fragment's
		// field and its content view is searched directly.
		PopupWindow layers = field(map, "type_PopWindow");
		clickText(layers.getContentView(), "卫星地图");
		assertEquals(AMap.MAP_TYPE_SATELLITE, aMap.getMapType());
		map.getView().findViewById(R.id.imb_type).performClick();
		clickText(layers.getContentView(), "标准地图");
		assertEquals(AMap.MAP_TYPE_NORMAL, aMap.getMapType());

		map.getView().findViewById(R.id.imb_location).performClick();
		assertEquals("重新定位", ShadowToast.getTextOfLatestToast());
	}
}
