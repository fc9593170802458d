/*
 * Shows the user's business records as a paged list with pull-to-refresh and load-more. init keeps
 * the root view and wires the PullRecyclerView to a MyBusinessAdapter with this fragment as
 * refresh listener. Each onRefresh sets the page counter and calls getData, which requests that
 * page through MyService. On success, page 0 replaces the list and later pages append, while an
 * empty first page swaps in a lazily inflated empty view. The error callbacks show a retry view,
 * and onDestroy cancels the request held in the call field.
 */
package com.quadalio.zongheng.fragment.my;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.MyBusinessAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.my.MyBusinessEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的业务fragment
 */

public class MyBusinessFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {
    private PullRecyclerView pullRecyclerView;
    private MyBusinessAdapter adapter;
    /**
     * Zero-based page index sent to requestMyBusiness. onRefresh resets or increments it, and
     * getData and both retry listeners read its current value.
     */
    private int page = 0;
    /**
     * Kept from init so showEmptyView and the success callback can look up the empty-view widgets
     * after setup.
     */
    private View rootView;
    /**
     * Stays null until showEmptyView first inflates the stub, so it also tells whether
     * ll_empty_view exists to be shown or hidden.
     */
    private ViewStub vs_empty_view;

    public MyBusinessFragment() {
    }

    public static MyBusinessFragment newInstance() {
        Bundle args = new Bundle();
        MyBusinessFragment fragment = new MyBusinessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_business;
    }

    private Toolbar toolbar;

    @Override
    protected void init(View view) {
        rootView = view;
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        initLazyView();
    }

    /**
     * Holds only the latest request: getData overwrites it without cancelling the previous one,
     * and onDestroy cancels whichever is held at that moment.
     */
    private Call<BaseCallEntity<List<MyBusinessEntity>>> call;

    /**
     * Only sets up the list and loading view; data is requested through onRefresh or a retry
     * click, never directly from here.
     */
    private void initLazyView() {
        setBaseBackToolbar(toolbar, "我的业务");
        adapter = new MyBusinessAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.setRefreshing();
        mLoadingView.showLoading();
    }

    @Override
    public void onRefresh(int action) {
        // Action 1 restarts at page 0; any other value moves one page on, so page 2 becomes 3
        // before getData runs.
        if (action == 1) {
            //刷新
            page = 0;
        } else {
            //加载更多
            page++;
        }
        getData();
    }

    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).requestMyBusiness(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<MyBusinessEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<MyBusinessEntity>>> response) {
                mLoadingView.dismissLoadingView();
                // A non-empty list is shown: page 0 replaces the adapter contents, while later
                // pages append to them.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    if (page == 0) {
                        adapter.clear();
                        // The empty view exists only if an earlier empty first page inflated it,
                        // so it is hidden now that items have arrived.
                        if (vs_empty_view != null) {
                            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                        }
                    }
                    adapter.addData(response.body().getData());
                    adapter.notifyFooterState(new FooterEntity(0));
                } else {
                    // Only an empty list on page 0 clears the adapter and shows the empty view. An
                    // empty later page, such as page 3, keeps the loaded items and only sets
                    // footer state 2 and turns load-more off. A null list skips this block too.
                    if (response.body().getData() != null && page == 0 && response.body().getData().size() == 0) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        showEmptyView();
                    }
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }
                // Reached on both branches, after the adapter has been updated.
                pullRecyclerView.onRefreshCompleted();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<MyBusinessEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                // Retry shows the loading view and re-requests whatever page value is current,
                // which onRefresh has already advanced for a load-more.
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
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, "" + message);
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
        // call is still null if getData never ran, for example when the fragment is destroyed
        // before any refresh.
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * A ViewStub can be inflated only once. The first empty result therefore inflates it and sets
     * the message, and later calls just make ll_empty_view visible again.
     */
    private void showEmptyView() {
        if (vs_empty_view == null) {
            vs_empty_view = (ViewStub) rootView.findViewById(R.id.vs_empty_view);
            vs_empty_view.inflate();
            TextView tv_empty_content = (TextView) rootView.findViewById(R.id.tv_empty_content);
            tv_empty_content.setText("您还没有办理业务\n您在线办理的业务会显示在这");
        } else {
            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        }
    }
}
