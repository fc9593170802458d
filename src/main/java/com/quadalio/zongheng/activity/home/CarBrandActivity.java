/*
 * Car model selection screen: shows CarBrandFragment under a back toolbar titled "选择车型". Its
 * upload text button checks login at click time. A logged-in user goes to the brand upload screen;
 * anyone else goes to login first.
 */
package com.quadalio.zongheng.activity.home;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.first.CarBrandFragment;
import com.quadalio.zongheng.utils.IntentUtils;

/**
 * @Description 汽车品牌UI
 */

public class CarBrandActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tv_upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_actionbar);
        if (savedInstanceState == null) {
            // initView runs on every creation, including recreation, because the toolbar and
            // button belong to the activity layout rather than to the fragment.
            loadRootFragment(R.id.fl_container, CarBrandFragment.newInstance());
        }
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_upload = (TextView) this.findViewById(R.id.tv_upload);
        // Must follow the findViewById calls above, since it uses toolbar and tv_upload.
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "选择车型");

        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked on each click, so logging in later takes effect without
                // rebuilding this screen.
                if(MyApplication.isLogin()){
                    IntentUtils.jumpCarBrandUploadActivity(CarBrandActivity.this);
                }else{
                    IntentUtils.jumpLogin(CarBrandActivity.this);
                }
            }
        });
    }

}
