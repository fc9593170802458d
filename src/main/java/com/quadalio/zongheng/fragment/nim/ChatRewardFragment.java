/*
 * Shows a paged list of received rewards with pull-to-refresh and load-more. init stores the root
 * view, then wires the toolbar, adapter and PullRecyclerView and starts a refresh. The list's
 * onRefresh callback sets the page counter and calls getData. The response callback then clears or
 * appends adapter items, sets the footer state and turns further loading on or off. The page field
 * is shared between onRefresh and that callback, so the callback reads whatever page was set last.
 * An empty first page inflates a ViewStub with an empty-state message, and failures show a retry
 * view that requests the current page again.
 */
package com.quadalio.zongheng.fragment.nim;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.nim.ChatRewardAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.nim.ChatRewardEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 收到打赏
 */

public class ChatRewardFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {

    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private TextView tv_empty;
    private ViewStub vs_empty_view;

    /**
     * Zero-based page index sent to the server; reset to 0 on pull-to-refresh and incremented on
     * each load-more.
     */
    private int page = 0;

    private ChatRewardAdapter adapter;

    /**
     * Kept so onDestroy can cancel the list request; null until getData first runs.
     */
    private Call<BaseCallEntity<List<ChatRewardEntity>>> call;
    private Call<BaseCallEntity> baseCallEntityCall;
    private Custom2btnDialog dialog;

    /**
     * Root of the inflated layout, kept so the callback and showEmptyView can look up the
     * empty-state views later.
     */
    private View rootView;

    public static ChatRewardFragment newInstance() {
        Bundle args = new Bundle();
        ChatRewardFragment fragment = new ChatRewardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat_reward;
    }

    @Override
    protected void init(View view) {
        rootView = view;
        initView(view);
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        pullRecyclerView = view.findViewById(R.id.pullRecyclerView);
        tv_empty = view.findViewById(R.id.tv_empty);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "收到打赏");
        adapter = new ChatRewardAdapter(_mActivity);

        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(true);
        // getData is only reached through onRefresh or a retry click, so the first page load
        // depends on the list reporting this refresh to the listener set above.
        pullRecyclerView.setRefreshing();

        mLoadingView.showLoading();

        tv_empty.setVisibility(View.GONE);
    }

    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).requestChatRewardData(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<ChatRewardEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<ChatRewardEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                // With non-empty data, page 0 replaces the adapter contents and any later page
                // appends to them.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    if (page == 0) {
                        adapter.clear();
                        // vs_empty_view is non-null only after showEmptyView has inflated it, so
                        // the empty layout is hidden only once it exists.
                        if (vs_empty_view != null) {
                            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                        }
                        // The click handler captures this response and opens the URL of its first
                        // item in a web view, or the login screen when no user is logged in.
                        tv_empty.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (MyApplication.isLogin()) {
                                    IntentUtils.jumpWebviewActivity(_mActivity, response.body().getData().get(0).getUrl(), "");
                                } else {
                                    IntentUtils.jumpLogin(_mActivity);
                                }
                            }
                        });
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                    adapter.addData(response.body().getData());
                    // A page shorter than 10 items is treated as the last one and load-more is
                    // turned off. For example, 7 items on page 2 ends paging, while exactly 10
                    // keeps it on and the next scroll requests page 3.
                    if (response.body().getData().size() < 10) {
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    } else {
                        adapter.notifyFooterState(new FooterEntity(0));
                        pullRecyclerView.enableLoadMore(true);
                    }
                } else {
                    // Null or empty data lands here. Only an empty, non-null list on page 0 clears
                    // the adapter and shows the empty view, while an empty later page just closes
                    // paging.
                    if (response.body().getData() != null) {
                        if (page == 0){
                            if (response.body().getData() != null && response.body().getData().size() == 0) {
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                                tv_empty.setVisibility(View.GONE);
                                showEmptyView();
                            }
                        }
                    }
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<ChatRewardEntity>>> response) {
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
        // 1 = pull to refresh, otherwise load more
        if (action == 1) {
            page = 0;
        } else {
            // The page advances before the request and is not rolled back if that request fails,
            // so a retry asks for the same advanced page.
            ++page;
        }
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
        if (baseCallEntityCall != null) {
            baseCallEntityCall.cancel();
        }
    }

    private void showEmptyView() {
        // The first empty result inflates the stub and sets its message. Later ones only re-show
        // the inflated layout, because an inflated ViewStub leaves the hierarchy and cannot be
        // inflated again.
        if (vs_empty_view == null) {
            vs_empty_view = rootView.findViewById(R.id.vs_empty_view);
            vs_empty_view.inflate();
            TextView tv_empty_content = rootView.findViewById(R.id.tv_empty_content);
            tv_empty_content.setText("您尚未收到打赏呦");
        } else {
            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        }
    }
}
