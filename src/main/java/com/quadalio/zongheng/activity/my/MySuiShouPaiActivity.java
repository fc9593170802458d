/*
 * Hosts MySuiShouPaiFragment in fl_container_start. The fragment is added only on first creation,
 * because after a restore the saved state already contains it.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.MySuiShouPaiFragment;

public class MySuiShouPaiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, MySuiShouPaiFragment.newInstance());
        }
    }
}
