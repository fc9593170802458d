/*
 * Lists points of interest around the user so a post can be tagged with a place. A location comes
 * from LocationService: the current one, else the last one, else a fresh fix. That location drives
 * a category search within 3000 m, one page of 20 at a time. Results are appended to the adapter
 * together with the currently selected address and the search center. A full page enables
 * load-more, and onRefresh then requests the next page through the same query object.
 */
package com.quadalio.zongheng.activity.pai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiChoosePoiAdapter;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;

/**
 * Package:com.quadalio.zongheng.activity.pai
 * ClassName:PaiChoosePoiActivity
 * 发布圈子时选择所在位置：列出当前位置周边的POI，第一行是"不显示位置"
 * 选中后由PaiChoosePoiAdapter带着address、latitude、lontitude返回RESULT_OK
 * 传入的address是当前已选的位置，列表里标出来
 */
public class PaiChoosePoiActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, PullRecyclerView.OnRecyclerRefreshListener {

    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private PaiChoosePoiAdapter adapter;

    /**
     * Address already chosen, passed to the adapter on every append so it can be marked.
     */
    private String selectAddress;
    /**
     * Center of the current search. It is also passed to the adapter with each page.
     */
    private LatLonPoint latLonPoint;

    /**
     * Zero-based page of the current search. Zero means the list is rebuilt from scratch.
     */
    private int page = 0;
    private static final int PAGE_SIZE = 20;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_pai_choose_poi);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) findViewById(R.id.pullRecyclerView);
        setBaseBackToolbar(toolbar, "所在位置");

        selectAddress = getIntent().getStringExtra("address");

        adapter = new PaiChoosePoiAdapter(this);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.enablePullToRefresh(false);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(false);

        initLocation();
    }

    /**
     * 有定位结果就直接搜周边，没有则先定位
     */
    private void initLocation() {
        // Prefers the service's current location and falls back to the last stored one.
        AMapLocation mapLocation = LocationService.getInstance().getLocationData();
        if (mapLocation == null) {
            mapLocation = LocationService.getInstance().getLastLocationData();
        }
        if (mapLocation != null) {
            startPoiSearch(mapLocation.getLatitude(), mapLocation.getLongitude());
        } else {
            // 定位前"不显示位置"一行也要能选，坐标先用0
            adapter.addData(null, selectAddress, new LatLonPoint(0, 0));
            // Footer state codes are defined by FooterEntity and the adapter.
            adapter.notifyFooterState(new FooterEntity(1));
            LocationService.getInstance().startLocation(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Null results are ignored and location keeps running.
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            // Location is stopped as soon as a result arrives, success or error.
                            LocationService.getInstance().stopLocation();
                            LocationService.getInstance().setaMapLocation(aMapLocation);
                            startPoiSearch(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        } else {
                            LocationService.getInstance().stopLocation();
                            // On failure the list keeps only the placeholder row added above.
                            adapter.notifyFooterState(new FooterEntity(4));
                            ToastUtil.TShortLocation(PaiChoosePoiActivity.this, aMapLocation.getErrorCode());
                            LogUtil.e("AmapError", "location Error, ErrCode:"
                                    + aMapLocation.getErrorCode() + ", errInfo:"
                                    + aMapLocation.getErrorInfo());
                        }
                    }
                }
            });
        }
    }

    /**
     * 周边POI搜索，第一页从0开始
     */
    private void startPoiSearch(double lat, double lon) {
        // Resetting the page makes onPoiSearched clear the list before adding results.
        page = 0;
        latLonPoint = new LatLonPoint(lat, lon);
        // Category types separated by "|". The keyword and city are empty, so only category and
        // bound filter the search.
        String search = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务" +
                "|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业" +
                "|道路附属设施|地名地址信息|公共设施";
        query = new PoiSearch.Query("", search, "");
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(page);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 3000));//3000米范围
        adapter.notifyFooterState(new FooterEntity(1));
        poiSearch.searchPOIAsyn();
    }

    /**
     * Does nothing before the first search has created the query.
     */
    @Override
    public void onRefresh(int action) {
        // 只有加载更多：搜下一页
        if (poiSearch != null && query != null) {
            // Reuses the same query and search object, so paging keeps the original center and
            // categories.
            page++;
            query.setPageNum(page);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // Later pages are appended instead of replacing rows.
        if (page == 0) {
            adapter.clear();
        }
        // Errors are only logged. The adapter is still called, with a null list when there is no
        // result.
        if (code != AMapException.CODE_AMAP_SUCCESS) {
            LogUtil.e("PaiChoosePoiActivity", "onPoiSearched code==>" + code);
        }
        adapter.addData(poiResult != null ? poiResult.getPois() : null, selectAddress, latLonPoint);
        adapter.notifyDataSetChanged();
        // 满一页可能还有下一页
        if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() >= PAGE_SIZE) {
            pullRecyclerView.enableLoadMore(true);
            adapter.notifyFooterState(new FooterEntity(0));
        } else {
            pullRecyclerView.enableLoadMore(false);
            adapter.notifyFooterState(new FooterEntity(2));
        }
        // Ends the load-more state of the pull view.
        pullRecyclerView.onRefreshCompleted();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    protected void onDestroy() {
        // Stops a fix still in progress so its callback does not run after this screen closes.
        LocationService.getInstance().stopLocation();
        super.onDestroy();
    }
}
