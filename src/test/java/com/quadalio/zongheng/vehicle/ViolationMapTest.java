/*
 * Checks the map page for two violations of a bound car. The first is not payable online, so its
 * pay button stays disabled. Its info window lists the details and opens two scene photos. The
 * second is payable, and its pay button opens the pay page with that record's JKBH. Both map pages
 * are opened from the same violation list, which stays underneath the first map.
 */
package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.VehicleMapActivity;
import com.quadalio.zongheng.activity.home.VehicleViolationActivity;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.photoview.PhotoViewActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A violation's place on the map, its info window with the scene photos, and the pay button. */
public class ViolationMapTest extends VehicleTestBase {

	@Test
	public void violationOnTheMap() throws Exception {
		final MainActivity main = startSignedIn("车主老张");
		clickText(main, "苏D12345");
		final VehicleViolationActivity list = next(main, VehicleViolationActivity.class);
		waitFor(() -> visibleTexts(list).contains("延陵西路与南大街交叉口"));

		clickText(list, "延陵西路与南大街交叉口");
		final VehicleMapActivity map = next(list, VehicleMapActivity.class);
		// The info window is filled asynchronously, and the fine text marks it as ready before the
		// snapshot is taken.
		waitFor(() -> visibleTexts(map).contains("罚款 ￥200"));
		List<String> texts = visibleTexts(map);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("苏D12345", "罚款 ￥200", "申诉",
				"延陵西路与南大街交叉口", "驾驶机动车违反道路交通信号灯通行", "2026-11-02 08:15:00")));
		// Not payable online: the pay button stays off.
		assertFalse(map.findViewById(R.id.tv_pay).isEnabled());
		clickText(map, "现场照片：点击查看");
		// The photo viewer receives the attachments as one serializable list in the "attach"
		// extra, and it must hold both scene photos.
		assertEquals(2, ((List<?>) next(map, PhotoViewActivity.class).getIntent().getSerializableExtra("attach")).size());

		// The list activity is still live under the first map, so it can be clicked again to open
		// the second record.
		clickText(list, "通江中路龙锦路口");
		final VehicleMapActivity payable = next(list, VehicleMapActivity.class);
		// Waiting on this record's own fine makes sure the pay button state read next belongs to
		// the payable record.
		waitFor(() -> visibleTexts(payable).contains("罚款 ￥100"));
		assertTrue(payable.findViewById(R.id.tv_pay).isEnabled());
		clickText(payable, "缴费");
		WebviewActivity web = next(payable, WebviewActivity.class);
		assertEquals(backend.baseUrl() + "files/vehicle/pay.html", web.getIntent().getStringExtra("url"));
		// The JKBH differs from the one in the history test, which shows it comes from the record
		// that was tapped.
		assertEquals("3204001002", web.getIntent().getStringExtra("JKBH"));
	}
}
