/*
 * Shows an AMap map centred on the coordinates from the arguments, with a marker that follows the
 * camera target, and lists nearby points of interest below it. init builds the map, attaches a
 * camera listener and fires the first search. Each finished camera move calls startPoiSearch,
 * which replaces the shared query and poiSearch fields and resets page to 0. onPoiSearched fills
 * the adapter and ignores results whose query differs from the current one, while onRefresh pages
 * through the same search by bumping page. The map view's lifecycle is forwarded from onResume,
 * onPause and onDestroyView.
 */
package com.quadalio.zongheng.fragment.map;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.map.MapChooseAdapter;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;

/**
 * 路况上报选择位置：地图以传入的坐标为中心，拖动地图后搜索中心点周边的POI，
 * 列表里点"定位"把坐标和名称作为结果返回（MapChooseAdapter里setFragmentResult）
 */
public class MapChooseFragment extends BaseFragment implements PoiSearch.OnPoiSearchListener, PullRecyclerView.OnRecyclerRefreshListener {

    private Toolbar toolbar;
    private MapView mapView;
    private AMap aMap;
    private PullRecyclerView pullRecyclerView;
    private MapChooseAdapter adapter;
    private Marker centerMarker;

    private double latitude;
    private double longitude;

    /**
     * Zero-based page of the current search; startPoiSearch resets it to 0, onRefresh increments
     * it, and onPoiSearched clears the list only while it is 0.
     */
    private int page = 0;
    private static final int PAGE_SIZE = 10;
    /**
     * Query and searcher of the most recent search; onPoiSearched compares a result's query with
     * this field, and onRefresh reuses both to fetch the next page.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    /**
     * The centre is passed through the arguments bundle so init can read it back; without
     * arguments both coordinates stay at 0.
     */
    public static MapChooseFragment newInstance(double latitude, double longitude) {
        Bundle args = new Bundle();
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        MapChooseFragment fragment = new MapChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_map_choose;
    }

    @Override
    protected void init(View view) {
        if (getArguments() != null) {
            latitude = getArguments().getDouble("latitude", 0);
            longitude = getArguments().getDouble("longitude", 0);
        }
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mapView = (MapView) view.findViewById(R.id.map_view);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        setBaseBackToolbar(toolbar, "选择位置");

        // No saved state is handed to the map view, so it starts fresh each time the view is
        // built.
        mapView.onCreate(null);
        aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        LatLng latLng = new LatLng(latitude, longitude);
        // Anchor (0.5, 1) puts the bottom-centre of the icon on the coordinate, so the tip of the
        // pin marks the point.
        centerMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.search_map_marker)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
        // 设置在移动镜头之后，第一次搜索由下面直接发出
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // 标记跟着地图中心走
                centerMarker.setPosition(position.target);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // Each drag that settles starts a new search around the new centre, replacing the
                // previous query and resetting the list on its first page.
                startPoiSearch(position.target.latitude, position.target.longitude);
            }
        });

        adapter = new MapChooseAdapter(this);
        pullRecyclerView.setOnRefreshListener(this);
        // Pull-to-refresh stays off and load-more starts off; onPoiSearched enables load-more only
        // after a full page, and onRefresh ignores its action argument and always asks for the
        // next page.
        pullRecyclerView.enablePullToRefresh(false);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(false);

        startPoiSearch(latitude, longitude);
    }

    /**
     * 搜索中心点周边1000米的POI，从第0页开始
     */
    private void startPoiSearch(double lat, double lon) {
        page = 0;
        // Pipe-separated category list restricts the result types; the keyword and city passed
        // below are empty, so only the search bound narrows the area.
        String search = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务" +
                "|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业" +
                "|道路附属设施|地名地址信息|公共设施";
        query = new PoiSearch.Query("", search, "");
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(page);
        poiSearch = new PoiSearch(_mActivity, query);
        poiSearch.setOnPoiSearchListener(this);
        // The search area is a 1000-metre circle around the given point.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), 1000));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onRefresh(int action) {
        // Does nothing until startPoiSearch has run once; after that it asks the same searcher
        // again with page moved on by one, e.g. 0 to 1.
        if (poiSearch != null && query != null) {
            page++;
            query.setPageNum(page);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // 拖动地图后旧的搜索结果不再处理
        if (poiResult != null && poiResult.getQuery() != null && !poiResult.getQuery().equals(query)) {
            return;
        }
        // Only an answer for page 0 clears the list, so later pages append to what is already
        // shown.
        if (page == 0) {
            adapter.clear();
        }
        if (poiResult != null && poiResult.getPois() != null) {
            adapter.addData(poiResult.getPois());
        }
        // 第0页没有结果时也要刷新掉上一次的列表
        adapter.notifyDataSetChanged();
        // A page of 10 or more items means more may exist, so load-more is enabled with footer
        // state 0; a shorter or null result disables it and sets footer state 2.
        if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() >= PAGE_SIZE) {
            pullRecyclerView.enableLoadMore(true);
            adapter.notifyFooterState(new FooterEntity(0));
        } else {
            pullRecyclerView.enableLoadMore(false);
            adapter.notifyFooterState(new FooterEntity(2));
        }
        // Ends the loading indicator whether or not results arrived.
        pullRecyclerView.onRefreshCompleted();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the map view along with the fragment's view, pairing with the onCreate call in
        // init.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
