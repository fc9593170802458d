/*
 * Shows a paged list of activities fetched from DiscoveryService.getActivitiesData(page). The page
 * field is shared: onRefresh resets it to 0 for a pull and increments it for a load-more, and
 * getData's success callback reads it to decide whether to replace the list or append to it. Each
 * getData call cancels the previous request before starting a new one. The adapter's footer state
 * is set from the size of each result, using 10 as the threshold, or to a separate value on
 * failure.
 */
package com.quadalio.zongheng.fragment.fourth;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.live.LiveMoreAdapter;
import com.quadalio.zongheng.apiservice.DiscoveryService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.live.LiveMoreEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 *热门活动Fragment
 */
public class LiveMoreFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {
    private Toolbar toolbar;
    private Call<BaseCallEntity<List<LiveMoreEntity>>> call;
    /**
     * Zero-based page index sent with the request; onSuc reads it again, so it must still match
     * the request when the response arrives.
     */
    private int page = 0;
    private PullRecyclerView pullRecyclerView;
    private LiveMoreAdapter adapter;

    public static LiveMoreFragment newInstance() {
        Bundle args = new Bundle();
        LiveMoreFragment fragment = new LiveMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_live_more;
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
        setBaseBackToolbar(toolbar, "热门活动");
        adapter = new LiveMoreAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.setRefreshing();
        mLoadingView.showLoading();
        getData();
    }

    private void getData() {
        // Cancelling first means at most one page request is running, which keeps the page value
        // and the response in step.
        if (call != null) {
            call.cancel();
        }
        call = RetrofitUtils.creatApi(DiscoveryService.class).getActivitiesData(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<LiveMoreEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<LiveMoreEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                // Null or empty data leaves the list unchanged and sets footer state 2.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    // Page 0 replaces the list; any later page is appended to it.
                    if (page == 0) {
                        adapter.clear();
                    }
                    adapter.addData(response.body().getData());
                    // Ten is the size threshold: 7 items set FooterEntity(2) and exactly 10 set
                    // FooterEntity(0). If the last page holds exactly 10, the next request returns
                    // empty and the else branch sets state 2.
                    if (response.body().getData().size() < 10) {
                        adapter.notifyFooterState(new FooterEntity(2));
                    } else {
                        adapter.notifyFooterState(new FooterEntity(0));
                    }
                } else {
                    adapter.notifyFooterState(new FooterEntity(2));
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<LiveMoreEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                // On failure the footer moves to state 3, and the retry handler calls getData with
                // the current page value, so the same page is requested again.
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, "" + response.body().getStatus() + " " + response.body().getError());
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
        // 1 为下拉刷新，其余为加载下一页
        if (action == 1) {
            // A pull resets the page, and the page-0 branch in onSuc then clears the old rows.
            page = 0;
        } else {
            // The increment happens before the request, for example from page 2 to 3. A failed
            // load leaves page at 3 for the retry.
            page++;
        }
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }

}
