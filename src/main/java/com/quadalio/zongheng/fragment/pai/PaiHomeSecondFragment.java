/*
 * Shows a paged feed of posts in a pull-to-refresh list, with a shared comment box for replying to
 * posts. init registers the fragment with EventBus and wires the list, adapter and comment box.
 * onRefresh sets the page counter (action 1 resets it to 0, any other action adds one) and getData
 * fetches that page, then either replaces the adapter contents on page 0 or appends to them.
 * Replies typed into the comment box go through requestPo_Reply and, on success, are added to the
 * adapter locally without a reload. EventBus handlers remove deleted posts, drop posts by a
 * blocked member and reload from page 0 on login or logout; onDestroy cancels pending calls and
 * unregisters.
 */
package com.quadalio.zongheng.fragment.pai;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiHomeSecondFragmentAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.commit.CommitEntity;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.pai.PaiSecondEntity;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.event.LoginEvent;
import com.quadalio.zongheng.event.LoginOutEvent;
import com.quadalio.zongheng.event.home.BaseSettingEvent;
import com.quadalio.zongheng.event.pai.AddBlackListEvent;
import com.quadalio.zongheng.event.pai.PaiDetailDeleteEvent;
import com.quadalio.zongheng.myinterface.OnCommentWidgetShowListener;
import com.quadalio.zongheng.recyclerview.ILayoutManager;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.commitwidget.CommentBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class PaiHomeSecondFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener, OnCommentWidgetShowListener {

    private PullRecyclerView pullRecyclerView;
    private PaiHomeSecondFragmentAdapter adapter;
    private ILayoutManager layoutManager;
    private CommentBox widget_comment;
    /**
     * Screen y below which an item's top counts as visible, set in initView as status bar height
     * plus toolbar height; if the status bar dimension is not found, the sum is the toolbar height
     * minus one.
     */
    private int statusAndToolbarHeight;

    /**
     * Kept in fields so onDestroy can cancel them; each new request overwrites the field, so only
     * the most recent call of each kind is cancelled.
     */
    private Call<BaseCallEntity<PaiSecondEntity>> indexCall;
    private Call<BaseCallEntity<Integer>> replyCall = null;

    /**
     * Arguments are an empty Bundle; the fragment needs no input.
     */
    public static PaiHomeSecondFragment newInstance() {
        Bundle args = new Bundle();
        PaiHomeSecondFragment fragment = new PaiHomeSecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_paihomesecond;
    }

    @Override
    protected void init(View view) {
        // Must pair with the unregister in onDestroy; the @Subscribe handlers below receive
        // nothing without it.
        EventBus.getDefault().register(this);
        initView(view);
    }

    private void initView(View view) {
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        widget_comment = (CommentBox) view.findViewById(R.id.widget_comment);
        widget_comment.setOnCommentSendClickListener(onCommentSendClickListener);
        adapter = new PaiHomeSecondFragmentAdapter(_mActivity, pullRecyclerView.getRecyclerView());
        adapter.setOnCommentWidgetShowListener(this);
        adapter.setOnExpandStateChangeListener(onExpandStateChangeListener);
        pullRecyclerView.setOnRefreshListener(this);
        layoutManager = getLayoutManager();
        pullRecyclerView.setLayoutManager(layoutManager);
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.setRefreshing();
        // The loading overlay stays up until the first response: onSuc dismisses it, and the
        // failure callbacks swap it for the failed view.
        mLoadingView.showLoading(false);

        int height = -1;
        // getIdentifier returns 0 when the platform has no such resource, so height then keeps its
        // -1 default.
        int resourceId = getResources().getIdentifier( "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }

        int toolbar_height = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        statusAndToolbarHeight = height + toolbar_height;
    }


    /**
     * After an item expands or collapses, checks where its top now sits on screen. Example:
     * statusAndToolbarHeight 200 and the item's top at y=150 means the top is under the bars, so a
     * smooth scroll to that position is posted 100 ms later. Nothing happens with a non-linear
     * layout manager, or when findViewByPosition returns null because the item is not laid out.
     */
    private PaiHomeSecondFragmentAdapter.OnExpandStateChangeListener onExpandStateChangeListener = new PaiHomeSecondFragmentAdapter.OnExpandStateChangeListener() {
        @Override
        public void onExpandStateChanged(final int position, boolean isOpen) {
            if (layoutManager instanceof LinearLayoutManager) {
                View oneView = ((LinearLayoutManager)layoutManager).findViewByPosition(position);
                int[] location = new int[2];
                if (oneView != null) {
                    oneView.getLocationOnScreen(location);
                    if (location[1] < statusAndToolbarHeight) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //item top is hidden under the toolbar, scroll it back into view
                                pullRecyclerView.getRecyclerView().smoothScrollToPosition(position);
                            }
                        }, 100);
                    }
                }
            }
        }
    };

    private CommentBox.OnCommentSendClickListener onCommentSendClickListener = new CommentBox.OnCommentSendClickListener() {
        @Override
        public void onCommentSendClick(View v, String po_id, String po_reply_id, String reply_username, String text) {
            requestPo_Reply(po_id, po_reply_id, reply_username, text);
        }
    };

    /**
     * 评论
     */
    private void requestPo_Reply(final String po_id, final String po_reply_id, final String reply_username, final String text) {
        // Skips empty text and a post id of "0", so no request is made in those cases.
        if (!TextUtils.isEmpty(text) && !TextUtils.equals(po_id,"0")) {
            replyCall = RetrofitUtils.creatApi(PaiService.class).replyPo(text, po_id, po_reply_id);
            replyCall.enqueue(new MyCallback<BaseCallEntity<Integer>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<Integer>> response) {
                    widget_comment.clearDraft();
                    widget_comment.dismissCommentBox(true);
                    ToastUtil.TShort(_mActivity, "回复成功");
                    MyApplication app = MyApplication.getInstance();
                    OtherLoginEntity entity = app.getUserinfo();
                    // po_reply_id arrives as text: "12" becomes 12, while a null or non-numeric
                    // value throws NumberFormatException, which is swallowed and leaves 0.
                    int int_po_reply_id = 0;
                    try {
                        int_po_reply_id = Integer.parseInt(po_reply_id);
                    } catch (NumberFormatException e) {
                    }

                    // Builds the reply locally from the logged-in user's uid and username plus the
                    // entered text, so it shows under the post without refetching the page.
                    PoesEntity.RepliesEntity reply = new PoesEntity.RepliesEntity(0, entity.getUid(), entity.getUsername(), int_po_reply_id, reply_username, text);
                    adapter.addReplies(po_id, reply);
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<Integer>> response) {
                    // Used when the server answers but not with the success status; shows that
                    // status and its error text.
                    ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.TShort(_mActivity, msg + "");
                }
            });
        }
    }

    /**
     * Example: a refresh sets page to 0, and two load-more calls after that bring it to 2.
     */
    @Override
    public void onRefresh(int action) {
        if (action == 1) {
            page = 0;
        } else {
            page++;
        }
        getData();
    }

    /**
     * Shared by onRefresh, getData and the login handlers. The response callbacks read it when the
     * reply arrives, so they branch on its value at that moment, not on the value used for the
     * request.
     */
    private int page = 0;

    /**
     * The first page is requested with a second argument of "1", and later pages with "0".
     */
    private void getData() {
        if (page > 0) {
            indexCall = RetrofitUtils.creatApi(PaiService.class).getIndex(page + "", "0");
        } else {
            indexCall = RetrofitUtils.creatApi(PaiService.class).getIndex(page + "", "1");
        }
        indexCall.enqueue(new MyCallback<BaseCallEntity<PaiSecondEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<PaiSecondEntity>> response) {
                mLoadingView.dismissLoadingView();
                PaiSecondEntity data = response.body().data;
                pullRecyclerView.onRefreshCompleted();
                // Page 0 replaces everything through initData. A later page appends its posts, or,
                // when the list is null or empty, turns off load-more and sets footer state 2.
                if (page == 0) {
                    adapter.initData(data);
                    pullRecyclerView.enableLoadMore(true);
                } else {
                    if (data.getPoes() != null && !data.getPoes().isEmpty()) {
                        adapter.addData(data.getPoes());
                        pullRecyclerView.enableLoadMore(true);
                    } else {
                        pullRecyclerView.enableLoadMore(false);
                        adapter.notifyFooterState(new FooterEntity(2));
                    }
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<PaiSecondEntity>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed(false);
                // The retry click repeats getData for the current page, and also posts
                // BaseSettingEvent while getIsGetBaseSetting still returns 0.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                        if(MyApplication.getIsGetBaseSetting() == 0){
                            EventBus.getDefault().post(new BaseSettingEvent());
                        }
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.TShort(_mActivity, msg + "");
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed(false);
                // Same recovery as onSucOther: show the failed view and let a click retry the same
                // page.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                        if(MyApplication.getIsGetBaseSetting() == 0){
                            EventBus.getDefault().post(new BaseSettingEvent());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCommentShowClick(View v, String commentName, int po_id, int po_reply_id) {
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setPo_id(po_id);
        commitEntity.setPo_reply_id(po_reply_id);
        commitEntity.setReply_username(commentName + "");
        showCommitWidget(commitEntity);
    }


    public void showCommitWidget(CommitEntity entity) {
        widget_comment.toggleCommentBox(entity.getPo_id(), entity, false);
    }

    @Override
    public void onPause() {
        // Ends any running refresh indicator when the fragment leaves the foreground; the null
        // check covers a pause before initView has run.
        if (pullRecyclerView != null) {
            pullRecyclerView.onRefreshCompleted();
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaiDetailDeleteEvent event) {
        // Removes the post whose id the event carries.
        adapter.removeData(event.getPo_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddBlackListEvent event) {
        // Events with uid 0 are ignored.
        if(event != null && event.getUid()!=0){
            // Walks the adapter's list backwards, so removing index i does not shift the items
            // still to be checked; the list is changed in place and then redrawn in full.
            for (int i = adapter.getPoEntity().size() - 1; i >= 0; i--) {
                if(adapter.getPoEntity().get(i).getMember_id() == event.getUid()){
                    adapter.getPoEntity().remove(i);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // Reloads from page 0.
        mLoadingView.showLoading(false);
        // Unlike logout, login also shows the loading overlay before reloading page 0.
        page = 0;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent event) {
        page = 0;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (indexCall != null) indexCall.cancel();
        if (replyCall != null) replyCall.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the adapter's share dialog whenever the fragment stops.
        adapter.dismissShareDialog();
    }
}
