package com.quadalio.zongheng.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;

/**
 * 设置中：摄像头（行车记录仪）设置。The extra "type" comes from IntentUtils.jumpSettingCameraActivity;
 * no screen starts it, so this is only the titled page.
 */
public class SettingCameraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_setting_camera);
        setBaseBackToolbar((Toolbar) findViewById(R.id.toolbar), "摄像头设置");
    }
}
