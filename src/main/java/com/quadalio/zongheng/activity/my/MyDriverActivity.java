/*
 * Hosts the MyDriverFragemnt screen in the shared container, adding it only on first creation and
 * letting a restore keep the fragment that was recreated.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.MyDriverFragemnt;

/**
 * 我的购车 - 我要开车
 */
public class MyDriverActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null){
            loadRootFragment(R.id.fl_container_start, MyDriverFragemnt.newInstance());
        }
    }
}
