/*
 * Lets the user pick a place on a map: a marker is pinned at the screen centre, and each time the
 * camera stops moving the marker hops and a POI search runs around the point beneath it, filling a
 * load-more list 10 items per page. The activity is the map's location source, centring the camera
 * on LocationService's cached fix or, without one, on AppConfig.CHANGZHOU while a new fix is
 * requested. The map, query, search object, page counter and isScreenChange flag are shared by the
 * camera, location, search and load-more callbacks. Page 0 marks a fresh search whose results
 * replace the list.
 */
package com.quadalio.zongheng.activity.ddpai;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.ddpai.adapter.ChooseMapAdapter;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.common.AppConfig;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;

/**
 * @description: 地图选点
 * @fileName: ChooseMapActivity.java
 */
public class ChooseMapActivity extends BaseActivity implements LocationSource, PullRecyclerView.OnRecyclerRefreshListener, PoiSearch.OnPoiSearchListener, View.OnClickListener {
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private ChooseMapAdapter adapter;

    private ImageButton imb_type, imb_location;
    private ImageView btn_add, btn_reduce;

    /**
     * Created once the map has loaded and pinned to the screen centre by pixels; while it is still
     * null, startJumpAnimation only logs and no search starts.
     */
    private Marker screenMarker = null;


    /**
     * Zero-based page of the current query: startPoiSearch resets it to 0, each load-more adds
     * one, and onPoiSearched clears the list only when it is 0.
     */
    private int page = 0;
    /**
     * Kept so load-more can re-run the same query with a new page number; each startPoiSearch
     * replaces both this and poiSearch.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Built on the first tap of the map-type button and reused afterwards.
     */
    private PopupWindow type_PopWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_choose_map);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) findViewById(R.id.pullRecyclerView);
        imb_type = (ImageButton) findViewById(R.id.imb_type);
        imb_location = (ImageButton) findViewById(R.id.imb_location);
        btn_add = (ImageView) findViewById(R.id.btn_add);
        btn_reduce = (ImageView) findViewById(R.id.btn_reduce);

        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "地图选点");
        // The map comes from the layout's SupportMapFragment only once; later calls reuse the same
        // instance.
        if (aMap == null) {
            aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.map_fragment)).getMap();

            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
        mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setZoomPosition(1);
        // With this activity as location source, enabling the location layer below leads the map
        // to call activate.
        aMap.setLocationSource(this);//设置定位源
        mUiSettings.setMyLocationButtonEnabled(false);//隐藏默认的定位按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mUiSettings.setScaleControlsEnabled(true);//比例尺

        // The centre marker needs the map's projection, so it is added only after the map has
        // loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {  //地图初始化结束之后，调用添加标记方法
                addMarkersToMap();
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // Stays true during a camera move so that a late location fix does not pull the
                // camera away mid-gesture.
                isScreenChange = true;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition postion) {
                isScreenChange = false;
                // The hop also starts a new search at the marker's position, so every finished pan
                // or zoom refreshes the list.
                startJumpAnimation(); //地图移动后搜索
            }
        });

        initRecyclerView();

        imb_type.setOnClickListener(this);
        imb_location.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_reduce.setOnClickListener(this);

        //按上次定位搜索周边POI
        double lat = 0, lon = 0;
        // Seeds the list from the cached fix; a latitude or longitude of exactly 0 counts as no
        // fix, and the list then stays empty until the first camera move ends.
        if (LocationService.getInstance().getLastLocationData() != null){
            lat = LocationService.getInstance().getLastLocationData().getLatitude();
            lon = LocationService.getInstance().getLastLocationData().getLongitude();
        }
        if (lat != 0 && lon != 0)
            startPoiSearch(lat, lon);
    }

    private void initRecyclerView() {
        adapter = new ChooseMapAdapter(this);
        // Pull-to-refresh is off and load-more on; onRefresh treats every call as a request for
        // the next page.
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.enablePullToRefresh(false);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(true);
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // With a cached fix the camera jumps there at zoom 17; otherwise it shows
        // AppConfig.CHANGZHOU and startLocation moves it once a fix arrives.
        AMapLocation mapLocation = LocationService.getInstance().getLastLocationData();
        LatLng latLng = null;
        if (mapLocation != null) {
            latLng = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
        } else {
            latLng = AppConfig.CHANGZHOU;
            startLocation();
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
    }

    private void startLocation() {
        // Every fix with error code 0 is cached in LocationService, and the camera recentres on it
        // at zoom 17 only when no camera move is in progress; other codes show a toast and are
        // logged, and a null fix is ignored.
        LocationService.getInstance().startLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    //解析定位结果
                    if (aMapLocation.getErrorCode() == 0) {
                        if (!isScreenChange) {
                            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            LocationService.getInstance().setaMapLocation(aMapLocation);
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
                        }

                        LocationService.getInstance().setaMapLocation(aMapLocation);

                    } else {
                        ToastUtil.TShortLocation(ChooseMapActivity.this, aMapLocation.getErrorCode());
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        LogUtil.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        LocationService.getInstance().stopLocation();
    }

    /**
     * True between onCameraChange and onCameraChangeFinish; read only by the location callback in
     * startLocation.
     */
    private boolean isScreenChange;

    /**
     * POI搜索
     */
    void startPoiSearch(double lat, double lon){
        // Each new search starts again from page 0, so its results replace the list rather than
        // adding to it.
        page = 0;
        // A '|'-separated list of category names passed as the query's type argument, with an
        // empty keyword and an empty city.
        String search = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务" +
                "|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业" +
                "|道路附属设施|地名地址信息|公共设施";
        query = new PoiSearch.Query("", search, "");
        // The page size of 10 matches the ">= 10" check in onPoiSearched that decides whether
        // load-more stays on.
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(page);//设置查询页码

        LatLonPoint latLonPoint = new LatLonPoint(lat,lon);
        if (latLonPoint != null) {
            // newSearch is captured so the listener can compare itself with the poiSearch field,
            // which every later call overwrites.
            final PoiSearch newSearch = new PoiSearch(this, query);
            poiSearch = newSearch;
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    // Replies from a search that a newer one has replaced are dropped.
                    if (newSearch == poiSearch) {
                        ChooseMapActivity.this.onPoiSearched(poiResult, i);
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                    // Single-item results are forwarded to the activity's empty handler.
                    ChooseMapActivity.this.onPoiItemSearched(poiItem, i);
                }
            });
            // The search is limited to a 5000 m circle around the given point.
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000));//5000米范围
            poiSearch.searchPOIAsyn();
        }
    }

    public void startJumpAnimation() {
        if (screenMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = screenMarker.getPosition();
            // The marker's map position is turned into pixels, moved up 25 dp, and turned back
            // into a map point that serves as the animation target.
            Point point =  aMap.getProjection().toScreenLocation(latLng);
            point.y -= DensityUtils.dip2px(this,25);
            LatLng target = aMap.getProjection().fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        // Traced values: input 0 gives 0, 0.25 gives 0.375, 0.5 gives 0.5; then
                        // 0.75 gives about 0.067 and 1 gives 0. The marker therefore rises about
                        // halfway to the target and ends back where it began.
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            screenMarker.setAnimation(animation);

            //开始动画
            screenMarker.startAnimation();
            // The search uses latLng, the position read before the 25 dp offset, not the lifted
            // target.
            startPoiSearch(latLng.latitude,latLng.longitude);
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }


    private void addMarkersToMap() {
        addMarkerInScreenCenter();
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter() {
        // The camera target is converted to pixels and the marker pinned there, so it stays at the
        // screen centre while the map moves beneath it, and getPosition in startJumpAnimation
        // reads the point under the centre.
        LatLng latLng = aMap.getCameraPosition().target;
        //将经纬度转换为屏幕上的像素位置
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(
                        BitmapDescriptorFactory.fromResource(R.mipmap.icon_path_navi_mylocation_normal)));
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPosition.x,screenPosition.y);
    }

    @Override
    public void onRefresh(int action) {
        // Moves to the next page and re-runs the stored search with the same query object; before
        // any search exists, page still rises, but nothing is requested, and the next
        // startPoiSearch resets it.
        page++;
        if (poiSearch != null && query != null){
            query.setPageNum(page);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Page 0 means a fresh search, so old rows are removed before the new ones are added.
        if (page == 0){
            adapter.clear();
        }
        if (poiResult !=null && poiResult.getPois() != null){
            adapter.addData(poiResult.getPois());
        }

        // A full page of 10 may have more behind it, so load-more stays on with footer state 0; a
        // shorter page, a null result or a null list turns load-more off with footer state 2.
        if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() >= 10){
            pullRecyclerView.enableLoadMore(true);
            adapter.notifyFooterState(new FooterEntity(0));
        }else {
            pullRecyclerView.enableLoadMore(false);
            adapter.notifyFooterState(new FooterEntity(2));
        }
        // Runs after every page, including load-more pages.
        pullRecyclerView.getRecyclerView().scrollTo(0,0);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                changeCamera(CameraUpdateFactory.zoomIn(),null);
                break;
            case R.id.btn_reduce:
                changeCamera(CameraUpdateFactory.zoomOut(),null);
                break;
            case R.id.imb_location:  //重新定位
                ToastUtil.TShort(this,"重新定位");
                // Goes through startLocation, so the camera moves to the new fix only if no camera
                // move is in progress.
                startLocation();
                break;
            case R.id.imb_type:
                showPopwindow(v);
                break;
            default:
                break;
        }
    }

    private void showPopwindow(View view) {
        // The popup and its two radio buttons are built only once; each button sets the map type,
        // swaps both buttons' icons to show the choice, and closes the popup.
        if (type_PopWindow == null) {
            View type_view = LayoutInflater.from(this).inflate(R.layout.popwindow_map_type, null);
            final RadioButton rb_normal = (RadioButton) type_view.findViewById(R.id.rb_normal);
            final RadioButton rb_satellite = (RadioButton) type_view.findViewById(R.id.rb_satellite);

            rb_normal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aMap != null) {
                        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    }
                    rb_normal.setButtonDrawable(R.mipmap.icon_map_type_select);
                    rb_satellite.setButtonDrawable(R.mipmap.icon_map_type2_default);
                    // type_PopWindow is assigned below before the popup can be shown, so it is set
                    // whenever this click can run.
                    type_PopWindow.dismiss();
                }
            });
            rb_satellite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aMap != null) {
                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    }
                    rb_normal.setButtonDrawable(R.mipmap.icon_map_type_default);
                    rb_satellite.setButtonDrawable(R.mipmap.icon_map_type2_select);
                    type_PopWindow.dismiss();
                }
            });

            // The final true makes the popup focusable; with outside touch enabled and a
            // transparent background, a tap outside it closes it.
            type_PopWindow = new PopupWindow(type_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            type_PopWindow.setTouchable(true);
            type_PopWindow.setOutsideTouchable(true);
            type_PopWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));
        }
        // Shown as a drop-down anchored under the map-type button that was tapped.
        type_PopWindow.showAsDropDown(view);
    }

    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // Applies the zoom step at once, without animation.
        aMap.moveCamera(update);
    }
}
