/*
 * Hosts the registration flow by loading RegisterFragment as the root fragment, passing along any
 * third-party authorization Bundle the launching intent carries under "auth", and forwards
 * activity results to the Umeng API held by OtherLoginUtils.
 */
package com.quadalio.zongheng.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.login.RegisterFragment;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.OtherLoginUtils;

public class RegisterActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_register);
        // Only on a fresh start; after recreation the fragment manager restores the existing root
        // fragment, so loading again would add a second one.
        if (savedInstanceState == null) {
            //有第三方授权数据时一并传给注册页
            if (getIntent().hasExtra("auth")){
                LogUtil.d("RegisterActivity","存在auth key");
                Bundle bundle= getIntent().getBundleExtra("auth");
                loadRootFragment(R.id.fl_container_register, RegisterFragment.newInstance(bundle));
            }else {
                LogUtil.d("RegisterActivity","不存在auth key");
                loadRootFragment(R.id.fl_container_register, RegisterFragment.newInstance());
            }

        }
    }


    // 回调 友盟的第三方登录回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OtherLoginUtils.getInstance().getmShareAPI().onActivityResult(requestCode, resultCode, data);
    }
}
