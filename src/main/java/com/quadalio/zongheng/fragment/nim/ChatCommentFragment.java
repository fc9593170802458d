/*
 * Shows the chat comments the user has received as a paged, pull-to-refresh list, with a control
 * that clears all of them. init sets up the toolbar, adapter and list, and the list's onRefresh
 * sets page and calls getData. The getData callback fills the adapter, shows or hides the clear
 * control (tv_empty) and the empty layout, and sets the footer and load-more state. Clearing goes
 * through a login check, then a confirmation dialog, then deleteAll; a successful delete empties
 * the adapter and shows the empty layout. The list request and the delete request are stored in
 * fields so onDestroy can cancel both.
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
import com.quadalio.zongheng.adapter.nim.ChatCommentAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.nim.ChatCommentEntity;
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
 * 评论
 */
public class ChatCommentFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private ChatCommentAdapter adapter;
    /**
     * Despite its name this is the clear-all control, not an empty-list label. It is visible only
     * after page 0 returns data, and hidden after a clear or an empty first page.
     */
    private TextView tv_empty;
    private int page = 0;
    private View rootView;
    /**
     * Null until showEmptyView first inflates the stub; afterwards ll_empty_view is toggled
     * directly.
     */
    private ViewStub vs_empty_view;
    private Call<BaseCallEntity<List<ChatCommentEntity>>> call;
    /**
     * Created on the first confirmed click and reused for later clicks.
     */
    private Custom2btnDialog dialog;
    /**
     * Holds the pending delete-all request so onDestroy can cancel it.
     */
    private Call<BaseCallEntity> baseCallEntityCall;

    public static ChatCommentFragment newInstance() {
        Bundle args = new Bundle();
        ChatCommentFragment fragment = new ChatCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat_praise;
    }

    @Override
    protected void init(View view) {
        // Kept so the request callbacks and showEmptyView can find views after init has returned.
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
        setBaseBackToolbar(toolbar, "评论");
        adapter = new ChatCommentAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        // Load-more starts enabled here, then each loaded page turns it on or off according to its
        // size.
        pullRecyclerView.enableLoadMore(true);
        pullRecyclerView.setRefreshing();
        mLoadingView.showLoading();
        // Stays hidden until a non-empty page 0 arrives, so a list that is still loading or empty
        // offers no clear action.
        tv_empty.setVisibility(View.GONE);
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login instead of seeing the confirmation
                // dialog.
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(_mActivity);
                } else {
                    if (dialog == null) {
                        dialog = new Custom2btnDialog(_mActivity);
                    }
                    dialog.showInfo("确定清空？", "确定", "取消");
                    //确定按钮
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The delete request is sent only when the adapter reports more than
                            // one item; otherwise a "list empty" toast is shown. The dialog is
                            // dismissed in both cases.
                            if (adapter.getItemCount() > 1) {
                                deleteAll();
                            } else {
                                Toast.makeText(_mActivity, "列表为空", Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    //取消按钮
                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the page in the page field and applies the result to the adapter, the clear
     * control, the footer and the empty layout.
     */
    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).requestChatCommentData(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<ChatCommentEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<ChatCommentEntity>>> response) {

                mLoadingView.dismissLoadingView();
                // The refresh indicator is stopped before the data is examined, so it ends on both
                // the non-empty and the empty path.
                pullRecyclerView.onRefreshCompleted();
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    // A non-empty page 0 replaces the list, hides any earlier empty layout and
                    // reveals the clear control.
                    if (page == 0) {
                        adapter.clear();
                        if (vs_empty_view != null) {
                            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                        }
                        if ((response.body().getData().size() > 0))
                            tv_empty.setVisibility(View.VISIBLE);
                    }
                    adapter.addData(response.body().getData());
                    // Fewer than 10 items, for example 7, marks the last page: footer state 2 and
                    // load-more off. Ten or more sets footer state 0 and keeps load-more on for
                    // the next page.
                    if (response.body().getData().size() < 10) {
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    } else {
                        adapter.notifyFooterState(new FooterEntity(0));
                        pullRecyclerView.enableLoadMore(true);
                    }
                } else {
                    //空
                    if (response.body().getData() != null && page == 0 && (response.body().getData().size() == 0)) {
                        //空布局
                        adapter.clear();
                        // A non-null, empty page 0 clears the rows, hides the clear control and
                        // shows the empty layout. An empty later page or null data only ends
                        // load-more.
                        adapter.notifyDataSetChanged();
                        tv_empty.setVisibility(View.GONE);
                        showEmptyView();
                    }
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);

                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<ChatCommentEntity>>> response) {
                // Both failure paths toast the error, show the failed view and install a retry.
                // The retry re-requests the same page, because page is not rolled back.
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
     * Sends one request that deletes every comment on the server. Only a successful response
     * clears the local list and shows the empty layout; error responses just toast, and the rows
     * stay visible.
     */
    private void deleteAll() {
        baseCallEntityCall = RetrofitUtils.creatApi(MyService.class).deleteChatCommentData();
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
        // Action 1 restarts from page 0; any other action requests the next page, for example page
        // 3 after pages 0 to 2.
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
        // The list request and the delete request are tracked separately, so each is cancelled if
        // it was ever started.
        if (call != null) {
            call.cancel();
        }
        if (baseCallEntityCall != null) {
            baseCallEntityCall.cancel();
        }
    }

    /**
     * 空界面
     */
    private void showEmptyView() {
        // The first call inflates the stub and sets the message. Later calls only re-show
        // ll_empty_view, because the stub leaves the hierarchy once inflated.
        if (vs_empty_view == null) {
            vs_empty_view = (ViewStub) rootView.findViewById(R.id.vs_empty_view);
            vs_empty_view.inflate();
            TextView tv_empty_content = (TextView) rootView.findViewById(R.id.tv_empty_content);
            tv_empty_content.setText("您尚未收到过评论");
        } else {
            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        }
    }

}
