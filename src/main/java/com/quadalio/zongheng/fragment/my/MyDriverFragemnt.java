/*
 * Shows one driving-licence record in three text views, fetched once through
 * MyService.getCardriver with no paging. initView finds the views, and initLazyView shows the
 * loading view and starts getData right away. On success, the getZT, getLJJF and getYXQZ values
 * fill the status, point and date views. onSucOther inflates the empty-view stub instead, onFail
 * shows a retry view, and onDestroy cancels the request.
 */
package com.quadalio.zongheng.fragment.my;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.my.MyDriverEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的驾驶证fragment
 */

public class MyDriverFragemnt extends BaseFragment {
    private ViewStub vs_empty_view;

    public MyDriverFragemnt() {
    }

    public static MyDriverFragemnt newInstance() {
        Bundle args = new Bundle();
        MyDriverFragemnt fragment = new MyDriverFragemnt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_my_driver;
    }

    private Toolbar toolbar;

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Looked up here, but it is inflated only when onSucOther fires.
        vs_empty_view = (ViewStub) view.findViewById(R.id.vs_empty_view);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_point = (TextView) view.findViewById(R.id.tv_point);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "我的驾驶证");
        mLoadingView.showLoading();
        // Unlike the list fragments, this one needs no refresh listener: the single request starts
        // during init.
        getData();
    }

    private Call<BaseCallEntity<MyDriverEntity>> call;

    private TextView tv_status, tv_point, tv_date;

    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).getCardriver();
        call.enqueue(new MyCallback<BaseCallEntity<MyDriverEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<MyDriverEntity>> response) {
                mLoadingView.dismissLoadingView();
                // A null data object dismisses the loading view and leaves the three text views as
                // the layout set them.
                if (response.body().getData() != null) {
                    tv_status.setText(response.body().getData().getZT());
                    tv_point.setText(response.body().getData().getLJJF());
                    tv_date.setText(response.body().getData().getYXQZ());
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<MyDriverEntity>> response) {
                mLoadingView.dismissLoadingView();
                // An onSucOther result is shown as the empty view, not as a failure with retry.
                vs_empty_view.inflate();
            }

            @Override
            public void onFail(String message) {
                // Only a failed request offers retry: the click shows loading and repeats the same
                // getCardriver request.
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if getData never ran; otherwise it holds the latest request, including one
        // started by a retry.
        if (call != null) {
            call.cancel();
        }
    }
}
