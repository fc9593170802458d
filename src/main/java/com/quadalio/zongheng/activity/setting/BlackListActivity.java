/*
 * Hosts BlackListFragment as the root fragment inside the shared activity_my container layout.
 */
package com.quadalio.zongheng.activity.setting;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.setting.BlackListFragment;

/**
 * 黑名单
 */
public class BlackListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        // Only a fresh start loads it; after recreation the restored fragment is kept rather than
        // added again.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, BlackListFragment.newInstance());
        }
    }
}
