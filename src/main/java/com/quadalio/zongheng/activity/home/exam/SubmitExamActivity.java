package com.quadalio.zongheng.activity.home.exam;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.first.exam.SubmitExamFragment;

/**
 * 模拟考试交卷，显示成绩
 */
public class SubmitExamActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        // The intent extras hold the "bundle" extra (score, time) that SubmitExamFragment reads
        // from its arguments.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, SubmitExamFragment.newInstance(getIntent().getExtras()));
        }
    }
}
