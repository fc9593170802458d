/*
 * Opens the image-crop fragment for a file path passed in the intent's "path" extra.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;
import android.text.TextUtils;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.CropImageFragment;
import com.quadalio.zongheng.utils.ToastUtil;

/**
 * 裁剪图片
 */
public class CropImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null) {
            String path = "";
            if (getIntent() != null) {
                path = getIntent().getStringExtra("path");
            }
            // A null or empty path, including the case with no intent, shows a short toast and
            // closes the activity before any fragment is loaded.
            if (TextUtils.isEmpty(path)){
                ToastUtil.TShort(this, "未获取到图片地址");
                finish();
                return;
            }
            loadRootFragment(R.id.fl_container_start, CropImageFragment.newInstance(path));
        }
    }
}
