package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.MyCollectionFragment;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        // Loaded once; on a state restore the fragment manager restores the fragment itself.
        if (savedInstanceState == null){
            loadRootFragment(R.id.fl_container_start, MyCollectionFragment.newInstance());
        }
    }
}
