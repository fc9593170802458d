/*
 * Lets the user pick a place and hands it back to the caller as a name with a latitude and
 * longitude. There are three sources: suggestions from AMap Inputtips as the user types, the
 * device position from LocationService, or a point chosen on a separate map screen launched with
 * RequestCode_GPS. Every source ends in setMyResult, which puts the place under the keys name, lat
 * and long, sets result code 652 and leaves the screen. Suggestions arrive asynchronously in
 * onGetInputtips, which filters them, stores them in searchlist and fills the list.
 */
package com.quadalio.zongheng.activity.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.second.SearchRouteFragmentAdapter;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

/**
 * Package:com.quadalio.zongheng.activity.map
 * ClassName:SearchRouteActivity
 * 搜索路线 选择位置
 */
public class SearchRouteActivity extends BaseActivity implements Inputtips.InputtipsListener, AMapLocationListener, View.OnClickListener {
    private ImageButton imb_search_back;
    private EditText edit_search;
    private Button btn_search;
    //进度条
    private ProgressBar progressBar;
    //提示列表
    private ListView listview_search;

    /**
     * Created on the first non-empty suggestion result, together with the list's item click
     * handler.
     */
    private SearchRouteFragmentAdapter searchFragmentAdapter;
    private Toolbar toolbar;
    //是我的位置  还是 地图
    private LinearLayout ll_my_location, ll_map_search;
    private ImageView iv_empty;

