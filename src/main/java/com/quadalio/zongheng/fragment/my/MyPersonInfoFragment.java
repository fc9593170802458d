package com.quadalio.zongheng.fragment.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.my.MyPersonHomeProfileEntity;
import com.quadalio.zongheng.scrollablelayout.ScrollableHelper;

/**
 * 功能描述：我的主页个人资料
 */

public class MyPersonInfoFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    private ScrollView scrollView;

    private TextView tv_sex, tv_age, tv_level;
    private LinearLayout ll_age;
    private MyPersonHomeProfileEntity profile;

    public static MyPersonInfoFragment newInstance() {
        Bundle args = new Bundle();
        MyPersonInfoFragment fragment = new MyPersonInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_person_info;
    }

    @Override
    protected void init(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_level = (TextView) view.findViewById(R.id.tv_level);
        ll_age = (LinearLayout) view.findViewById(R.id.ll_age);
        if (profile != null) setData(profile);
    }

    /**
     * Called from outside; views are bound only in init, which shows the profile kept here when it
     * came first. Any exception, including a null profile or views not yet bound, is caught and
     * printed. Fields set before the throw keep their new text.
     */
    void setData(MyPersonHomeProfileEntity profile) {
        this.profile = profile;
        try {
            tv_sex.setText(profile.getGender());
            // A null or empty age hides the whole age row instead of showing a blank value.
            if (!TextUtils.isEmpty(profile.getAge())) {
                tv_age.setText(profile.getAge());
                ll_age.setVisibility(View.VISIBLE);
            } else {
                ll_age.setVisibility(View.GONE);
            }
            tv_level.setText(profile.getLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View getScrollableView() {
        return scrollView;
    }
}
