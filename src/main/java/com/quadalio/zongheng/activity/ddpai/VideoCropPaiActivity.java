/*
 * Reuses the parent crop screen to trim a video for a casual-shot post. The report fields are
 * hidden, form checks and screenshots are skipped, and a successful crop passes the output path on
 * to the publish screen.
 */
package com.quadalio.zongheng.activity.ddpai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.quadalio.zongheng.utils.IntentUtils;

import java.util.List;

/**
 * 裁剪视频后去发布随手拍视频
 */
public class VideoCropPaiActivity extends VideoCropActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_report.setVisibility(View.GONE);
        btn_submit.setText("下一步");
    }

    @Override
    protected String getTitleText() {
        return "视频裁剪";
    }

    @Override
    protected boolean checkForm() {
        // 登录在发布页检查
        return true;
    }

    @Override
    protected boolean needScreenshot() {
        return false;
    }

    @Override
    protected void onCropSuccess(String outPath, List<String> screenshots) {
        IntentUtils.jumpPaiPublishVideoActivity(this, outPath, 0L);
        // Finishing here removes the crop screen from the back stack, so backing out of publishing
        // skips it.
        finish();
    }
}
