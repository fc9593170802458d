/*
 * Shows CarBrandUploadFragment in the activity_my container. It adds the fragment only when there
 * is no saved state, so recreation does not stack a duplicate.
 */
package com.quadalio.zongheng.activity.home;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.first.CarBrandUploadFragment;

/**
 * @Description 品牌上传
 */

public class CarBrandUploadActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, CarBrandUploadFragment.newInstance());
        }
    }

}
