/*
 * Shows PaiActivitiesMoreFragment in the shared activity_my layout and passes it the launching
 * intent's extras.
 */
package com.quadalio.zongheng.activity.pai;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.pai.PaiActivitiesMoreFragment;

public class PaiActivitiesMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        // Unlike PaiLikeMoreActivity, this does not check getExtras(), so a null bundle goes
        // straight to newInstance.
        if (savedInstanceState == null && getIntent() != null) {
            loadRootFragment(R.id.fl_container_start, PaiActivitiesMoreFragment.newInstance(getIntent().getExtras()));
        }
    }
}
