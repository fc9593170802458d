/*
 * Opens the driving preferences through the My tab's settings and checks that each option writes
 * its own boolean to shared preferences. Turning on highway-first after avoid-tolls and
 * no-highways clears those two, while avoid-congestion stays on.
 */
package com.quadalio.zongheng.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.map.DrivePreferenceSettingActivity;
import com.quadalio.zongheng.activity.setting.SettingActivity;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;

import org.junit.Test;

/** Driving preferences from Settings; highway-first excludes avoiding tolls and highways. */
public class DrivePreferenceTest extends MapTestBase {

	@Test
	public void preferencesAreStoredAndExcludeEachOther() throws Exception {
		MainActivity main = startApp();
		signIn(main, "车友小王", "123456");
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(4).performClick();
		idle();
		main.findViewById(R.id.tv_setting).performClick();
		SettingActivity settings = next(main, SettingActivity.class);
		settings.findViewById(R.id.tv_drive_preference).performClick();
		DrivePreferenceSettingActivity prefs = next(settings, DrivePreferenceSettingActivity.class);

		clickText(prefs, "躲避拥堵");
		clickText(prefs, "避免收费");
		clickText(prefs, "不走高速");
		// All three are on together, which shows that these options do not exclude one another.
		assertTrue(SharedPreferencesUtil.getBoolean("duobiyongdu") && SharedPreferencesUtil.getBoolean("bimianshoufei")
				&& SharedPreferencesUtil.getBoolean("buzougaosu"));
		clickText(prefs, "高速优先");
		assertTrue(SharedPreferencesUtil.getBoolean("gaosuyouxian") && SharedPreferencesUtil.getBoolean("duobiyongdu"));
		// Highway-first has turned off both toll and highway avoidance.
		assertFalse(SharedPreferencesUtil.getBoolean("bimianshoufei") || SharedPreferencesUtil.getBoolean("buzougaosu"));
	}
}
