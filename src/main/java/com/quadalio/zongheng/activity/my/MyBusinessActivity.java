/*
 * Hosts the account authorization fragment in the shared container; the fragment is added only on
 * first creation, not when the activity is restored from saved state.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.MyBusinessFragment;

/**
 * 我的账户 - 我的升级 - 我的授权
 */
public class MyBusinessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null){
            loadRootFragment(R.id.fl_container_start, MyBusinessFragment.newInstance());
        }
    }
}
