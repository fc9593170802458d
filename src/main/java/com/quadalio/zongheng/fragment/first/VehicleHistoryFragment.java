/*
 * Shows a vehicle's past violation records as a paged, pull-to-refresh list, using the plate
 * prefix, plate number and car type passed in the fragment arguments. After the views are found,
 * the plate fields are checked, and the adapter and refresh listener are wired to the
 * PullRecyclerView. onRefresh sets the shared page counter and calls getData. getData cancels any
 * pending request and enqueues a new HomeService call. Its callback replaces or appends adapter
 * rows and switches load-more on or off from the result size.
 */
package com.quadalio.zongheng.fragment.first;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.VehicleHistoryAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.home.VehicleViolationIllegalsEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VehicleHistoryFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private String plate_number_prefix;
    private String plate_number;
    private String car_type;
    /**
     * Zero-based page index sent with each request. onRefresh resets it to 0 or increments it, and
     * the response callback reads it to decide between replacing and appending rows.
     */
    private int page = 0;
    private VehicleHistoryAdapter adapter;
    /**
     * The single in-flight request, kept so that a newer getData or onDestroy can cancel it.
     */
    private Call<BaseCallEntity<List<VehicleViolationIllegalsEntity>>> call;

    /**
     * The bundle is read for the keys "plate_number_prefix", "plate_number" and "car_type".
     */
    public static VehicleHistoryFragment newInstance(Bundle args) {
        VehicleHistoryFragment fragment = new VehicleHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_vehicle_history;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "历史违法");
        if (getArguments() != null) {
            plate_number_prefix = getArguments().getString("plate_number_prefix");
            plate_number = getArguments().getString("plate_number");
            car_type = getArguments().getString("car_type");
        }
        // Both plate parts must be non-empty. car_type is not checked and may go to the request as
        // null. Otherwise a toast is shown and the hosting activity is finished.
        if (!TextUtils.isEmpty(plate_number_prefix) && !TextUtils.isEmpty(plate_number)) {
            // The adapter gets the joined plate, so prefix "A" and number "12345" give "A12345".
            adapter = new VehicleHistoryAdapter(_mActivity, plate_number_prefix + plate_number);
            pullRecyclerView.setOnRefreshListener(this);
            pullRecyclerView.setLayoutManager(getLayoutManager());
            pullRecyclerView.setAdapter(adapter);
            pullRecyclerView.enableLoadMore(true);
            pullRecyclerView.setRefreshing();
            mLoadingView.showLoading();
        } else {
            ToastUtil.TShort(_mActivity, "车牌号不能为空");
            _mActivity.finish();
        }
    }

    private void getData() {
        // Cancelling first keeps a slower, older response from landing after a newer request.
        if (call != null) {
            call.cancel();
        }
        call = RetrofitUtils.creatApi(HomeService.class).getCarHistoryIllegalsData(page, plate_number_prefix, plate_number, car_type);
        call.enqueue(new MyCallback<BaseCallEntity<List<VehicleViolationIllegalsEntity>>>() {

            @Override
            public void onSuc(Response<BaseCallEntity<List<VehicleViolationIllegalsEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    // page is read when the response arrives, not when the request was sent. Page
                    // 0 clears the list so a refresh replaces rows instead of duplicating them.
                    if (page == 0) {
                        adapter.clear();
                    }
                    adapter.addData(response.body().getData());
                    // Ten or more rows are taken to mean more pages may follow. A result of 10
                    // keeps load-more on, while 7 turns it off.
                    if (response.body().getData().size() > 9) {
                        adapter.notifyFooterState(new FooterEntity(0));
                        pullRecyclerView.enableLoadMore(true);
                    } else {
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    }
                } else {
                    // An empty later page keeps the rows already shown and only stops loading
                    // more. The empty view appears only when the first page is empty.
                    if (page == 0) {
                        mLoadingView.showEmpty("暂无违法记录");
                    }
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }

            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<VehicleViolationIllegalsEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                // The retry click re-requests the current page value, since page is not rolled
                // back after a failure.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            // Handles a failed request the same way as onSucOther, but shows the error text passed
            // to the callback instead of the status and error from the response body.
            @Override
            public void onFail(String error_info) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, "" + error_info);
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(int type) {
        // 1 is a pull-to-refresh, anything else loads the next page
        if (type == 1) {
            page = 0;
        } else {
            page += 1;
        }
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a late callback from touching views and the adapter after the
        // fragment is destroyed.
        if (call != null) {
            call.cancel();
        }
    }
}
