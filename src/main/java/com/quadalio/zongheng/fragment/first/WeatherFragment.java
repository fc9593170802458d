/*
 * Weather screen filled by one HomeService request that takes no parameters. The request is sent
 * once when the view is set up. On success, the header shows the city and current conditions, and
 * the seven forecast entries F1 to F7 are handed to the adapter in order. Error replies and
 * failures show a failed view whose click sends the same request again. onDestroy cancels the
 * request still stored in call.
 */
package com.quadalio.zongheng.fragment.first;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.WeatherAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.home.WeatherEntity;
import com.quadalio.zongheng.entity.home.WeatherNowEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 天气页面
 */
public class WeatherFragment extends BaseFragment{

    private Toolbar toolbar;
    private TextView tv_city;
    private TextView tv_weather;
    private TextView tv_wind_direction;
    private TextView tv_pm;
    private SimpleDraweeView smv_weather_pic;
    private RecyclerView recyclerView;

    private WeatherAdapter adapter;

    public WeatherFragment() {
    }

    /**
     * The fragment reads no arguments, so the bundle stays empty.
     */
    public static WeatherFragment newInstance() {
        Bundle bundle = new Bundle();
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_weather;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_weather = (TextView) view.findViewById(R.id.tv_weather);
        tv_wind_direction = (TextView) view.findViewById(R.id.tv_wind_direction);
        tv_pm = (TextView) view.findViewById(R.id.tv_pm);
        smv_weather_pic = (SimpleDraweeView) view.findViewById(R.id.smv_weather_pic);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar,"天气");
        adapter = new WeatherAdapter(_mActivity);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The loading view is dismissed only in onSuc. Both failure paths replace it with the
        // failed view instead.
        mLoadingView.showLoading();
        getData();
    }

    private Call<BaseCallEntity<WeatherEntity>> call;
    private void getData() {
        // The call field is simply overwritten. Retries come only from the failed view after the
        // previous call has ended, so one request is outstanding at a time.
        call = RetrofitUtils.creatApi(HomeService.class).getWeatherChangZhou();
        call.enqueue(new MyCallback<BaseCallEntity<WeatherEntity>>() {

            @Override
            public void onSuc(Response<BaseCallEntity<WeatherEntity>> response) {
                mLoadingView.dismissLoadingView();
                // With null data the loading view is still dismissed, and the screen stays blank
                // without any message.
                if(null != response.body().getData()){
                    WeatherEntity entity = response.body().getData();
                    tv_city.setText(entity.getCity());
                    if(null != entity.getNow()){
                        WeatherNowEntity nowEntity = entity.getNow();
                        // The icon is loaded from the picture address in the reply, parsed into a
                        // Uri for the drawee view.
                        smv_weather_pic.setImageURI(Uri.parse(nowEntity.getWeather_pic()));
                        tv_weather.setText(nowEntity.getWeather());
                        tv_wind_direction.setText(nowEntity.getWind_direction());
                        tv_pm.setText("PM2.5 "+nowEntity.getPm2_5());
                    }
                    // The seven entries are passed one call at a time, so F1 to F7 reach the
                    // adapter in that order.
                    adapter.addData(entity.getF1());
                    adapter.addData(entity.getF2());
                    adapter.addData(entity.getF3());
                    adapter.addData(entity.getF4());
                    adapter.addData(entity.getF5());
                    adapter.addData(entity.getF6());
                    adapter.addData(entity.getF7());
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<WeatherEntity>> response) {
                // The toast shows the server status and error together; the failed view itself
                // gets no message here.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.TShort(_mActivity, "" + msg);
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
        // Cancelling stops a pending reply from updating views after the fragment is destroyed.
        if(call != null){
            call.cancel();
        }
    }
}
