/*
 * Hosts the contact-list fragment in the shared container and tells the caller whether anything
 * changed. On first creation it builds and loads the fragment; after a restore it takes the
 * instance the fragment manager recreated, so the back handler can still ask it about changes.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.first.AddPhoneContactFragment;

/**
 * 通讯录页面
 */
public class AddPhoneContactActivity extends BaseActivity {

    /**
     * Set on first creation, or looked up from the container after a state restore.
     */
    private AddPhoneContactFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null) {
            fragment = AddPhoneContactFragment.newInstance();
            loadRootFragment(R.id.fl_container_start, fragment);
        } else if (getSupportFragmentManager().findFragmentById(R.id.fl_container_start) instanceof AddPhoneContactFragment) {
            fragment = (AddPhoneContactFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container_start);
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (fragment != null && fragment.isChanged()) {
            // RESULT_OK is set only when the fragment reports a change; otherwise no result is set
            // before the default back handling runs.
            setResult(RESULT_OK);
        }
        super.onBackPressedSupport();
    }
}
