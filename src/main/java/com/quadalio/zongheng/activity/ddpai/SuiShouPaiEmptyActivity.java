/*
 * Shows an empty-state screen with a white content layout and a back toolbar titled 随手拍. Its
 * connect button calls onBackPressedSupport, so the user leaves this screen instead of starting a
 * connection here.
 */
package com.quadalio.zongheng.activity.ddpai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;

/**
 * 随手拍空状态：还没有连接过记录仪，或手机里没有记录仪的图片/视频
 */
public class SuiShouPaiEmptyActivity extends BaseActivity {

    private Toolbar toolbar;
    private Button btn_connect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_suishoupai_empty);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_connect = (Button) findViewById(R.id.btn_connect);
        setBaseBackToolbar(toolbar, "随手拍");
        btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 本页总是从随手拍首页（或其下的文件页）打开，返回即回到首页去连接记录仪
                onBackPressedSupport();
            }
        });
    }
}
