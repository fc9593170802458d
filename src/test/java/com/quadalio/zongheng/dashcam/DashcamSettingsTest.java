/*
 * Signs in, opens the My tab and follows Settings to the camera settings screen, taking a
 * screenshot at each step, then checks that the screen shows the not-connected message and that
 * its settings list is not shown.
 */
package com.quadalio.zongheng.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.setting.SettingActivity;
import com.quadalio.zongheng.activity.setting.SettingCameraActivity;

import org.junit.Test;

/** The camera settings from Settings (My tab → 设置 → 摄像头设置): the licence refuses every camera, so no settings are listed. */
public class DashcamSettingsTest extends DashcamTestBase {

	@Test
	public void cameraSettingsWaitForAConnectedCamera() throws Exception {
		MainActivity main = startApp();
		signIn(main, "车友小王", "123456");
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(4).performClick();
		idle();
		clickText(main, "我知道了");
		screenshot(main, "my_tab");
		clickText(main, "设置");
		SettingActivity setting = next(main, SettingActivity.class);
		screenshot(setting, "settings");
		clickText(setting, "摄像头设置");
		SettingCameraActivity camera = next(setting, SettingCameraActivity.class);
		screenshot(camera, "camera_settings");
		assertEquals("未连接记录仪，连接后可修改记录仪设置",
				((TextView) camera.findViewById(R.id.tv_camera_state)).getText().toString());
		// isShown is false when the list or any of its parents is hidden, so this holds however
		// the screen hides it.
		assertTrue(!camera.findViewById(R.id.lv_settings).isShown());
	}
}
