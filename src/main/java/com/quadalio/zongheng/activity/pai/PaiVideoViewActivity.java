/*
 * Plays the video whose path comes in the "videoPath" intent extra, with a media controller, in a
 * centered view 50 pixels smaller than the screen. Playback starts in onStart. onPause saves the
 * position and releases the player, and onResume reloads the URI, seeks to the saved position and
 * starts again. intPositionWhenPause links those two steps: -1 means there is no saved position to
 * restore.
 */
package com.quadalio.zongheng.activity.pai;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;

/** 视频播放的Activity */
public class PaiVideoViewActivity extends BaseActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, View.OnTouchListener {

    private TextView tv_back;
    private VideoView videoView;
    private ProgressBar progressBar;

    private MediaController mediaController;
    private String videoPath; // 视频的路径
    /**
     * -1 means no position is saved. It starts as -1, so the first onResume after onCreate does
     * not reload anything.
     */
    private int intPositionWhenPause = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paivideoview);
        videoPath = getIntent().getStringExtra("videoPath");
        initView();
        initVideoView();
        // Only a toast. The view has already been given the URI built from this path.
        if (TextUtils.isEmpty(videoPath)) ToastUtil.TLong(PaiVideoViewActivity.this, "视频路径错误");

    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        videoView = (VideoView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressedSupport();
            }
        });
    }

    private void initVideoView() {
        videoView.setZOrderOnTop(true);
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        mediaController.show(0); // 超时为0，控制条一直显示直到被隐藏
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnTouchListener(this);

        // Appending "" turns a null path into the text "null", so Uri.parse never receives null.
        Uri uri = Uri.parse(videoPath + "");
        videoView.setVideoURI(uri);
        // Any value other than 1 gives the centered, reduced-size layout.
        setVideoViewLayoutParams(2);
    }

    /** type为1时铺满全屏，否则居中并比屏幕宽高各小50像素 */
    private void setVideoViewLayoutParams(int paramsType) {
        // With all four parent edges aligned and MATCH_PARENT on both sides, the view fills the
        // parent.
        if (1 == paramsType) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(layoutParams);
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Example: on a 1080x1920 screen the view is 1030x1870, centered, leaving 25 pixels on
            // each side.
            int videoHeight = displayMetrics.heightPixels - 50;
            int videoWidth = displayMetrics.widthPixels - 50;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(layoutParams);
        }
    }

    @Override public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Logs the error category and its extra code separately. Values not listed are logged as raw
     * numbers.
     */
    @Override public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: LogUtil.e("text", "发生未知错误"); break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: LogUtil.e("text", "媒体服务器死机"); break;
            default: LogUtil.e("text", "onError+" + what);
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: LogUtil.e("text", "比特流编码标准或文件符合相关规范,但媒体框架不支持该功能"); break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED: LogUtil.e("text", "比特流编码标准或文件不符合相关规范"); break;
            case MediaPlayer.MEDIA_ERROR_IO: LogUtil.e("text", "文件或网络相关的IO操作错误"); break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: LogUtil.e("text", "操作超时"); break;
            default: LogUtil.e("text", "onError+" + extra);
        }
        // Returning false leaves the error unhandled, so VideoView runs its default error handling
        // and then calls the completion listener.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hides the loading spinner once the media is ready. This also happens after onResume
        // reloads the URI.
        progressBar.setVisibility(View.GONE);
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        // Returning false does not consume the touch, so VideoView's own handling, including
        // showing or hiding the controller, still runs.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoView.start();
        videoView.setFocusable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position must be read before stopPlayback, because stopPlayback releases the player.
        intPositionWhenPause = videoView.getCurrentPosition(); // stopPlayback会调用mediaplayer.release，所以在暂停前，取得当前播放位置以便在恢复时播放
        videoView.stopPlayback();  //切屏到其他界面时，需要对mediaPlayer进行释放
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (intPositionWhenPause >= 0) {
            // The URI has to be set again, because stopPlayback in onPause released the player.
            videoView.setVideoURI(Uri.parse(videoPath + ""));
            videoView.seekTo(intPositionWhenPause);
            videoView.start();
            // Clears the saved position so that a later onResume without a pause in between does
            // not seek again.
            intPositionWhenPause = -1;
        }
    }
}
