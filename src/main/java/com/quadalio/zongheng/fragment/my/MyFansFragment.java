/*
 * Shows the user's fans as a paged list from MyService.getMyFansData, using MyFollowEntity items
 * and the fragment_my_follow layout. init keeps the root view and wires the PullRecyclerView to a
 * MyFansAdapter with this fragment as refresh listener. onRefresh sets the page and calls getData,
 * which cancels any pending request before starting a new one. Page 0 replaces the list and later
 * pages append, and an empty first page inflates an empty view with a message. onDestroy calls the
 * adapter's cancelCall and cancels the list request.
 */
package com.quadalio.zongheng.fragment.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.MyFansAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.my.MyFollowEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的粉丝fragment
 */

public class MyFansFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {
    private PullRecyclerView pullRecyclerView;
    private ViewStub vs_empty_view;
    private MyFansAdapter adapter;
    /**
     * Zero-based page index. Action 1 in onRefresh resets it to 0, any other action adds 1, and
     * retries reuse the current value.
     */
    private int page = 0;
    /**
     * Root view kept from init so the success callback can find and inflate the empty-view stub
     * later.
     */
    private View view_inflater;

    public MyFansFragment() {
    }

    public static MyFansFragment newInstance() {
        Bundle args = new Bundle();
        MyFansFragment fragment = new MyFansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_follow;
    }

    @Override
    protected void init(View view) {
        view_inflater = view;
        initView(view);
    }

    private void initView(View view) {
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        initLazyView();
    }

    private void initLazyView() {
        adapter = new MyFansAdapter(getContext());
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.setRefreshing();
        // This is the only list fragment here that passes false to the loading view's show and
        // failed calls.
        mLoadingView.showLoading(false);
    }

    private Call<BaseCallEntity<List<MyFollowEntity>>> call;

    private void getData() {
        // Cancelling first means a slow earlier page cannot return after a newer request has
        // started; only one request is pending at a time.
        if (call != null) {
            call.cancel();
        }
        call = RetrofitUtils.creatApi(MyService.class).getMyFansData(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<MyFollowEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<MyFollowEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                // A non-empty list clears the adapter only on page 0, so page 0 replaces the list
                // and later pages append.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    if (page == 0) {
                        adapter.clear();
                    }
                    adapter.addData(response.body().getData());
                    adapter.notifyFooterState(new FooterEntity(0));
                } else {
                    // Only an empty page 0 inflates the empty view, and only the first time,
                    // because vs_empty_view stays set afterwards. A null list, or an empty later
                    // page, just sets footer state 2.
                    if (response.body().getData() != null && page == 0 && response.body().getData().size() == 0) {
                        if (vs_empty_view == null) {
                            vs_empty_view = (ViewStub) view_inflater.findViewById(R.id.vs_empty_view);
                            vs_empty_view.inflate();
                            TextView tv_empty_content = (TextView) view_inflater.findViewById(R.id.tv_empty_content);
                            tv_empty_content.setText("您尚未有粉丝哦");
                        }
                    }

                    // This class never calls enableLoadMore, so load-more is left as the
                    // PullRecyclerView has it.
                    adapter.notifyFooterState(new FooterEntity(2));
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<MyFollowEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed(false);
                // Retry shows loading and calls getData, which cancels any pending request and
                // re-requests the current page.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading(false);
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, "" + message);
                mLoadingView.showFailed(false);
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading(false);
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(int action) {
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
        // The adapter gets its own cancelCall before this fragment cancels its list request; call
        // is null only if no page was ever requested.
        adapter.cancelCall();
        if (call != null) {
            call.cancel();
        }
    }
}
