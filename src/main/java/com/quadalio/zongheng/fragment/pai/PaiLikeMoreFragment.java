/*
 * Lists the users who liked one post, page by page, in a pull-to-refresh list. The post id comes
 * from the "pid" argument, and onRefresh sets the page (action 1 resets it to 0, anything else
 * adds one) before getData requests it. On page 0 the adapter is cleared before the new items are
 * added; a page of more than nine items keeps load-more on, otherwise it is turned off. Failures
 * show footer state 3 and a failed view whose click retries the same page.
 */
package com.quadalio.zongheng.fragment.pai;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiLikeMoreAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.pai.PaiLikeMoreEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description: 点赞列表
 */

public class PaiLikeMoreFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {

    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private PaiLikeMoreAdapter adapter;
    /**
     * Read from the "pid" argument in initLazyView and defaults to 0 when that key is absent.
     */
    private int po_id = 0;
    private int page = 0;

    /**
     * Kept so onDestroy can cancel the latest request.
     */
    private Call<BaseCallEntity<List<PaiLikeMoreEntity>>> call;

    /**
     * The caller's bundle becomes the arguments and should carry the post id under "pid".
     */
    public static PaiLikeMoreFragment newInstance(Bundle bundle) {
        PaiLikeMoreFragment fragment = new PaiLikeMoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_pai_like_more;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        //初始化recyclerview
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "点赞列表");
        po_id = getArguments().getInt("pid", 0);
        adapter = new PaiLikeMoreAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(true);
        pullRecyclerView.setRefreshing();
        // The overlay stays up until onSuc dismisses it or a failure switches it to the failed
        // view.
        mLoadingView.showLoading();
    }

    @Override
    public void onRefresh(int action) {
        if (action == 1) {
            page = 0;
        } else {
            page++;
        }
        getData();
    }

    private void getData() {
        call = RetrofitUtils.creatApi(PaiService.class).getPaiLikeMoreData(po_id, page);
        call.enqueue(new MyCallback<BaseCallEntity<List<PaiLikeMoreEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<PaiLikeMoreEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                // A null or empty list ends paging: footer state 2 and load-more turned off.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    if (page == 0) {
                        // Only a first-page response clears the adapter, so a refresh replaces the
                        // list while later pages append to it.
                        adapter.clear();
                    }
                    adapter.addData(response.body().getData());
                    // More than nine items leaves paging open: 10 results keep load-more on with
                    // footer 0, while 9 or fewer turn it off with footer 2.
                    if(response.body().getData().size() > 9){
                        adapter.notifyFooterState(new FooterEntity(0));
                        pullRecyclerView.enableLoadMore(true);
                    }else {
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    }
                } else {
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<PaiLikeMoreEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                // The retry reuses the current page value rather than restarting from 0.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, msg + "");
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
        // Cancels the pending request so its callback does not touch views after the fragment is
        // destroyed.
        if (call != null) {
            call.cancel();
        }
    }
}
