/*
 * Reads the dash camera's settings over the CameraServer connection and lists each one as
 * "name：value text". The user can pick a new value for a row, and it is written back to the
 * camera. The SETTINGS table drives everything. Its keys make up the query, its parallel arrays
 * turn raw camera values into display text, and its index is shared by the values array and the
 * list rows. Query and save each run in an AsyncTask and touch views only in onPostExecute.
 * Connect and disconnect callbacks re-run showCamera on the UI thread through the listener
 * registered in onCreate and removed in onDestroy.
 */
package com.quadalio.zongheng.activity.setting;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.Toolbar;

import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.utils.ToastUtil;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.listener.OnCamLifeCycleListener;
import com.rendara.sdk.cambase.model.CamConfig.LEVEL;
import com.rendara.sdk.cambase.model.CamConfig.PARAMS_KEY;
import com.rendara.sdk.cambase.model.CamConfig.SWITCH;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.GeneralParam;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 行车记录仪设置，从设置和记录仪首页进入。记录仪的参数要连上记录仪才能读写（CameraServer），没连上时只提示先连接；
 * 连上时列出记录仪里的各项设置，点一项选新的值存回记录仪。记录仪连上或断开时重新显示。
 * The extra "type" (1 from Settings, 0 from the dash-camera home) comes from IntentUtils.jumpSettingCameraActivity;
 * the screen is the same from both.
 */
public class SettingCameraActivity extends BaseActivity implements OnCamLifeCycleListener {

    /** 一项设置：SDK 定义的参数名、名称，记录仪里的取值和对应的文字；数字参数按 int 存 */
    private static class Setting {
        /**
         * The SDK key string taken from PARAMS_KEY, used both as the JSON field read from the
         * query reply and as the map key when saving.
         */
        final String key;
        final String name;
        /**
         * Parallel to names: names[i] is the text shown for values[i], so a position picked in the
         * dialog maps straight back to the raw value.
         */
        final String[] values;
        final String[] names;
        /**
         * When true, save puts the value into intParam after Integer.valueOf; otherwise it puts
         * the raw string into strParam.
         */
        final boolean intValue;

        Setting(PARAMS_KEY key, String name, String[] values, String[] names, boolean intValue) {
            this.key = key.key;
            this.name = name;
            this.values = values;
            this.names = names;
            this.intValue = intValue;
        }
    }

    /**
     * Order matches SWITCH_NAMES, so ON shows as 开 and OFF as 关.
     */
    private static final String[] SWITCH_VALUES = {SWITCH.ON.key, SWITCH.OFF.key};
    private static final String[] SWITCH_NAMES = {"开", "关"};
    private static final String[] LEVEL_NAMES = {"高", "中", "低"};
    /**
     * The index here is also the list row position and the index into values, so reordering
     * entries moves all three together.
     */
    private static final Setting[] SETTINGS = {
            new Setting(PARAMS_KEY.MIC, "录音", SWITCH_VALUES, SWITCH_NAMES, false),
            new Setting(PARAMS_KEY.TIME_OSD, "视频显示时间", SWITCH_VALUES, SWITCH_NAMES, false),
            new Setting(PARAMS_KEY.SPEED_OSD, "视频显示车速", SWITCH_VALUES, SWITCH_NAMES, false),
            new Setting(PARAMS_KEY.BOOT_SOUND, "开机提示音", SWITCH_VALUES, SWITCH_NAMES, false),
            new Setting(PARAMS_KEY.PARKING_MODE, "停车监控", SWITCH_VALUES, SWITCH_NAMES, false),
            new Setting(PARAMS_KEY.HORIZONTAL_MIRROR, "画面水平翻转", SWITCH_VALUES, SWITCH_NAMES, false),
            new Setting(PARAMS_KEY.IMG_QUALITY, "画质",
                    new String[]{LEVEL.HIGH.key, LEVEL.MIDDLE.key, LEVEL.LOW.key}, LEVEL_NAMES, false),
            // 碰撞感应灵敏度在记录仪里是数字：0 高、1 中、2 低
            new Setting(PARAMS_KEY.GSENSOR_MODE, "碰撞感应灵敏度", new String[]{"0", "1", "2"}, LEVEL_NAMES, true)};

