/*
 * Shows ChatInfoFragment in the shared activity_my layout and passes it the launching intent's
 * extras bundle as is.
 */
package com.quadalio.zongheng.activity.nim;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.nim.ChatInfoFragment;

public class ChatInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        // Loads only on first creation and only when the intent carries extras; with no extras the
        // container stays empty.
        if (savedInstanceState == null && getIntent() != null) {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                loadRootFragment(R.id.fl_container_start, ChatInfoFragment.newInstance(data));
            }
        }
    }
}
