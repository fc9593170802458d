/*
 * Shows the AMap map screen: it wires the zoom, locate, search, route, report, layer-type and
 * marker-category buttons, feeds one-shot high-accuracy location fixes into the map's my-location
 * layer, and prepares a first-visit highlight over the search button. The map calls activate and
 * deactivate because this class is its LocationSource, and those two methods start and tear down
 * the location client. Each successful fix goes to the map's listener, is stored in mylatlng for
 * the route screen and is handed to LocationService. The floating button fetches marker categories
 * once, caches them, and toggles a popup list whose open state isFabPopShow tracks along with a
 * rotation animation.
 */
package com.quadalio.zongheng.fragment.map;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.map.RouteMapActivity;
import com.quadalio.zongheng.activity.map.SearchActivity;
import com.quadalio.zongheng.adapter.second.Map_PopupWindowMarkersAdapter;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.apiservice.MapService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.common.AppConfig;
import com.quadalio.zongheng.entity.map.MapFragmentMarkersEntity;
import com.quadalio.zongheng.event.home.IntrosEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.PopupWindowUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.RectLightShape;

/**
 * 地图
 */

public class MapFragment extends BaseFragment implements AMapLocationListener, LocationSource, View.OnClickListener {
    /**
     * Map controller taken from the child SupportMapFragment; set once in initLazyView and used by
     * every camera, layer and location call afterwards.
     */
    private AMap mMap;
    private UiSettings mUiSettings;
    private Button btn_search;
    private ImageView btn_add;
    private ImageView btn_reduce;
    private ImageButton imb_location;
    private ImageButton float_actionbutton;
    private ImageButton imb_line;
    private ImageButton imb_type;
    private ImageButton imb_report;

    /**
     * Stays null until onLocationChanged gets error code 0 while a map listener is attached; the
     * route button reads it.
     */
    private LatLng mylatlng = null;//自己的位置

    /**
     * Created lazily in startLocation and destroyed and nulled in deactivate and onDestroy, so the
     * next activate builds a fresh client.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Callback the map passes to activate; fixes are forwarded only while it is non-null, and
     * deactivate and onDestroy clear it.
     */
    private OnLocationChangedListener mListener;

    private static final int RC_LOCATION_PERM = 100;

    private RelativeLayout rel_map_root;
    /**
     * Guide overlay anchored to rel_map_root; showIntros needs initLazyView to have built it
     * first.
     */
    HighLight highLight_map;

    //是否显示地图覆盖物
    private boolean isFabPopShow = false;
    /**
     * Both animators are built on first use and then reused, each bound to the view passed in when
     * it was created.
     */
    private ObjectAnimator start_animation = null;
    private ObjectAnimator close_animation = null;

    private PopupWindow type_PopWindow = null;//地图图层类型PopupWindow
    private PopupWindow markers_PopWindow = null;//地图覆盖物PopupWindow
    private Map_PopupWindowMarkersAdapter markersAdapter;
    private View markers_contentView = null;


    /**
     * Marker categories cached after the first non-empty server reply; while this is null, every
     * floating-button press fetches them again.
     */
    private List<MapFragmentMarkersEntity> mapFragmentMarkersEntities = null;

    /**
     * Factory with an empty argument bundle.
     */
    public static MapFragment newInstance() {
        Bundle args = new Bundle();
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_map;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        rel_map_root = (RelativeLayout) view.findViewById(R.id.rel_map_root);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        imb_location = (ImageButton) view.findViewById(R.id.imb_location);
        float_actionbutton = (ImageButton) view.findViewById(R.id.ib_fab);
        imb_line = (ImageButton) view.findViewById(R.id.imb_line);
        imb_type = (ImageButton) view.findViewById(R.id.imb_type);
        imb_report = (ImageButton) view.findViewById(R.id.imb_report);
        btn_add = (ImageView) view.findViewById(R.id.btn_add);
        btn_reduce = (ImageView) view.findViewById(R.id.btn_reduce);

        btn_add.setOnClickListener(this);
        btn_reduce.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        imb_location.setOnClickListener(this);
        float_actionbutton.setOnClickListener(this);
        imb_line.setOnClickListener(this);
        imb_type.setOnClickListener(this);
        imb_report.setOnClickListener(this);
        initLazyView();
    }

