/*
 * Binds, edits and unbinds a car for a new user, reading backend user 301 after each step. The
 * first save, with a mismatched second number, is rejected. The second save is accepted and opens
 * the violations list for the plate. The home card's edit icon then reopens AddCarActivity to
 * change the remark and the reminder switch, and a last time to delete the car.
 */
package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.AddCarActivity;
import com.quadalio.zongheng.activity.home.VehicleViolationActivity;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind a car from the home car card, edit it from its card, then unbind it. */
public class BindCarTest extends VehicleTestBase {

	@Test
	public void bindEditAndUnbindACar() throws Exception {
		final MainActivity main = startSignedIn("新司机小李");
		clickText(main, "＋ 添加车辆");
		final AddCarActivity add = next(main, AddCarActivity.class);

		clickText(add, "请选择车辆类型");
		tap(ShadowDialog.getLatestDialog(), "小型汽车");
		((EditText) add.findViewById(R.id.et_car_num)).setText("a8888");
		((EditText) add.findViewById(R.id.et_plate_num)).setText("123456");
		// The toast shadow is reset so that the wait below sees only the toast from this save.
		ShadowToast.reset();
		clickText(add, "保存");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("1 车辆信息与车管所登记不符", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_plate_num)).setText("778899");
		clickText(add, "保存");
		waitFor(add::isFinishing);
		VehicleViolationActivity violations = next(add, VehicleViolationActivity.class);
		// The plate is typed as a8888 and passed on upper-cased as A8888. The stored plate_number
		// has 苏D in front of it.
		assertEquals("A8888", violations.getIntent().getStringExtra("plate_number"));
		JsonObject car = user(301).getAsJsonArray("cars").get(0).getAsJsonObject();
		assertEquals("苏DA8888", car.get("plate_number").getAsString());
		assertEquals("1", car.get("WFZGS").getAsString());

		// The home card shows the car; its pencil opens the same screen to edit it.
		waitFor(() -> main.findViewById(R.id.imv_edit) != null);
		main.findViewById(R.id.imv_edit).performClick();
		final AddCarActivity edit = next(main, AddCarActivity.class);
		((EditText) edit.findViewById(R.id.et_remark)).setText("公司用车");
		// After the reminder switch is touched, the save stores allow_push 0 in the car's info.
		touch(edit.findViewById(R.id.sv_remind));
		clickText(edit, "保存");
		waitFor(edit::isFinishing);
		assertEquals("公司用车", car.get("remarks").getAsString());
		assertEquals(0, car.getAsJsonObject("info").get("allow_push").getAsInt());

		// Editing only the remark keeps the reminder off.
		idle();
		main.findViewById(R.id.imv_edit).performClick();
		final AddCarActivity again = next(main, AddCarActivity.class);
		((EditText) again.findViewById(R.id.et_remark)).setText("家用车");
		clickText(again, "保存");
		waitFor(again::isFinishing);
		assertEquals("家用车", car.get("remarks").getAsString());
		assertEquals(0, car.getAsJsonObject("info").get("allow_push").getAsInt());

		// Idling lets pending work on the main looper run before the edit icon is clicked again.
		idle();
		main.findViewById(R.id.imv_edit).performClick();
		final AddCarActivity remove = next(main, AddCarActivity.class);
		// Deleting asks through a two-button dialog whose OK button is pressed through its getter.
		// After that, user 301's car list is empty.
		clickText(remove, "删除车辆");
		((Custom2btnDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		waitFor(remove::isFinishing);
		assertTrue(user(301).getAsJsonArray("cars").size() == 0);
	}
}
