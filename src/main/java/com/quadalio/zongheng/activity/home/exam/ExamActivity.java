/*
 * Exam practice screen with a tab strip driven by ExamActivityAdapter on a ViewPager. It has three
 * buttons, and each one sends a user who is not logged in to login instead. Switch bank opens
 * ChangeExamTypeActivity. Wrong-question practice opens CuotiLianXiActivity with the current tab
 * index. Mock exam opens ExamCoverActivity with the stored bank and a parent id chosen from the
 * current tab.
 */
package com.quadalio.zongheng.activity.home.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.ExamActivityAdapter;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;

/**
 * 考试练习界面
 */
public class ExamActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_qiehuantiku, tv_cuotilianxi, tv_monikaoshi;
    private TabLayout tablayout;
    private ViewPager viewpager;
    private ExamActivityAdapter adapter;
    /**
     * Read in onCreate and again when the mock exam is opened, so a bank switched meanwhile is the
     * car_type sent.
     */
    private int examType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_exam);
        // The stored bank number is 0 when none has been chosen, and 1 to 4 otherwise.
        examType = SharedPreferencesUtil.getInt("examType"); //题库类型
        initView();
        initData();
    }

    private void initView() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        tv_qiehuantiku = (TextView) this.findViewById(R.id.tv_qiehuantiku);
        tv_cuotilianxi = (TextView) this.findViewById(R.id.tv_cuotilianxi);
        tv_monikaoshi = (TextView) this.findViewById(R.id.tv_monikaoshi);
        tablayout = (TabLayout) this.findViewById(R.id.tablayout);
        viewpager = (ViewPager) this.findViewById(R.id.viewpager);
        setBaseBackToolbar(toolbar, "考题练习");
        tv_cuotilianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(ExamActivity.this);
                } else {
                    // "examwhat" is the raw index of the tab showing when the button is tapped.
                    startActivity(new Intent(ExamActivity.this, CuotiLianXiActivity.class)
                            .putExtra("examwhat", viewpager.getCurrentItem()));
                }
            }
        });
        tv_monikaoshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(ExamActivity.this);
                } else {
                    // Re-read at click time, so a bank changed in ChangeExamTypeActivity since
                    // onCreate is the one sent.
                    examType = SharedPreferencesUtil.getInt("examType");
                    // "parent_id" is 1 on the first tab and 4 on any other. For example, tab index
                    // 1 sends 4.
                    startActivity(new Intent(ExamActivity.this, ExamCoverActivity.class)
                            .putExtra("car_type", examType).
                                    putExtra("parent_id", viewpager.getCurrentItem() == 0 ? 1 : 4));
                }
            }
        });
        adapter = new ExamActivityAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // Must follow setAdapter, because the tabs are built from the adapter's pages when they
        // are linked.
        tablayout.setupWithViewPager(viewpager);
    }

    /**
     * Only wires the switch-bank button. That screen saves the new bank and posts the change
     * itself.
     */
    private void initData() {
        tv_qiehuantiku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(ExamActivity.this);
                } else {
                    startActivity(new Intent(ExamActivity.this, ChangeExamTypeActivity.class));
                }
            }
        });
    }

}
