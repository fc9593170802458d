/*
 * Hosts the more-topics list, loading PaiTagMoreFragment into the container only on first
 * creation, so a recreated activity does not add a second fragment.
 */
package com.quadalio.zongheng.activity.pai;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.pai.PaiTagMoreFragment;

public class PaiTagMoreActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        if (savedInstanceState == null)
            loadRootFragment(R.id.fl_container_start, PaiTagMoreFragment.newInstance());
    }
}