    /**
     * Runs on each init. The map is fetched and centred on AppConfig.CHANGZHOU at zoom 17 only the
     * first time, while the UI settings and location source are reapplied on every call. Enabling
     * my-location after setting this class as location source is what leads the map to call
     * activate and start locating.
     */
    private void initLazyView() {
        if (mMap == null) {
            mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment)).getMap();
            mMap.setMapType(AMap.MAP_TYPE_NORMAL);    //地图默认模式
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppConfig.CHANGZHOU, 17));
        }
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);   //放大缩小按钮
        mUiSettings.setZoomPosition(1); //缩放按钮出现位置
        mMap.setLocationSource(this);                //设置定位监听
        mUiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        mMap.setMyLocationEnabled(true);
        mUiSettings.setScaleControlsEnabled(true);

        LogUtil.d("MapFragment", "执行了initLazyView");

        if (highLight_map == null) {//先判断高亮遮罩是否存在，如果存在，就不再添加，避免多次添加
            // The highlight is added inside the layout callback so the search button has been
            // measured before its rectangle is placed; the position callback does nothing.
            highLight_map = new HighLight(_mActivity)
                    .anchor(rel_map_root) // 根View
                    .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                        @Override
                        public void onLayouted() {
                            highLight_map.addHighLight(btn_search//需要高亮的View
                                    , R.layout.view_highlight_map//提示布局
                                    , new HighLight.OnPosCallback() {
                                        @Override
                                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                        }
                                    }
                                    , new RectLightShape());
                        }
                    });
        }
    }

    /**
     * 第一次进入地图时的新手引导：高亮搜索按钮（MainActivity 收到 IntrosEvent(1) 时调用）
     */
    public void showIntros() {
        // Fails if initLazyView has not run, because highLight_map is only created there.
        highLight_map.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            LogUtil.d("MapFragment", "onHiddenChanged onPause==>" + hidden);
        } else {
            LogUtil.d("MapFragment", "onHiddenChanged onResume==>" + hidden);
            if (!SharedPreferencesUtil.getBoolean("map_intros")) { //判断 用户是否第一次进入地图页面
                EventBus.getDefault().post(new IntrosEvent(1)); //没有显示过
                SharedPreferencesUtil.saveBoolean("map_intros", true);
            }
        }
    }

    /**
     * 定位监听回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null fixes are ignored. A non-zero error code only shows a toast keyed by that code and
        // leaves mylatlng unchanged. A successful fix is dropped entirely if deactivate has
        // already cleared mListener.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {  //定位成功回调信息，设置相关消息
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);
                    mylatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());//记录自己当前的位置
                    LocationService.getInstance().setaMapLocation(aMapLocation);//更新自己的位置
                    LogUtil.d("MapFragment", "onLocationChanged==>" + aMapLocation.toString());
                }
            } else {//定位失败返回信息
                ToastUtil.TShortLocation(_mActivity, aMapLocation.getErrorCode());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stores the map's callback before starting so the first fix has a receiver.
        mListener = onLocationChangedListener;
        startLocation();
    }

    //开始定位
    private void startLocation() {
        // The client is reused between starts while it exists. Once-location mode means each start
        // yields a single fix and then stops, so a new fix needs another startLocation.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(_mActivity); //初始化定位
            mLocationOption = new AMapLocationClientOption();//初始化定位参数

            mLocationClient.setLocationListener(this);//设置定位回调监听
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);      //设置定位模式为高精度模式
            mLocationOption.setOnceLocation(true);                         //设置是否只定位一次
            mLocationOption.setOnceLocationLatest(true);               //设置是否只定位一次,并且返回的位置信息按照当前的精度进行纠偏

            mLocationClient.setLocationOption(mLocationOption);//给定位客户端对象设置定位参数

            mLocationClient.startLocation();                //启动定位
        } else {
            mLocationClient.startLocation();
        }
    }

    //停止定位
    @Override
    public void deactivate() {
        // Clearing mListener first makes any late fix be ignored. The client is destroyed rather
        // than paused, so the next activate builds a new one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_fab:
                // Toggle: when the popup is open, close it and rotate the button back; otherwise
                // open it, fetching categories only if none are cached.
                if (isFabPopShow) {//是否正在显示
                    closeFabAnimator(float_actionbutton);
                    markers_PopWindow.dismiss();
                } else {
                    if (mapFragmentMarkersEntities == null) {//如果地图数据没有获取
                        // The Call is kept in a field so onDestroy can cancel it.
                        markersCall = RetrofitUtils.creatApi(MapService.class).getJiaoGuanMarkers();//获取交管的相关地图覆盖物
                        markersCall.enqueue(new MyCallback<BaseCallEntity<List<MapFragmentMarkersEntity>>>() {
                            @Override
                            public void onSuc(Response<BaseCallEntity<List<MapFragmentMarkersEntity>>> response) {
                                // A null or empty list leaves the button unrotated and nothing
                                // cached, so the next press asks the server again.
                                if (response.body().data == null || response.body().data.isEmpty()) {
                                } else {
                                    startFabAnimator(float_actionbutton);
                                    mapFragmentMarkersEntities = response.body().data;
                                    showMarkersPopWindow(v, mapFragmentMarkersEntities);
                                }
                            }

                            @Override
                            public void onSucOther(Response<BaseCallEntity<List<MapFragmentMarkersEntity>>> response) {
                                // The server replied with a non-success status; its status and
                                // error text are shown.
                                ToastUtil.TShort(_mActivity, response.body().status + " " + response.body().error);
                            }

                            @Override
                            public void onFail(String message) {
                                // Network or parse failure; the message is shown as given, and
                                // nothing is cached.
                                ToastUtil.TShort(_mActivity, "" + message);
                            }
                        });
                    } else {
                        startFabAnimator(float_actionbutton);
                        showMarkersPopWindow(v, mapFragmentMarkersEntities);
                    }
                }
                break;
            case R.id.btn_search:
                Intent intent = new Intent(_mActivity, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.imb_location:
                // Removes every overlay and reapplies this class as location source with
                // my-location on, the same steps initLazyView uses to start locating.
                ToastUtil.TShort(_mActivity, "重新定位");
                mMap.clear();
                mMap.setLocationSource(this);
                mMap.setMyLocationEnabled(true);
                break;

            case R.id.btn_add:
                changeCamera(CameraUpdateFactory.zoomIn(), null);//放大图标
                break;
            case R.id.btn_reduce:
                changeCamera(CameraUpdateFactory.zoomOut(), null);//缩小图标
                break;
            case R.id.imb_type:
                showPopwindow(v);
                break;
            case R.id.imb_report:
                IntentUtils.jumpMapReportActivity(_mActivity);
                break;

            // RouteMapActivity reads "slat"/"slong"; 0.0/0.0 stands for no known position.
            case R.id.imb_line:
                Intent routeIntent;
                routeIntent = new Intent(_mActivity, RouteMapActivity.class);
                if (mylatlng != null) {
                    routeIntent.putExtra("slat", mylatlng.latitude);//当前位置的纬度
                    routeIntent.putExtra("slong", mylatlng.longitude);//当前位置的经度
                } else {
                    routeIntent.putExtra("slat", 0.0);
                    routeIntent.putExtra("slong", 0.0);
                }
                startActivity(routeIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the update instantly with moveCamera, so the zoom buttons jump rather than animate.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        mMap.moveCamera(update);
    }

    /**
     * 开启浮动按钮
     *
     * @param view
     */
    private void startFabAnimator(View view) {
        // Rotates from 0 to -155 and settles at -135 degrees over 500 ms. The flag is set before
        // the animation starts, so the next press takes the closing branch.
        if (start_animation == null) {
            start_animation = ObjectAnimator.ofFloat(view, "rotation", 0.0f, -155f, -135f);
        }
        start_animation.setDuration(500);
        isFabPopShow = true;
        start_animation.start();
    }

    /**
     * 关闭浮动按钮
     *
     * @param view
     */
    private void closeFabAnimator(View view) {
        // Mirror of the opening: from -135 past 20 back to 0 degrees in 500 ms. Also runs from the
        // popup's dismiss listener, which covers outside taps and the back key.
        if (close_animation == null) {
            close_animation = ObjectAnimator.ofFloat(view, "rotation", -135f, 20f, 0.0f);
        }
        close_animation.setDuration(500);
        isFabPopShow = false;
        close_animation.start();
    }

    /**
     * Layer-type popup, built once and reused. Each radio button sets the map type, swaps the two
     * button drawables to mark the choice and dismisses the popup. A focusable, outside-touchable
     * window with a transparent background lets a tap outside close it.
     */
    private void showPopwindow(View view) {
        if (type_PopWindow == null) {
            View type_view = LayoutInflater.from(_mActivity).inflate(R.layout.popwindow_map_type, null);
            final RadioButton rb_normal = (RadioButton) type_view.findViewById(R.id.rb_normal);
            final RadioButton rb_satellite = (RadioButton) type_view.findViewById(R.id.rb_satellite);
            rb_normal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMap != null) {
                        mMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    }
                    rb_normal.setButtonDrawable(R.mipmap.icon_map_type_select);
                    rb_satellite.setButtonDrawable(R.mipmap.icon_map_type2_default);
                    type_PopWindow.dismiss();
                }
            });

            rb_satellite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMap != null) {
                        mMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    }
                    rb_normal.setButtonDrawable(R.mipmap.icon_map_type_default);
                    rb_satellite.setButtonDrawable(R.mipmap.icon_map_type2_select);
                    type_PopWindow.dismiss();
                }
            });

            type_PopWindow = new PopupWindow(type_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            type_PopWindow.setTouchable(true);
            type_PopWindow.setOutsideTouchable(true);
            type_PopWindow.setBackgroundDrawable(ContextCompat.getDrawable(_mActivity, R.color.transparent));
        }
        type_PopWindow.showAsDropDown(view);
    }


    /**
     * Builds the marker popup on the first call only; later calls reuse the same view, listeners
     * and adapter and just add data and reposition.
     */
    private void showMarkersPopWindow(final View anchorView, final List<MapFragmentMarkersEntity> datas) {
        if (markers_PopWindow == null) {
            markers_contentView = LayoutInflater.from(_mActivity).inflate(R.layout.popwindow_map_markers, null);
            FrameLayout fl_root = (FrameLayout) markers_contentView.findViewById(R.id.fl_root);
            ListView popListViewMarkers = (ListView) markers_contentView.findViewById(R.id.pop_listview_markers);
            markersAdapter = new Map_PopupWindowMarkersAdapter(_mActivity);
            popListViewMarkers.setAdapter(markersAdapter);
            // The item listener keeps the list passed on the first call, which is the cached list
            // onClick supplies each time.
            popListViewMarkers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Categories with no markers just close the popup. Type 1 opens a search map
                    // with the category name and entity, and any other type opens road rescue.
                    if (datas.get(position).getMarkers().size() > 0) {
                        if (datas.get(position).getType() == 1) {
                            IntentUtils.jumpSearchMapActivity(_mActivity, "" + datas.get(position).getCategory_name(), datas.get(position), true);
                        } else {
                            IntentUtils.jumpRoadRescueActivity(_mActivity);
                        }
                    }

                    closeFabAnimator(anchorView);
                    markers_PopWindow.dismiss();
                }
            });
            // Tapping the frame around the list dismisses the popup, which also rotates the button
            // back through the dismiss listener.
            fl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markers_PopWindow.dismiss();
                }
            });
            markers_PopWindow = new PopupWindow(markers_contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            markers_PopWindow.setTouchable(true);
            markers_PopWindow.setOutsideTouchable(true);

            markers_PopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    closeFabAnimator(anchorView);
                }
            });
            markers_PopWindow.setBackgroundDrawable(ContextCompat.getDrawable(_mActivity, R.color.transparent));
        }

        if (markersAdapter == null) markersAdapter = new Map_PopupWindowMarkersAdapter(_mActivity);
        markersAdapter.addData(datas);
        // PopupWindowUtil computes a screen position from the anchor and content view, then x is
        // moved 20 px left; for example, a computed x of 300 becomes 280.
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(anchorView, markers_contentView);
        int xoff = 20;
        windowPos[0] -= xoff;
        markers_PopWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);
    }


    /**
     * Pending marker request; onDestroy cancels it after tearing down the location client.
     */
    private Call<BaseCallEntity<List<MapFragmentMarkersEntity>>> markersCall;

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;

        if (markersCall != null) {
            markersCall.cancel();
        }
    }
}
