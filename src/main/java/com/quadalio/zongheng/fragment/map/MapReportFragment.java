/*
 * Shows the report menu. Six rows each open MapReportTrafficFragment with an eventType code in its
 * bundle, so one form fragment serves every report kind.
 */
package com.quadalio.zongheng.fragment.map;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseFragment;

/**
 * Description: 上报
 */

public class MapReportFragment extends BaseFragment implements View.OnClickListener {
    private Toolbar toolbar;

    private LinearLayout ll_traffic;
    private LinearLayout ll_road;
    private LinearLayout ll_dowork;
    private LinearLayout ll_jam;
    private LinearLayout ll_water;
    private LinearLayout ll_police;

    /**
     * Factory with an empty argument bundle.
     */
    public static MapReportFragment newInstance() {
        Bundle args = new Bundle();
        MapReportFragment fragment = new MapReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_map_report;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ll_traffic = (LinearLayout) view.findViewById(R.id.ll_traffic);
        ll_road = (LinearLayout) view.findViewById(R.id.ll_road);
        ll_dowork = (LinearLayout) view.findViewById(R.id.ll_dowork);
        ll_jam = (LinearLayout) view.findViewById(R.id.ll_jam);
        ll_water = (LinearLayout) view.findViewById(R.id.ll_water);
        ll_police = (LinearLayout) view.findViewById(R.id.ll_police);

        initLazyView();
    }

    /**
     * Sets the back toolbar titled 上报 and routes every row's click to onClick.
     */
    private void initLazyView() {
        setBaseBackToolbar(toolbar, "上报");

        ll_traffic.setOnClickListener(this);
        ll_road.setOnClickListener(this);
        ll_dowork.setOnClickListener(this);
        ll_jam.setOnClickListener(this);
        ll_water.setOnClickListener(this);
        ll_police.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Resets the shared temp avatar path to empty before any report screen opens, even for ids
        // not handled below.
        MyApplication.getInstance().setTempAvatarPath("");
        Bundle bundle = new Bundle();
        // Codes: traffic 1, dowork 2, jam 3, water 4, road 5, police 6. The cases are not in
        // numeric order, so match codes by view id, not by position.
        switch (v.getId()) {
            case R.id.ll_traffic:
                bundle.putInt("eventType", 1);
                start(MapReportTrafficFragment.newInstance(bundle));
                break;
            case R.id.ll_road:
                bundle.putInt("eventType", 5);
                start(MapReportTrafficFragment.newInstance(bundle));
                break;

            case R.id.ll_dowork:
                bundle.putInt("eventType", 2);
                start(MapReportTrafficFragment.newInstance(bundle));
                break;

            case R.id.ll_jam:
                bundle.putInt("eventType", 3);
                start(MapReportTrafficFragment.newInstance(bundle));
                break;

            case R.id.ll_water:
                bundle.putInt("eventType", 4);
                start(MapReportTrafficFragment.newInstance(bundle));
                break;
            case R.id.ll_police:
                bundle.putInt("eventType", 6);
                start(MapReportTrafficFragment.newInstance(bundle));
                break;
            default:
                break;
        }
    }
}
