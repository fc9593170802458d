/*
 * Shows a paged news list under a back toolbar. Setup attaches the adapter and a divider
 * decoration, keeps load-more off, calls setRefreshing() on the list and shows the loading
 * overlay; loading runs through onRefresh(int), which sets page and calls getData. getData cancels
 * the earlier request and asks for the current page; on success, only page 0 clears the adapter
 * and adds its top items before the list is appended. Every outcome calls onRefreshCompleted(),
 * and failures also show the failed overlay with a retry that repeats the request for the current
 * page.
 */
package com.quadalio.zongheng.fragment.first;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.NewsAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.home.NewsEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

public class NewsFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private NewsAdapter adapter;
    /**
     * Zero-based page index; 0 means a fresh list, larger values append.
     */
    private int page = 0;

    private Call<BaseCallEntity<NewsEntity>> call;

    public static NewsFragment newInstance() {
        Bundle args = new Bundle();
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NewsFragment() {
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_news;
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
        setBaseBackToolbar(toolbar, "车讯头条");

        adapter = new NewsAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.addItemDecoration(new MyItemDecoration());
        pullRecyclerView.setAdapter(adapter);
        // Load-more stays off until a successful response leaves the adapter with at least five
        // items.
        pullRecyclerView.enableLoadMore(false);
        pullRecyclerView.setRefreshing();

        // No request is sent here directly; the overlay stays up until a getData callback
        // dismisses it or shows the failed state.
        mLoadingView.showLoading();
    }

    @Override
    public void onRefresh(int action) {
        if (action == 1) {//下拉刷新
            page = 0;
        } else {//上拉加载
            page++;
        }
        getData();
    }

    private void getData() {
        // Only one news request is kept in flight; an earlier one is cancelled before the new page
        // is asked for.
        if (call != null) call.cancel();
        call = RetrofitUtils.creatApi(HomeService.class).getNewsData(page);
        call.enqueue(new MyCallback<BaseCallEntity<NewsEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<NewsEntity>> response) {
                mLoadingView.dismissLoadingView();
                // A missing or empty list changes nothing in the adapter, even on page 0, and only
                // sets footer state 2.
                if (response.body().getData() != null && response.body().getData().getList() != null && response.body().getData().getList().size() > 0) {
                    if (page == 0) {
                        adapter.clear();
                        adapter.addTopData(response.body().getData().getTops());//第一页的置顶数据
                    }
                    adapter.addData(response.body().getData().getList());


                    // The threshold uses the adapter's item count, not the size of this page's
                    // list; at five or more, load-more is enabled with footer state 0, otherwise
                    // it is disabled with footer state 2.
                    if (adapter.getItemCount() >= 5) {//条目不少于5条时开启上拉加载
                        pullRecyclerView.enableLoadMore(true);
                        adapter.notifyFooterState(new FooterEntity(0));
                    } else {
                        pullRecyclerView.enableLoadMore(false);
                        adapter.notifyFooterState(new FooterEntity(2));
                    }
                }else{
                    adapter.notifyFooterState(new FooterEntity(2));
                }

                // The refresh indicator is closed on all three outcomes, so a failed load does not
                // leave it running.
                pullRecyclerView.onRefreshCompleted();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<NewsEntity>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());


                // The retry calls getData with page as it is, so a failed load-more retries the
                // same page.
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
                ToastUtil.TShort(_mActivity, message + "");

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

        if (call != null) call.cancel();//取消网络请求
    }


    /**
     * Draws a divider under each visible child and reserves space for it below every item.
     */
    class MyItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * The drawable is loaded from the fragment's resources when the decoration is built, so
         * the decoration must be created while the fragment is attached.
         */
        private Drawable mDivider = getResources().getDrawable(R.drawable.divider_dddddd_vertical);

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHorizontalLine(c, parent, state);
        }

        public void drawHorizontalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Dividers span the list's inner width between its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each divider starts below the child's bottom margin and is 1 dp tall, converted
                // to pixels by DensityUtils.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + DensityUtils.dip2px(_mActivity, 1.0F);
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The reserved gap is the drawable's intrinsic height, while the drawn line uses 1 dp,
            // so the two sizes come from different sources.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());//偏移量(分割线的高度)
        }
    }
}
