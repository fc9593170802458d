/*
 * Drives the dashcam landing screen. onCreate takes the CameraServer and CameraResMgr singletons,
 * builds the views, registers with EventBus and fills both the known-camera list and the album
 * summary. A connection starts from the SSID/password form or from a tap on a listed camera, and
 * both paths end in connect. The SDK callbacks from connect report through showState on the main
 * thread and, on success, refresh both lists. refreshAlbums counts downloaded files per album on a
 * background thread and records the newest file path and the total count, which the preview button
 * reads; RefreshEvent and VideoDelEvent from other screens re-run that count.
 */
package com.quadalio.zongheng.activity.ddpai;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.event.ddp.RefreshEvent;
import com.quadalio.zongheng.event.ddp.VideoDelEvent;
import com.quadalio.zongheng.myinterface.OOnConnectDDPListener;
import com.quadalio.zongheng.myinterface.OnDDPCameraEmptyListener;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.rendara.sdk.cam.resmgr.CameraResMgr;
import com.rendara.sdk.cam.resmgr.ICameraImageVideo;
import com.rendara.sdk.cam.resmgr.model.Album;
import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.exception.CamConnTaskException;
import com.rendara.sdk.cambase.listener.OnCamConnTaskListener;
import com.rendara.sdk.cambase.model.CamConnTask;
import com.rendara.sdk.cambase.model.Camera;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 随手拍首页：初始化记录仪SDK，输入记录仪WiFi名称和密码连接记录仪（或点已连过的记录仪重连），
 * 下面是各相册（记录仪相册 + 其他）里已下载到手机的图片/视频数量，点进去查看全部
 */
public class SuiShouPaiMainActivity extends BaseActivity implements OOnConnectDDPListener, OnDDPCameraEmptyListener, View.OnClickListener {

    /** SDK拒绝连接：授权不合法或WiFi名称前缀不在授权范围内 */
    private static final int CODE_ILLEGAL = 131841;

    private Toolbar toolbar;
    private EditText et_ssid, et_pwd;
    private Button btn_connect, btn_album;
    private TextView tv_state;
    private ListView lv_cameras;
    private LinearLayout ll_albums;

