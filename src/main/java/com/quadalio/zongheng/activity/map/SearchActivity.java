/*
 * Shell screen that hosts SearchFragment in the fl_container_search slot of activity_map_search.
 */
package com.quadalio.zongheng.activity.map;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.map.SearchFragment;

/**
 * Package:com.quadalio.zongheng.activity.map
 * ClassName:SearchActivity
 * 地图路况上报搜索
 */
public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_map_search);
        // Skipped on recreation, when the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_search, SearchFragment.newInstance());
        }
    }

}
