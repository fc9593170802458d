/*
 * Shows a paged list of monthly topics from PaiService plus a search panel that queries topics
 * while the user types. Each text change restarts a 500 ms delayed message on MyHandler, and when
 * it fires the search restarts from page 0. onRefresh serves both lists: it goes to the topic list
 * while the search panel is GONE and to the next search page otherwise. Both fetches clear their
 * adapter only when their page counter is 0, and turn load-more on only when a full page arrives.
 * Login and logout events reload topics from page 0, and onDestroy cancels the topic call, drops
 * pending search messages and unregisters from EventBus.
 */
package com.quadalio.zongheng.fragment.pai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiFirstFragmAdapter;
import com.quadalio.zongheng.adapter.pai.PaiFirstSearchAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.pai.PaiFirstSearchEntity;
import com.quadalio.zongheng.entity.pai.PaiTagMonthlyDataEntity;
import com.quadalio.zongheng.event.LoginEvent;
import com.quadalio.zongheng.event.LoginOutEvent;
import com.quadalio.zongheng.event.home.BaseSettingEvent;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class PaiFirstFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener, View.OnClickListener {

    /**
     * Holds the fragment through a weak reference; delayed RC_SEARCH messages posted here run the
     * search.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Wait in milliseconds after the last keystroke before a search is sent.
     */
    private final int INTERVAL = 500;
    private static final int RC_SEARCH = 1;

    private RelativeLayout rel_search_topic;
    private RelativeLayout rel_search;
    private TextView tv_cancel;
    private EditText et_topic;
    private ImageView imv_clear;
    private PullRecyclerView pullRecyclerView;
    private PullRecyclerView search_recyclerView;

    private PaiFirstFragmAdapter adapter;
    private PaiFirstSearchAdapter searchAdapter;
    /**
     * Zero-based page counters; page 0 means the first page, and a fetch for it replaces the list
     * instead of appending.
     */
    private int page = 0;
    private int searchPage = 0;

    public static PaiFirstFragment newInstance() {
        Bundle args = new Bundle();
        PaiFirstFragment fragment = new PaiFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_paifirst;
    }

    @Override
    protected void init(View view) {
        EventBus.getDefault().register(this);

        initView(view);
    }

    private void initView(View view) {
        rel_search_topic = (RelativeLayout) view.findViewById(R.id.rel_search_topic);
        rel_search = (RelativeLayout) view.findViewById(R.id.rel_search);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        imv_clear = (ImageView) view.findViewById(R.id.imv_clear);
        et_topic = (EditText) view.findViewById(R.id.et_topic);

        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        search_recyclerView = (PullRecyclerView) view.findViewById(R.id.search_recyclerView);

        initLazyView();
    }

    /**
     * This fragment is the refresh listener for both lists, so onRefresh tells them apart by the
     * search panel's visibility.
     */
    private void initLazyView() {
        mLoadingView.showLoading(false);
        adapter = new PaiFirstFragmAdapter(_mActivity);

        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.setRefreshing();

        searchAdapter = new PaiFirstSearchAdapter(_mActivity);
        search_recyclerView.setOnRefreshListener(this);
        search_recyclerView.setLayoutManager(getLayoutManager());
        search_recyclerView.setAdapter(searchAdapter);
        // Pull-to-refresh is off for search results; new queries come from the text watcher
        // instead.
        search_recyclerView.enablePullToRefresh(false);


        rel_search_topic.setOnClickListener(this);
        rel_search.setOnClickListener(this);
        imv_clear.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        et_topic.addTextChangedListener(textWatcher);
        // Hides the keyboard as soon as the search field loses focus.
        et_topic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideSoftInput();
                }
            }
        });
    }

    /**
     * Kept in a field so onDestroy can cancel the request in flight.
     */
    private Call<BaseCallEntity<List<PaiTagMonthlyDataEntity>>> topicCall;

    private void getData() {
        topicCall = RetrofitUtils.creatApi(PaiService.class).getTagMonthlyList(page + "");
        topicCall.enqueue(new MyCallback<BaseCallEntity<List<PaiTagMonthlyDataEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<PaiTagMonthlyDataEntity>>> response) {
                mLoadingView.dismissLoadingView();

                List<PaiTagMonthlyDataEntity> infos = response.body().data;
                // A null or empty body goes to the else branch, so an empty result never clears
                // items already shown.
                if (infos != null && !infos.isEmpty()) {
                    // Page 0 (a refresh or a login/logout reload) replaces the list; later pages
                    // append, e.g. page 2 adds to pages 0 and 1.
                    if (page == 0) {
                        adapter.clear();
                    }
                    adapter.addData(infos);
                    // Fewer than 9 items is taken as the last page, e.g. 7 items turns load-more
                    // off and sets footer state 2, while 9 or more keeps it on.
                    if (response.body().getData().size() < 9) {
                        pullRecyclerView.enableLoadMore(false);
                        adapter.notifyFooterState(new FooterEntity(2));
                    } else {
                        pullRecyclerView.enableLoadMore(true);
                        adapter.notifyFooterState(new FooterEntity(0));
                    }
                } else {
                    pullRecyclerView.enableLoadMore(false);
                    adapter.notifyFooterState(new FooterEntity(2));
                }

                // Called in every branch so the refresh or load-more indicator always stops.
                pullRecyclerView.onRefreshCompleted();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<PaiTagMonthlyDataEntity>>> response) {
                LogUtil.e("onSucOther", "onSucOther");
                adapter.notifyFooterState(new FooterEntity(3));
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed(false);
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLoadingView.showLoading();
                        getData();
                        if (MyApplication.getIsGetBaseSetting() == 0) {
                            EventBus.getDefault().post(new BaseSettingEvent());
                        }
                    }
                });
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, message + "");
                adapter.notifyFooterState(new FooterEntity(3));
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.showFailed(false);
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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

    @Override
    public void onRefresh(int action) {
        if (rel_search.getVisibility() == View.GONE) {
            if (action == 1) {
                page = 0;
            } else {
                page++;
            }
            getData();
        } else {
            searchPage++;
            getSearchData();
        }

    }

    private Call<BaseCallEntity<List<PaiFirstSearchEntity>>> searchCall;

    /**
     * Empty search text sends nothing. Any earlier search call is cancelled first, so a slow reply
     * to an old query can't overwrite the newer results.
     */
    private void getSearchData() {
        String searchStr = et_topic.getText().toString();
        if (!TextUtils.isEmpty(searchStr)) {
            if (searchCall != null) searchCall.cancel();
            searchCall = RetrofitUtils.creatApi(PaiService.class).requestPaiTopicSearch(searchStr, searchPage);
            searchCall.enqueue(new MyCallback<BaseCallEntity<List<PaiFirstSearchEntity>>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<List<PaiFirstSearchEntity>>> response) {

                    if (response.body().getData() != null && response.body().getData().size() > 0) {
                        if (searchPage == 0) {
                            searchAdapter.clear();
                        }
                        searchAdapter.addData(response.body().getData());
                        // The search page size is 10, one more than the topic list's threshold: 10
                        // items keeps load-more on, 9 ends it.
                        if (response.body().getData().size() < 10) {
                            searchAdapter.notifyFooterState(new FooterEntity(2));
                            search_recyclerView.enableLoadMore(false);
                        } else {
                            searchAdapter.notifyFooterState(new FooterEntity(0));
                            search_recyclerView.enableLoadMore(true);
                        }
                    } else {
                        // No match for a new query: the last query's results go.
                        if (searchPage == 0) {
                            searchAdapter.clear();
                            searchAdapter.notifyDataSetChanged();
                        }
                        searchAdapter.notifyFooterState(new FooterEntity(2));
                        search_recyclerView.enableLoadMore(false);
                    }

                    search_recyclerView.onRefreshCompleted();
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<List<PaiFirstSearchEntity>>> response) {
                    searchAdapter.notifyFooterState(new FooterEntity(3));
                    search_recyclerView.onRefreshCompleted();
                }

                @Override
                public void onFail(String message) {

                    searchAdapter.notifyFooterState(new FooterEntity(3));
                    search_recyclerView.onRefreshCompleted();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Opening the panel focuses the field with the keyboard. Cancel and a tap on the panel
        // both close it.
        switch (v.getId()) {
            case R.id.rel_search_topic:
                rel_search.setVisibility(View.VISIBLE);
                showSoftInput(et_topic);
                break;
            case R.id.tv_cancel:
            case R.id.rel_search:
                rel_search.setVisibility(View.GONE);
                // Setting empty text also fires afterTextChanged, which clears the results again
                // and hides the result list.
                et_topic.setText("");
                searchAdapter.clear();
                // Footer goes back to state 0 so the next search opens from a reset footer.
                searchAdapter.notifyFooterState(new FooterEntity(0));
                searchAdapter.notifyDataSetChanged();
                break;
            case R.id.imv_clear:
                // Relies on the text watcher to hide the clear icon and the result list.
                et_topic.setText("");
                searchAdapter.clear();
                searchAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the keyboard from staying open after the fragment leaves the screen.
        hideSoftInput();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text hides the clear icon and the results at once, so results from the last
            // query don't linger on screen.
            if (TextUtils.isEmpty(editable.toString())) {
                imv_clear.setVisibility(View.INVISIBLE);
                //快速清除后清除之前的接口数据
                searchAdapter.clear();
                searchAdapter.notifyDataSetChanged();
                search_recyclerView.setVisibility(View.GONE);
            } else {
                imv_clear.setVisibility(View.VISIBLE);
                search_recyclerView.setVisibility(View.VISIBLE);
                // Footer state 1 is shown while the delayed search is pending.
                searchAdapter.notifyFooterState(new FooterEntity(1));
                // 输入停顿后再搜索
                if (mHandler.hasMessages(RC_SEARCH)) {
                    mHandler.removeMessages(RC_SEARCH);
                }
                mHandler.sendEmptyMessageDelayed(RC_SEARCH, INTERVAL);
            }
        }
    };

    private class MyHandler extends Handler {
        private WeakReference<PaiFirstFragment> weakReference;

        MyHandler(PaiFirstFragment fragment) {
            weakReference = new WeakReference<PaiFirstFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            // If the fragment is already gone, every queued message is dropped instead of handled.
            PaiFirstFragment fragment = weakReference.get();

            if (fragment == null) {
                removeCallbacksAndMessages(null);

            } else {
                switch (msg.what) {
                    case RC_SEARCH:
                        // A new query starts from page 0 so its results replace the earlier ones.
                        searchPage = 0;
                        getSearchData();
                        break;
                }
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onMessageEvent(LoginEvent event) {
        // After login the topic list is fetched again from the first page, behind a loading
        // view.
        mLoadingView.showLoading(false);
        page = 0;
        getData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onMessageEvent(LoginOutEvent event) {
        // Logout refetches the first page without showing the loading view.
        page = 0;
        getData();
    }



    @Override
    public void onDestroy() {
        // Removing handler messages stops a pending delayed search from running after destruction;
        // unregistering balances the register call in init.
        super.onDestroy();
        if (topicCall != null) topicCall.cancel();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
