/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and turns pulls, scrolls to the last row and taps
 * on the adapter's footer into onRefresh calls on a single listener. mCurrentState is the shared
 * gate: onRefresh always sets it to refreshing, startLoadMore only proceeds from idle, and
 * onRefreshCompleted returns it to idle. So a second load more cannot start until the caller ends
 * the first. setLayoutManager should come before setAdapter, because setUpAdapter only runs when a
 * layout manager is already set, and isFooterReached needs both.
 */
package com.quadalio.zongheng.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.entity.FooterEntity;

/**
 * 下拉刷新 + 上拉加载的 RecyclerView：SwipeRefreshLayout 包着一个 RecyclerView。
 * A pull (or setRefreshing / onRefresh) asks the listener for action 1; reaching the footer row
 * while load more is on asks for action 2 and shows the footer's loading state. The caller ends
 * either with onRefreshCompleted.
 */
public class PullRecyclerView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    public static final int ACTION_PULL_TO_REFRESH = 1;
    public static final int ACTION_LOAD_MORE_REFRESH = 2;

    /**
     * Only STATE_IDLE lets startLoadMore proceed, while onRefresh takes over from any state,
     * including a load more that is still running.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING_MORE = 2;

    public interface OnRecyclerRefreshListener {
        void onRefresh(int action);
    }

    /**
     * Sees every touch before the list; returning true consumes it.
     */
    public interface OnPreDispatchTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ILayoutManager mLayoutManager;
    private BaseAdapter mAdapter;
    private OnRecyclerRefreshListener mListener;
    private OnPreDispatchTouchListener mPreDispatchTouchListener;

    private boolean isPullToRefreshEnabled = true;
    // on from the start: several lists page without ever calling enableLoadMore
    private boolean isLoadMoreEnabled = true;
    private int mCurrentState = STATE_IDLE;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#2eb66a"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means the content is moving toward the end, so scrolling back up near the
                // footer never starts a load. Example: with 21 items the last index is 20, so the
                // load starts once the layout reports position 20 as visible.
                if (dy > 0 && isFooterReached()) {
                    startLoadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRecyclerRefreshListener listener) {
        mListener = listener;
    }

    public void setOnPreDispatchTouchListener(OnPreDispatchTouchListener listener) {
        mPreDispatchTouchListener = listener;
    }

    public void setLayoutManager(ILayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager.getLayoutManager());
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (mLayoutManager != null) {
            mLayoutManager.setUpAdapter(adapter);
        }
        // A tap on the footer goes through the same gate as scrolling, so it is ignored while a
        // refresh or a load is running.
        adapter.setOnFooterClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.removeItemDecoration(decoration);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void enablePullToRefresh(boolean enable) {
        isPullToRefreshEnabled = enable;
        // Disabling also switches off the swipe gesture itself; setRefreshing and onRefresh can
        // still start a refresh from code.
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void enableLoadMore(boolean enable) {
        isLoadMoreEnabled = enable;
    }

    /**
     * Shows the refresh spinner and asks the listener for the first page.
     */
    public void setRefreshing() {
        // Posted to run after this call returns. Since onRefresh below runs first, the state check
        // skips the spinner when the listener has already called onRefreshCompleted synchronously.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == STATE_REFRESHING) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }
        });
        onRefresh();
    }

    /**
     * A refresh as if pulled (also called directly to start a search from page 0).
     */
    @Override
    public void onRefresh() {
        // Set before the listener runs, so a load more triggered in the meantime is refused and a
        // synchronous onRefreshCompleted inside the listener is not overwritten.
        mCurrentState = STATE_REFRESHING;
        if (!isPullToRefreshEnabled) {
            // With pulling disabled, the spinner is switched off at this point, but the listener
            // is still asked for the first page.
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mListener != null) {
            mListener.onRefresh(ACTION_PULL_TO_REFRESH);
        }
    }

    /**
     * Ends a refresh or a load more: hides the spinner and lets the next one start.
     */
    public void onRefreshCompleted() {
        mCurrentState = STATE_IDLE;
        // Also ends a load more; this method only touches the spinner and the state, so the caller
        // updates the footer itself.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 个人主页里的样式：列表上方留出一段间隔（列表内容可滚进这段间隔）
     */
    public void setMyPersonHomeStyle(int topSpace) {
        // Only the top padding changes; with clipToPadding off, rows keep drawing inside that
        // space while scrolling instead of being cut at its edge.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), topSpace, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        mRecyclerView.setClipToPadding(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPreDispatchTouchListener != null && mPreDispatchTouchListener.onTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isFooterReached() {
        if (mLayoutManager == null || mAdapter == null) return false;
        return mLayoutManager.findLastVisiblePosition() >= mAdapter.getItemCount() - 1;
    }

    private void startLoadMore() {
        // Returning early leaves the state unchanged, so a refused call has no effect on later
        // ones. Without the listener check, the state would stay at loading more with nobody to
        // call onRefreshCompleted.
        if (!isLoadMoreEnabled || mCurrentState != STATE_IDLE || mListener == null || mAdapter == null) {
            return;
        }
        mCurrentState = STATE_LOADING_MORE;
        // not from inside the scroll callback: RecyclerView refuses adapter changes there
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The footer switches to its loading entry only if the load is still running when
                // the post executes; a listener that completed synchronously leaves the footer
                // untouched.
                if (mCurrentState == STATE_LOADING_MORE) {
                    mAdapter.notifyFooterState(new FooterEntity(1));
                }
            }
        });
        mListener.onRefresh(ACTION_LOAD_MORE_REFRESH);
    }
}
