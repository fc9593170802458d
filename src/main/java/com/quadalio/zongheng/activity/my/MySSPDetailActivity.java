/*
 * Opens the points-detail fragment in the shared container and passes it the extras bundle of the
 * launching intent, on first creation only.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.MySSPDetailFragment;
import com.quadalio.zongheng.utils.ToastUtil;

/**
 * 积分详情 - 财富值
 */
public class MySSPDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null){
            // The extras go through as they are, even when null; only a missing intent leads to
            // the parameter-error toast and finish().
            if (getIntent() != null){
                Bundle bundle = getIntent().getExtras();
                loadRootFragment(R.id.fl_container_start, MySSPDetailFragment.newInstance(bundle));
            }else {
                ToastUtil.TShort(MySSPDetailActivity.this, "参数错误");
                finish();
            }
        }
    }
}
