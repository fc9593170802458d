/*
 * Checks that the licence row on the home car card opens the driving-licence page for the
 * signed-in user. The page must then show the status, the 3 deducted points and the expiry date.
 */
package com.quadalio.zongheng.vehicle;

import static org.junit.Assert.assertTrue;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.activity.my.MyDriverActivity;

import java.util.Arrays;

import org.junit.Test;

/** The licence row of the home car card (signed in, identified) opens the licence page. */
public class DriverLicenceTest extends VehicleTestBase {

	@Test
	public void viewMyDrivingLicence() throws Exception {
		final MainActivity main = startSignedIn("车主老张");
		// The click matches the exact row text, so it must wait until the card has loaded and
		// shows that text.
		waitFor(() -> visibleTexts(main).contains("驾驶证信息:正常/扣3分/有效期至2030-06-01"));
		clickText(main, "驾驶证信息:正常/扣3分/有效期至2030-06-01");
		final MyDriverActivity driver = next(main, MyDriverActivity.class);
		// The date showing up marks the page's data as loaded, and the full content check comes
		// after it.
		waitFor(() -> visibleTexts(driver).contains("2030-06-01"));
		assertTrue(visibleTexts(driver).toString(), visibleTexts(driver).containsAll(Arrays.asList("我的驾驶证", "正常", "3", "2030-06-01")));
	}
}
