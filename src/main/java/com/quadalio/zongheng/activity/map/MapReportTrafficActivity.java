/*
 * Shell screen that passes its launching Intent's extras to MapReportTrafficFragment and shows
 * that fragment in the activity_my container.
 */
package com.quadalio.zongheng.activity.map;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.map.MapReportTrafficFragment;

/**
 * Package:com.quadalio.zongheng.activity.map
 * ClassName:MapReportTrafficActivity
 * 地图路况上报
 */
public class MapReportTrafficActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            // Without extras no fragment is loaded and the container stays empty.
            if (extras != null) {
                loadRootFragment(R.id.fl_container_start, MapReportTrafficFragment.newInstance(extras));
            }

        }
    }
}