    //-定位Dialog
    private ProgressDialog progressDialog = null;
    //定位
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    //搜索集合
    private List<Tip> searchlist;
    /**
     * Request code for the map-picking screen; onActivityResult matches on it to read the chosen
     * point.
     */
    public static final int RequestCode_GPS = 189;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_map_route);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.map_search_toolbar);
        imb_search_back = (ImageButton) findViewById(R.id.imb_search_back);
        edit_search = (EditText) findViewById(R.id.edit_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listview_search = (ListView) findViewById(R.id.listview_search);
        ll_my_location = (LinearLayout) findViewById(R.id.ll_my_location);
        ll_map_search = (LinearLayout) findViewById(R.id.ll_map_search);

        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        // Removes the toolbar's default start and end insets so its custom content begins at the
        // edge.
        toolbar.setContentInsetsAbsolute(0, 0);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button runs the same query as typing does, using the current text.
                searchPoi(edit_search.getText().toString());
            }
        });

        imb_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank or whitespace-only text hides the list instead of querying. Otherwise each
                // edit starts a new request with the untrimmed text.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    searchPoi(editable.toString());
                } else {
                    listview_search.setVisibility(View.GONE);
                }
            }
        });
        // The launching Intent must carry an extras bundle, because getExtras is dereferenced
        // directly; a missing content key gives an empty box. The watcher is already attached, so
        // non-blank text here starts a search at once.
        edit_search.setText(getIntent().getExtras().getString("content", ""));
        // Puts the cursor after the prefilled text.
        edit_search.setSelection(edit_search.getText().length());
        ll_my_location.setOnClickListener(this);
        ll_map_search.setOnClickListener(this);
        iv_empty.setOnClickListener(this);
    }

    //开启定位 获取当前位置
    private void startLocation() {
        // Options are built once and reused across calls.
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取当前位置 如果获取当前位置没有返回或者请求超时  那么返回缓存定位信息
            mLocationOption.setOnceLocationLatest(true);
        }
        // The client is created and started only when none exists, so calling this again does not
        // start a second request.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means success. Any other code is reported through
        // ToastUtil.TShortLocation, and a null location gets a generic message. The dialog is
        // closed in every case.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() != 0) {
                ToastUtil.TShortLocation(this, aMapLocation.getErrorCode());
            }
        } else {
            ToastUtil.TShort(this, "定位失败");
        }
        dismissDialog();
    }

    //搜索地址
    private void searchPoi(String poi) {
        // Skips blank input. poi must not be null, since trim is called on it.
        if (!TextUtils.isEmpty(poi.trim())) {
            progressBar.setVisibility(View.VISIBLE);
            InputtipsQuery inputquery = new InputtipsQuery(poi, "");
            inputquery.setCityLimit(true);
            // The request is asynchronous, and its results come back to this activity through
            // onGetInputtips.
            Inputtips inputTips = new Inputtips(SearchRouteActivity.this, inputquery);//初始化input
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    //搜索列表内容
    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        // Only a success code with a non-empty list updates the screen; any other outcome leaves
        // the views as they are.
        if (i == AMapException.CODE_AMAP_SUCCESS && list != null && !list.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            // The loop walks backwards so that remove(j) does not shift entries still to be
            // visited. It drops tips with no point, a zero coordinate, or neither district nor
            // address. If every tip is dropped, an empty list is shown.
            for (int j = list.size() - 1; j >= 0; j--) {
                if (list.get(j).getPoint() == null) {
                    list.remove(j);
                } else if (list.get(j).getPoint().getLatitude() == 0.00 || list.get(j).getPoint().getLongitude() == 0.00) {
                    list.remove(j);
                } else if (TextUtils.isEmpty(list.get(j).getDistrict()) && TextUtils.isEmpty(list.get(j).getAddress())) {
                    list.remove(j);
                }
            }
            // The adapter and click handler are made once and reused for later results.
            if (searchFragmentAdapter == null) {
                searchFragmentAdapter = new SearchRouteFragmentAdapter(this);
                listview_search.setAdapter(searchFragmentAdapter);
                listview_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i is read from searchlist, the most recent filtered list, not
                        // from the adapter.
                        if (searchlist != null && !searchlist.isEmpty()) {
                            setMyResult(searchlist.get(i).getName() + "", searchlist.get(i).getPoint().getLatitude(), searchlist.get(i).getPoint().getLongitude());
                        }
                    }
                });
            }
            listview_search.setVisibility(View.VISIBLE);
            // Replaced on every successful result, so clicks read the newest tips.
            this.searchlist = list;
            searchFragmentAdapter.addData(list);
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use. A blank message keeps the previous text, and msg must be
     * non-null.
     */
    private void showDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!TextUtils.isEmpty(msg.trim())) {
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }


    @Override
    protected void onDestroy() {
        // Calls stopLocation on the shared LocationService, which the ll_my_location branch may
        // have started.
        LocationService.getInstance().stopLocation();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard as the screen loses focus, before super.onPause.
        hideSoftInput();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_map_search:
                IntentUtils.jumpChooseMapActivity(SearchRouteActivity.this, RequestCode_GPS);
                break;

            case R.id.ll_my_location:
                // A cached location from LocationService is used at once. Only when none is cached
                // does this show a progress dialog and ask for a new fix.
                AMapLocation aMapLocation = LocationService.getInstance().getLocationData();
                if (aMapLocation == null) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(this);
                    }
                    progressDialog.setMessage("正在获取位置中");
                    progressDialog.show();
                    LocationService.getInstance().startLocation(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            // The dialog is dismissed first, so it closes whatever the outcome.
                            progressDialog.dismiss();
                            if (aMapLocation != null) {
                                if (aMapLocation.getErrorCode() == 0) {
                                    // A successful fix is cached in LocationService, so the next
                                    // tap takes the cached branch without waiting.
                                    LocationService.getInstance().setaMapLocation(aMapLocation);
                                    setMyResult(aMapLocation.getAddress(), aMapLocation.getLatitude(), aMapLocation.getLongitude());
                                } else {
                                    ToastUtil.TShortLocation(SearchRouteActivity.this, aMapLocation.getErrorCode());
                                    LogUtil.e("AmapError", "location Error, ErrCode:"
                                            + aMapLocation.getErrorCode() + ", errInfo:"
                                            + aMapLocation.getErrorInfo());
                                }
                            }
                        }
                    });

                } else {
                    setMyResult(aMapLocation.getAddress(), aMapLocation.getLatitude(), aMapLocation.getLongitude());
                }
                break;
            case R.id.iv_empty:
                // Clearing the text fires afterTextChanged with empty text, which hides the list.
                edit_search.getText().clear();
                break;
        }
    }

    /**
     * The caller must check for result code 652 rather than RESULT_OK. onBackPressedSupport then
     * leaves the screen after the result is set.
     */
    private void setMyResult(String address, Double latitude, Double longitude) {
        Intent data = new Intent();
        data.putExtra("name", address);
        data.putExtra("lat", latitude);
        data.putExtra("long", longitude);
        setResult(652, data);
        onBackPressedSupport();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps the picker's latitude, longitude and title extras onto this screen's own result
        // keys; missing coordinates become 0.0.
        switch (requestCode) {
            case RequestCode_GPS:
                // A cancelled pick, or one without data, is ignored and the user stays on this
                // screen.
                if (resultCode == RESULT_OK && data != null) {
                    Double latitude = data.getDoubleExtra("latitude", 0.00);
                    Double longitude = data.getDoubleExtra("longitude", 0.00);
                    String title = data.getStringExtra("title");
                    setMyResult(title, latitude, longitude);
                }
                break;
        }
    }
}
