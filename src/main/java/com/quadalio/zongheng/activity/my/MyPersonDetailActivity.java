/*
 * Hosts the personal-details fragment in the shared container, adding it only on first creation so
 * a restore keeps the fragment the system recreated.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.MyPersonDetailFragment;

/**
 * 个人详情
 */
public class MyPersonDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null){
            loadRootFragment(R.id.fl_container_start, MyPersonDetailFragment.newInstance());
        }
    }
}
