/*
 * Shows the user's own violation reports as a paged, pull-to-refresh list, plus a button that
 * opens the receivables screen. init finds the views and sets up the toolbar, adapter and list.
 * The list then calls onRefresh, which sets page and calls getData. The getData callback fills the
 * adapter, sets the footer and load-more state, and shows either the empty layout or a failed view
 * with retry. The page and call fields are shared across these steps, and the last pending request
 * is cancelled in onDestroy.
 */
package com.quadalio.zongheng.fragment.my;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.MySuiShouPaiAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.my.MySuiShouPaiEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 随手拍
 */
public class MySuiShouPaiFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener, View.OnClickListener {
    private TextView tv_receive_money;
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private MySuiShouPaiAdapter adapter;
    //当前页数
    private int page = 0;
    private View rootView;
    /**
     * Null until the empty layout is first inflated; once it is set, ll_empty_view exists and can
     * be shown or hidden directly.
     */
    private ViewStub vs_empty_view;
    /**
     * Holds only the most recent list request, because each getData call overwrites it; onDestroy
     * cancels this one.
     */
    private Call<BaseCallEntity<List<MySuiShouPaiEntity>>> call;

    public static MySuiShouPaiFragment newInstance() {
        // Passing an empty Bundle means getArguments returns non-null, even though nothing is read
        // from it.
        Bundle args = new Bundle();
        MySuiShouPaiFragment fragment = new MySuiShouPaiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_suishoupai;
    }

    @Override
    protected void init(View view) {
        // Kept so that the request callback and showEmptyView can look up views after init has
        // returned.
        rootView = view;
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        tv_receive_money = (TextView) view.findViewById(R.id.tv_receive_money);
        // getData is reached only through onRefresh or a retry click, so the first load depends on
        // the list invoking onRefresh.
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "我的违法举报");
        adapter = new MySuiShouPaiAdapter(this);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        // Load-more starts off and is turned on only after a page comes back full.
        pullRecyclerView.enableLoadMore(false);
        pullRecyclerView.setRefreshing();
        tv_receive_money.setOnClickListener(this);
        mLoadingView.showLoading();
    }

    /**
     * Requests the page in the page field and applies the result to the adapter, footer and
     * loading view.
     */
    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).requestMyIllegalReports(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<MySuiShouPaiEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<MySuiShouPaiEntity>>> response) {
                mLoadingView.dismissLoadingView();
                // On a non-empty page 0, old rows are cleared first so that a refresh replaces the
                // list rather than appending to it.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    if (page == 0) {
                        adapter.clear();
                        // A non-null stub field means the empty layout was inflated by an earlier
                        // empty result, so it is hidden now that data has arrived.
                        if (vs_empty_view != null) {
                            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                        }
                    }
                    adapter.addData(response.body().getData());
                    // A page of more than 9 items, for example 10, sets footer state 0 and enables
                    // load-more. A page of 9 or fewer, for example 4, is taken as the last one and
                    // gets footer state 2.
                    if (response.body().getData().size() > 9) {
                        adapter.notifyFooterState(new FooterEntity(0));
                        pullRecyclerView.enableLoadMore(true);
                    } else {
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    }
                } else {
                    //空布局
                    if (response.body().getData() != null && page == 0 && (response.body().getData().size() == 0)) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        showEmptyView();
                    }
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }
                // Reached after both branches, so the refresh indicator stops whether or not data
                // came back.
                pullRecyclerView.onRefreshCompleted();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<MySuiShouPaiEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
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
        // Action 1 restarts from page 0; any other action requests the next page, for example page
        // 2 after pages 0 and 1.
        if (action == 1) {
            page = 0;
        } else {
            page++;
        }
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last request is tracked, so this cancels that one if it is still pending.
        if (call != null) {
            call.cancel();
        }
    }


    /**
     * 空界面
     */
    private void showEmptyView() {
        // The first call inflates the stub and sets the message. Later calls only re-show
        // ll_empty_view, because the stub leaves the hierarchy once inflated.
        if (vs_empty_view == null) {
            vs_empty_view = (ViewStub) rootView.findViewById(com.quadalio.zongheng.R.id.vs_empty_view);
            vs_empty_view.inflate();
            TextView tv_empty_content = (TextView) rootView.findViewById(com.quadalio.zongheng.R.id.tv_empty_content);
            tv_empty_content.setText("您通过随手拍举报的违法内容将会显示在这");
        } else {
            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only tv_receive_money is handled; it pushes the receivables fragment onto the fragment
        // stack.
        switch (v.getId()) {
            case R.id.tv_receive_money:
                start(MyReceivablesFragment.newInstance());
                break;
        }
    }
}
