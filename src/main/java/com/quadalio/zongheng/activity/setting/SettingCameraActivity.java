package com.quadalio.zongheng.activity.setting;

import android.os.Bundle;
import android.widget.TextView;
import android.support.v7.widget.Toolbar;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.model.Camera;

/**
 * 行车记录仪设置，从记录仪首页进入。记录仪的参数要连上记录仪才能读写（CameraServer），没连上时只提示先连接。
 * The extra "type" comes from IntentUtils.jumpSettingCameraActivity.
 */
public class SettingCameraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_setting_camera);
        setBaseBackToolbar((Toolbar) findViewById(R.id.toolbar), "摄像头设置");
        Camera camera = CameraServer.intance().getCurrentConnectCamera();
        ((TextView) findViewById(R.id.tv_camera_state)).setText(camera == null
                ? "未连接记录仪，连接后可修改记录仪设置" : "已连接：" + camera.netInfo.wifiSSID);
    }
}
