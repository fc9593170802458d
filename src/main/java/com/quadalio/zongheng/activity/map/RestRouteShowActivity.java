/*
 * Plans driving routes between a start, an optional waypoint and an end, marks those points on a
 * map, and lets the user choose among the routes returned. onCreate reads the coordinates, places
 * the markers, shows the loading view and registers with the navigation engine. Planning starts
 * only when onInitNaviSuccess arrives. A successful calculation stores the route ids, builds one
 * tab per route and selects the first route, which tells the engine the choice and fills the
 * summary line. The details and navigation buttons wait until a route is selected. A coordinate of
 * 0 counts as unset.
 */
package com.quadalio.zongheng.activity.map;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.utils.AMapUtil;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Package:com.quadalio.zongheng.activity.map
 * ClassName:RestRouteShowActivity
 * 路线展示：按起点、途经点、终点和驾车偏好规划路线（多路线），
 * 每条路线一个方案标签，选中的路线可查看详情或开始导航
 * 坐标为0表示未设置：起点为0时从当前位置出发，途经点为0时不经过
 */
public class RestRouteShowActivity extends BaseActivity implements AMapNaviListener, View.OnClickListener {

    private Toolbar toolbar;
    private MapView mapView;
    private AMap aMap;
    private LinearLayout ll_routes;
    private TextView tv_route_info;
    private Button btn_details, btn_navi;

    private AMapNavi mAMapNavi;

    /**
     * A point counts as set only when both its latitude and longitude are non-zero.
     */
    private double startlat = 0D;//起点
    private double startlong = 0D;
    private double midlat = 0D;//途经点
    private double midlong = 0D;
    private double endlat = 0D;//终点
    private double endlong = 0D;
    private String sAddress, eAddress;

