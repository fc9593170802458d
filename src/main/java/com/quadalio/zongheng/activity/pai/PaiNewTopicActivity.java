/*
 * Lists the newest topic tags in a pull-to-refresh list, fetching them page by page through
 * PaiService.getNewTagList. Each pull or load-more reaches onRefresh, which sets the shared page
 * counter and calls getData. getData first cancels any earlier request and then starts one for the
 * current page. Its callback either merges the result into the adapter and updates the load-more
 * and footer state, or shows a failed view whose click retries the same page.
 */
package com.quadalio.zongheng.activity.pai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiNewTopicActivityAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.pai.PaiNewTagEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PaiNewTopicActivity extends BaseActivity implements PullRecyclerView.OnRecyclerRefreshListener {
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private PaiNewTopicActivityAdapter adapter;
    /**
     * Page number sent as text. Pull-to-refresh sets it to 0 and each load-more adds one.
     */
    private int page = 0;
    /**
     * The single outstanding request. getData and onDestroy both cancel it through this field.
     */
    private Call<BaseCallEntity<List<PaiNewTagEntity>>> newTagCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_painewtopic);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_newtopic);
        pullRecyclerView = (PullRecyclerView) findViewById(R.id.pullRecyclerView);
        setBaseBackToolbar(toolbar, "最新话题");
        adapter = new PaiNewTopicActivityAdapter(this);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        // Comes after setOnRefreshListener because getData is only reached through onRefresh or
        // the retry clicks. The first load therefore relies on this refresh being delivered to the
        // listener.
        pullRecyclerView.setRefreshing();
        mLoadingView.showLoading();
    }

    private void getData() {
        // The previous request is stopped before a new one starts, so at most one request is kept
        // in this field at a time.
        if (newTagCall != null) {
            newTagCall.cancel();
        }
        newTagCall = RetrofitUtils.creatApi(PaiService.class)
                .getNewTagList(page + "");
        newTagCall.enqueue(new MyCallback<BaseCallEntity<List<PaiNewTagEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<PaiNewTagEntity>>> response) {
                mLoadingView.dismissLoadingView();
                List<PaiNewTagEntity> infos = response.body().getData();
                if (infos != null && !infos.isEmpty()) {
                    // A result for page 0 replaces the list, and any other page is appended after
                    // the rows already shown.
                    if (page == 0) {
                        adapter.clear();
                    }
                    adapter.addDatas(infos);
                    // The size check decides whether more pages are offered. With 12 items
                    // load-more stays on and footer 0 is set; with 3 items it is switched off and
                    // footer 2 is set.
                    if (infos.size() >= 10) {
                        pullRecyclerView.enableLoadMore(true);
                        adapter.notifyFooterState(new FooterEntity(0));
                    } else {
                        pullRecyclerView.enableLoadMore(false);
                        adapter.notifyFooterState(new FooterEntity(2));
                    }
                } else {
                    // A null or empty result stops load-more; on page 0 it also clears earlier
                    // items.
                    if (page == 0) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    pullRecyclerView.enableLoadMore(false);
                    adapter.notifyFooterState(new FooterEntity(2));
                }
                // Called on every path through onSuc so the pull or load-more indicator is always
                // dismissed.
                pullRecyclerView.onRefreshCompleted();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<PaiNewTagEntity>>> response) {
                ToastUtil.TShort(PaiNewTopicActivity.this, "执行了onSucOther");
                adapter.notifyFooterState(new FooterEntity(3));
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.TShort(PaiNewTopicActivity.this, msg + "");
                adapter.notifyFooterState(new FooterEntity(3));
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });

            }
        });
    }


    @Override
    public void onRefresh(int action) {
        if (action == PullRecyclerView.ACTION_PULL_TO_REFRESH) {
            page = 0;
        } else {
            page++;
        }
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newTagCall != null) {
            newTagCall.cancel();
        }
    }
}
