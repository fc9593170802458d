/*
 * Hosts the fragment for changing the phone number; it is loaded only when there is no saved
 * state, because a restore brings the fragment back by itself.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.ChangeMobileFragment;

/**
 * 更换手机号码
 */
public class ChangeMobileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null){
            loadRootFragment(R.id.fl_container_start, ChangeMobileFragment.newInstance());
        }
    }
}
