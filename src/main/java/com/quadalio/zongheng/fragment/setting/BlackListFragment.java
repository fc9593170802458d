/*
 * Shows the user's blacklist as a paged list in a pull-to-refresh recycler. The recycler's refresh
 * callback, onRefresh, resets page to 0 or advances it, then calls getData. getData cancels any
 * pending request, fetches that page, clears the adapter on page 0 and appends the rows. It then
 * sets the footer state from the page size, or shows the failed view with a retry. The adapter's
 * item-click listener switches to the empty view when the list runs down, and onDestroy cancels
 * both the adapter's requests and this fragment's own.
 */
package com.quadalio.zongheng.fragment.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.BlackListAdapter;
import com.quadalio.zongheng.apiservice.SettingService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.setting.BlackListEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BlackListFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {

    private BlackListAdapter adapter;
    /**
     * Zero-based page index sent to the API; page 0 means a fresh list and is the only page that
     * clears the adapter or shows the empty view.
     */
    private int page = 0;
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private Call<BaseCallEntity<List<BlackListEntity>>> call;

    public static BlackListFragment newInstance() {

        Bundle args = new Bundle();

        BlackListFragment fragment = new BlackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }


    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);

        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "黑名单");

        adapter = new BlackListAdapter(getContext());
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        // Within this file, getData is reached only through onRefresh or the retry listener, never
        // directly from setup.
        pullRecyclerView.setRefreshing();
        mLoadingView.showLoading();

        adapter.setOnClickItemListener(new BaseAdapter.OnClickItemListener() {
            @Override
            public void OnClick(int index) {
                // Runs after an item click; once the adapter reports one item or fewer, the empty
                // view covers the list.
                if (adapter.getItemCount() <= 1) {
                    mLoadingView.showEmpty("暂无黑名单");
                }
            }
        });
    }

    private void getData() {
        // Cancelling first keeps a slow earlier response from landing after a newer refresh or
        // page load has started.
        if (call != null) {
            call.cancel();
        }
        call = RetrofitUtils.creatApi(SettingService.class).getBlackListData(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<BlackListEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<BlackListEntity>>> response) {
                mLoadingView.dismissLoadingView();
                pullRecyclerView.onRefreshCompleted();
                if (response.body().getData() != null && response.body().getData().size() > 0) {

                    // Clearing only for page 0 means a refresh replaces the list, while later
                    // pages append to it.
                    if (page == 0)
                        adapter.clear();

                    adapter.addData(response.body().getData());
                    // Ten is the full-page size tested here: 7 rows set footer state 2, and 10
                    // rows set state 0.
                    if (response.body().getData().size() < 10) {
                        adapter.notifyFooterState(new FooterEntity(2));
                    } else {
                        adapter.notifyFooterState(new FooterEntity(0));
                    }
                } else {
                    // An empty first page shows the empty view; an empty later page only changes
                    // the footer and keeps the rows already loaded.
                    if (page == 0)
                        mLoadingView.showEmpty("暂无黑名单");
                    adapter.notifyFooterState(new FooterEntity(2));
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<BlackListEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed(false);
                // Retry reuses the current page value, so it fetches the same page that failed.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading(false);
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, "" + message);
                mLoadingView.showFailed(false);
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading(false);
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(int action) {
        // action 1 is a pull-down refresh, anything else loads the next page
        if (action == 1) {
            page = 0;
        } else {
            // The page advances before the request, so after a failed load-more both the retry and
            // the next load ask for this advanced page.
            page++;
        }
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter holds requests of its own, cancelled here along with the list request.
        adapter.cancelCall();
        if (call != null) {
            call.cancel();
        }
    }
}
