/*
 * Hosts AddCarFragment in the activity_my layout and passes the launching intent's extras on to
 * it. It also hides the soft keyboard after each back press.
 */
package com.quadalio.zongheng.activity.home;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.first.AddCarFragment;

/**
 * 车辆
 */

public class AddCarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        // The fragment is added only on first creation; after a recreation the restored fragment
        // is used, so no second copy is stacked.
        if (savedInstanceState == null) {
            Bundle bundle;
            if (getIntent() != null) {
                // getExtras can be null when the intent had no extras, in which case the fragment
                // receives null.
                bundle = getIntent().getExtras();
            } else {
                bundle = new Bundle();
            }
            loadRootFragment(R.id.fl_container_start, AddCarFragment.newInstance(bundle));
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // Runs after the superclass has handled back, so the keyboard is hidden even when back
        // only pops a fragment.
        hideSoftInput();
    }

}
