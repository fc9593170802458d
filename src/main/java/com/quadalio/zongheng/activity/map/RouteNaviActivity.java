/*
 * Runs turn-by-turn navigation along a route picked on a previous screen, reusing the base GPS
 * navigation screen. When the engine finishes initializing, a path it already holds is started
 * directly; otherwise the base class recalculates from the start, waypoint and end points. The gps
 * extra chooses real or emulated navigation. A settings click forces every later initialization to
 * recalculate.
 */
package com.quadalio.zongheng.activity.map;

import android.view.View;

import com.amap.api.navi.enums.NaviType;
import com.quadalio.zongheng.R;

/**
 * Package:com.quadalio.zongheng.activity.map
 * ClassName:RouteNaviActivity
 * 路线导航：沿路线展示页（RestRouteShowActivity）选中的路线导航
 * 导航引擎里已有选中的路线时直接开始，没有时按起点、途经点、终点重新规划
 * gps为true时实时导航，否则模拟导航
 */
public class RouteNaviActivity extends GPSNaviActivity {

    private boolean isGps = true;
    // 路线展示页选中的路线只用一次，之后（偏好修改后）都重新规划
    private boolean useChosenRoute = true;

    @Override
    protected void initData() {
        // Read before delegating to the base initialization. A missing extra means real GPS
        // navigation.
        isGps = getIntent().getBooleanExtra("gps", true);
        super.initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imb_setting) {
            // 偏好修改后重新规划，不再沿原来选中的路线
            useChosenRoute = false;
        }
        super.onClick(v);
    }

    @Override
    public void onInitNaviSuccess() {
        // A null path means the engine holds nothing to follow yet, so it has to calculate even on
        // the first initialization.
        if (useChosenRoute && mAMapNavi.getNaviPath() != null) {
            startNavi();
        } else {
            startCalculate();
        }
    }

    @Override
    protected void startNavi() {
        // Chooses the engine mode from the gps extra captured in initData.
        mAMapNavi.startNavi(isGps ? NaviType.GPS : NaviType.EMULATOR);
    }

    @Override
    public void onEndEmulatorNavi() {
        tv_navi_text.setText("模拟导航结束");
    }

    @Override
    protected void destroyNavi() {
        // 导航引擎属于路线展示页，这里只停止导航、注销自己的监听
    }
}
