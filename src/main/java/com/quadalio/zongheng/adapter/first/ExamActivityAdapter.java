/*
 * Feeds a ViewPager two tabs with fixed titles, subject one and subject four, each backed by its
 * own fragment. getItem creates each fragment on first request and then keeps returning the same
 * instance from its field.
 */
package com.quadalio.zongheng.adapter.first;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadalio.zongheng.fragment.first.exam.Exam_FourFragment;
import com.quadalio.zongheng.fragment.first.exam.Exam_OneFragment;

/**
 * 考试证件一级标签适配
 */
public class ExamActivityAdapter extends FragmentPagerAdapter {
    private String[] mTab;
    private Exam_FourFragment exam_fourFragment;
    private Exam_OneFragment exam_oneFragment;

    public ExamActivityAdapter(FragmentManager fm) {
        super(fm);
        // The page count comes from this array's length, 2, so getItem only ever receives 0 or 1.
        mTab = new String[2];
        mTab[0] = "科目一";
        mTab[1] = "科目四";
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }

    @Override
    public int getCount() {
        return mTab.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the subject-four fragment.
        if (position == 0) {
            // Kept in a field so repeated getItem calls for the same tab return the same instance
            // instead of building a new one.
            if (exam_oneFragment == null) exam_oneFragment = Exam_OneFragment.newInstance();
            return exam_oneFragment;
        } else {
            if (exam_fourFragment == null) exam_fourFragment = Exam_FourFragment.newInstance();
            return exam_fourFragment;
        }
    }
}
