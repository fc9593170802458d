/*
 * Opens the bound-car list through the My tab and checks that both plates of the signed-in user
 * are listed. It then taps the second car and checks the extras that are handed to the violations
 * page.
 */
package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.VehicleViolationActivity;
import com.quadalio.zongheng.activity.my.MyCarInfoActivity;

import java.util.Arrays;

import org.junit.Test;

/** My bound cars from the My tab; a car opens its violations. */
public class MyCarsTest extends VehicleTestBase {

	@Test
	public void listMyCars() throws Exception {
		final MainActivity main = startApp();
		// Signs in through the shared helper with the account's password.
		signIn(main, "车主老张", "123456");
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(4).performClick();
		// Lets the tab switch settle before the My-car entry is looked up by id.
		idle();
		main.findViewById(R.id.tv_my_car).performClick();
		final MyCarInfoActivity cars = next(main, MyCarInfoActivity.class);
		waitFor(() -> visibleTexts(cars).contains("苏D 12345"));
		assertTrue(visibleTexts(cars).toString(), visibleTexts(cars).containsAll(Arrays.asList("我绑定的车", "苏D 12345", "苏D F6789")));

		clickText(cars, "苏D F6789");
		VehicleViolationActivity violations = next(cars, VehicleViolationActivity.class);
		// The plate extra holds the listed plate without its "苏D " prefix: "苏D F6789" is passed as
		// "F6789".
		assertEquals("F6789", violations.getIntent().getStringExtra("plate_number"));
		// The car type is passed as the string the backend holds for this car.
		assertEquals("52", violations.getIntent().getStringExtra("car_type"));
	}
}
