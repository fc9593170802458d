/*
 * Lets the user pick a province, then a city, then an area, all from one endpoint that returns the
 * children of a given parent id, with 0 meaning the top level. Which level is current follows from
 * which of province_name and city_name are still empty, so each click moves one level down and
 * each back press moves one level up. The chosen names go back to the calling activity with
 * RESULT_OK as province_name, city_name and area_name extras, the keys AddShipAddressFragment
 * reads for request code 100. A level that returns no children ends the pick early, and isLoading
 * blocks clicks while any level is being fetched.
 */
package com.quadalio.zongheng.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.AddressProvinceAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.my.AddressAreaEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddressProvinceFragment extends BaseFragment {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AddressProvinceAdapter adapter;
    private Call<BaseCallEntity<List<AddressAreaEntity>>> call;
    /**
     * An empty or null name marks that level as not yet chosen; back presses reset names to ""
     * rather than null.
     */
    private String area_name, province_name, city_name;
    private int city_id, province_id;
    /**
     * Cached lists: province_data lasts for the whole screen, city_data only for the currently
     * chosen province.
     */
    private List<AddressAreaEntity> province_data, city_data;
    /**
     * True while a level loads, so a fast second tap cannot advance the picker twice on the same
     * list.
     */
    private boolean isLoading;

    public static AddressProvinceFragment newInstance() {
        Bundle args = new Bundle();
        AddressProvinceFragment fragment = new AddressProvinceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_address_province;
    }

    @Override
    protected void init(View parent) {
        initView(parent);
    }

    private void initView(View parent) {
        toolbar = parent.findViewById(R.id.toolbar);
        recyclerView = parent.findViewById(R.id.recyclerView);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "选择地区");
        adapter = new AddressProvinceAdapter(_mActivity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));

        adapter.setOnClickAddressListener(new AddressProvinceAdapter.ClickAddressListener() {
            @Override
            public void onClickAddressListener(AddressAreaEntity data) {
                if (isLoading) {
                    return;
                }
                if (TextUtils.isEmpty(province_name)) {
                    // The clicked item's own id is the parent id used to request the next level.
                    province_id = data.getId();
                    province_name = data.getName();
                    getCityData();
                } else if (TextUtils.isEmpty(city_name)) {
                    city_id = data.getId();
                    city_name = data.getName();
                    getAreaData();
                } else {
                    // A click at the third level finishes at once; areas are never fetched
                    // further.
                    area_name = data.getName();
                    setResultData();
                }
            }
        });
        getProvinceData();
    }

    private void setResultData() {
        // The activity's own launching intent carries the result extras. Levels never reached go
        // out as they stand: null if never set, or "" after a back press.
        Intent intent = _mActivity.getIntent();
        intent.putExtra("province_name", province_name);
        intent.putExtra("city_name", city_name);
        intent.putExtra("area_name", area_name);
        _mActivity.setResult(Activity.RESULT_OK, intent);
        _mActivity.finish();
    }


    private void getProvinceData() {
        isLoading = true;
        // A non-empty cache is shown without a request; a missing or empty list always refetches
        // with parent id 0.
        if (province_data != null && province_data.size() > 0) {
            adapter.addData(province_data);
            isLoading = false;
            return;
        }
        mLoadingView.showLoading();
        call = RetrofitUtils.creatApi(MyService.class).getAddressProvinceData(0);
        call.enqueue(new MyCallback<BaseCallEntity<List<AddressAreaEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<AddressAreaEntity>>> response) {
                mLoadingView.dismissLoadingView();
                if (response.body().getData() != null) {
                    // Stored even when empty; the size check above then forces a new request next
                    // time.
                    province_data = response.body().getData();
                    adapter.addData(response.body().getData());
                }
                isLoading = false;
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<AddressAreaEntity>>> response) {
                // Server-side errors and network failures both clear isLoading and offer a retry
                // that repeats this same level's request.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                isLoading = false;
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getProvinceData();
                    }
                });
            }

            @Override
            public void onFail(String e) {
                ToastUtil.TShort(_mActivity, "" + e);
                isLoading = false;
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getProvinceData();
                    }
                });
            }
        });
    }

    private void getCityData() {
        isLoading = true;
        // The cache holds the cities of the last fetched province. This path serves a back press
        // from the area level, and onBackPressedSupport clears the cache before a new province can
        // be picked.
        if (city_data != null && city_data.size() > 0) {
            adapter.addData(city_data);
            isLoading = false;
            return;
        } else {
            mLoadingView.showLoading();
        }
        call = RetrofitUtils.creatApi(MyService.class).getAddressProvinceData(province_id);
        call.enqueue(new MyCallback<BaseCallEntity<List<AddressAreaEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<AddressAreaEntity>>> response) {
                mLoadingView.dismissLoadingView();
                // A missing or empty city list returns the result with only the province chosen.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    city_data = response.body().getData();
                    adapter.addData(response.body().getData());
                } else {
                    setResultData();
                }
                isLoading = false;
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<AddressAreaEntity>>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                isLoading = false;
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getCityData();
                    }
                });
            }

            @Override
            public void onFail(String e) {
                ToastUtil.TShort(_mActivity, "" + e);
                isLoading = false;
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getCityData();
                    }
                });
            }
        });
    }

    /**
     * Areas are never cached, so each entry to this level fetches again, with loading shown first.
     */
    private void getAreaData() {
        mLoadingView.showLoading();
        isLoading = true;
        call = RetrofitUtils.creatApi(MyService.class).getAddressProvinceData(city_id);
        call.enqueue(new MyCallback<BaseCallEntity<List<AddressAreaEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<AddressAreaEntity>>> response) {
                mLoadingView.dismissLoadingView();
                // The same early finish as for cities: no areas returns the province and city
                // without an area.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    adapter.addData(response.body().getData());
                } else {
                    setResultData();
                }
                isLoading = false;
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<AddressAreaEntity>>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                isLoading = false;
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getAreaData();
                    }
                });
            }

            @Override
            public void onFail(String e) {
                ToastUtil.TShort(_mActivity, "" + e);
                isLoading = false;
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getAreaData();
                    }
                });
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // From the area level, back clears the city and shows the city list again from city_data,
        // which is non-empty because that list was reached through it.
        if (!TextUtils.isEmpty(city_name)) {
            city_name = "";
            city_id = 0;
            getCityData();
            return true;
        }
        // From the city level, back clears the province and returns to the province list, normally
        // from cache.
        if (!TextUtils.isEmpty(province_name)) {
            province_name = "";
            province_id = 0;
            // the city list may never have loaded, e.g. after a failed request
            if (city_data != null) {
                // Emptying the cache makes the next province choice load its own cities instead of
                // showing this province's.
                city_data.clear();
            }
            getProvinceData();
            return true;
        }
        // At the province level, back falls through to the default handling.
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        // Only the latest request is held in call, since each level overwrites it.
        if (call != null) {
            call.cancel();
        }
        super.onDestroyView();
    }
}
