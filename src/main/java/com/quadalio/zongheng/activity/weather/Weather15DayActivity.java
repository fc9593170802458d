/*
 * Fetches a 15-day forecast list from HomeService and hands it to a Weather15DayView, with the
 * loading view covering the screen while the request runs. onCreate inflates the layout and calls
 * initView, which binds the view, shows loading and starts getData. The callback either dismisses
 * the loading view and fills the forecast view, or switches to a failed state whose click shows
 * loading and runs getData again. The request in flight is kept in call so onDestroy can cancel
 * it.
 */
package com.quadalio.zongheng.activity.weather;

import android.os.Bundle;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.weather.Weather15DayEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.widgets.WeatherView.Weather15DayView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 15天天气预报
 *
 */

public class Weather15DayActivity extends BaseActivity {

    /**
     * Each getData call overwrites this, so it always refers to the latest request, the only one
     * onDestroy can cancel.
     */
    private Call<BaseCallEntity<List<Weather15DayEntity>>> call;
    private Weather15DayView weather15DayView;   // 天气预报view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_weather15_day);
        initView();
    }

    private void initView() {
        weather15DayView = (Weather15DayView) findViewById(R.id.weather15DayView);
        // The loading state is shown before the first request so the layout stays covered until a
        // callback arrives.
        mLoadingView.showLoading(false);
        getData();
    }

    // 获取数据
    private void getData(){
        call = RetrofitUtils.creatApi(HomeService.class).getChangZhou15Weather();
        call.enqueue(new MyCallback<BaseCallEntity<List<Weather15DayEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<Weather15DayEntity>>> response) {
                mLoadingView.dismissLoadingView();
                // A null or empty list skips setData but the loading view is still dismissed, so
                // the forecast view is left without data rather than showing the failed state.
                if (response.body().getData()!=null && response.body().getData().size()>0){
                    weather15DayView.setData(response.body().getData());
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<Weather15DayEntity>>> response) {
                // Both non-success paths do the same thing: show the failed state and install a
                // click handler that restarts the request.
                mLoadingView.showFailed(false);
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Loading is shown again before retrying so the failed view is replaced
                        // while the new request is pending.
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                mLoadingView.showFailed(false);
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

    public void backClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // call is null only if getData never ran; cancelling stops the callback from touching
        // views of a destroyed activity.
        if (call!=null){
            call.cancel();
        }
    }
}
