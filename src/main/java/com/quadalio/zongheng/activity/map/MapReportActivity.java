/*
 * Shell screen that hosts MapReportFragment in the fl_container_start slot of the shared
 * activity_my layout.
 */
package com.quadalio.zongheng.activity.map;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.map.MapReportFragment;

/**
 * Package:com.quadalio.zongheng.activity.map
 * ClassName:MapReportActivity
 * 地图路况上报
 */
public class MapReportActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        // Only on a fresh start; after recreation the restored fragment is already in place, and
        // loading it again would add a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, MapReportFragment.newInstance());
        }
    }

}
