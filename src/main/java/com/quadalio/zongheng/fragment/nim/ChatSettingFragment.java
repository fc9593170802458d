/*
 * Shows a list of notice settings fetched from SettingService when the view is built. init sets up
 * the toolbar and a linear RecyclerView backed by ChatSettingAdapter, shows the loading view and
 * calls getData. A successful response hands its data list to the adapter, and any failure shows a
 * toast plus a failed state whose click retries the same request. The current request is kept in
 * call, which onDestroy cancels.
 */
package com.quadalio.zongheng.fragment.nim;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.nim.ChatSettingAdapter;
import com.quadalio.zongheng.apiservice.SettingService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.nim.ChatSettingEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 消息设置：每种消息通知一个开关，开关的请求由 ChatSettingAdapter 发出
 */
public class ChatSettingFragment extends BaseFragment {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ChatSettingAdapter adapter;
    /**
     * Holds the most recent request so onDestroy can cancel it; each retry overwrites it.
     */
    private Call<BaseCallEntity<List<ChatSettingEntity>>> call;

    public static ChatSettingFragment newInstance() {

        Bundle args = new Bundle();

        ChatSettingFragment fragment = new ChatSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat_setting;
    }

    @Override
    protected void init(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        setBaseBackToolbar(toolbar, "消息设置");
        adapter = new ChatSettingAdapter(_mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(adapter);
        mLoadingView.showLoading();
        getData();
    }

    private void getData() {
        call = RetrofitUtils.creatApi(SettingService.class).getNoticeSetting();
        call.enqueue(new MyCallback<BaseCallEntity<List<ChatSettingEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<ChatSettingEntity>>> response) {
                mLoadingView.dismissLoadingView();
                // Retries happen only after a failure, so this normally adds to an empty adapter;
                // the list is passed on exactly as received.
                adapter.addData(response.body().getData());
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<ChatSettingEntity>>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                // Server-side errors and transport failures both end in the same retryable failed
                // state.
                showFailed();
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
                showFailed();
            }
        });
    }

    private void showFailed() {
        mLoadingView.showFailed();
        // The click listener is set again on each failure; clicking shows loading and reruns
        // getData, which creates a new call object.
        mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.showLoading();
                getData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
