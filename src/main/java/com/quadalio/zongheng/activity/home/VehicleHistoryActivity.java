/*
 * Shows VehicleHistoryFragment built from the launching intent's extras. The fragment is added
 * only on first creation.
 */
package com.quadalio.zongheng.activity.home;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.first.VehicleHistoryFragment;

/**
 * @Description 违章查询结果
 */

public class VehicleHistoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        if (savedInstanceState == null && getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // With no extras, no fragment is loaded and the container stays empty, because the
            // fragment is always built from this bundle.
            if (bundle != null)
                loadRootFragment(R.id.fl_container_start, VehicleHistoryFragment.newInstance(bundle));
        }
    }
}
