/*
 * Hosts a two-tab screen, follows and fans, under a back toolbar titled 我的好友. init finds the
 * toolbar, tab strip and pager, then wires them in one pass. A toolbar action opens the
 * phone-contact screen, and the pager gets an adapter that builds and caches one child fragment
 * per tab. The tab strip is bound to the pager, and this fragment relays pager callbacks back to
 * the strip. The starting tab comes from the jumpFans argument.
 */
package com.quadalio.zongheng.fragment.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.nim.common.ui.viewpager.PagerSlidingTabStrip;

/**
 * 我的好友列表
 */
public class MyFollowFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Tab titles: index 0 is the follows page and index 1 is the fans page, matching the positions
     * getItem serves and the count of 2 from getCount.
     */
    private static String[] mTitle = {"关注", "粉丝"};

    private Toolbar toolbar;
    private PagerSlidingTabStrip tablayout;
    private ViewPager viewpager;



    private MyFollowPagerAdapter mAdapter;

    public MyFollowFragment() {
    }

    /**
     * Arguments may carry an int under jumpFans to choose the opening tab; a null bundle is
     * allowed and leaves the pager on tab 0.
     */
    public static MyFollowFragment newInstance(Bundle bundle) {
        MyFollowFragment fragment = new MyFollowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_follow_fans;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tablayout = (PagerSlidingTabStrip) view.findViewById(R.id.tablayout);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar,"我的好友");
        // 从手机通讯录添加好友（AddPhoneContactActivity 别无入口）
        toolbar.getMenu().add("通讯录").setShowAsActionFlags(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                // Passes this fragment and request code 100 to IntentUtils; returning true marks
                // the menu click as handled.
                IntentUtils.jumpAddPhoneContactActivity(MyFollowFragment.this, 100);
                return true;
            }
        });

        //将ViewPager加载到TabLayout中
        mAdapter = new MyFollowPagerAdapter(getChildFragmentManager(), mTitle);
        viewpager.setAdapter(mAdapter);
        // With only two pages, a limit of 2 keeps both attached once created, so swiping between
        // tabs tears neither down.
        viewpager.setOffscreenPageLimit(2);
        tablayout.setViewPager(viewpager);
        // Registered after setViewPager; the three callbacks at the end pass every pager event on
        // to the tab strip so its indicator tracks the pager.
        viewpager.setOnPageChangeListener(this);

        int jumpFans = 0;
        Bundle bundle = getArguments();
        if(bundle != null){
            jumpFans = bundle.getInt("jumpFans", 0);
        }
        // For example, jumpFans = 1 opens on the fans tab, while a missing argument keeps the
        // follows tab.
        viewpager.setCurrentItem(jumpFans);
    }

    /**
     * 好友 ViewPager表
     */
    class MyFollowPagerAdapter extends FragmentStatePagerAdapter {

        private String[] mTitle;

        /**
         * Each tab's fragment is created on its first request and kept here, so later getItem
         * calls for the same position return the same instance.
         */
        private MyFollowsFragment		  	myFollowsFragment;
        private MyFansFragment   	 	myFansFragment;

        public MyFollowPagerAdapter(FragmentManager fm, String[] title) {
            super(fm);
            mTitle = title;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (myFollowsFragment == null) {
                        myFollowsFragment = MyFollowsFragment.newInstance();
                    }
                    fragment = myFollowsFragment;
                    break;
                case 1:
                    if (myFansFragment == null) {
                        myFansFragment = MyFansFragment.newInstance();
                    }
                    fragment = myFansFragment;
                    break;
                // While getCount returns 2 only positions 0 and 1 are requested; any other
                // position falls back to the follows fragment.
                default:
                    if (myFollowsFragment == null) {
                        myFollowsFragment = MyFollowsFragment.newInstance();
                    }
                    fragment = myFollowsFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the state adapter's own handling, the fragment is also removed in a separate
            // transaction committed on the fragment's own manager. The cached field still holds
            // the object, so a later getItem returns that same instance.
            super.destroyItem(container, position, object);
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tablayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tablayout.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tablayout.onPageScrollStateChanged(state);
    }

}
