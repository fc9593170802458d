/*
 * Full-screen GPS navigation built on the AMap navigation engine. onCreate binds the view, loads
 * the trip through the inherited initData, and registers this screen and the TTS controller as
 * engine listeners. The rest is driven by events: engine init success calls the inherited
 * startCalculate, and a successful route calculation starts GPS navigation. Navigation text and
 * arrival are then shown in the text bar. onDestroy stops navigation, removes both listeners and
 * releases the TTS and the engine.
 */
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
 * ClassName:GPSNaviActivity
 * GPS导航：从起点（经过途经点）导航到终点，进入后先规划路线，规划成功直接开始导航
 * 起点为0时从当前位置出发，途经点为0时不经过途经点
 */
public class GPSNaviActivity extends BaseNaviActivity implements AMapNaviListener, View.OnClickListener {

    private ImageButton imb_back, imb_setting;
    protected TextView tv_navi_text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsnavi);
        initView(savedInstanceState);
        initData();
        // Listeners are registered after initView and initData, so engine callbacks find the view
        // and trip fields already set.
        initNavi();
    }

    private void initView(Bundle savedInstanceState) {
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        // imb_report and mAMapNaviView are inherited fields that this screen fills in.
        imb_report = (ImageButton) findViewById(R.id.imb_report);
        imb_setting = (ImageButton) findViewById(R.id.imb_setting);
        tv_navi_text = (TextView) findViewById(R.id.tv_navi_text);
        // The navi view has to receive onCreate with the saved state; its other lifecycle calls
        // are forwarded further down.
        mAMapNaviView.onCreate(savedInstanceState);

        imb_back.setOnClickListener(this);
        imb_report.setOnClickListener(this);
        imb_setting.setOnClickListener(this);
    }

    private void initNavi() {
        mTtsManager = TTSControllers.getInstance(getApplicationContext());
        mTtsManager.init();

        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
        // The TTS controller is itself a navigation listener, so it receives the same engine
        // events as this screen.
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
        // 引擎就绪后按当前偏好规划路线
        startCalculate();
    }

    @Override
    public void onStartNavi(int type) {
        // 导航开始后以路线起点作为当前位置（上报路况用）
        AMapNaviPath path = mAMapNavi.getNaviPath();
        if (path != null && path.getStartPoint() != null) {
            // If the engine has no path or start point, myLatLng keeps its previous value.
            myLatLng = path.getStartPoint();
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // The route ids are not used; navigation starts as soon as any calculation succeeds.
        startNavi();
    }

    /**
     * Subclasses can override this to start navigation in another way.
     */
    protected void startNavi() {
        mAMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        LogUtil.e(getClass().getSimpleName(), "onCalculateRouteFailure errorCode==>" + errorCode);
        ToastUtil.TShort(this, "路线规划失败，错误码" + errorCode);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Empty text keeps the previous instruction on screen.
        if (!TextUtils.isEmpty(text)) {
            tv_navi_text.setText(text);
        }
    }

    @Override
    public void onEndEmulatorNavi() {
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
        // 停止导航，注销监听，释放语音和导航引擎（destroyNavi）
        mAMapNavi.stopNavi();
        mAMapNavi.removeAMapNaviListener(this);
        mAMapNavi.removeAMapNaviListener(mTtsManager);
        mTtsManager.destroy();
        // destroyNavi is a separate overridable step; here it destroys the engine instance
        // returned by getInstance.
        destroyNavi();
    }

    protected void destroyNavi() {
        mAMapNavi.destroy();
    }
}
