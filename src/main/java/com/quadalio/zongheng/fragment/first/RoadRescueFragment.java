/*
 * Shows a paged list of road rescue entries loaded from HomeService, where both pull-to-refresh
 * and load-more go through onRefresh. onRefresh sets the shared page counter, then getData cancels
 * any earlier request and asks for that page. The callback either replaces the list (page 0) or
 * appends to it, then sets the footer state and whether more pages may load. A failed load steps
 * the page counter back, so the next load-more asks for the same page again.
 */
package com.quadalio.zongheng.fragment.first;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.RoadRescueAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.home.RoadRescueEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 道路救援
 */
public class RoadRescueFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {
    private Toolbar toolbar;

    private PullRecyclerView pullRecyclerView;

    private RoadRescueAdapter adapter;

    /**
     * The most recent request, kept so that a newer request or onDestroy can cancel it.
     */
    private Call<BaseCallEntity<List<RoadRescueEntity>>> call;

    /**
     * Zero-based page index sent with the request. onRefresh changes it before getData runs, and a
     * failed load rolls it back.
     */
    private int page = 0;

    public static RoadRescueFragment newInstance() {
        Bundle args = new Bundle();
        RoadRescueFragment fragment = new RoadRescueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_road_rescue;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) rootView.findViewById(R.id.pullRecyclerView);

        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "道路救援");
        adapter = new RoadRescueAdapter(_mActivity);
        // The listener is registered before setRefreshing, so any refresh that call starts reaches
        // onRefresh.
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(true);
        pullRecyclerView.setRefreshing();
    }

    private void getData() {
        // Cancelling the previous call keeps only one request in flight, so a slow response for an
        // older page is not added after a newer one.
        if (call != null) {
            call.cancel();
        }
        call = RetrofitUtils.creatApi(HomeService.class).getRoadRescueData(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<RoadRescueEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<RoadRescueEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                // A null or empty list goes to the else branch, which leaves the existing items in
                // place and turns load-more off.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    // Page 0 is a fresh load, so old items are cleared before it is added; later
                    // pages append to the list.
                    if (page == 0) {
                        adapter.clear();
                    }
                    adapter.addData(response.body().getData());
                    // Ten or more items count as a full page: 10 items keeps load-more on with
                    // footer state 0, while 9 items sets footer state 2 and turns load-more off.
                    if (response.body().getData().size() > 9) {
                        adapter.notifyFooterState(new FooterEntity(0));
                        pullRecyclerView.enableLoadMore(true);
                    } else {
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    }
                } else {
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<RoadRescueEntity>>> response) {
                // page was already advanced in onRefresh. For example, a failed load of page 3
                // puts the counter back to 2, so the next load-more asks for page 3 again. The
                // counter never goes below 0.
                if (page > 0) {
                    page--;
                }
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                if (page > 0) {
                    page--;
                }
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    @Override
    public void onRefresh(int action) {
        // Action 1 starts over from page 0; any other action moves on to the next page.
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
        // Stops any pending request once the fragment is destroyed.
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Item decoration that gives each item a 1-pixel bottom offset, leaving a thin gap between
     * rows.
     */
    class MyItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 1);
        }
    }
}
