/*
 * Runs a search screen that switches between a local history list and a paged result list. A query
 * starts from the keyboard's search action or from tapping a history entry; both hide the
 * keyboard, swap the history list for the results and the clear icon, reset page to 0 and call
 * pullRecyclerView.onRefresh(). The fragment's own onRefresh(int) sets page and calls getData,
 * which sends the current text and page, feeds the result into SearchAdapter and sets the footer
 * state and load-more from the response. Clearing the text brings the history list back; keyboard
 * searches are also stored through DBService and the history list is reloaded.
 */
package com.quadalio.zongheng.fragment.first;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.quadalio.zongheng.adapter.first.SearchAdapter;
import com.quadalio.zongheng.adapter.first.SearchHistoryAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.home.SearchEntity;
import com.quadalio.zongheng.entity.home.SearchTextEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HomeSearchFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener, View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = HomeSearchFragment.class.getSimpleName();
    /**
     * Message code that MyHandler reacts to by starting a first-page search.
     */
    private static final int RC_SEARCH = 1;

    private PullRecyclerView pullRecyclerView;
    private RecyclerView recyclerView;
    private EditText et_content;
    private Button btn_cancel;
    private ImageView iv_empty;

    private final int INTERVAL = 500;
    /**
     * Zero-based page index sent with each search; onRefresh advances it for load-more and both
     * failure handlers step it back.
     */
    private int page = 0;

    private MyHandler mHandler = new MyHandler(this);

    private SearchAdapter adapter;
    private SearchHistoryAdapter historyAdapter;

    /**
     * The one search request in flight; getData cancels it before starting another and onDestroy
     * cancels it when the fragment goes away.
     */
    private Call<BaseCallEntity<SearchEntity>> call;

    public static HomeSearchFragment newInstance() {
        Bundle args = new Bundle();
        HomeSearchFragment fragment = new HomeSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeSearchFragment() {
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_search;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_history);
        et_content = (EditText) view.findViewById(R.id.et_content);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);

        initLazyView();
    }

    private void initLazyView() {
        adapter = new SearchAdapter(this);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.enableLoadMore(true);
        pullRecyclerView.enablePullToRefresh(false);
        // Results start hidden with load-more on and pull-to-refresh off; the history list is what
        // shows first.
        pullRecyclerView.setVisibility(View.GONE);


        historyAdapter = new SearchHistoryAdapter(_mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(historyAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        historyAdapter.setOnClickItemListener(new SearchHistoryAdapter.OnClickItemListener() {
            @Override
            public void OnClick(String content) {
                // Setting the text fires textWatcher, but its reset branch only runs for empty
                // text, so a tapped entry goes straight to a search.
                et_content.setText(content);
                hideSoftInput();

                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    pullRecyclerView.setVisibility(View.VISIBLE);
                    iv_empty.setVisibility(View.VISIBLE);
                }
                page = 0;
                pullRecyclerView.onRefresh();
            }
        });


        // History is read once at setup; an empty or null list leaves the adapter untouched.
        List<SearchTextEntity> list = DBService.getSearchTextList();//获取本地搜索历史
        if (list != null && list.size() > 0) {
            historyAdapter.clear();
            historyAdapter.addData(list);
        }

        btn_cancel.setOnClickListener(this);
        iv_empty.setOnClickListener(this);
        et_content.addTextChangedListener(textWatcher);
        et_content.setOnEditorActionListener(this);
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
            // Any edit that empties the field, including the clear icon's setText(""), returns to
            // history after a 300 ms delay; non-empty edits change nothing and do not start a
            // search.
            if (s.length() <= 0) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_empty.setVisibility(View.GONE);
                        pullRecyclerView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }, 300L);
            }
        }
    };

    private void getData() {
        final String content = et_content.getText().toString();
        // An empty field sends nothing, so page keeps whatever value onRefresh gave it and the
        // footer stays as it was.
        if (!TextUtils.isEmpty(content)) {
            if (call != null) call.cancel();
            call = RetrofitUtils.creatApi(HomeService.class).getSearchData(content, page);
            call.enqueue(new MyCallback<BaseCallEntity<SearchEntity>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<SearchEntity>> response) {
                    if (response.body().getData() != null) {
                        if (page == 0) {
                            // The first page hands the whole SearchEntity to the adapter, later
                            // pages only its news list; the adapter overload decides how each is
                            // merged.
                            adapter.addData(response.body().getData(), content);
                        } else {
                            adapter.addData(response.body().getData().getNews(), content);
                        }

                        // More than five news items keeps load-more on with footer state 0; for
                        // example six items enable it, while five or fewer, or a null list, switch
                        // it off with footer state 2.
                        if (response.body().getData().getNews() != null && response.body().getData().getNews().size() > 5) {
                            adapter.notifyFooterState(new FooterEntity(0));
                            pullRecyclerView.enableLoadMore(true);
                        } else {
                            adapter.notifyFooterState(new FooterEntity(2));
                            pullRecyclerView.enableLoadMore(false);
                        }
                    } else {
                        // A null data object only sets footer state 2 and leaves load-more as it
                        // was.
                        adapter.notifyFooterState(new FooterEntity(2));
                    }
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<SearchEntity>> response) {
                    // Both failure paths show footer 3. page was already advanced in onRefresh and
                    // is stepped back here so the failed page is requested again.
                    if (page > 0) page--;
                    adapter.notifyFooterState(new FooterEntity(3));
                    ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                }

                @Override
                public void onFail(String message) {
                    // For example, a load-more that moved page from 1 to 2 and then failed puts it
                    // back to 1, so the next load-more asks for 2 again; page 0 is never
                    // decremented.
                    if (page > 0) page--;
                    adapter.notifyFooterState(new FooterEntity(3));
                    ToastUtil.TShort(_mActivity, message + "");
                }
            });
        }
    }

    @Override
    public void onRefresh(int action) {
        // Action 1 restarts from the first page; any other action value requests the next page.
        if (action == 1) {//下拉刷新
            page = 0;
        } else {//上拉加载
            page++;
        }
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                hideSoftInput();
                // Cancel closes the hosting activity, not just this fragment, after hiding the
                // keyboard.
                _mActivity.finish();
                break;
            case R.id.iv_empty:
                hideSoftInput();
                // Emptying the field triggers textWatcher, which shows history again after its
                // delay.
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

        if (call != null) call.cancel();//取消网络请求
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search key is consumed; returning false for other actions lets the EditText
        // handle them as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {//键盘上的搜索回调
            hideSoftInput();

            page = 0;
            if (et_content.getText().length() > 0) {//输入框内有内容
                if (recyclerView.getVisibility() == View.VISIBLE) {//历史记录控件可见，隐藏历史记录控件，展示搜索结果控件
                    recyclerView.setVisibility(View.GONE);
                    pullRecyclerView.setVisibility(View.VISIBLE);
                    iv_empty.setVisibility(View.VISIBLE);
                }

                // The query is stored before history is reloaded below, so the new entry can
                // appear in the refreshed list.
                DBService.insertSearchTextEntity("", et_content.getText().toString());//插入搜索记录
                pullRecyclerView.onRefresh();
                List<SearchTextEntity> list = DBService.getSearchTextList();//重新获取本地搜索历史
                // As at setup, the history adapter is replaced only when the database returns
                // entries.
                if (list != null && list.size() > 0) {
                    historyAdapter.clear();
                    historyAdapter.addData(list);
                }
            } else {//输入框内没有内容，展示搜索历史记录控件
                // An empty field switches back to history immediately, without the 300 ms delay
                // textWatcher uses.
                iv_empty.setVisibility(View.GONE);
                pullRecyclerView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            return true;
        }

        return false;
    }


    /**
     * Holds the fragment through a WeakReference; once that is cleared, queued messages and
     * callbacks are dropped instead of handled.
     */
    private class MyHandler extends Handler {
        private WeakReference<HomeSearchFragment> weakReference;

        MyHandler(HomeSearchFragment homeSearchFragment) {
            weakReference = new WeakReference<HomeSearchFragment>(homeSearchFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeSearchFragment homeSearchFragment = weakReference.get();

            if (homeSearchFragment == null) {
                removeCallbacksAndMessages(null);
            } else {
                switch (msg.what) {
                    case RC_SEARCH:
                        // Starts a first-page search the same way the search key does, but without
                        // storing the query.
                        page = 0;
                        pullRecyclerView.onRefresh();
                        break;
                }
            }
        }
    }
}
