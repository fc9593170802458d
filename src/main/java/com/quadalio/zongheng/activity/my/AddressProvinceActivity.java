/*
 * Shows the province-selection fragment in the shared container, loading it only on first creation
 * so a restore reuses the fragment the system brings back.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.AddressProvinceFragment;

/**
 * 收货地址 - 省份
 */
public class AddressProvinceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null){
            loadRootFragment(R.id.fl_container_start, AddressProvinceFragment.newInstance());
        }
    }
}
