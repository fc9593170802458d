/*
 * Shows the cover page for a mock exam before it starts. initLazyView reads car_type and parent_id
 * from the launching intent. parent_id then picks the title, question count and time limit, and
 * the header shows the stored user's avatar and name. Tapping the start button sends a logged-out
 * user to login; otherwise it opens MoNiKaoShiActivity with both ids forwarded and closes this
 * page.
 */
package com.quadalio.zongheng.activity.home.exam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.utils.IntentUtils;

/**
 * 模拟考试封面页
 */

public class ExamCoverActivity extends BaseActivity {
    private Toolbar toolbar;
    private SimpleDraweeView smv_head;//用户头像
    private TextView tv_username;//用户名
    private TextView tv_exam_num;//考题数量
    private TextView tv_exam_time;//考试时长
    private Button btn_go;//开启考試

    /**
     * Both default to 0 when the intent lacks the extra. car_type is not shown here; it is only
     * passed on to the exam screen.
     */
    private int car_type;
    private int parent_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_exam_cover);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        smv_head = (SimpleDraweeView) findViewById(R.id.smv_head);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_exam_num = (TextView) findViewById(R.id.tv_exam_num);
        tv_exam_time = (TextView) findViewById(R.id.tv_exam_time);
        btn_go = (Button) findViewById(R.id.btn_go);

        initLazyView();
    }

    private void initLazyView() {
        if (getIntent() != null) {
            car_type = getIntent().getIntExtra("car_type", 0);
            parent_id = getIntent().getIntExtra("parent_id", 0);
        }

        // Only parent_id 4 gets the subject-four settings of 50 questions in 30. Any other value,
        // including the default 0, falls to the subject-one settings of 100 in 45.
        if (parent_id == 4) {
            setBaseBackToolbar(toolbar, "科目四模拟考试");
            tv_exam_num.setText("50");
            tv_exam_time.setText("30");
        } else {
            setBaseBackToolbar(toolbar, "科目一模拟考试");
            tv_exam_num.setText("100");
            tv_exam_time.setText("45");
        }

        smv_head.setImageURI(Uri.parse(MyApplication.getUserinfo().getIcon()));
        tv_username.setText(MyApplication.getUserinfo().getUsername());

        //开始考试
        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked on each tap, not when the page opens.
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(ExamCoverActivity.this);
                } else {
                    startActivity(new Intent(ExamCoverActivity.this, MoNiKaoShiActivity.class)
                            .putExtra("car_type", car_type)
                            .putExtra("parent_id", parent_id)
                    );
                    // Finishing removes the cover from the back stack, so leaving the exam does
                    // not return here.
                    finish();
                }
            }
        });
    }
}
