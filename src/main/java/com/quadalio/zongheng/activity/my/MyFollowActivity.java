/*
 * Hands the whole extras bundle of the launching intent to the followed-items fragment. When there
 * are no extras, no fragment is loaded and the container stays empty, and restores skip loading
 * altogether.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.MyFollowFragment;

/**
 * 我的购车 - 我的关注
 */
public class MyFollowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null){
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                loadRootFragment(R.id.fl_container_start, MyFollowFragment.newInstance(bundle));
            }
        }
    }
}
