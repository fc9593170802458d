/*
 * Shows a paged list of posts from PaiService.getPaiNearByData in a pull-to-refresh recycler, and
 * lets the user reply to posts through a comment box. The pull view's refresh callback sets page
 * and calls getData. Its callback replaces the adapter contents on page 0, appends them on later
 * pages, and turns load-more on or off by how many items came back. Tapping an item's comment area
 * opens the CommentBox, whose send listener calls requestPo_Reply; a successful reply is added to
 * the adapter locally. EventBus events for delete, login and logout update the list, and onDestroy
 * cancels pending calls and unregisters.
 */
package com.quadalio.zongheng.fragment.pai;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiThirdAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.commit.CommitEntity;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.event.LoginEvent;
import com.quadalio.zongheng.event.LoginOutEvent;
import com.quadalio.zongheng.event.home.BaseSettingEvent;
import com.quadalio.zongheng.event.pai.PaiDetailDeleteEvent;
import com.quadalio.zongheng.myinterface.OnCommentWidgetShowListener;
import com.quadalio.zongheng.recyclerview.ILayoutManager;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.commitwidget.CommentBox;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class PaiThirdFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener, OnCommentWidgetShowListener {

    private PullRecyclerView pullRecyclerView;

    private ILayoutManager layoutManager;

    private PaiThirdAdapter adapter;

    private CommentBox widget_comment;

    /**
     * Holds the latest list request so onDestroy can cancel it; each getData call overwrites it.
     */
    private Call<BaseCallEntity<List<PoesEntity>>> indexCall;

    private Call<BaseCallEntity<Integer>> replyCall = null;

    /**
     * Zero-based page index sent to the server; at 0 the response replaces the list instead of
     * appending to it.
     */
    private int page = 0;

    /**
     * Screen y in pixels above which an item's top counts as covered; set once in initLazyView.
     */
    private int statusAndToolbarHeight;

    public static PaiThirdFragment newInstance() {
        Bundle args = new Bundle();
        PaiThirdFragment fragment = new PaiThirdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_paithird;
    }

    @Override
    protected void init(View view) {
        // Registration is needed for the three @Subscribe handlers to be called, and it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView(view);
    }

    private void initView(View view) {
        pullRecyclerView = view.findViewById(R.id.pullRecyclerView);
        widget_comment = view.findViewById(R.id.widget_comment);

        initLazyView();
    }

    // 延迟初始化
    void initLazyView() {
        widget_comment.setOnCommentSendClickListener(onCommentSendClickListener);

        // The adapter and its listeners must exist before setAdapter below, and the comment
        // listener before the box can send anything.
        adapter = new PaiThirdAdapter(_mActivity);
        adapter.setOnCommentWidgetShowListener(this);//adapter评论视图点击监听
        adapter.setOnExpandStateChangeListener(onExpandStateChangeListener);//展开收起监听

        pullRecyclerView.setOnRefreshListener(this);

        layoutManager = getLayoutManager(); // 创建布局管理器
        pullRecyclerView.setLayoutManager(layoutManager);
        //设置adapter
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.setRefreshing();
        mLoadingView.showLoading(false);

        // The value stays -1 if the platform has no status_bar_height dimen, which makes the
        // threshold the toolbar height minus one. Example: a 63 px status bar plus a 168 px
        // toolbar gives 231.
        int statusBarHeight = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);

        statusAndToolbarHeight = statusBarHeight + toolbarHeight;
    }

    private void getData() {
        indexCall = RetrofitUtils.creatApi(PaiService.class).getPaiNearByData(page);
        indexCall.enqueue(new MyCallback<BaseCallEntity<List<PoesEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<PoesEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                // A null or empty list skips to the else branch, which turns load-more off without
                // touching what is already shown.
                if (response.body().getData() != null && response.body().getData().size() > 0) {

                    // Page 0 comes from a refresh or a login or logout event, so the old items are
                    // dropped first.
                    if (page == 0) {
                        adapter.clear();
                    }

                    adapter.addData(response.body().getData());

                    // A page with fewer than 10 items is treated as the last. Example: 7 items
                    // turns load-more off and sets footer state 2. Exactly 10 leaves it on, so the
                    // next page, if empty, ends the list through the else branch.
                    if (response.body().getData().size() < 10) {
                        pullRecyclerView.enableLoadMore(false);
                        adapter.notifyFooterState(new FooterEntity(2));
                    } else {
                        adapter.notifyFooterState(new FooterEntity(0));
                        pullRecyclerView.enableLoadMore(true);
                    }
                } else {
                    pullRecyclerView.enableLoadMore(false);
                    adapter.notifyFooterState(new FooterEntity(2));
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<PoesEntity>>> response) {
                // The server answered with a non-success status: its status and error are shown,
                // and the failed view gets a retry that reloads the same page.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed(false);
                adapter.notifyFooterState(new FooterEntity(3));
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                        // The retry also posts BaseSettingEvent while MyApplication reports the
                        // base settings as not yet fetched (value 0).
                        if (MyApplication.getIsGetBaseSetting() == 0) {
                            EventBus.getDefault().post(new BaseSettingEvent());
                        }
                    }
                });
            }

            @Override
            public void onFail(String message) {
                // Handles request failure the same way as onSucOther, with the message string as
                // the toast.
                ToastUtil.TShort(_mActivity, "" + message);
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed(false);
                adapter.notifyFooterState(new FooterEntity(3));
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                        if (MyApplication.getIsGetBaseSetting() == 0) {
                            EventBus.getDefault().post(new BaseSettingEvent());
                        }
                    }
                });
            }
        });
    }

    //回复评论
    private void requestPo_Reply(String po_id, String po_reply_id, String po_reply_name, String commentContent) {
        // Empty text or a post id of "0" sends nothing and gives no feedback.
        if (TextUtils.isEmpty(commentContent) || TextUtils.equals(po_id, "0")) {
            return;
        }
        // Each send overwrites replyCall, so onDestroy cancels only the latest reply request.
        replyCall = RetrofitUtils.creatApi(PaiService.class).replyPo(commentContent, po_id, po_reply_id);
        replyCall.enqueue(new MyCallback<BaseCallEntity<Integer>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<Integer>> response) {
                widget_comment.clearDraft();
                widget_comment.dismissCommentBox(true);
                ToastUtil.TShort(_mActivity, "回复成功");

                // The reply is built locally instead of reloading the list. It uses id 0, and the
                // current user comes from MyApplication as author.
                OtherLoginEntity user = MyApplication.getInstance().getUserinfo();
                int reply_id = 0;
                // An empty or non-numeric po_reply_id leaves reply_id at 0.
                try {
                    reply_id = Integer.parseInt(po_reply_id);
                } catch (NumberFormatException e) {
                }
                final PoesEntity.RepliesEntity repliesEntity = new PoesEntity.RepliesEntity(0, user.getUid(),
                        user.getUsername(), reply_id, po_reply_name, commentContent);
                adapter.addReplies(po_id, repliesEntity);
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<Integer>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    //加载刷新监听
    @Override
    public void onRefresh(int action) {
        // Action 1 restarts at page 0, and any other value asks for the next page. Example: after
        // pages 0 and 1 a load-more requests 2, while a refresh goes back to 0.
        if (action == 1) {
            page = 0;
        } else {
            page += 1;
        }
        getData();
    }

    //adapter评论视图点击监听
    @Override
    public void onCommentShowClick(View v, String reply_username, int po_id, int po_reply_id) {
        // Carries the adapter's int ids to the comment box; a null reply_username becomes the
        // string "null" through the concatenation.
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setPo_id(po_id);
        commitEntity.setPo_reply_id(po_reply_id);
        commitEntity.setReply_username(reply_username + "");
        showCommitWidget(commitEntity);
    }

    //切换评论输入框
    public void showCommitWidget(CommitEntity commitEntity) {
        // The post id is both the box's key and a field of commitEntity.
        widget_comment.toggleCommentBox(commitEntity.getPo_id(), commitEntity, false);
    }

    @Override
    public void onPause() {
        //取消加载中状态
        if (pullRecyclerView != null) {
            // Stops the refresh indicator when the fragment pauses. A request still in flight is
            // not cancelled and may finish later.
            pullRecyclerView.onRefreshCompleted();
        }
        super.onPause();
    }

    /**
     * 删除后移除
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaiDetailDeleteEvent event) {
        // Drops the post whose id came with a delete event posted elsewhere.
        adapter.removeData(event.getPo_id());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both in-flight requests before the fragment is gone; null checks cover requests
        // never started.
        if (indexCall != null) indexCall.cancel();
        if (replyCall != null) replyCall.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // The page is reset, so this reloads the list from the first page.
        page = 0;
        mLoadingView.showLoading(false);
        getData();
    }

    /**
     * 注销
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent event) {
        // Reloads from the first page without the loading view.
        page = 0;
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the adapter's share dialog when the fragment leaves the screen.
        adapter.dismissShareDialog();
    }

    // 展开收起监听
    private PaiThirdAdapter.OnExpandStateChangeListener onExpandStateChangeListener = new PaiThirdAdapter.OnExpandStateChangeListener() {
        @Override
        public void onExpandStateChanged(final int position, boolean isExpanded) {
            // Only a LinearLayoutManager is handled; with any other layout manager the change does
            // nothing.
            if (layoutManager instanceof LinearLayoutManager) {
                View firstView = ((LinearLayoutManager) layoutManager).findViewByPosition(position);
                int[] location = new int[2];
                // Items that are not laid out return null here, and then nothing scrolls.
                if (firstView != null) {
                    firstView.getLocationOnScreen(location);
                } else {
                    return;
                }
                if (location[1] < statusAndToolbarHeight) { // 条目顶部被状态栏和标题栏遮挡时滚动到该条目
                    // The scroll is posted 100 ms later on a Handler for the current thread's
                    // looper, and then brings the item into view.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRecyclerView.getRecyclerView().smoothScrollToPosition(position);
                        }
                    }, 100);
                }
            }
        }
    };

    // 评论发送监听
    private CommentBox.OnCommentSendClickListener onCommentSendClickListener = new CommentBox.OnCommentSendClickListener() {
        @Override
        public void onCommentSendClick(View v, String po_id, String po_reply_id, String po_reply_name, String commentContent) {
            // Passes the comment box's string ids through unchanged; requestPo_Reply does the
            // validation.
            requestPo_Reply(po_id, po_reply_id, po_reply_name, commentContent);
        }
    };
}
