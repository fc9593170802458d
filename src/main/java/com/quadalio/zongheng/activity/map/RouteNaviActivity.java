package com.quadalio.zongheng.activity.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviPath;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseNaviActivity;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.TTSControllers;
import com.quadalio.zongheng.utils.ToastUtil;


/**
 * Package:com.quadalio.zongheng.activity.map
 * ClassName:RouteNaviActivity
 * 路线导航：沿路线展示页（RestRouteShowActivity）选中的路线导航
 * 导航引擎里已有选中的路线时直接开始，没有时按起点、途经点、终点重新规划
 * gps为true时实时导航，否则模拟导航
 */
public class RouteNaviActivity extends BaseNaviActivity implements AMapNaviListener, View.OnClickListener {

    private ImageButton imb_back, imb_setting;
    private TextView tv_navi_text;

    private boolean isGps = true;
    // 路线展示页选中的路线只用一次，之后（偏好修改后）都重新规划
    private boolean useChosenRoute = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routenavi);
        initView(savedInstanceState);
        initData();
        initNavi();
    }

    private void initView(Bundle savedInstanceState) {
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        imb_report = (ImageButton) findViewById(R.id.imb_report);
        imb_setting = (ImageButton) findViewById(R.id.imb_setting);
        tv_navi_text = (TextView) findViewById(R.id.tv_navi_text);
        mAMapNaviView.onCreate(savedInstanceState);

        imb_back.setOnClickListener(this);
        imb_report.setOnClickListener(this);
        imb_setting.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        isGps = getIntent().getBooleanExtra("gps", true);
        super.initData();
    }

    private void initNavi() {
        mTtsManager = TTSControllers.getInstance(getApplicationContext());
        mTtsManager.init();

        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.addAMapNaviListener(mTtsManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.imb_report:
                showReportPopWindow();
                break;
            case R.id.imb_setting:
                // 偏好修改后重新规划，不再沿原来选中的路线
                useChosenRoute = false;
                showSettingPopupWindow();
                break;
        }
    }

    @Override
    public void onInitNaviFailure() {
        ToastUtil.TShort(this, "导航初始化失败");
    }

    @Override
    public void onInitNaviSuccess() {
        if (useChosenRoute && mAMapNavi.getNaviPath() != null) {
            startNavi();
        } else {
            startCalculate();
        }
    }

    private void startNavi() {
        mAMapNavi.startNavi(isGps ? NaviType.GPS : NaviType.EMULATOR);
    }

    @Override
    public void onStartNavi(int type) {
        AMapNaviPath path = mAMapNavi.getNaviPath();
        if (path != null && path.getStartPoint() != null) {
            myLatLng = path.getStartPoint();
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        startNavi();
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        LogUtil.e("RouteNaviActivity", "onCalculateRouteFailure errorCode==>" + errorCode);
        ToastUtil.TShort(this, "路线规划失败，错误码" + errorCode);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        if (!TextUtils.isEmpty(text)) {
            tv_navi_text.setText(text);
        }
    }

    @Override
    public void onEndEmulatorNavi() {
        tv_navi_text.setText("模拟导航结束");
    }

    @Override
    public void onArriveDestination() {
        tv_navi_text.setText("已到达目的地");
        ToastUtil.TShort(this, "已到达目的地");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        // 导航引擎属于路线展示页，这里只停止导航、注销自己的监听
        mAMapNavi.stopNavi();
        mAMapNavi.removeAMapNaviListener(this);
        mAMapNavi.removeAMapNaviListener(mTtsManager);
        mTtsManager.destroy();
    }
}
