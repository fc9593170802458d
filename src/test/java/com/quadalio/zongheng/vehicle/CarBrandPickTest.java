/*
 * Picks a car series for a new car. The series row opens CarBrandActivity, and a brand expands
 * into its series. Picking a series finishes the list with a car_id result. The test hands that
 * result back to AddCarActivity itself, since Robolectric does not deliver it, and the series name
 * then shows.
 */
package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.AddCarActivity;
import com.quadalio.zongheng.activity.home.CarBrandActivity;

import org.junit.Test;

/** The brand list (from the base settings' car_series_download_url), then a series of the brand. */
public class CarBrandPickTest extends VehicleTestBase {

	@Test
	public void pickABrandAndASeries() throws Exception {
		final MainActivity main = startSignedIn("新司机小李");
		clickText(main, "＋ 添加车辆");
		AddCarActivity add = next(main, AddCarActivity.class);
		clickText(add, "请选择车系");
		// The request is peeked before next() so that receiveResult can be given the same request
		// intent.
		Intent request = shadowOf(add).peekNextStartedActivityForResult().intent;
		final CarBrandActivity brands = next(add, CarBrandActivity.class);
		waitFor(() -> visibleTexts(brands).contains("大众"));
		assertTrue(visibleTexts(brands).toString(), visibleTexts(brands).containsAll(java.util.Arrays.asList("奥迪", "本田", "比亚迪", "大众")));

		clickText(brands, "大众");
		assertTrue(visibleTexts(brands).toString(), visibleTexts(brands).containsAll(java.util.Arrays.asList("帕萨特", "朗逸")));
		clickText(brands, "朗逸");
		assertTrue(brands.isFinishing());
		assertEquals(3102, shadowOf(brands).getResultIntent().getIntExtra("car_id", 0));

		shadowOf(add).receiveResult(request, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
		idle();
		assertEquals("朗逸", ((TextView) add.findViewById(R.id.tv_car_series)).getText().toString());
	}
}
