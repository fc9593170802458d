/*
 * Supplies the three tabs of a pager: the count and titles come from the tab array, and getItem
 * builds a new fragment for position 0, position 1, or any other position.
 */
package com.quadalio.zongheng.adapter.pai;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadalio.zongheng.fragment.pai.PaiFirstFragment;
import com.quadalio.zongheng.fragment.pai.PaiHomeSecondFragment;
import com.quadalio.zongheng.fragment.pai.PaiThirdFragment;

public class PaiViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private String[] mTab = {"话题", "车友圈", "附近"};

    public PaiViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past 1 gets the third fragment, so this mapping relies on getCount staying
        // at 3.
        return position == 0 ? PaiFirstFragment.newInstance() : position == 1 ?
                PaiHomeSecondFragment.newInstance() : PaiThirdFragment.newInstance();
    }

    @Override
    public int getCount() {
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }
}