    private TextView tv_camera_state;
    private ListView lv_settings;
    private ArrayAdapter<String> adapter;
    private CameraServer cameraServer;
    /** 记录仪里各项设置的当前值，下标与 SETTINGS 一致 */
    private final String[] values = new String[SETTINGS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_setting_camera);
        setBaseBackToolbar((Toolbar) findViewById(R.id.toolbar), "摄像头设置");
        tv_camera_state = (TextView) findViewById(R.id.tv_camera_state);
        lv_settings = (ListView) findViewById(R.id.lv_settings);
        // Starts empty; rows appear only after a successful query.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_settings.setAdapter(adapter);
        lv_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
            }
        });
        cameraServer = CameraServer.intance();
        // Removed again in onDestroy; each connect or disconnect after this re-runs showCamera.
        cameraServer.addCameraStateChangeListener(this);
        showCamera();
    }

    /**
     * 没连上记录仪时只提示；连上时读出它的设置
     */
    private void showCamera() {
        final Camera camera = cameraServer.getCurrentConnectCamera();
        // Hidden at the start of each read and shown again only after the query succeeds, so rows
        // from an earlier read are not visible while a new one runs.
        lv_settings.setVisibility(View.GONE);
        if (camera == null) {
            tv_camera_state.setText("未连接记录仪，连接后可修改记录仪设置");
            return;
        }
        tv_camera_state.setText("已连接：" + camera.netInfo.wifiSSID + "，正在读取设置…");
        // All keys go to the camera in one query.
        final String[] keys = new String[SETTINGS.length];
        for (int i = 0; i < SETTINGS.length; i++) {
            keys[i] = SETTINGS[i].key;
        }
        new AsyncTask<Void, Void, JsonRspMsg>() {
            @Override
            protected JsonRspMsg doInBackground(Void... params) {
                // Runs off the UI thread using the camera captured above; if the connection
                // changes meanwhile, the reshow callback starts a fresh read.
                return cameraServer.generalQueryParams(camera, keys);
            }

            @Override
            protected void onPostExecute(JsonRspMsg rsp) {
                // The activity may be closing by the time the camera answers; its views are then
                // left alone.
                if (isFinishing()) return;
                // A non-zero faultNo means failure: the list stays hidden and the state line shows
                // the code.
                if (rsp.faultNo != 0) {
                    tv_camera_state.setText("读取记录仪设置失败（错误码：" + rsp.faultNo + "）");
                    return;
                }
                JSONObject comm = JsonUtils.unpackGeneralRes2Comm(rsp.jsonRstData);
                for (int i = 0; i < SETTINGS.length; i++) {
                    // For a key missing from the reply, optString returns a default instead of
                    // throwing; refreshRows shows any value not listed in the setting's values as
                    // 未知.
                    values[i] = comm.optString(SETTINGS[i].key);
                }
                tv_camera_state.setText("已连接：" + camera.netInfo.wifiSSID);
                lv_settings.setVisibility(View.VISIBLE);
                refreshRows();
            }
        }.execute();
    }

    private void refreshRows() {
        adapter.clear();
        for (int i = 0; i < SETTINGS.length; i++) {
            // Finds the raw value's position to pick its text. For example, GSENSOR_MODE value "1"
            // is found at index 1 and shows as 中, while a value outside the list gives -1 and 未知.
            int at = Arrays.asList(SETTINGS[i].values).indexOf(values[i]);
            adapter.add(SETTINGS[i].name + "：" + (at < 0 ? "未知" : SETTINGS[i].names[at]));
        }
        adapter.notifyDataSetChanged();
    }

    private void choose(final int position) {
        final Setting setting = SETTINGS[position];
        new AlertDialog.Builder(this)
                .setTitle(setting.name)
                .setItems(setting.names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped index in names, so values[which] is the raw value at
                        // the same index.
                        save(position, setting.values[which]);
                    }
                })
                .show();
    }

    /**
     * 把一项设置存回记录仪，成功后更新这一行
     */
    private void save(final int position, final String value) {
        // Looked up again because the camera may have disconnected while the picker was open;
        // showCamera then shows the not-connected state.
        final Camera camera = cameraServer.getCurrentConnectCamera();
        if (camera == null) {
            showCamera();
            return;
        }
        final GeneralParam param = new GeneralParam();
        if (SETTINGS[position].intValue) {
            // For example, choosing 低 for 碰撞感应灵敏度 puts integer 2 under the GSENSOR_MODE key.
            param.intParam.put(SETTINGS[position].key, Integer.valueOf(value));
        } else {
            param.strParam.put(SETTINGS[position].key, value);
        }
        new AsyncTask<Void, Void, RspMsg>() {
            @Override
            protected RspMsg doInBackground(Void... params) {
                return cameraServer.generalSaveParams(camera, param);
            }

            @Override
            protected void onPostExecute(RspMsg rsp) {
                if (isFinishing()) return;
                if (rsp.faultNo != 0) {
                    ToastUtil.TShort(SettingCameraActivity.this, "保存失败（错误码：" + rsp.faultNo + "）");
                    return;
                }
                // The local copy changes only after the camera accepts the value, so a failed save
                // leaves the row showing the old value.
                values[position] = value;
                refreshRows();
                ToastUtil.TShort(SettingCameraActivity.this, "已保存");
            }
        }.execute();
    }

    /** 记录仪连上或断开时重新显示 */
    private final Runnable reshow = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) showCamera();
        }
    };

    @Override
    public void onCameraConnected(Camera c) {
        // The re-read touches views, so it is posted to the UI thread; reshow skips it once the
        // activity is finishing.
        runOnUiThread(reshow);
    }

    @Override
    public void onCameraDisConnected(Camera c, int cause) {
        runOnUiThread(reshow);
    }

    /**
     * Only connect and disconnect redraw the screen; adding or deleting a camera does nothing
     * here.
     */
    @Override
    public void onCameraAdded(Camera c) {
    }

    @Override
    public void onCameraDeleted(Camera c) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        cameraServer.removeCameraStateChangeListener(this);
    }
}
