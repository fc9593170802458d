/*
 * Searches businesses by the text in an input box and shows paged results, starting from an
 * optional "searchText" argument. Edits are debounced through a Handler: each edit reposts a
 * delayed RC_SEARCH message. When that message fires, page is reset to 0 and the list refresh is
 * triggered, which reaches onRefresh and then getData. The keyboard search action does the same at
 * once and also stores the query in search history. getData skips empty text, cancels the previous
 * request, and either replaces or appends results depending on page; a failed load steps page
 * back.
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
import com.quadalio.zongheng.adapter.first.SearchBusinessAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.home.SearchBusinessEntity;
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
 * 搜商家
 */

public class SearchBusinessFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, PullRecyclerView.OnRecyclerRefreshListener {

    private PullRecyclerView pullRecyclerView;

    private EditText et_content;
    private Button btn_cancel;
    private ImageView iv_empty;

    private SearchBusinessAdapter adapter;

    /**
     * The latest search request, held so that a newer query or onDestroy can cancel it.
     */
    private Call<BaseCallEntity<List<SearchBusinessEntity>>> call;

    /**
     * Zero-based result page. It is reset by every new search, advanced by load-more and stepped
     * back when a load fails.
     */
    private int page = 0;
    /**
     * Debounce delay in milliseconds between the last edit and the search it triggers.
     */
    private final int INTERVAL = 500;
    /**
     * What-code of the delayed search message posted to mHandler.
     */
    private static final int RC_SEARCH = 1;

    public static SearchBusinessFragment newInstance(Bundle args) {
        SearchBusinessFragment fragment = new SearchBusinessFragment();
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
        adapter = new SearchBusinessAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(true);
        // Pull-to-refresh is turned off, so loads come only from typing, the keyboard search
        // action or load-more.
        pullRecyclerView.enablePullToRefresh(false);

        btn_cancel.setOnClickListener(this);
        iv_empty.setOnClickListener(this);
        et_content.addTextChangedListener(textWatcher);
        et_content.setOnEditorActionListener(this);

        // This runs after the TextWatcher is attached, so a non-empty starting text schedules a
        // debounced search just like typed text.
        et_content.setText(searchText);
    }

    private void getData() {
        final String content = et_content.getText().toString();
        // Empty text sends no request and leaves the current list as it is.
        if (!TextUtils.isEmpty(content)) {
            // Only the newest query stays in flight, so results for an earlier text cannot be
            // added under the new one.
            if (call != null) {
                call.cancel();
            }
            call = RetrofitUtils.creatApi(HomeService.class).getSearchBusinessData(content, page);
            call.enqueue(new MyCallback<BaseCallEntity<List<SearchBusinessEntity>>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<List<SearchBusinessEntity>>> response) {
                    // Any non-null list is applied, even an empty one. On page 0 the old results
                    // are cleared first, so an empty first page empties the list.
                    if (response.body().getData() != null) {
                        if (page == 0) {
                            adapter.clear();
                        }
                        // The query text captured when the request was built is passed along with
                        // the items, not the box's current text.
                        adapter.addData(response.body().getData(), content);
                        // More than five items counts as a full page: 6 items keeps load-more on
                        // with footer state 0, while 5 or fewer set footer state 2 and turn it
                        // off.
                        if (response.body().getData() != null && response.body().getData().size() > 5) {
                            adapter.notifyFooterState(new FooterEntity(0));
                            pullRecyclerView.enableLoadMore(true);
                        } else {
                            adapter.notifyFooterState(new FooterEntity(2));
                            pullRecyclerView.enableLoadMore(false);
                        }
                    } else {
                        // A null list sets footer state 2 but leaves load-more as it was.
                        adapter.notifyFooterState(new FooterEntity(2));
                    }
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<List<SearchBusinessEntity>>> response) {
                    // page was advanced before the request, so a failed load of page 2 puts it
                    // back to 1 and the next load-more retries page 2.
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
        // Action 1 starts over at page 0; any other action requests the next page.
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
                // Cancel hides the keyboard first, then closes the host activity.
                _mActivity.finish();
                break;
            case R.id.iv_empty:
                hideSoftInput();
                // Emptying the box reaches afterTextChanged with length 0, which schedules no
                // search.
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
        // Drops any pending debounced search so that it cannot fire after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action is handled. It returns true to consume the action;
        // other actions return false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftInput();
            // Resets to page 0 and refreshes right away, without waiting for the debounce delay.
            page = 0;
            pullRecyclerView.onRefresh();
            // Each non-empty keyboard search is stored in the search history with an empty first argument.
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
            // Each edit removes the pending RC_SEARCH and posts a new one 500 ms out, so only the
            // last of several quick edits searches. For example, three keystrokes 200 ms apart
            // give one search, 500 ms after the third.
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
     * This Handler is bound to the looper of the thread that creates the fragment, and it holds
     * the fragment only through a weak reference.
     */
    private class MyHandler extends Handler {
        private WeakReference<SearchBusinessFragment> weakReference;

        MyHandler(SearchBusinessFragment fragment) {
            weakReference = new WeakReference<SearchBusinessFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchBusinessFragment fragment = weakReference.get();
            // Once the fragment is gone, all queued messages are dropped instead of handled.
            if (fragment == null)
                removeCallbacksAndMessages(null);
            else
                switch (msg.what) {
                    case RC_SEARCH:
                        // A debounced search always restarts from page 0 before it triggers the
                        // list refresh.
                        page = 0;
                        pullRecyclerView.onRefresh();
                        break;
                }
        }
    }
}
