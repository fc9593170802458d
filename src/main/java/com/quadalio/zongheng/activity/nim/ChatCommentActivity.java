/*
 * Shows ChatCommentFragment in the shared activity_my layout with a white content view, loaded as
 * the root fragment into fl_container_start.
 */
package com.quadalio.zongheng.activity.nim;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.nim.ChatCommentFragment;

public class ChatCommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        // Skipped on recreation, where the restored fragment state already holds the fragment.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, ChatCommentFragment.newInstance());
        }
    }
}
