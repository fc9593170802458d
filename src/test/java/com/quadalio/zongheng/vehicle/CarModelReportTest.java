/*
 * Walks the path for reporting a car model that is missing from the brand list. From the signed-in
 * home tab the test opens the add-car page, then the series picker, then its upload page. It types
 * a model name and submits it. It then checks the toast and reads the backend's car_reports
 * collection to confirm the typed text was stored as the report's content.
 */
package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.AddCarActivity;
import com.quadalio.zongheng.activity.home.CarBrandActivity;
import com.quadalio.zongheng.activity.home.CarBrandUploadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A model missing from the brand list is reported from the picker's upload entry. */
public class CarModelReportTest extends VehicleTestBase {

	@Test
	public void reportAMissingModel() throws Exception {
		final MainActivity main = startSignedIn("新司机小李");
		clickText(main, "＋ 添加车辆");
		AddCarActivity add = next(main, AddCarActivity.class);
		clickText(add, "请选择车系");
		CarBrandActivity brands = next(add, CarBrandActivity.class);
		// The upload entry is clicked through its view id; the page it opens is then picked up by
		// next.
		brands.findViewById(R.id.tv_upload).performClick();
		final CarBrandUploadActivity upload = next(brands, CarBrandUploadActivity.class);

		// Submit stays off while the field is empty.
		assertFalse(upload.findViewById(R.id.tv_submit).isEnabled());
		((EditText) upload.findViewById(R.id.edit_car_type)).setText("理想L7 2024款");
		clickText(upload, "提交");
		// The upload page finishes itself after a submit, so waiting for that keeps the toast and
		// database checks from running before the request is done.
		waitFor(upload::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// Only the first entry of car_reports is read, so the test expects this report to be the
		// first one stored.
		assertEquals("理想L7 2024款", backend.db.getAsJsonArray("car_reports").get(0).getAsJsonObject().get("content").getAsString());
	}
}
