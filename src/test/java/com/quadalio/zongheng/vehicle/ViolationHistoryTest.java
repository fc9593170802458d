/*
 * Follows a bound car from its home card to the violation list and then to its history page. It
 * checks that the past records with their fines are shown and that a current violation is not
 * among them. Tapping a record opens the pay dialog, and the dialog's pay button must open the pay
 * web page with the record's JKBH.
 */
package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.activity.home.VehicleHistoryActivity;
import com.quadalio.zongheng.activity.home.VehicleViolationActivity;
import com.quadalio.zongheng.activity.home.WebviewActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The historical violations of a bound car, and paying one through the pay dialog. */
public class ViolationHistoryTest extends VehicleTestBase {

	@Test
	public void historyAndPayment() throws Exception {
		final MainActivity main = startSignedIn("车主老张");
		clickText(main, "苏D12345");
		VehicleViolationActivity list = next(main, VehicleViolationActivity.class);
		clickText(list, "历史违章");
		final VehicleHistoryActivity history = next(list, VehicleHistoryActivity.class);
		// History loads asynchronously, so the test waits for the first expected place before it
		// takes one snapshot of the texts.
		waitFor(() -> visibleTexts(history).contains("青洋北路"));
		List<String> texts = visibleTexts(history);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("历史违法", "青洋北路", "超速不足20%", "罚款 150",
				"长江路", "罚款 50")));
		// This place is one of the current violations on the list page, so its absence shows that
		// history keeps the two sets apart.
		assertTrue(texts.toString(), !texts.contains("延陵西路与南大街交叉口"));

		clickText(history, "超速不足20%");
		// The dialog is taken as the latest one shown, so it must be the one this click opened.
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		// Searches the dialog's own view tree, since the dialog's views are not part of the
		// history activity's window.
		clickText(pay.getWindow().getDecorView(), "代缴罚款");
		WebviewActivity web = next(history, WebviewActivity.class);
		// The URL is built from the backend's base address, so the check holds whatever port the
		// backend runs on.
		assertEquals(backend.baseUrl() + "files/vehicle/pay.html", web.getIntent().getStringExtra("url"));
		assertEquals("3204000901", web.getIntent().getStringExtra("JKBH"));
	}
}
