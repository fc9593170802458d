/*
 * Hosts tabbed pages in a ViewPager plus a floating publish button, and opens on page index 1. The
 * TabLayout is tied to the pager with setupWithViewPager, and a PaiViewPagerEvent on EventBus can
 * switch the shown page. The button opens the publish screen for logged-in users after clearing
 * selected images, or the login screen otherwise. A click and a long press differ only in the
 * fourth argument to jumpPai_Publish (true for a click, false for a long press).
 */
package com.quadalio.zongheng.fragment.pai;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiViewPagerFragmentAdapter;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.event.pai.PaiViewPagerEvent;
import com.quadalio.zongheng.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaiViewPagerFragment extends BaseFragment {

    private TabLayout mTab;
    private ViewPager mViewPager;
    private ImageView btn_pai;

    public static PaiViewPagerFragment newInstance() {
        Bundle args = new Bundle();
        PaiViewPagerFragment fragment = new PaiViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_paiviewpager;
    }

    @Override
    protected void init(View view) {
        EventBus.getDefault().register(this);

        initView(view);
    }

    private void initView(View view) {
        mTab = view.findViewById(R.id.tab);
        mViewPager = view.findViewById(R.id.viewPager);
        btn_pai = view.findViewById(R.id.btn_pai);

        // setupWithViewPager below rebuilds the tab list from the pager adapter's pages, so these
        // three empty tabs are replaced.
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        mViewPager.setAdapter(new PaiViewPagerFragmentAdapter(getChildFragmentManager()));
        // Keeps up to three pages on either side of the current one alive instead of recreating
        // them on swipe.
        mViewPager.setOffscreenPageLimit(3);
        mTab.setupWithViewPager(mViewPager);

        btn_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.isLogin()) {
                    //清除已选图片
                    MyApplication.clearSelectedImg();
                    // Arguments are a zero id, empty strings, true, false and 0; the long-press
                    // call passes false in the fourth position.
                    IntentUtils.jumpPai_Publish(_mActivity, 0L, "", true, false, 0, "");
                } else {
                    IntentUtils.jumpLogin(_mActivity);
                }
            }
        });
        btn_pai.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (MyApplication.isLogin()) {
                    //清除已选图片
                    MyApplication.clearSelectedImg();
                    IntentUtils.jumpPai_Publish(_mActivity, 0L, "", false, false, 0, "");
                } else {
                    IntentUtils.jumpLogin(_mActivity);
                }
                // Returning true consumes the long press, so on release the click
                // listener does not run.
                return true;
            }
        });

        //设置默认选中
        mViewPager.setCurrentItem(1, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaiViewPagerEvent event) {
        // An index at or past the tab count is ignored, so the pager never gets a position beyond
        // its tabs.
        if (event.getIndex() < mTab.getTabCount()) {
            mViewPager.setCurrentItem(event.getIndex());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, matching the register call in init.
        EventBus.getDefault().unregister(this);
    }
}
