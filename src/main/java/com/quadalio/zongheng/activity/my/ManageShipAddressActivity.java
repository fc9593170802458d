/*
 * Shows the fragment that lists the user's shipping addresses, adding it to the shared container
 * only on first creation and leaving restores to the fragment manager.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.ManageShipAddressFragment;

/**
 * 我的收货地址
 */
public class ManageShipAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null){
            loadRootFragment(R.id.fl_container_start, ManageShipAddressFragment.newInstance());
        }
    }
}
