/*
 * Searches users by the text in an input box and shows the results page by page, starting from an
 * optional "searchText" argument. Typing is debounced: afterTextChanged reposts a delayed
 * RC_SEARCH message to a Handler. When that message fires, page is reset and the list refresh runs
 * onRefresh, which calls getData. The keyboard search action skips the delay, searches at once and
 * records the query in history. getData ignores empty text, cancels the request before it, and
 * clears or appends results by page; on failure the page is stepped back.
 */
package com.quadalio.zongheng.fragment.first;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.SearchUserAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.home.SearchUserEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 搜好友
 */

public class SearchUserFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, PullRecyclerView.OnRecyclerRefreshListener {

    private PullRecyclerView pullRecyclerView;

    private EditText et_content;
    private Button btn_cancel;
    private ImageView iv_empty;

    private SearchUserAdapter adapter;

    /**
     * The in-flight user search, kept so the next query or onDestroy can cancel it.
     */
    private Call<BaseCallEntity<List<SearchUserEntity>>> call;

    /**
     * Zero-based page of results. New searches reset it, load-more raises it, and a failed load
     * lowers it again.
     */
    private int page = 0;
    /**
     * Quiet time in milliseconds after the last edit before a search starts.
     */
    private final int INTERVAL = 500;
    /**
     * What-code for the delayed search message handled by MyHandler.
     */
    private static final int RC_SEARCH = 1;

    public static SearchUserFragment newInstance(Bundle args) {
        SearchUserFragment fragment = new SearchUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_search_user;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        et_content = (EditText) view.findViewById(R.id.et_content);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);

        initLazyView();
    }

    private void initLazyView() {
        String searchText = "";
        if (getArguments() != null) {
            searchText = getArguments().getString("searchText");
        }
        adapter = new SearchUserAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(true);
        // With pull-to-refresh disabled, only typing, the keyboard search action and load-more
        // start a load.
        pullRecyclerView.enablePullToRefresh(false);

        btn_cancel.setOnClickListener(this);
        iv_empty.setOnClickListener(this);
        et_content.addTextChangedListener(textWatcher);
        et_content.setOnEditorActionListener(this);

        // The watcher is already attached here, so a non-empty initial text starts a search
        // through the same debounce path.
        et_content.setText(searchText);
    }

    private void getData() {
        final String content = et_content.getText().toString();
        // Nothing is requested for empty text, and the list keeps what it shows.
        if (!TextUtils.isEmpty(content)) {
            // Cancelling the earlier call means results from an older query cannot land after a
            // newer one.
            if (call != null) {
                call.cancel();
            }
            call = RetrofitUtils.creatApi(HomeService.class).getSearchUserData(content, page);
            call.enqueue(new MyCallback<BaseCallEntity<List<SearchUserEntity>>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<List<SearchUserEntity>>> response) {
                    // Any non-null list is used, including an empty one. On page 0 the list is
                    // cleared first, so an empty first page leaves it empty.
                    if (response.body().getData() != null) {
                        if (page == 0) {
                            adapter.clear();
                        }
                        // The query passed here is the one captured when the request was made, not
                        // the text now in the box.
                        adapter.addData(response.body().getData(), content);
                        // A page with more than five users keeps load-more on with footer state 0;
                        // 5 or fewer set footer state 2 and turn load-more off. For example, 6
                        // results still allow another page.
                        if (response.body().getData() != null && response.body().getData().size() > 5) {
                            adapter.notifyFooterState(new FooterEntity(0));
                            pullRecyclerView.enableLoadMore(true);
                        } else {
                            adapter.notifyFooterState(new FooterEntity(2));
                            pullRecyclerView.enableLoadMore(false);
                        }
                    } else {
                        // When the list is null, footer state 2 is set and load-more is not
                        // changed.
                        adapter.notifyFooterState(new FooterEntity(2));
                    }
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<List<SearchUserEntity>>> response) {
                    // The request used an already advanced page, so a failed page 3 drops the
                    // counter back to 2 and the next load-more tries page 3 again.
                    if (page > 0) {
                        page--;
                    }
                    adapter.notifyFooterState(new FooterEntity(3));
                    ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                }

                @Override
                public void onFail(String message) {
                    if (page > 0) {
                        page--;
                    }
                    adapter.notifyFooterState(new FooterEntity(3));
                    ToastUtil.TShort(_mActivity, "" + message);
                }
            });
        }
    }

    @Override
    public void onRefresh(int action) {
        // Action 1 means a fresh search at page 0; anything else fetches the next page.
        if (action == 1) {
            page = 0;
        } else {
            page++;
        }
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                hideSoftInput();
                // Hides the keyboard, then finishes the host activity.
                _mActivity.finish();
                break;
            case R.id.iv_empty:
                hideSoftInput();
                // Setting empty text goes through afterTextChanged with length 0, so no search is
                // scheduled.
                et_content.setText("");
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a still-pending debounced search so that it does not run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Handles only the keyboard's search action, which returns true to consume it; other
        // actions return false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftInput();
            // Searches at once from page 0, without the debounce delay.
            page = 0;
            pullRecyclerView.onRefresh();
            // The query is written to search history on every non-empty keyboard search, including repeats.
            if (et_content.getText().length() > 0)
                DBService.insertSearchTextEntity("", et_content.getText().toString()); //增加历史搜索记录
            handled = true;
        }
        return handled;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit replaces the pending RC_SEARCH with a new one 500 ms later, so a burst of
            // edits searches once. For example, typing "ab" with 100 ms between keys searches 500
            // ms after the "b".
            if (s.length() > 0) {
                if (mHandler.hasMessages(RC_SEARCH)) {
                    mHandler.removeMessages(RC_SEARCH);
                }
                mHandler.sendEmptyMessageDelayed(RC_SEARCH, INTERVAL);
            }
        }
    };

    private MyHandler mHandler = new MyHandler(this);

    /**
     * This Handler runs on the looper of the thread that creates the fragment and refers to the
     * fragment only weakly.
     */
    private class MyHandler extends Handler {
        private WeakReference<SearchUserFragment> weakReference;

        MyHandler(SearchUserFragment fragment) {
            weakReference = new WeakReference<SearchUserFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchUserFragment fragment = weakReference.get();
            // If the fragment has been collected, the whole message queue is cleared and nothing
            // runs.
            if (fragment == null)
                removeCallbacksAndMessages(null);
            else
                switch (msg.what) {
                    case RC_SEARCH:
                        // A debounced search always starts again from page 0 before the list
                        // refresh is triggered.
                        page = 0;
                        pullRecyclerView.onRefresh();
                        break;
                }
        }
    }
}
