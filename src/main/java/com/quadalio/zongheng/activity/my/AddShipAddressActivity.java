/*
 * Opens the add-or-edit address fragment, passing it an edit-type flag and an address entity taken
 * from the launching intent.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.my.MyShippingAddressEntity;
import com.quadalio.zongheng.fragment.my.AddShipAddressFragment;

/**
 * 添加或编辑收货地址
 */
public class AddShipAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);

        if (savedInstanceState == null) {
            int type_edit = 0;
            MyShippingAddressEntity entiy = new MyShippingAddressEntity();
            // The extras replace the defaults of type 0 and a new empty entity only when an intent
            // is present; the entity read from the extra is then used as it is.
            if (getIntent() != null) {
                type_edit = getIntent().getIntExtra("type_address_edit", 0);
                entiy = (MyShippingAddressEntity) getIntent().getSerializableExtra("address_data");
            }
            loadRootFragment(R.id.fl_container_start, AddShipAddressFragment.newInstance(type_edit,entiy));
        }
    }
}
