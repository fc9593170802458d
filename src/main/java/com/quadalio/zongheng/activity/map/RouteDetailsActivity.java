/*
 * Shows the start and end addresses passed in the launching Intent under the sAddress and eAddress
 * keys, and closes when the back button is tapped. It also reads start, middle and end coordinates
 * into fields, each defaulting to 0.0 when its extra is absent.
 */
package com.quadalio.zongheng.activity.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;

/**
 * Package:com.quadalio.zongheng.activity.map
 * ClassName:RouteDetailsActivity
 * 路线详情
 */
public class RouteDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton imb_back;
    private TextView tv_s_address, tv_e_address;

    private double startlat = 0.00;
    private double startlong = 0.00;
    private double midlat = 0.00;
    private double midlong = 0.00;
    private double endlat = 0.00;
    private double endlong = 0.00;

    private String sAddress, eAddress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routedetails);
        // initView must run first, because the listener and data steps both use the views it looks
        // up.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        tv_s_address = (TextView) findViewById(R.id.tv_s_address);
        tv_e_address = (TextView) findViewById(R.id.tv_e_address);
    }

    private void initListener() {
        imb_back.setOnClickListener(this);
    }

    private void initData() {
        startlat = getIntent().getDoubleExtra("startlat",0.00);
        startlong = getIntent().getDoubleExtra("startlong",0.00);
        midlat = getIntent().getDoubleExtra("midlat",0.00);
        midlong = getIntent().getDoubleExtra("midlong",0.00);
        endlat = getIntent().getDoubleExtra("endlat",0.00);
        endlong = getIntent().getDoubleExtra("endlong",0.00);
        sAddress = getIntent().getStringExtra("sAddress");
        eAddress = getIntent().getStringExtra("eAddress");

        // Concatenating with an empty string turns a missing extra into the text "null" rather
        // than passing null to setText.
        tv_s_address.setText(""+sAddress);
        tv_e_address.setText(""+eAddress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imb_back:
                finish();
                break;
        }
    }
}
