/*
 * Hosts the report screen. On first creation it checks the launching extras and loads
 * PaiReportFragment with the whole bundle; a missing bundle, or an int "po_id" that is zero or
 * absent, shows an error toast and finishes. When the activity is recreated, nothing is loaded
 * again.
 */
package com.quadalio.zongheng.activity.pai;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.pai.PaiReportFragment;
import com.quadalio.zongheng.utils.ToastUtil;

public class PaiReportActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        if (savedInstanceState == null) {
            if (getIntent() == null) {
            } else {
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    ToastUtil.TShort(PaiReportActivity.this, "参数错误");
                    finish();
                    return;
                }
                int po_id = bundle.getInt("po_id", 0);
                if (po_id == 0) {
                    ToastUtil.TShort(PaiReportActivity.this, "po_id错误");
                    finish();
                    return;
                }
                loadRootFragment(R.id.fl_container_start, PaiReportFragment.newInstance(bundle));
            }
        }
    }
}
