/*
 * Shows the start screen by switching to its own theme, inflating a container layout and placing a
 * StartFragment into that container the first time the activity is created.
 */
package com.quadalio.zongheng.activity.start;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.start.StartFragment;

/**
 * 启动页面 : 包含一个Fragment。
 *
 */

public class StartActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the views created
        // afterwards are styled with it.
        setTheme(R.style.ThemeStartActivity);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // When a saved state exists the fragment manager restores the earlier fragment, so adding
        // another here would stack a second StartFragment.
        if (savedInstanceState == null){
            loadRootFragment(R.id.fl_container_start, StartFragment.newInstance());
        }
    }
}
