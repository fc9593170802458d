/*
 * Shows a paged list for one tag, taken from the "tagId" argument, with pull-to-refresh and
 * load-more. init wires the toolbar, adapter and PullRecyclerView and starts a refresh. onRefresh
 * then sets the shared page counter and calls getData, whose callback replaces or appends adapter
 * items and sets the footer and load-more state from the page size. Server errors and transport
 * failures show a toast and a retry view that requests the current page again.
 */
package com.quadalio.zongheng.fragment.pai;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiActivitiesMoreAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.pai.PaiActivitiesMoreEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 参与活跃榜
 */

public class PaiActivitiesMoreFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {

    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;

    private int page = 0;
    /**
     * Tag whose list is requested; read from the arguments in initLazyView, and 0 when the key is
     * absent.
     */
    private int tagId = 0;
    private PaiActivitiesMoreAdapter adapter;
    private Call<BaseCallEntity<List<PaiActivitiesMoreEntity>>> call;

    /**
     * The bundle becomes the fragment's arguments and must not be null, since initLazyView reads
     * "tagId" from getArguments() directly.
     */
    public static PaiActivitiesMoreFragment newInstance(Bundle bundle) {
        PaiActivitiesMoreFragment fragment = new PaiActivitiesMoreFragment();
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

        toolbar = view.findViewById(R.id.toolbar);
        pullRecyclerView = view.findViewById(R.id.pullRecyclerView);

        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "参与活跃榜");
        // Read before the refresh below so that every getData call sends the right tag.
        tagId = getArguments().getInt("tagId", 0);
        adapter = new PaiActivitiesMoreAdapter(_mActivity);

        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(true);
        // getData is only reached through onRefresh or a retry click, so the first load depends on
        // the list reporting this refresh to the listener.
        pullRecyclerView.setRefreshing();

        mLoadingView.showLoading();
    }

    @Override
    public void onRefresh(int action) {
        // 1 = pull to refresh, otherwise load more
        if (action == 1) {
            page = 0;
        } else {
            // The page advances before the request and is not rolled back on failure, so a retry
            // asks for the advanced page.
            ++page;
        }
        getData();
    }

    private void getData() {
        call = RetrofitUtils.creatApi(PaiService.class).getPaiActivitiesMoreData(tagId, page);
        call.enqueue(new MyCallback<BaseCallEntity<List<PaiActivitiesMoreEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<PaiActivitiesMoreEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    // Page 0 replaces the adapter contents; any later page appends to them.
                    if (page == 0) {
                        adapter.clear();
                    }
                    adapter.addData(response.body().getData());
                    // More than 9 items, that is a full page of 10 or more, keeps load-more on.
                    // For example, 10 items on page 0 lets the next scroll request page 1, while 9
                    // ends paging.
                    if (response.body().getData().size() > 9) {
                        adapter.notifyFooterState(new FooterEntity(0));
                        pullRecyclerView.enableLoadMore(true);
                    } else {
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    }
                } else {
                    // Null or empty data only changes the footer. Adapter contents and the
                    // load-more switch stay as they were, so an empty page 0 after a refresh
                    // leaves earlier items shown.
                    adapter.notifyFooterState(new FooterEntity(2));
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<PaiActivitiesMoreEntity>>> response) {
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
    public void onDestroy() {
        super.onDestroy();
        // call stays null until getData first runs, hence the check before cancelling.
        if (call != null) {
            call.cancel();
        }
    }
}
