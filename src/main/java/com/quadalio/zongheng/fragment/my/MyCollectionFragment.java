/*
 * Shows the user's collected items as a paged list, loaded page by page from
 * MyService.getMyCollection. onRefresh picks the page and calls getData. On success, page 0
 * replaces the list and later pages append, and the size of each page decides whether load-more
 * stays on. An empty first page shows a lazily inflated empty view, and the adapter's delete
 * callback shows it again once every item has been removed. The error callbacks show a retry view,
 * and onDestroy cancels the last request.
 */
package com.quadalio.zongheng.fragment.my;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.ManageShipAddressAdapter;
import com.quadalio.zongheng.adapter.my.MyCollectionAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.my.MyCollectionEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的收藏
 */

public class MyCollectionFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {

    private PullRecyclerView pullRecyclerView;
    private View rootView;
    /**
     * Null until showEmptyView first inflates the stub. After that it marks that ll_empty_view can
     * be toggled instead of inflated again.
     */
    private ViewStub vs_empty_view;
    private MyCollectionAdapter adapter;
    /**
     * Zero-based page index. onRefresh resets it to 0 or increments it, and the retry listeners
     * reuse its current value.
     */
    private int page = 0;

    public MyCollectionFragment() {
    }

    public static MyCollectionFragment newInstance() {
        Bundle args = new Bundle();
        MyCollectionFragment fragment = new MyCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_collection;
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

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "我的收藏");
        adapter = new MyCollectionAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        // Load-more starts on here. The success callback later turns it on or off depending on how
        // many items each page returns.
        pullRecyclerView.enableLoadMore(true);
        pullRecyclerView.setRefreshing();
        mLoadingView.showLoading();
        // The listener type comes from ManageShipAddressAdapter but is attached to the collection
        // adapter. It is called after a delete so the empty view can replace an emptied list.
        adapter.setOnClickDeleteListener(new ManageShipAddressAdapter.OnClickDeleteListener() {
            @Override
            public void onClick() {
                // only the footer is left after the delete
                if (adapter.getItemCount() == 1) {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Replaced on each getData without cancelling the earlier request; onDestroy cancels only the
     * one held last.
     */
    private Call<BaseCallEntity<List<MyCollectionEntity>>> call;

    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).getMyCollection(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<MyCollectionEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<MyCollectionEntity>>> response) {
                mLoadingView.dismissLoadingView();
                // Unlike the failure paths, this stops the refresh indicator before the adapter is
                // touched.
                pullRecyclerView.onRefreshCompleted();
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    if (page == 0) {
                        adapter.clear();
                        // Hides an empty view left over from an earlier empty result, now that
                        // page 0 has items.
                        if (vs_empty_view != null) {
                            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                        }
                    }
                    adapter.addData(response.body().getData());
                    // A page with more than 9 items keeps load-more on. For example, 10 items give
                    // footer state 0 and load-more on, while 7 items give footer state 2 and
                    // load-more off.
                    if (response.body().getData().size() > 9) {
                        adapter.notifyFooterState(new FooterEntity(0));
                        pullRecyclerView.enableLoadMore(true);
                    } else {
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    }

                } else {
                    // Only an empty first page clears the list and shows the empty view. An empty
                    // or null later page leaves the loaded items in place.
                    if (response.body().getData() != null && page == 0 && response.body().getData().size() == 0) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        showEmptyView();
                    }
                    // On this branch load-more is turned off.
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<MyCollectionEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                // Retry shows the loading view and calls getData again with the current page
                // value.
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
    public void onRefresh(int action) {
        // Action 1 restarts at page 0; any other value advances one page, so page 1 becomes 2
        // before getData.
        if (action == 1) {
            //刷新
            page = 0;
        } else {
            //加载更多
            page++;
        }
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if no request was ever made.
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * The stub is inflated once, on the first empty result, and its message is set then, since a
     * ViewStub cannot be inflated twice. Later calls only make ll_empty_view visible again.
     */
    private void showEmptyView() {
        if (vs_empty_view == null) {
            vs_empty_view = (ViewStub) rootView.findViewById(R.id.vs_empty_view);
            vs_empty_view.inflate();
            TextView tv_empty_content = (TextView) rootView.findViewById(R.id.tv_empty_content);
            tv_empty_content.setText("您还没有收藏任何内容");
        } else {
            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        }
    }
}
