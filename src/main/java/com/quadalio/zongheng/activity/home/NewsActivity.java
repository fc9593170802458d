/*
 * Displays NewsFragment inside activity_my. It is loaded only when savedInstanceState is null, so
 * the restored fragment is reused after recreation.
 */
package com.quadalio.zongheng.activity.home;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.first.NewsFragment;

/**
 * @Description 新闻
 */

public class NewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, NewsFragment.newInstance());
        }
    }
}
