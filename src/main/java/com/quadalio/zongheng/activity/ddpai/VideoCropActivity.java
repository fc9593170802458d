/*
 * Lets the user trim a downloaded dashcam video and file a violation report with it. The path and
 * an initial duration come from the video_Path and date extras, and the player's own duration
 * replaces that duration once the video is prepared. Two seek bars pick a start and an end in
 * milliseconds, and the listener keeps them ordered. On submit the form is checked, CropTask cuts
 * the range into CROP_DIR and can grab a first-frame screenshot, and onCropSuccess packs the
 * report into a WeiZhangJuBaoEntity for UpLoadService. The uploading flag blocks repeat submits
 * and tells the WeiZhangJuBaoEvent handler whether a result is expected.
 */
package com.quadalio.zongheng.activity.ddpai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.UpLoadService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.common.AppConfig;
import com.quadalio.zongheng.entity.ddp.WeiZhangJuBaoEntity;
import com.quadalio.zongheng.event.ddp.WeiZhangJuBaoEvent;
import com.quadalio.zongheng.utils.BitmapUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.TimeUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.rendara.sdk.cam.resmgr.CameraResMgr;
import com.rendara.sdk.cam.resmgr.model.EventVideo;
import com.rendara.sdk.video.operation.VideoOperateServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪 + 违章举报：选一段时间裁出来，填好车牌、违章类型和地点，
 * 交给UpLoadService(107)上传视频和截图后提交违章举报，结果由WeiZhangJuBaoEvent返回
 */
