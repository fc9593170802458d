/*
 * Shows a paged list of the praise the user has received and lets them clear it. initLazyView
 * wires a PullRecyclerView to a ChatPraiseAdapter and starts a refresh; onRefresh sets the page,
 * and getData fetches it, replaces or appends rows, and decides from the page size whether more
 * can be loaded. The tv_empty view works as the clear-all trigger: getData shows it when a page
 * with data arrives, and it is hidden when the first page is empty or deleteAll succeeds. The
 * empty state is inflated from a ViewStub once and afterwards shown or hidden by visibility. Both
 * pending calls are cancelled in onDestroy.
 */
package com.quadalio.zongheng.fragment.nim;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.nim.ChatPraiseAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.nim.ChatPraiseEntity;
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

public class ChatPraiseFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {

    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private Call<BaseCallEntity<List<ChatPraiseEntity>>> call;
    private ChatPraiseAdapter adapter;
    /**
     * Zero-based page index; pull-to-refresh resets it to 0, and each load-more increments it
     * before getData runs.
     */
    private int page = 0;
    /**
     * Kept so that views inside the lazily inflated empty layout can be looked up later.
     */
    private View rootView;
    /**
     * Null until showEmptyView first runs; once set, it tells getData that ll_empty_view exists
     * and can be hidden.
     */
    private ViewStub vs_empty_view;
    private TextView tv_empty;
    private Call<BaseCallEntity> baseCallEntityCall;
    private Custom2btnDialog dialog;

    public static ChatPraiseFragment newInstance() {

        Bundle args = new Bundle();

        ChatPraiseFragment fragment = new ChatPraiseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat_praise;
    }

    @Override
    protected void init(View view) {
        rootView = view;
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "收获的赞");
        adapter = new ChatPraiseAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(true);
        // The first load is triggered here through the refresh listener, which lands in onRefresh
        // and then getData with page 0.
        pullRecyclerView.setRefreshing();
        mLoadingView.showLoading();
        tv_empty.setVisibility(View.GONE);
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(_mActivity);
                    return;
                }
                if (dialog == null) {
                    dialog = new Custom2btnDialog(_mActivity);
                }
                dialog.showInfo("确定清空？", "确定", "取消");
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clear request is sent only when the adapter reports more than one
                        // item; with one or none, a toast is shown instead.
                        if (adapter.getItemCount() > 1) {
                            deleteAll();
                        } else {
                            Toast.makeText(_mActivity, "列表为空", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).requestChatPraiseData(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<ChatPraiseEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<ChatPraiseEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                // 判断是否有数据
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    // Only the first page drops the old rows, so a refresh replaces the list while
                    // load-more appends to it.
                    if (page == 0) {
                        adapter.clear();
                        if (vs_empty_view != null) {
                            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                        }
                    }
                    tv_empty.setVisibility(View.VISIBLE);
                    adapter.addData(response.body().getData());
                    // A page with fewer than 10 items is treated as the last one. For example, 10
                    // items on page 0 keep load-more on with footer state 0, and 4 items on page 1
                    // are appended with footer state 2 and load-more off.
                    if (response.body().getData().size() < 10) {
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    } else {
                        adapter.notifyFooterState(new FooterEntity(0));
                        pullRecyclerView.enableLoadMore(true);
                    }
                } else {
                    // Only an empty first page switches to the empty view; an empty later page
                    // keeps the rows already shown and just stops load-more. Null data also
                    // reaches this branch and changes only the footer.
                    if (response.body().getData() != null && page == 0 && response.body().getData().size() == 0) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        showEmptyView();
                        tv_empty.setVisibility(View.GONE);
                    }
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<ChatPraiseEntity>>> response) {
                // Both failure paths show the failed loading view, whose retry calls getData again
                // with the current page value.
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

    /**
     * Asks the server to delete every praise entry; the local list is cleared only when onSuc
     * confirms it, so a refused request leaves the rows in place.
     */
    private void deleteAll() {
        baseCallEntityCall = RetrofitUtils.creatApi(MyService.class).deleteChatPraiseData();
        baseCallEntityCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                adapter.clear();
                adapter.notifyDataSetChanged();
                showEmptyView();
                tv_empty.setVisibility(View.GONE);
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    @Override
    public void onRefresh(int action) {
        // 1: pull to refresh, otherwise load more
        if (action == 1) {
            page = 0;
        } else {
            page++;
        }
        getData();
    }

    @Override
    public void onDestroy() {
        // Only the latest request in each field can be cancelled here, because each new request
        // overwrites its field.
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
        if (baseCallEntityCall != null) {
            baseCallEntityCall.cancel();
        }
    }
    /**
     * 显示空界面
     */
    private void showEmptyView() {
        // A ViewStub can be inflated only once, since inflating replaces it in the hierarchy.
        // Later calls therefore make ll_empty_view, which comes from the inflated layout, visible
        // again.
        if (vs_empty_view == null) {
            vs_empty_view = (ViewStub) rootView.findViewById(R.id.vs_empty_view);
            vs_empty_view.inflate();
            TextView tv_empty_content = (TextView) rootView.findViewById(R.id.tv_empty_content);
            tv_empty_content.setText("您尚未收到过赞呦");
        } else {
            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        }
    }

}
