/*
 * Opens the password screen in the shared container, choosing from the cached user info between
 * changing an existing password and setting a first one.
 */
package com.quadalio.zongheng.activity.setting;

import android.os.Bundle;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.setting.ChangePasswordFragment;
import com.quadalio.zongheng.fragment.setting.SettingPasswordFragment;

/**
 * 设置密码
 */
public class SettingPasswordActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        if (savedInstanceState == null) {
            // Only a has_password value of exactly 1 picks ChangePasswordFragment; missing user
            // info or any other value, such as 0, falls through to SettingPasswordFragment.
            if(MyApplication.getUserinfo()!=null&&MyApplication.getUserinfo().getHas_password()==1){
                loadRootFragment(R.id.fl_container_start, ChangePasswordFragment.newInstance());
            }else {
                loadRootFragment(R.id.fl_container_start, SettingPasswordFragment.newInstance());
            }
        }
    }
}
