package com.quadalio.zongheng.dashcam;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.ddpai.SuiShouPaiMainActivity;
import com.quadalio.zongheng.activity.setting.SettingCameraActivity;

import org.junit.Test;

public class DashcamSettingsTest extends DashcamTestBase {

	@Test
	public void cameraSettingsWaitForAConnectedCamera() throws Exception {
		SuiShouPaiMainActivity home = openDashcam(startApp());
		clickText(home, "记录仪设置");
		SettingCameraActivity settings = next(home, SettingCameraActivity.class);
		assertEquals("未连接记录仪，连接后可修改记录仪设置",
				((TextView) settings.findViewById(R.id.tv_camera_state)).getText().toString());
	}
}
