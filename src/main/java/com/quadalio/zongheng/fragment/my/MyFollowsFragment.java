/*
 * Shows the list returned by getMyFollowData as a paged pull-to-refresh list. onRefresh sets the
 * page counter, resetting it to 0 or advancing it, then calls getData. getData's callback fills
 * the adapter, shows an empty view, or shows a failed state whose retry calls getData again. page,
 * call and the lazily found empty-view stub are shared across these callbacks, and onDestroy
 * cancels pending requests.
 */
package com.quadalio.zongheng.fragment.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.MyFollowAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.my.MyFollowEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的关注
 */
public class MyFollowsFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener {

    //Adapter
    private PullRecyclerView pullRecyclerView;
    private MyFollowAdapter adapter;
    /**
     * Root view kept from init, so the empty-view stub and its text can be looked up later inside
     * the network callback.
     */
    private View view_inflater;
    private ViewStub vs_empty_view;

    //Data
    private int page = 0;

    //API
    private Call<BaseCallEntity<List<MyFollowEntity>>>  call;

    public MyFollowsFragment() {
    }

    public static MyFollowsFragment newInstance() {
        Bundle args = new Bundle();
        MyFollowsFragment fragment = new MyFollowsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_follow;
    }

    @Override
    protected void init(View view) {
        view_inflater = view;
        initView(view);
    }

    private void initView(View view) {
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        initLazyView();
    }

    private void initLazyView() {
        //设置adapter
        adapter = new MyFollowAdapter(getContext());
        // getData runs only from onRefresh and from the retry click, so nothing loads unless the
        // pull view calls back through this listener.
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);

        //设置网络请求
        pullRecyclerView.setRefreshing();

        //设置加载中样式
        mLoadingView.showLoading(false);
    }

    private void getData(){
        // Each call replaces the stored call, so onDestroy can cancel only the most recent list
        // request.
        call = RetrofitUtils.creatApi(MyService.class).getMyFollowData(page);
        call.enqueue(new MyCallback<BaseCallEntity<List<MyFollowEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<MyFollowEntity>>> response) {
                // The refresh spinner and loading overlay are closed before the result is
                // inspected, for both empty and non-empty pages.
                pullRecyclerView.onRefreshCompleted();
                mLoadingView.dismissLoadingView();
                // Example: a refresh returning 20 items clears the old rows and shows those 20; a
                // load-more page with 20 more appends them, giving 40.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    if(page == 0){
                        adapter.clear();
                    }
                    if(vs_empty_view != null){
                        vs_empty_view.setVisibility(View.GONE);
                    }
                    adapter.addData(response.body().getData());
                    adapter.notifyFooterState(new FooterEntity(0));
                } else {
                    // An empty or null result at page 0 empties the list, but at a later page, for
                    // example page 3, the existing rows stay. Either way footer state 2 is set and
                    // load more is switched off.
                    if(page == 0){
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The empty view is shown only for an empty first page and is inflated once;
                    // after that vs_empty_view is non-null and it is only made visible again.
                    if(page == 0 && (response.body().getData() == null || response.body().getData().size() == 0) && vs_empty_view == null) {
                        vs_empty_view = (ViewStub) view_inflater.findViewById(R.id.vs_empty_view);
                        vs_empty_view.inflate();
                        TextView tv_empty_content = (TextView) view_inflater.findViewById(R.id.tv_empty_content);
                        tv_empty_content.setText("您尚未关注任何人哦");
                    } else if(page == 0 && vs_empty_view != null) {
                        vs_empty_view.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }
            }
            @Override
            public void onSucOther(Response<BaseCallEntity<List<MyFollowEntity>>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                // The status and error text from the response body are shown together in a toast.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());

                mLoadingView.showFailed(false);
                // Retry keeps the current page value: page was already advanced in onRefresh, so a
                // failed load of page 2 asks for page 2 again.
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
                // Handled like onSucOther, with the message in place of the body's status;
                // appending an empty string makes a null message print as the text null.
                ToastUtil.TShort(_mActivity, message + "");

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
    public void onRefresh(int status) {
        // Status 1 restarts at page 0; any other status moves to the next page, for example from 0
        // to 1.
        if(status == 1){
            page = 0;
        } else {
            page++;
        }
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the adapter's pending request and then this fragment's last list request; call
        // is still null if getData never ran.
        adapter.cancelCall();
        if(call != null){
            call.cancel();
        }
    }
}
