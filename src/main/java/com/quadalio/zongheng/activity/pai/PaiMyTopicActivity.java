/*
 * Shows the user's own topic tags in a pull-to-refresh list, loading them page by page through
 * PaiService.getMyTagList. onRefresh turns each pull or load-more action into a value of the
 * shared page counter and then calls getData. The getData callback fills or clears the adapter,
 * switches load-more on or off and sets the footer state. The page field, the adapter and the last
 * request are shared across these steps. The retry handlers on the loading view call getData again
 * with the page left unchanged.
 */
package com.quadalio.zongheng.activity.pai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiMyTopicActivityAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.pai.PaiMyTagEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PaiMyTopicActivity extends BaseActivity implements PullRecyclerView.OnRecyclerRefreshListener {
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private PaiMyTopicActivityAdapter adapter;
    /**
     * Zero-based page index, sent to the server as a string. Pull-to-refresh resets it to 0 and
     * every other refresh action raises it by one.
     */
    private int page = 0;
    /**
     * Holds the most recent request only so that onDestroy can cancel it.
     */
    private Call<BaseCallEntity<List<PaiMyTagEntity>>> myTagCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_paimytopic);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_mytopic);
        pullRecyclerView = (PullRecyclerView) findViewById(R.id.pullRecyclerView);
        setBaseBackToolbar(toolbar, "我的话题");
        adapter = new PaiMyTopicActivityAdapter(this);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        // The refresh listener is registered above, before this call. Nothing here calls getData
        // directly at startup, so the first request depends on this refresh reaching onRefresh.
        pullRecyclerView.setRefreshing();
        mLoadingView.showLoading();
    }

    /**
     * Requests whatever page holds when it is called, so page 2 is sent as "2". The result is
     * handled asynchronously by the callback below.
     */
    private void getData() {
        myTagCall = RetrofitUtils.creatApi(PaiService.class)
                .getMyTagList(page + "");
        myTagCall.enqueue(new MyCallback<BaseCallEntity<List<PaiMyTagEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<PaiMyTagEntity>>> response) {
                mLoadingView.dismissLoadingView();
                List<PaiMyTagEntity> infos = response.body().getData();
                if (infos != null && !infos.isEmpty()) {
                    // Page 0 comes from pull-to-refresh, so the old rows are dropped before the
                    // new ones are added. Later pages append to them.
                    if (page == 0) {
                        adapter.clear();
                    }
                    adapter.addDatas(infos);
                    // Ten or more items count as a full page that may have a successor. A page of
                    // 10 enables load-more with footer 0, while a page of 7 disables it and sets
                    // footer 2.
                    if (infos.size() >= 10) {
                        pullRecyclerView.enableLoadMore(true);
                        adapter.notifyFooterState(new FooterEntity(0));
                    } else {
                        pullRecyclerView.enableLoadMore(false);
                        adapter.notifyFooterState(new FooterEntity(2));
                    }
                } else {
                    // An empty or null page also ends paging; on page 0 it also clears earlier
                    // items.
                    if (page == 0) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    pullRecyclerView.enableLoadMore(false);
                    adapter.notifyFooterState(new FooterEntity(2));
                }
                // Reached on both branches of onSuc, so the refresh or load-more indicator always
                // stops.
                pullRecyclerView.onRefreshCompleted();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<PaiMyTagEntity>>> response) {
                ToastUtil.TShort(PaiMyTopicActivity.this, "执行了onSucOther");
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
                ToastUtil.TShort(PaiMyTopicActivity.this, msg + "");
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
        LogUtil.e("onRefresh", "onRefresh==>" + action);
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
        if (myTagCall != null) {
            myTagCall.cancel();
        }
    }
}
