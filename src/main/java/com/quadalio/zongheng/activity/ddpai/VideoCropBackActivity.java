/*
 * Crop-and-report screen opened from video playback; it differs from the parent crop screen only
 * by putting the video's file name in the title.
 */
package com.quadalio.zongheng.activity.ddpai;

import android.text.TextUtils;

/**
 * 从视频播放页进来的裁剪举报：多带视频文件名，显示在标题上，举报完成后回到播放页
 */
public class VideoCropBackActivity extends VideoCropActivity {

    @Override
    protected String getTitleText() {
        String filename = getIntent().getStringExtra("filename");
        // A missing or empty filename extra falls back to the parent's title.
        return TextUtils.isEmpty(filename) ? super.getTitleText() : "违章举报：" + filename;
    }
}
