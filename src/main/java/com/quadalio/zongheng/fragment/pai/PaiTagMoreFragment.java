/*
 * Shows a pull-to-refresh list of tags that begins with recent tags from the local database and
 * continues with paged tags from the server under sticky headers. When the text field is
 * non-empty, it switches to a server-side search that waits for typing to pause. currentType
 * selects the mode, 0 for the normal list and 1 for search. onRefresh routes each refresh or
 * load-more to getData or getSearchData, and each mode keeps its own page counter. hotList keeps
 * the normal list so that clearing the field restores it without fetching it again.
 */
package com.quadalio.zongheng.fragment.pai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiTagMoreAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.pai.PaiMyTagEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PaiTagMoreFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener, View.OnClickListener {

    private EditText et_topic;
    private Button btn_cancel;

    private PullRecyclerView pullRecyclerView;
    private PaiTagMoreAdapter adapter;
    /**
     * Recent tags followed by every server page loaded for the normal list; getData fills it and
     * initNormalView copies it back into the adapter.
     */
    private List<PaiMyTagEntity> hotList;
    private List<PaiMyTagEntity> recentlyList;
    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Message code for a delayed search, sent after INTERVAL milliseconds.
     */
    private final int RC_SEARCH = 1;
    private final int INTERVAL = 500;
    /**
     * Page of the normal list, reset to 0 on refresh and incremented on load-more.
     */
    private int page = 0;
    /**
     * 0 for the normal list, 1 for search; set in afterTextChanged and read by onRefresh and both
     * response callbacks.
     */
    private int currentType;
    private int pageSearch = 0;
    /**
     * Latest request from either mode; each new request replaces it, so onDestroy cancels only the
     * most recent one.
     */
    private Call<BaseCallEntity<List<PaiMyTagEntity>>> call;
    public PaiTagMoreFragment() {
    }
    public static PaiTagMoreFragment newInstance() {
        Bundle args = new Bundle();

        PaiTagMoreFragment fragment = new PaiTagMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_pai_tag_more;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        et_topic = (EditText) view.findViewById(R.id.et_topic);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        initLazyView();
    }

    private void initLazyView() {
        adapter = new PaiTagMoreAdapter(_mActivity);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(true);
        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        pullRecyclerView.addItemDecoration(headersDecor);
        //通过就是在Adapter 调用 setAdapter() 之后执行这个方法
        initRecentlyData();
        // Created after the recent tags are shown; getData later rebuilds it starting from
        // recentlyList.
        hotList = new ArrayList<>();
        pullRecyclerView.setRefreshing();
        btn_cancel.setOnClickListener(this);
        et_topic.addTextChangedListener(textWatcher);
    }

    private MyHandler mHandler = new MyHandler(this);

    /**
     * If the weakly held fragment is gone, all pending messages are dropped. Otherwise RC_SEARCH
     * restarts the search at page 0 and asks the list to refresh.
     */
    private class MyHandler extends Handler {
        private WeakReference<PaiTagMoreFragment> weakReference;

        MyHandler(PaiTagMoreFragment fragment) {
            weakReference = new WeakReference<PaiTagMoreFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PaiTagMoreFragment fragment = weakReference.get();
            if (fragment == null) {
                removeCallbacksAndMessages(null);
            } else {
                switch (msg.what) {
                    case RC_SEARCH:
                        pageSearch = 0;
                        pullRecyclerView.setRefreshing();
                        break;
                }
            }
        }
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
            // The search view is prepared only on the switch from normal mode; later edits only
            // reschedule. Removing a pending RC_SEARCH before sending a new one means typing "a",
            // "ab", "abc" 200 ms apart leaves one message, handled 500 ms after "abc".
            if (s.length() > 0) {
                if (currentType == 0) {
                    initSerchView();
                }
                currentType = 1;
                if (mHandler.hasMessages(RC_SEARCH)) {
                    mHandler.removeMessages(RC_SEARCH);
                }
                mHandler.sendEmptyMessageDelayed(RC_SEARCH, INTERVAL);
            } else {
                // Emptying the field returns to normal mode and restores the cached list.
                currentType = 0;
                initNormalView();
            }
        }
    };

    /**
     * The adapter is given the count of recent tags before it receives their rows.
     */
    private void initRecentlyData() {
        recentlyList = DBService.getRecentlyTopicEntity();
        adapter.setRecentSize(recentlyList.size());
        adapter.addData(recentlyList);
    }

    /**
     * A request for the normal list with an empty query at the current page.
     */
    private void getData() {
        call = RetrofitUtils.creatApi(PaiService.class).getPaiMoreTagData(page, "");
        call.enqueue(new MyCallback<BaseCallEntity<List<PaiMyTagEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<PaiMyTagEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    // In normal mode, page 0 rebuilds both the adapter and hotList from
                    // recentlyList, so a pull-to-refresh never duplicates rows. For example, 3
                    // recent tags and 20 server tags give 23 items. If the user switched to search
                    // while the request was in flight, only hotList is updated, so the search
                    // results on screen stay.
                    if (currentType == 0) {
                        if (page == 0) {
                            adapter.clear();
                            adapter.addData(recentlyList);
                            hotList.clear();
                            hotList.addAll(recentlyList);
                        }
                        hotList.addAll(response.body().getData());
                        adapter.addData(response.body().getData());
                        adapter.notifyFooterState(new FooterEntity(0));
                    } else {
                        if (page == 0) {
                            hotList.clear();
                            hotList.addAll(recentlyList);
                        }
                        hotList.addAll(response.body().getData());
                    }
                } else {
                    // A null or empty page leaves the list as it is and only changes the footer and
                    // stops load-more, so the first page's recent tags stay visible.
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }
            }

            // A response that is not a success still ends the refresh indicator, sets footer state
            // 3 and shows the status and error from the body.
            @Override
            public void onSucOther(Response<BaseCallEntity<List<PaiMyTagEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    /**
     * The query is read once here and kept, so the response can be checked against the field's
     * text when it arrives.
     */
    private void getSearchData() {
        final String query = et_topic.getText().toString();
        call = RetrofitUtils.creatApi(PaiService.class).getPaiMoreTagData(pageSearch, query);
        call.enqueue(new MyCallback<BaseCallEntity<List<PaiMyTagEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<PaiMyTagEntity>>> response) {
                // The refresh indicator is stopped before the stale-query check, so a dropped
                // response still ends the spinner.
                pullRecyclerView.onRefreshCompleted();
                // Results for a query that no longer matches the field are dropped.
                if (!query.equals(et_topic.getText().toString())) {
                    return;
                }
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    // Page 0 replaces whatever is shown and later pages append. Results that
                    // arrive after leaving search mode are not shown.
                    if (currentType == 1) {
                        if (pageSearch == 0) {
                            adapter.clear();
                        }
                        adapter.addData(response.body().getData());
                        adapter.notifyFooterState(new FooterEntity(0));
                    }
                } else {
                    // An empty first page clears earlier results, so rows from a previous query do
                    // not remain under a new one.
                    if (currentType == 1 && pageSearch == 0) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.notifyFooterState(new FooterEntity(2));
                    // Load-more is disabled after any empty or null page, whatever the mode.
                    pullRecyclerView.enableLoadMore(false);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<PaiMyTagEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    @Override
    public void onRefresh(int action) {
        if (currentType == 0) {
            if (action == 1) {
                page = 0;
            } else {
                page++;
            }
            getData();
        } else {
            if (action == 1) {
                pageSearch = 0;
            } else {
                pageSearch++;
            }
            getSearchData();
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
        // Drops a pending delayed search so no refresh is started after destruction, then cancels
        // the latest request.
        mHandler.removeCallbacksAndMessages(null);
        if (call != null)
            call.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel hides the keyboard before finishing the host activity.
            case R.id.btn_cancel:
                hideSoftInput();
                _mActivity.finish();
                break;
        }
    }

    /**
     * Re-adds the sticky headers that initSerchView removed, then shows the cached recent and
     * server tags again.
     */
    private void initNormalView() {
        if (hotList != null) {
            pullRecyclerView.addItemDecoration(headersDecor);
            adapter.clear();
            adapter.addData(hotList);
        }
    }

    /**
     * Removes the sticky headers and empties the list, so nothing from the normal list shows while
     * the first search result is awaited.
     */
    void initSerchView() {
        pullRecyclerView.removeItemDecoration(headersDecor);
        adapter.clear();
        adapter.notifyDataSetChanged();
    }
}
