/*
 * Hosts the account's received-payments fragment in the shared container, loading it only on first
 * creation; after a restore, the fragment manager supplies it.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.MyReceivablesFragment;

/**
 * 我的账户 - 我的收款
 */
public class MyReceivablesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null){
            loadRootFragment(R.id.fl_container_start, MyReceivablesFragment.newInstance());
        }
    }
}
