/*
 * Shows point-of-interest results both as map markers and as a list, keeping the two in step by
 * list index. On start it picks one of three routes. Passed-in markers are converted to points and
 * shown without searching. With a known last location, a keyword search runs near it. Otherwise a
 * location fix runs first, and the callback fires the search once. Search results and preset
 * points both go through showPoisOnMap. That method rebuilds the parallel poiItems and mapMarkers
 * lists, and each marker stores its index so marker clicks and list clicks resolve to the same
 * entry. Location requests run through the shared LocationService singleton and are stopped in
 * onDestroy.
 */
package com.quadalio.zongheng.activity.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.map.SearchMapAdapter;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.map.MapFragmentMarkersEntity;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Package:com.quadalio.zongheng.activity.map
 * ClassName:SearchMapActivity
 * 地图搜索结果：关键字（或分类）搜索到的POI显示在地图和列表上，列表里可拨号、去这里、导航
 * 传入了覆盖物（markers）时直接显示这些点，不再搜索；isNotShowSearch为true时不显示搜索框，只显示标题
 */
public class SearchMapActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout ll_search;
    private EditText edit_search;
    private Button btn_search;
    private MapView mapView;
    private AMap aMap;
    private ImageButton imb_location;
    private RecyclerView recyclerView;
    private TextView tv_empty;

    private SearchMapAdapter adapter;

    /**
     * Current keyword. It also serves as the toolbar title when the search box is hidden, and it
     * is updated from the search box on each search.
     */
    private String name;
    /**
     * Preset points from the extras. When non-empty, the screen never searches on its own at
     * start.
     */
    private MapFragmentMarkersEntity markersEntity;
    private boolean isNotShowSearch;

    /**
     * Kept from the latest search. Each new keyword replaces both objects.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    // 地图上的标记，和列表里的POI一一对应
    private List<Marker> mapMarkers = new ArrayList<>();
    /**
     * Same order and size as mapMarkers, so index i in either list refers to the same point.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    // 关键字搜索是否已经发出（等定位结果后只搜一次）
    private boolean isSearched = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_search_map);
        initView(savedInstanceState);
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        edit_search = (EditText) findViewById(R.id.edit_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        mapView = (MapView) findViewById(R.id.map_view);
        imb_location = (ImageButton) findViewById(R.id.imb_location);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        // Markers added by showPoisOnMap carry an Integer index. Any other marker falls through
        // with false, so the map's default click handling applies.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 点标记：列表选中对应的POI并滚动过去
                if (marker.getObject() instanceof Integer) {
                    int index = (Integer) marker.getObject();
                    // The adapter returns the row position of the chosen point, which is then used
                    // for scrolling.
                    int position = adapter.setCurrentChoosePoi(poiItems.get(index));
                    recyclerView.scrollToPosition(position);
                    showMarker(index);
                    return true;
                }
                return false;
            }
        });

        adapter = new SearchMapAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnClickMapListener(new SearchMapAdapter.OnClickMapListener() {
            @Override
            public void onClick(PoiItem poi, int position) {
                showMarker(position);
            }
        });

        btn_search.setOnClickListener(this);
        imb_location.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key may be absent, and the whole bundle may be null. The null check below covers
            // the case where no extras were passed at all.
            name = bundle.getString("name", "");
            markersEntity = (MapFragmentMarkersEntity) bundle.getSerializable("markers");
            isNotShowSearch = bundle.getBoolean("isNotShowSearch", false);
        }
        if (name == null) {
            name = "";
        }

        if (isNotShowSearch) {
            ll_search.setVisibility(View.GONE);
            // Falls back to a fixed title when no name was passed.
            setBaseBackToolbar(toolbar, TextUtils.isEmpty(name) ? "地图" : name);
        } else {
            ll_search.setVisibility(View.VISIBLE);
            setBaseBackToolbar(toolbar, "");
            edit_search.setText(name);
            // Puts the cursor after the prefilled keyword.
            edit_search.setSelection(edit_search.getText().length());
        }

        AMapLocation aMapLocation = LocationService.getInstance().getLastLocationData();
        if (aMapLocation != null) {
            // Centers on the cached location at zoom 14 before any search result moves the camera
            // again.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 14f));
        }

        // Preset markers take priority. Otherwise a cached location allows an immediate search.
        // Otherwise the search waits for a location fix.
        if (markersEntity != null && markersEntity.getMarkers() != null && !markersEntity.getMarkers().isEmpty()) {
            // 传入的覆盖物直接显示
            showPresetMarkers();
            if (aMapLocation == null) {
                // Only recenters the camera. Passing false means no keyword search follows.
                startLocation(false);
            }
        } else if (aMapLocation != null) {
            searchKeyword(name);
        } else {
            // 还没有定位：先定位，定位结果回来后再按当前位置搜索
            startLocation(true);
        }
    }

    /**
     * 把传入的覆盖物转成POI显示，距离按最后一次定位计算
     */
    private void showPresetMarkers() {
        List<MapFragmentMarkersEntity.Markers> markers = markersEntity.getMarkers();
        AMapLocation aMapLocation = LocationService.getInstance().getLastLocationData();
        List<PoiItem> items = new ArrayList<>();
        for (int i = 0; i < markers.size(); i++) {
            MapFragmentMarkersEntity.Markers marker = markers.get(i);
            // The id combines list index and marker id. For example, index 2 with marker id 57
            // gives "marker_2_57".
            PoiItem item = new PoiItem("marker_" + i + "_" + marker.getMarker_id(),
                    new LatLonPoint(marker.getMarker_lat(), marker.getMarker_lng()),
                    "" + marker.getMarker_name(), marker.getMarker_address() == null ? "" : marker.getMarker_address());
            item.setTel(marker.getMarker_tel());
            if (aMapLocation != null) {
                // Straight-line distance in meters, truncated by the cast. For example, 1234.7
                // becomes 1234. With no cached location, no distance is set.
                float distance = AMapUtils.calculateLineDistance(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                        new LatLng(marker.getMarker_lat(), marker.getMarker_lng()));
                item.setDistance((int) distance);
            }
            items.add(item);
        }
        adapter.clear();
        // The adapter receives both the converted points and the original marker entities.
        adapter.addData(items, markers);
        showPoisOnMap(items);
    }

    /**
     * 关键字搜索：有定位时搜当前位置周边（按距离排序），没有定位时不限范围
     */
    private void searchKeyword(String keyword) {
        // Set before the empty check, so a pending location callback will not start a second
        // search even when the keyword is empty.
        isSearched = true;
        if (TextUtils.isEmpty(keyword)) {
            showEmpty();
            return;
        }
        mLoadingView.showLoading();
        AMapLocation aMapLocation = LocationService.getInstance().getLastLocationData();
        // Without a location the city code is empty, so the search is not tied to a city.
        String city = aMapLocation != null ? aMapLocation.getCityCode() : "";
        query = new PoiSearch.Query(keyword, "", city);
        // Only the first page of 20 is requested. No later pages are fetched on this screen.
        query.setPageSize(20);
        query.setPageNum(0);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        if (aMapLocation != null) {
            // Limits results to a 50,000 m radius around the cached location.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 50000));
        }
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        mLoadingView.dismissLoadingView();
        // Cleared on every callback, so a failed search also removes earlier rows.
        adapter.clear();
        // Success needs the success code and a non-empty list. Anything else shows the empty view.
        if (code == AMapException.CODE_AMAP_SUCCESS && poiResult != null && poiResult.getPois() != null
                && !poiResult.getPois().isEmpty()) {
            tv_empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.addData(poiResult.getPois());
            showPoisOnMap(poiResult.getPois());
        } else {
            LogUtil.e("SearchMapActivity", "onPoiSearched code==>" + code);
            showEmpty();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    private void showEmpty() {
        // Clears the map and both parallel lists together so no stale marker index can remain.
        aMap.clear();
        mapMarkers.clear();
        poiItems.clear();
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        tv_empty.setVisibility(View.VISIBLE);
    }

    /**
     * 每个POI一个标记（标记的object是它在列表里的序号），镜头移到第一个
     */
    private void showPoisOnMap(List<PoiItem> items) {
        // Clearing first keeps indexes in mapMarkers aligned with the new poiItems.
        aMap.clear();
        mapMarkers.clear();
        poiItems.clear();
        poiItems.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            PoiItem item = items.get(i);
            if (item.getLatLonPoint() == null) {
                // A null placeholder keeps later indexes aligned for a point without coordinates.
                mapMarkers.add(null);
                continue;
            }
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()))
                    .title(item.getTitle())
                    .snippet(item.getSnippet())
                    .anchor(0.5f, 1f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.search_map_marker)));
            // This index is what the marker click listener reads back.
            marker.setObject(i);
            mapMarkers.add(marker);
        }
        // The camera moves only when the first point has coordinates. Otherwise it stays where it
        // was.
        if (!items.isEmpty() && items.get(0).getLatLonPoint() != null) {
            LatLonPoint point = items.get(0).getLatLonPoint();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), 14f));
        }
    }

    /**
     * 镜头移到第index个POI并显示它的信息窗
     */
    private void showMarker(int index) {
        // Ignores indexes outside the list and placeholder entries for points without coordinates.
        if (index < 0 || index >= mapMarkers.size() || mapMarkers.get(index) == null) {
            return;
        }
        Marker marker = mapMarkers.get(index);
        aMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();
    }

    /**
     * 定位；searchAfter为true时定位结束后（成功或失败）发出关键字搜索
     */
    private void startLocation(final boolean searchAfter) {
        LocationService.getInstance().startLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result is ignored, and location keeps running until a non-null result
                // arrives.
                if (aMapLocation == null) {
                    return;
                }
                // Stops after the first non-null result, whether or not it succeeded.
                LocationService.getInstance().stopLocation();
                if (aMapLocation.getErrorCode() == 0) {
                    LocationService.getInstance().setaMapLocation(aMapLocation);
                    // When a search follows, the camera is left for showPoisOnMap to move to the
                    // first result.
                    if (!searchAfter) {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 14f));
                    }
                } else {
                    ToastUtil.TShortLocation(SearchMapActivity.this, aMapLocation.getErrorCode());
                    LogUtil.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
                // Runs even after a failed fix; the search then has no city and no bound.
                // isSearched prevents a repeat if a search was already issued.
                if (searchAfter && !isSearched) {
                    searchKeyword(name);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                hideSoftInput();
                // Stored into name so the keyword in use stays current for any later search.
                name = edit_search.getText().toString().trim();
                searchKeyword(name);
                break;
            case R.id.imb_location:
                ToastUtil.TShort(this, "重新定位");
                // Recenters only, with no new search.
                startLocation(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to receive the activity lifecycle calls, including onCreate in initView and
        // these overrides.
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
        // Stopped before teardown so a pending location request does not keep running for this
        // screen.
        LocationService.getInstance().stopLocation();
        super.onDestroy();
        mapView.onDestroy();
    }
}
