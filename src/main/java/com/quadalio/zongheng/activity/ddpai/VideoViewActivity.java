/*
 * Plays a dashcam video from a local path and offers three actions on it: crop for a casual-shot
 * post, crop for a violation report, or delete. Playback starts in onPrepared, which also records
 * the duration. Both crop actions need that duration and are refused while it is still 0. Delete
 * looks the file up in the camera resource manager, removes it, posts a VideoDelEvent and leaves
 * the screen. onPause and onResume keep the playback position while the screen is in the
 * background.
 */
package com.quadalio.zongheng.activity.ddpai;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.event.ddp.VideoDelEvent;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;
import com.rendara.sdk.cam.resmgr.CameraResMgr;
import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cam.resmgr.model.EventVideo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放手机里的记录仪视频，可去剪辑发布、违章举报或删除
 */
public class VideoViewActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private TextView tv_back, tv_name, tv_pai, tv_report, tv_delete;
    private VideoView videoView;
    private ProgressBar progressBar;

    private String path;
    private String name;
    /** 开始播放的位置，单位ms */
    private long startTime;
    /** 视频总时长，单位ms，准备好之前为0 */
    private long duration;
    /** onPause时的播放位置，-1表示没有 */
    private int positionWhenPause = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddp_videoview);
        path = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");
        // A startTime of 0 means play from the beginning; onPrepared ignores any value outside (0,
        // duration).
        startTime = getIntent().getLongExtra("startTime", 0);
        initView();
        // initView runs before this check, so the name and buttons still show when the path is
        // missing. No player listeners are attached then, so duration stays 0 and both crop
        // buttons only show the not-loaded toast.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.TLong(this, "视频路径错误");
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoPath(path);
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_pai = (TextView) findViewById(R.id.tv_pai);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        videoView = (VideoView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_name.setText(name);
        tv_back.setOnClickListener(this);
        tv_pai.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
        duration = mp.getDuration();
        // Example: for a 60000 ms video, a startTime of 15000 seeks to 15 s, while 60000 or more
        // plays from the start. The int cast is needed because seekTo takes an int.
        if (startTime > 0 && startTime < duration) {
            videoView.seekTo((int) startTime);
        }
        videoView.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e("VideoViewActivity", "onError what=" + what + " extra=" + extra);
        progressBar.setVisibility(View.GONE);
        ToastUtil.TShort(this, "视频无法播放");
        // 已处理，不再弹系统的错误框
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressedSupport();
                break;
            case R.id.tv_pai:
                // The recorded duration goes to the crop screen as the video's total length.
                if (checkReady()) IntentUtils.jumpVideoCropPaiActivity(this, path, duration);
                break;
            case R.id.tv_report:
                if (checkReady()) IntentUtils.jumpVideoCropBackActivity(this, path, duration, name);
                break;
            case R.id.tv_delete:
                delete();
                break;
        }
    }

    /** 裁剪页需要视频总时长，视频准备好之后才能去 */
    private boolean checkReady() {
        if (duration <= 0) {
            ToastUtil.TShort(this, "视频还未加载完成");
            return false;
        }
        return true;
    }

    private void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除吗?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CameraResMgr cameraResMgr = CameraResMgr.instance();
                // The video is matched by its file path; a path the manager does not know gives
                // null, and nothing is deleted.
                EventVideo video = cameraResMgr.queryVideoByFilePath(path);
                if (video == null) {
                    ToastUtil.TShort(VideoViewActivity.this, "删除失败");
                    return;
                }
                List<BaseFile> files = new ArrayList<>();
                files.add(video);
                // Playback is stopped before the delete call, so the player is no longer playing
                // the file when it is removed.
                videoView.stopPlayback();
                cameraResMgr.delete(files);
                ToastUtil.TShort(VideoViewActivity.this, "删除成功");
                // The event carries no data; subscribers only learn that a video was deleted.
                EventBus.getDefault().post(new VideoDelEvent());
                onBackPressedSupport();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before pausing so that onResume can seek back to it.
        positionWhenPause = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // -1 means nothing was saved, so the first onResume leaves starting to onPrepared.
        // Resetting to -1 after use stops a stale position from being reapplied.
        if (positionWhenPause >= 0) {
            videoView.seekTo(positionWhenPause);
            positionWhenPause = -1;
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The media player is released before the base class tears the screen down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
