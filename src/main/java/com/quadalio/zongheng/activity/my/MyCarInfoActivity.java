/*
 * Lists the vehicles bound to the user in a pull-to-refresh list that one network request fills.
 * Setup wires the adapter and refresh listener, starts the first request and shows the loading
 * view, and each pull repeats the same request. The callback fills the adapter on success, or else
 * shows an empty or failed state, and every outcome ends the refresh and sets the footer. The live
 * call is kept in a field so it can be cancelled when the activity is destroyed.
 */
package com.quadalio.zongheng.activity.my;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.MyCarInfoAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.my.MyCarInfoEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的车辆信息
 */
public class MyCarInfoActivity extends BaseActivity implements PullRecyclerView.OnRecyclerRefreshListener {

    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private MyCarInfoAdapter adapter;
    /**
     * Holds the most recent request; each getData call replaces it, so onDestroy cancels only the
     * latest one.
     */
    private Call<BaseCallEntity<List<MyCarInfoEntity>>> call;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my_car_info);

        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) findViewById(R.id.pullRecyclerView);

        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "我绑定的车");
        adapter = new MyCarInfoAdapter(this);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        /**
         * 初始化并加载数据
         */
        getData();
        mLoadingView.showLoading();
        // Load-more stays off because the request takes no page argument and returns the whole
        // list at once.
        pullRecyclerView.enableLoadMore(false);
    }

    @Override
    public void onRefresh(int action) {
        getData();
    }

    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).requestMyCar();
        call.enqueue(new MyCallback<BaseCallEntity<List<MyCarInfoEntity>>>() {

            @Override
            public void onSuc(Response<BaseCallEntity<List<MyCarInfoEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                // Null or empty data still counts as a successful reply, so the empty message is
                // shown instead of a list.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    adapter.addData(response.body().getData());
                } else {
                    mLoadingView.showEmpty("您尚未绑定车辆\n可至首页添加车辆");
                }
                // Every outcome, success or failure, ends with this same footer state.
                adapter.notifyFooterState(new FooterEntity(4));
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<MyCarInfoEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(4));
                ToastUtil.TShort(MyCarInfoActivity.this, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                // A request failure gets the same retry view; the message is prefixed with an
                // empty string, so a null message prints as "null" instead of throwing.
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(4));
                ToastUtil.TShort(MyCarInfoActivity.this, "" + message);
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
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
