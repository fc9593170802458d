/*
 * Shows PaiLikeMoreFragment in the shared activity_my layout and passes it the launching intent's
 * extras bundle.
 */
package com.quadalio.zongheng.activity.pai;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.pai.PaiLikeMoreFragment;

public class PaiLikeMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        // Loads only on first creation and only when the intent carries extras; otherwise the
        // container stays empty.
        if (savedInstanceState == null && getIntent() != null) {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                loadRootFragment(R.id.fl_container_start, PaiLikeMoreFragment.newInstance(data));
            }
        }
    }
}
