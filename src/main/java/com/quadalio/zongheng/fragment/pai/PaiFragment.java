/*
 * Hosts PaiViewPagerFragment in fl_pai_container. Each time the fragment is shown again after
 * being hidden, it posts IntrosEvent(2) unless the "pai_intros" preference is already true, then
 * sets that flag. As a result, the event is posted at most once while the stored flag stays set.
 */
package com.quadalio.zongheng.fragment.pai;

import android.os.Bundle;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.event.home.IntrosEvent;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

public class PaiFragment extends BaseFragment {
    public static PaiFragment newInstance() {

        Bundle args = new Bundle();
        PaiFragment fragment = new PaiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_pai;
    }

    @Override
    protected void init(View view) {
        initView();

    }

    private void initView() {
        loadRootFragment(R.id.fl_pai_container, PaiViewPagerFragment.newInstance());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            LogUtil.d("PaiFragment", "onHiddenChanged onPause==>" + hidden);
        } else {
            LogUtil.d("PaiFragment", "onHiddenChanged onResume==>" + hidden);
            if (!SharedPreferencesUtil.getBoolean("pai_intros")) {
                EventBus.getDefault().post(new IntrosEvent(2));
                // Saved right after posting, so later un-hides skip the event.
                SharedPreferencesUtil.saveBoolean("pai_intros", true);
            }
        }
    }
}