public class VideoCropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the map picker; onActivityResult matches it to read the chosen place.
     */
    private static final int REQUEST_MAP = 201;
    /**
     * Sent as the type extra to UpLoadService together with the entity.
     */
    private static final int TYPE_WEIZHANGJUBAO = 107;
    /** 裁剪后的视频和截图存放目录 */
    protected static final String CROP_DIR = AppConfig.BASE_PATH + "crop/";

    protected Toolbar toolbar;
    private VideoView videoView;
    private TextView tv_range, tv_result, tv_address;
    private SeekBar sb_start, sb_end;
    protected LinearLayout ll_report;
    private EditText et_plate_prefix, et_plate_number, et_car_type, et_category;
    protected Button btn_submit;

    protected String videoPath;
    /** 视频总时长，单位ms */
    protected long totalDuration;
    /**
     * The selected range in ms; initRange and the seek bar listener keep 0 <= startTime <= endTime
     * <= totalDuration.
     */
    private long startTime, endTime;
    private double latitude, longitude;
    private String address;
    /**
     * True from the moment the upload service is started until a WeiZhangJuBaoEvent arrives.
     */
    private boolean uploading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_video_crop);
        videoPath = getIntent().getStringExtra("video_Path");
        totalDuration = getIntent().getLongExtra("date", 0);
        initView();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        videoView = (VideoView) findViewById(R.id.videoView);
        tv_range = (TextView) findViewById(R.id.tv_range);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_address = (TextView) findViewById(R.id.tv_address);
        sb_start = (SeekBar) findViewById(R.id.sb_start);
        sb_end = (SeekBar) findViewById(R.id.sb_end);
        ll_report = (LinearLayout) findViewById(R.id.ll_report);
        et_plate_prefix = (EditText) findViewById(R.id.et_plate_prefix);
        et_plate_number = (EditText) findViewById(R.id.et_plate_number);
        et_car_type = (EditText) findViewById(R.id.et_car_type);
        et_category = (EditText) findViewById(R.id.et_category);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        setBaseBackToolbar(toolbar, getTitleText());
        tv_address.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 以播放器读到的时长为准
                if (mp.getDuration() > 0) {
                    // Resets the range to the full new length, so any selection made before the
                    // video is prepared is lost.
                    totalDuration = mp.getDuration();
                    initRange();
                }
            }
        });
        videoView.setMediaController(new MediaController(this));
        if (!TextUtils.isEmpty(videoPath)) videoView.setVideoPath(videoPath);
        // Sets an initial range from the extra's duration so the bars work before the player is
        // ready; a missing extra gives 0 and a zero-length range.
        initRange();

        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from code arrive with fromUser false and are ignored, which
                // keeps the clamping below from feeding back into itself.
                if (!fromUser) return;
                if (seekBar == sb_start) {
                    // Start cannot pass end. With end 8000 and a drag to 9000, startTime becomes
                    // 8000 and the bar snaps back, and the video seeks to the clamped point.
                    startTime = Math.min(progress, endTime);
                    sb_start.setProgress((int) startTime);
                    videoView.seekTo((int) startTime);
                } else {
                    // End cannot drop below start, mirroring the start case.
                    endTime = Math.max(progress, startTime);
                    sb_end.setProgress((int) endTime);
                    videoView.seekTo((int) endTime);
                }
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sb_start.setOnSeekBarChangeListener(rangeListener);
        sb_end.setOnSeekBarChangeListener(rangeListener);
    }

    protected String getTitleText() {
        return "违章举报";
    }

    private void initRange() {
        startTime = 0;
        // A negative duration is clamped to 0; both bars share this max, and their progress is in
        // ms.
        endTime = Math.max(totalDuration, 0);
        sb_start.setMax((int) endTime);
        sb_end.setMax((int) endTime);
        sb_start.setProgress(0);
        sb_end.setProgress((int) endTime);
        showRange();
    }

    private void showRange() {
        // The length is shown in whole seconds, truncated, e.g. a range of 0 to 6500 ms shows
        // 00:00 - 00:06（6秒）.
        tv_range.setText(formatTime(startTime) + " - " + formatTime(endTime)
                + "（" + (endTime - startTime) / 1000 + "秒）");
    }

    private static String formatTime(long millis) {
        // Truncates to seconds, then splits into minutes and seconds, e.g. 75500 ms gives 01:15;
        // minutes are not capped at 59.
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                IntentUtils.jumpChooseMapActivity(this, REQUEST_MAP);
                break;
            case R.id.btn_submit:
                // Ignored while an upload is pending.
                if (uploading) return;
                if (TextUtils.isEmpty(videoPath) || totalDuration <= 0) {
                    ToastUtil.TShort(this, "视频路径错误");
                    return;
                }
                // Ranges shorter than 1000 ms are refused before the form is checked.
                if (endTime - startTime < 1000) {
                    ToastUtil.TShort(this, "裁剪时长不能少于1秒");
                    return;
                }
                // checkForm shows its own prompt, or opens login, when it fails.
                if (!checkForm()) return;
                new CropTask().execute();
                break;
        }
    }

    /**
     * 裁剪前检查举报信息
     */
    protected boolean checkForm() {
        // Login is checked first, so a logged-out user is sent to login without seeing any field
        // errors.
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(this);
            return false;
        }
        if (TextUtils.isEmpty(et_plate_prefix.getText().toString().trim()) || TextUtils.isEmpty(et_plate_number.getText().toString().trim())) {
            ToastUtil.TShort(this, "请输入违章车辆车牌号");
            return false;
        }
        if (TextUtils.isEmpty(et_category.getText().toString().trim())) {
            ToastUtil.TShort(this, "请输入违章类型");
            return false;
        }
        // address is set only by a map result, so the place must be picked through tv_address.
        if (TextUtils.isEmpty(address)) {
            ToastUtil.TShort(this, "请选择违章地点");
            return false;
        }
        return true;
    }

    /** 举报需要视频截图，发布不需要 */
    protected boolean needScreenshot() {
        // A subclass returns false here to skip the frame grab in CropTask.
        return true;
    }

    /**
     * 在后台裁剪视频；返回码0为成功
     */
    class CropTask extends AsyncTask<Void, Void, Integer> {
        private String outPath;
        /**
         * Holds at most one path: the saved first frame of the cut clip.
         */
        private List<String> screenshots = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Disabled here; it is re-enabled only on a crop failure or a failed report event.
            btn_submit.setEnabled(false);
            tv_result.setText("正在裁剪视频…");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Creates the output folder if needed, and each clip gets a timestamped name so
            // repeated crops do not overwrite one another.
            new File(CROP_DIR).mkdirs();
            outPath = CROP_DIR + "crop_" + System.currentTimeMillis() + ".mp4";
            // Only a return of 0 counts as success; any other value is shown to the user as the
            // error code.
            int ret = VideoOperateServer.instance().splitVideo(startTime, endTime, totalDuration, videoPath, outPath, true, outPath);
            if (ret == 0 && needScreenshot()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(outPath);
                    // Grabs the frame at time 0 of the trimmed clip, which is the start of the
                    // chosen range.
                    Bitmap bitmap = retriever.getFrameAtTime(0);
                    String shot = BitmapUtils.saveBitmapToSD(bitmap);
                    // An empty saved path is not added, so screenshots can stay empty even when
                    // the crop succeeds.
                    if (!TextUtils.isEmpty(shot)) screenshots.add(shot);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    // release is wrapped separately, so an exception there does not replace the
                    // crop result.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            // The result is dropped if the screen is closing.
            if (isFinishing()) return;
            if (ret != 0) {
                btn_submit.setEnabled(true);
                tv_result.setText("视频裁剪失败，错误码：" + ret);
                ToastUtil.TLong(VideoCropActivity.this, "视频裁剪失败，错误码：" + ret);
                return;
            }
            tv_result.setText("裁剪完成");
            onCropSuccess(outPath, screenshots);
        }
    }

    /**
     * 裁剪成功：提交违章举报
     */
    protected void onCropSuccess(String outPath, List<String> screenshots) {
        WeiZhangJuBaoEntity entity = new WeiZhangJuBaoEntity();
        // The occurrence time is the video's capture time plus the range start, e.g. a video
        // recorded at T with a start of 12000 ms is reported as T + 12 s.
        entity.setOccur_time(TimeUtils.millis2String(getVideoTime() + startTime, "yyyy-MM-dd HH:mm:ss"));
        entity.setAddress(address);
        entity.setLatitude(String.valueOf(latitude));
        entity.setLongitude(String.valueOf(longitude));
        entity.setCar_type(et_car_type.getText().toString().trim());
        entity.setIllegal_category(et_category.getText().toString().trim());
        entity.setPlate_number_prefix(et_plate_prefix.getText().toString().trim());
        entity.setPlate_number(et_plate_number.getText().toString().trim());
        entity.setVideo(outPath);
        // Whole seconds, truncated, e.g. a range of 4900 ms gives 4.
        entity.setVideoDuration((endTime - startTime) / 1000);
        entity.setScreenshot(screenshots);
        Intent intent = new Intent(this, UpLoadService.class);
        intent.putExtra("type", TYPE_WEIZHANGJUBAO);
        intent.putExtra("entity", entity);
        // The activity does not wait for the service; the outcome arrives later as a
        // WeiZhangJuBaoEvent.
        startService(intent);
        uploading = true;
        tv_result.setText("正在上传举报…");
    }

    /** 视频的拍摄时间：记录仪文件记录的时间，查不到时用文件修改时间 */
    private long getVideoTime() {
        EventVideo video = CameraResMgr.instance().queryVideoByFilePath(videoPath);
        // A capture time of 0 or less is treated as missing, and lastModified then supplies the
        // time; it returns 0 for a file that does not exist.
        if (video != null && video.time > 0) return video.time;
        return new File(videoPath).lastModified();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeiZhangJuBaoEvent event) {
        // Events that arrive while this screen has no pending upload are ignored.
        if (!uploading) return;
        uploading = false;
        if (event.isSuccess()) {
            ToastUtil.TShort(this, "举报成功");
            // On success the screen closes; on failure the button comes back, and submitting again
            // runs a new crop.
            onBackPressedSupport();
        } else {
            btn_submit.setEnabled(true);
            tv_result.setText("举报失败，请重试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful map result with data updates the place; missing coordinates default to
        // 0, and the title becomes the address.
        if (requestCode == REQUEST_MAP && resultCode == RESULT_OK && data != null) {
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            address = data.getStringExtra("title");
            tv_address.setText(address);
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