    // 规划出的路线id，和方案标签一一对应
    private int[] routeIds = new int[0];
    /**
     * Stays -1 until a calculation returns at least one route and selectRoute succeeds; both
     * buttons check this.
     */
    private int currentRouteIndex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_restrouteshow);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mapView = (MapView) findViewById(R.id.map_view);
        ll_routes = (LinearLayout) findViewById(R.id.ll_routes);
        tv_route_info = (TextView) findViewById(R.id.tv_route_info);
        btn_details = (Button) findViewById(R.id.btn_details);
        btn_navi = (Button) findViewById(R.id.btn_navi);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        setBaseBackToolbar(toolbar, "路线");

        btn_details.setOnClickListener(this);
        btn_navi.setOnClickListener(this);

        initData();
        addPointMarkers();

        mLoadingView.showLoading();
        // The loading view stays up until the engine reports a calculation result or an init
        // failure.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // 引擎就绪（onInitNaviSuccess）后开始规划
        mAMapNavi.addAMapNaviListener(this);
    }

    private void initData() {
        startlat = getIntent().getDoubleExtra("startlat", 0D);
        startlong = getIntent().getDoubleExtra("startlong", 0D);
        midlat = getIntent().getDoubleExtra("midlat", 0D);
        midlong = getIntent().getDoubleExtra("midlong", 0D);
        endlat = getIntent().getDoubleExtra("endlat", 0D);
        endlong = getIntent().getDoubleExtra("endlong", 0D);
        // 调用方没有传地址时显示"起点"、"终点"
        sAddress = getIntent().getStringExtra("sAddress");
        eAddress = getIntent().getStringExtra("eAddress");
        if (TextUtils.isEmpty(sAddress)) {
            // A missing start address reads "起点" when start coordinates were given. Otherwise it
            // reads "我的位置", because the route then begins at the current position.
            sAddress = (startlat != 0D && startlong != 0D) ? "起点" : "我的位置";
        }
        if (TextUtils.isEmpty(eAddress)) {
            eAddress = "终点";
        }
    }

    /**
     * 起点、途经点、终点的标记，镜头移到起点（起点未设置时移到终点）
     */
    private void addPointMarkers() {
        // Clearing first removes any markers left from an earlier call.
        aMap.clear();
        if (startlat != 0D && startlong != 0D) {
            aMap.addMarker(new MarkerOptions().position(new LatLng(startlat, startlong)).title(sAddress)
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_marker_start)));
        }
        if (midlat != 0D && midlong != 0D) {
            aMap.addMarker(new MarkerOptions().position(new LatLng(midlat, midlong)).title("途经点")
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_marker_mid)));
        }
        if (endlat != 0D && endlong != 0D) {
            aMap.addMarker(new MarkerOptions().position(new LatLng(endlat, endlong)).title(eAddress)
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_marker_end)));
        }
        // If the start is unset, the camera centres on the end point; if both are unset, this is
        // (0, 0).
        LatLng center = (startlat != 0D && startlong != 0D) ? new LatLng(startlat, startlong) : new LatLng(endlat, endlong);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 13f));
    }

    /**
     * 按驾车偏好（与导航设置同一组SharedPreferences）规划多条路线
     */
    private void calculateRoute() {
        List<NaviLatLng> sList = new ArrayList<NaviLatLng>();
        List<NaviLatLng> eList = new ArrayList<NaviLatLng>();
        List<NaviLatLng> wayPointList = new ArrayList<NaviLatLng>();
        if (startlat != 0D && startlong != 0D) {
            // An empty start list lets the engine plan from the current position, which matches
            // the "我的位置" label.
            sList.add(new NaviLatLng(startlat, startlong));
        }
        if (midlat != 0D && midlong != 0D) {
            wayPointList.add(new NaviLatLng(midlat, midlong));
        }
        // The end point is added without a check, even when its coordinates are 0.
        eList.add(new NaviLatLng(endlat, endlong));

        // Note the argument order in strategyConvert below: avoid congestion, avoid highway, avoid
        // tolls, prefer highway, then multi-route.
        boolean congestion = SharedPreferencesUtil.getBoolean("duobiyongdu");
        boolean cost = SharedPreferencesUtil.getBoolean("bimianshoufei");
        boolean hightspeed = SharedPreferencesUtil.getBoolean("gaosuyouxian");
        boolean avoidhightspeed = SharedPreferencesUtil.getBoolean("buzougaosu");
        // If strategyConvert throws, strategy stays 0 and planning still runs with that value.
        int strategy = 0;
        try {
            //最后一个参数为true时代表多路径
            strategy = mAMapNavi.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAMapNavi.calculateDriveRoute(sList, eList, wayPointList, strategy);
    }

    /**
     * 每条路线一个方案标签：方案名、时间、距离
     */
    private void showRouteTabs() {
        ll_routes.removeAllViews();
        for (int i = 0; i < routeIds.length; i++) {
            // Paths are looked up by route id. An id with no path gets no tab, but later tabs keep
            // their label and click index from i.
            AMapNaviPath path = mAMapNavi.getNaviPaths().get(routeIds[i]);
            if (path == null) {
                continue;
            }
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            // For example, the second route's tab reads "方案2", then its time and then its length,
            // one per line.
            tab.setText("方案" + (i + 1) + "\n" + getFriendlyTime(path.getAllTime()) + "\n" + AMapUtil.getFriendlyLength(path.getAllLength()));
            // Copied to a final local so the anonymous listener can capture it.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRoute(index);
                }
            });
            // A width of 0 with weight 1 splits the row equally among the tabs.
            ll_routes.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void selectRoute(int index) {
        // This also covers the call from onCalculateRouteSuccess when no routes came back:
        // routeIds is then empty and currentRouteIndex stays -1.
        if (index < 0 || index >= routeIds.length) {
            return;
        }
        currentRouteIndex = index;
        // getNaviPath further down returns the path of this selected route.
        mAMapNavi.selectRouteId(routeIds[index]);
        // The tab at the chosen index turns green and the others turn grey.
        for (int i = 0; i < ll_routes.getChildCount(); i++) {
            ((TextView) ll_routes.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#2eb66a") : Color.parseColor("#333333"));
        }
        AMapNaviPath path = mAMapNavi.getNaviPath();
        if (path != null) {
            int lights = 0;
            // Traffic lights are summed over every step of the route.
            for (int i = 0; i < path.getSteps().size(); i++) {
                lights += path.getSteps().get(i).getTrafficLightNumber();
            }
            String info = getFriendlyTime(path.getAllTime()) + "  " + AMapUtil.getFriendlyLength(path.getAllLength())
                    + "  红绿灯" + lights + "个";
            // The toll is shown only when it is positive.
            if (path.getTollCost() > 0) {
                info += "  过路费" + path.getTollCost() + "元";
            }
            tv_route_info.setText(info);
        }
    }

    /**
     * 秒数转成"x小时y分钟"，不到1分钟按1分钟
     */
    private String getFriendlyTime(int second) {
        // Rounds up to whole minutes. 61 s gives 2 minutes; 3600 s gives 60, shown as "1小时"; 3700
        // s gives 62, shown as "1小时2分钟".
        int minute = (second + 59) / 60;
        if (minute < 60) {
            // 0 s gives 0 minutes, which max() raises to "1分钟".
            return Math.max(minute, 1) + "分钟";
        }
        return minute / 60 + "小时" + (minute % 60 == 0 ? "" : minute % 60 + "分钟");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_details:
                // No route is selected before the first successful calculation.
                if (currentRouteIndex < 0) {
                    ToastUtil.TShort(this, "路线规划中，请稍后");
                    return;
                }
                // 路线详情页只读坐标和地址，所以这里不传路线列表
                IntentUtils.jumpRouteDetailsActivity(this, startlat, startlong, midlat, midlong, endlat, endlong, sAddress, eAddress, null);
                break;
            case R.id.btn_navi:
                if (currentRouteIndex < 0) {
                    ToastUtil.TShort(this, "路线规划中，请稍后");
                    return;
                }
                // 导航页沿导航引擎里选中的路线导航
                IntentUtils.jumpRouteNaviActivity(this, startlat, startlong, midlat, midlong, endlat, endlong);
                break;
        }
    }

    @Override
    public void onInitNaviFailure() {
        mLoadingView.showFailed();
        ToastUtil.TShort(this, "导航初始化失败");
    }

    @Override
    public void onInitNaviSuccess() {
        calculateRoute();
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        mLoadingView.dismissLoadingView();
        // A null id array is treated as no routes.
        routeIds = ids == null ? new int[0] : ids;
        showRouteTabs();
        // With no routes, selecting index 0 returns without changing anything.
        selectRoute(0);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        mLoadingView.dismissLoadingView();
        LogUtil.e("RestRouteShowActivity", "onCalculateRouteFailure errorCode==>" + errorCode);
        // The loading view is dismissed rather than shown as failed, and the failure appears in
        // the info line.
        tv_route_info.setText("路线规划失败");
        ToastUtil.TShort(this, "路线规划失败，错误码" + errorCode);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // This screen's listener is removed before the engine instance is destroyed.
        mAMapNavi.removeAMapNaviListener(this);
        mAMapNavi.destroy();
    }
}
