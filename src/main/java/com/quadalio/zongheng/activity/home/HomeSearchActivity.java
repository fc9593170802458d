/*
 * Hosts HomeSearchFragment in activity_my's container. The fragment is added on first creation
 * only; after recreation the restored one is kept.
 */
package com.quadalio.zongheng.activity.home;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.first.HomeSearchFragment;

/**
 * @Description 搜索
 */

public class HomeSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, HomeSearchFragment.newInstance());
        }
    }
}
