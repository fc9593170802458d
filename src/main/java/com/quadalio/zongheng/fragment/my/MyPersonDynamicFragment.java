/*
 * Shows one user's dynamic items in a load-more list that sits inside a scrollable container, and
 * pages through the server list for that user. newInstance puts the user id in the arguments. init
 * binds the PullRecyclerView, reads the id back and shows any list that setData received before
 * the view existed. Load-more events reach onRefresh, which moves the shared page counter and
 * calls getData. The callback appends that page, applies the 10-item threshold to keep or stop
 * load-more, and steps page back when the request fails.
 */
package com.quadalio.zongheng.fragment.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.my.MyPersonDynamicAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.my.MyPersonHomeEntity;
import com.quadalio.zongheng.entity.my.MyPersonHomeListEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.scrollablelayout.ScrollableHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能描述：动态
 */

public class MyPersonDynamicFragment extends BaseFragment implements PullRecyclerView.OnRecyclerRefreshListener,ScrollableHelper.ScrollableContainer{
    private static final String TAG = MyPersonDynamicFragment.class.getSimpleName();
    private PullRecyclerView pullRecyclerView;
    private MyPersonDynamicAdapter adapter;
    private List<MyPersonHomeListEntity> list;
    private Call<BaseCallEntity<MyPersonHomeEntity>> call;
    /**
     * user_id is filled from the arguments in initLazyView. page starts at 1 and always holds the
     * page number that the next getData sends.
     */
    private int user_id,page = 1;

    public MyPersonDynamicFragment() {
    }

    /**
     * The id is stored under "uid", the same key initLazyView reads back, where a missing value
     * gives 0.
     */
    public static MyPersonDynamicFragment newInstance(int uid) {
        Bundle args = new Bundle();
        args.putInt("uid",uid);
        MyPersonDynamicFragment fragment = new MyPersonDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.view_pull_recyclerview;
    }



    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        initLazyView();
    }

    private void initLazyView() {
        user_id = getArguments().getInt("uid",0);
        adapter = new MyPersonDynamicAdapter(getContext());
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so onRefresh is reached only through load-more here. setData and
        // getData turn load-more off again when a page comes back short.
        pullRecyclerView.enablePullToRefresh(false);
        pullRecyclerView.enableLoadMore(true);
        pullRecyclerView.setMyPersonHomeStyle(DensityUtils.dip2px(_mActivity,10));
        // setData may have run before the view was created; the list it kept is shown now that the
        // adapter exists.
        if (list != null) setData(list);
    }

    @Override
    public void onRefresh(int action) {
        // Action 1 resets page to 0. Any other action advances it: from page 1 a load-more makes
        // it 2, and getData asks for page 2.
        if (action == 1) {
            page = 0;
        } else {
            page++;
        }
        getData();
        Log.e(TAG, "onRefresh: page="+page);
    }

    /**
     * Replaces the adapter contents rather than appending. list must be non-null because of
     * size(). Before init has created the adapter, the data is kept until init shows it. Ten or
     * more items leave load-more on; fewer show footer state 2 and stop it.
     */
    public void setData(List<MyPersonHomeListEntity> list){
        this.list = list;
        if (adapter != null) {
            adapter.clear();
            adapter.addData(list);
            if (list.size() >= 10) {
                adapter.notifyFooterState(new FooterEntity(0));
                pullRecyclerView.enableLoadMore(true);
            } else {
                adapter.notifyFooterState(new FooterEntity(2));
                pullRecyclerView.enableLoadMore(false);
            }
        }
    }

    private void getData() {
        // The call is kept in the field so onDestroyView can cancel it. Each request replaces the
        // previous reference.
        call = RetrofitUtils.creatApi(MyService.class).getMyPersonHomeData(user_id,page);
        call.enqueue(new MyCallback<BaseCallEntity<MyPersonHomeEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<MyPersonHomeEntity>> response) {
                // Load-more is stopped on three paths: data is null, the list is null or empty, or
                // the list has fewer than 10 items. For example, 10 items give footer 0 and keep
                // load-more on, while 7 items give footer 2 and stop it.
                if (response.body().getData() != null) {
                    if (response.body().getData().getList() != null && response.body().getData().getList().size() > 0) {
                        // addData appends here, while setData clears the adapter first.
                        adapter.addData(response.body().getData().getList());
                        if (response.body().getData().getList().size() >= 10) {
                            adapter.notifyFooterState(new FooterEntity(0));
                            pullRecyclerView.enableLoadMore(true);
                        } else {
                            adapter.notifyFooterState(new FooterEntity(2));
                            pullRecyclerView.enableLoadMore(false);
                        }
                    }else {
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    }
                }else {
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }

            }

            @Override
            public void onSucOther(Response<BaseCallEntity<MyPersonHomeEntity>> response) {
                ToastUtil.TShort(_mActivity,response.body().getStatus() + " " + response.body().getError());
                // Footer state 3 marks a failed page. page is stepped back so the next
                // load-more asks for this page again.
                if (page > 0) page--;
                adapter.notifyFooterState(new FooterEntity(3));
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity,"" + message);
                // As in onSucOther, a failed request for page 3 leaves page at 2, so the next
                // load-more asks for 3 again. At 0 the counter stays at 0.
                if (page > 0) page--;
                adapter.notifyFooterState(new FooterEntity(3));
            }
        });
    }

    @Override
    public void onDestroyView() {
        // A request still in flight is cancelled when the view goes away, because its callback
        // writes to the adapter and the list view.
        if (call != null) call.cancel();
        super.onDestroyView();
    }

    @Override
    public View getScrollableView() {
        // The inner RecyclerView, not the PullRecyclerView wrapper, is the view handed to the
        // ScrollableHelper as the one that scrolls.
        return pullRecyclerView.getRecyclerView();
    }


}