    private CameraServer cameraServer;
    private CameraResMgr cameraResMgr;
    private List<Camera> cameras = new ArrayList<>();
    private ArrayAdapter<String> cameraAdapter;
    /**
     * Handle from the last startCameraConnTask call that returned non-null; showState clears it
     * when a connection ends, and onDestroy stops it if it is still set.
     */
    private CamConnTask connTask;
    /** 最新一个已下载文件，预览页从它开始 */
    private String firstFilePath;
    /**
     * Total downloaded images plus videos over all albums. It is written on the refreshAlbums
     * background thread, read by the album button, and stays 0 until the first count completes.
     */
    private int fileCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_suishoupai_main);
        cameraServer = CameraServer.intance();
        cameraResMgr = CameraResMgr.instance();
        initView();
        EventBus.getDefault().register(this);
        refreshCameras();
        refreshAlbums();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        et_ssid = (EditText) findViewById(R.id.et_ssid);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_connect = (Button) findViewById(R.id.btn_connect);
        btn_album = (Button) findViewById(R.id.btn_album);
        tv_state = (TextView) findViewById(R.id.tv_state);
        lv_cameras = (ListView) findViewById(R.id.lv_cameras);
        ll_albums = (LinearLayout) findViewById(R.id.ll_albums);
        setBaseBackToolbar(toolbar, "随手拍");
        cameraAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_cameras.setAdapter(cameraAdapter);
        lv_cameras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into cameras because refreshCameras fills the adapter
                // from that same list in the same order.
                onConnectDDPClick(cameras.get(position));
            }
        });
        btn_connect.setOnClickListener(this);
        btn_album.setOnClickListener(this);
        findViewById(R.id.btn_camera_setting).setOnClickListener(this);
        // Prefills the form from the last logged-on camera, so reconnecting needs only a tap on
        // connect.
        Camera last = cameraServer.getLastLogonCamera();
        if (last != null) {
            et_ssid.setText(last.netInfo.wifiSSID);
            et_pwd.setText(last.netInfo.wifiPWD);
        }
        Camera current = cameraServer.getCurrentConnectCamera();
        // The status line is set only when a current camera exists and reports isConnected;
        // otherwise the layout's default text stays.
        if (current != null && current.isConnected) {
            tv_state.setText("已连接：" + current.netInfo.wifiSSID);
        }
    }

    private void refreshCameras() {
        // Replaces the list reference itself, so item clicks index the same list the adapter
        // labels below are built from.
        cameras = cameraServer.getCameras();
        List<String> names = new ArrayList<>();
        for (Camera camera : cameras) {
            // The label is the SSID alone when the camera has no name, otherwise the name followed
            // by the SSID in full-width parentheses, e.g. name A and SSID B give A（B）.
            names.add(TextUtils.isEmpty(camera.getName()) ? camera.netInfo.wifiSSID : camera.getName() + "（" + camera.netInfo.wifiSSID + "）");
        }
        cameraAdapter.clear();
        cameraAdapter.addAll(names);
        cameraAdapter.notifyDataSetChanged();
    }

    /**
     * 相册列表：每个连过的记录仪一个相册，再加默认相册“其他”
     */
    private void refreshAlbums() {
        new AsyncTask<Void, Void, List<Object[]>>() {
            @Override
            protected List<Object[]> doInBackground(Void... params) {
                List<Album> albums = new ArrayList<>();
                // Other is added first, so it is always the first row. Each known camera then adds
                // its album once, skipping null albums and ones already present by equals.
                albums.add(Album.getOther());
                for (Camera camera : cameraServer.getCameras()) {
                    Album album = Album.get(camera);
                    if (album != null && !albums.contains(album)) albums.add(album);
                }
                List<Object[]> rows = new ArrayList<>();
                BaseFile newest = null;
                int total = 0;
                for (Album album : albums) {
                    // The album id is narrowed to int because the resource manager's size and list
                    // queries take an int album id.
                    int id = (int) album.id;
                    int images = cameraResMgr.getImageSize(id, ICameraImageVideo.COMPLETE.DOWN_OK);
                    int videos = cameraResMgr.getVideoSize(id, ICameraImageVideo.COMPLETE.DOWN_OK);
                    total += images + videos;
                    rows.add(new Object[]{album, images, videos});
                    // Takes the first image and the first video the manager returns with a limit
                    // of 1, and keeps whichever file has the larger time across all albums.
                    List<BaseFile> latest = new ArrayList<>();
                    latest.addAll(cameraResMgr.getImages(id, ICameraImageVideo.COMPLETE.DOWN_OK, 1));
                    latest.addAll(cameraResMgr.getVideos(id, ICameraImageVideo.COMPLETE.DOWN_OK, 1));
                    for (BaseFile file : latest) {
                        if (newest == null || file.time > newest.time) newest = file;
                    }
                }
                // These fields are written on the background thread; onPostExecute and later
                // button clicks read them on the main thread.
                fileCount = total;
                firstFilePath = newest == null ? null : newest.filePath;
                return rows;
            }

            @Override
            protected void onPostExecute(List<Object[]> rows) {
                // Skips view updates if the activity started finishing while the count ran.
                if (isFinishing()) return;
                ll_albums.removeAllViews();
                for (Object[] row : rows) {
                    final Album album = (Album) row[0];
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_ddp_album, ll_albums, false);
                    // An album without a name is shown as 其他, e.g. a row reads 其他  图片3  视频2 for 3
                    // images and 2 videos.
                    String name = TextUtils.isEmpty(album.name) ? "其他" : album.name;
                    tv.setText(name + "  图片" + row[1] + "  视频" + row[2]);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The album id is passed on so the all-files screen lists only that
                            // album.
                            IntentUtils.jumpSSPAllFilesActivity(SuiShouPaiMainActivity.this, (int) album.id);
                        }
                    });
                    ll_albums.addView(tv);
                }
                btn_album.setText("随手拍预览（" + fileCount + "）");
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:
                String ssid = et_ssid.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                // Both fields are trimmed and required; the first empty one shows a toast and
                // stops before any connection attempt.
                if (TextUtils.isEmpty(ssid)) {
                    ToastUtil.TShort(this, "请输入记录仪WiFi名称");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.TShort(this, "请输入记录仪WiFi密码");
                    return;
                }
                hideSoftInput();
                // A new Camera built from a null first argument, the typed SSID and the password
                // is handed to the SDK.
                connect(new Camera(null, ssid, pwd));
                break;
            case R.id.btn_camera_setting:
                IntentUtils.jumpSettingCameraActivity(this, 0);
                break;
            case R.id.btn_album:
                // Opens the empty-state screen when nothing has been counted yet or no newest file
                // was found; otherwise the preview opens with the newest file's path.
                if (fileCount <= 0 || TextUtils.isEmpty(firstFilePath)) {
                    onDDPCameraEmptyListener();
                } else {
                    IntentUtils.jumpSuiShouPaiPreviewActivity(this, firstFilePath);
                }
                break;
        }
    }

    @Override
    public void onConnectDDPClick(Camera camera) {
        connect(camera);
    }

    @Override
    public void onDDPCameraEmptyListener() {
        IntentUtils.jumpSuiShouPaiEnptyActivity(this);
    }

    private void connect(Camera camera) {
        tv_state.setText("正在连接 " + camera.netInfo.wifiSSID + " …");
        // The button stays disabled until showState reports a final result or the SDK turns the
        // request away.
        btn_connect.setEnabled(false);
        // 拒绝类的结果SDK会在本次调用里直接回调
        final boolean[] answered = {false};
        CamConnTask started = cameraServer.startCameraConnTask(camera, false, new OnCamConnTaskListener() {
            @Override
            public void onConnecting(CamConnTask task) {
                showState("正在连接记录仪…", false);
            }

            @Override
            public void onException(CamConnTaskException e, CamConnTask task) {
                // Each final callback sets answered, so the check after the call can tell a
                // synchronous answer from a request the SDK ignored.
                answered[0] = true;
                String msg;
                // Only CODE_ILLEGAL gets the authorization message; every other code is shown as a
                // generic failure with the code appended.
                if (e.getCode() == CODE_ILLEGAL) {
                    // SDK授权检查未通过，记录仪连接被SDK拒绝
                    msg = "记录仪SDK未授权，连接被拒绝（错误码：" + e.getCode() + "）";
                } else {
                    msg = "连接记录仪失败（错误码：" + e.getCode() + "）";
                }
                showState(msg, true);
            }

            @Override
            public void onCancel(CamConnTask task) {
                answered[0] = true;
                showState("已取消连接", true);
            }

            @Override
            public void onSucceed(final Camera camera, CamConnTask task) {
                answered[0] = true;
                showState("已连接：" + camera.netInfo.wifiSSID, true);
                // refreshCameras touches the adapter, so it runs on the UI thread; the newly
                // connected camera then appears in the list and gets its own album row.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCameras();
                        refreshAlbums();
                    }
                });
            }
        });
        // A null return keeps any earlier task handle unchanged.
        if (started != null) {
            connTask = started;
        }
        // 已有连接任务在进行时SDK不再开始新任务
        if (started == null && !answered[0]) {
            showState("记录仪正在连接中，请稍后", false);
            ToastUtil.TShort(this, "记录仪正在连接中，请稍后");
            // The button is re-enabled only when this screen holds no task of its own, since then
            // nothing here will finish and re-enable it later.
            btn_connect.setEnabled(connTask == null);
        }
    }

    /** 连接回调可能在后台线程，统一切到主线程更新 */
    private void showState(final String msg, final boolean done) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted work can run after the activity starts finishing, and it is dropped then.
                if (isFinishing()) return;
                tv_state.setText(msg);
                // Only final states clear connTask, re-enable the button and show a toast;
                // progress states change just the label.
                if (done) {
                    btn_connect.setEnabled(true);
                    connTask = null;
                    ToastUtil.TShort(SuiShouPaiMainActivity.this, msg);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refreshAlbums();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoDelEvent event) {
        refreshAlbums();
    }

    @Override
    protected void onDestroy() {
        // 还在连接中就离开：取消连接任务
        if (connTask != null) {
            // The task is stopped through its camera, not through the task object.
            cameraServer.stopCameraConnTask(connTask.camera);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
