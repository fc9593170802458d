/*
 * Hosts ForgetPasswordFragment as the only content of this activity.
 */
package com.quadalio.zongheng.activity.login;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.login.ForgetPasswordFragment;

public class ForgetPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        /**
         * 加载fragment
         */
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, ForgetPasswordFragment.newInstance());
        }
    }
}
