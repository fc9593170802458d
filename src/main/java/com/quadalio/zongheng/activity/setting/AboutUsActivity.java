/*
 * Hosts AboutUsFragment as the root fragment inside the shared activity_my container layout.
 */
package com.quadalio.zongheng.activity.setting;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.setting.AboutUsFragment;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        // Only a fresh start loads it, so a restored instance does not add the fragment twice.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, AboutUsFragment.newInstance());
        }
    }
}
