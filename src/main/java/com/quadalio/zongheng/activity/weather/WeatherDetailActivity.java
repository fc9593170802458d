/*
 * Loads one weather detail record from HomeService and spreads it over a fixed screen: a header
 * with current conditions, three upcoming days, a 24-hour chart and four advice rows. onCreate
 * inflates the layout and calls initView, which binds every view, registers the two click targets,
 * shows the loading view and calls getData. A successful response with data is passed through four
 * setters in turn; the two non-success callbacks show the failed state with a tap-to-retry that
 * calls getData again. onClick handles back and the 15-day link, and onDestroy cancels the pending
 * request.
 */
package com.quadalio.zongheng.activity.weather;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.weather.WeatherAdviseEntity;
import com.quadalio.zongheng.entity.weather.WeatherDetailEntity;
import com.quadalio.zongheng.entity.weather.WeatherHourEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.widgets.WeatherView.Weather24HourView;
import com.quadalio.zongheng.widgets.WeatherView.WeatherUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 天气详情
 *
 */

public class WeatherDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reassigned on every getData call, so it holds the latest request; onDestroy cancels only
     * that one.
     */
    private Call<BaseCallEntity<WeatherDetailEntity>> call;

    TextView tvHeaderTemperature;
    TextView tvHeaderCity;
    TextView tv_lunar;
    TextView tvHeaderWeather;
    TextView tvWind;
    TextView tvWindValue;
    TextView tvRay;
    TextView tvRayValue;
    TextView tvIndex;
    TextView tvIndexValue;
    TextView tvFirstDay;
    TextView tvFirstDayWeather;
    TextView tvFirstDayIndex;
    TextView tvFirstDayTemperature;
    TextView tvSecondDay;
    TextView tvSecondDayWeather;
    TextView tvSecondDayIndex;
    TextView tvSecondDayTemperature;
    TextView tvThirdDay;
    TextView tvThirdDayWeather;
    TextView tvThirdDayIndex;
    TextView tvThirdDayTemperature;
    TextView tvSee15Day;
    TextView tvAdviseTemperature;
    TextView tvAdviseTemperatureDetail;
    TextView tvAdviseRay;
    TextView tvAdviseRayDetail;
    TextView tvAdvisePm;
    TextView tvAdvisePmDetail;
    TextView tvAdviseClothes;
    TextView tvAdviseClothesDetail;
    ImageView imvWeatherTerm;
    ImageView imvWeatherFirst;
    ImageView imvWeatherSecond;
    ImageView imvWeatherThird;
    ImageView imvAdviseClothes;
    SimpleDraweeView sdvHead;
    Weather24HourView weather24HourView;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_weather_detail);
        initView();
    }

    /**
     * Views are looked up once here and kept in fields because the setters fill them after the
     * asynchronous response arrives.
     */
    private void initView() {
        sdvHead = (SimpleDraweeView) findViewById(R.id.sdv_weather_head);
        tvHeaderTemperature = (TextView) findViewById(R.id.tv_header_temperature);
        tvHeaderCity = (TextView) findViewById(R.id.tv_header_city);
        tv_lunar = (TextView) findViewById(R.id.tv_lunar);
        tvHeaderWeather = (TextView) findViewById(R.id.tv_header_weather);
        tvWind = (TextView) findViewById(R.id.tv_wind);
        tvWindValue = (TextView) findViewById(R.id.tv_wind_value);
        tvRay = (TextView) findViewById(R.id.tv_ray);
        tvRayValue = (TextView) findViewById(R.id.tv_ray_value);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        tvIndexValue = (TextView) findViewById(R.id.tv_index_value);
        tvFirstDay = (TextView) findViewById(R.id.tv_first_day);
        tvFirstDayWeather = (TextView) findViewById(R.id.tv_first_day_weather);
        tvFirstDayIndex = (TextView) findViewById(R.id.tv_first_day_index);
        tvFirstDayTemperature = (TextView) findViewById(R.id.tv_first_day_temperature);
        tvSecondDay = (TextView) findViewById(R.id.tv_second_day);
        tvSecondDayWeather = (TextView) findViewById(R.id.tv_second_day_weather);
        tvSecondDayIndex = (TextView) findViewById(R.id.tv_second_day_index);
        tvSecondDayTemperature = (TextView) findViewById(R.id.tv_second_day_temperature);
        tvThirdDay = (TextView) findViewById(R.id.tv_third_day);
        tvThirdDayWeather = (TextView) findViewById(R.id.tv_third_day_weather);
        tvThirdDayIndex = (TextView) findViewById(R.id.tv_third_day_index);
        tvThirdDayTemperature = (TextView) findViewById(R.id.tv_third_day_temperature);
        tvSee15Day = (TextView) findViewById(R.id.tv_see_15_day);
        tvAdviseTemperature = (TextView) findViewById(R.id.tv_advise_temperature);
        tvAdviseTemperatureDetail = (TextView) findViewById(R.id.tv_advise_temperature_detail);
        tvAdviseRay = (TextView) findViewById(R.id.tv_advise_ray);
        tvAdviseRayDetail = (TextView) findViewById(R.id.tv_advise_ray_detail);
        tvAdvisePm = (TextView) findViewById(R.id.tv_advise_pm);
        tvAdvisePmDetail = (TextView) findViewById(R.id.tv_advise_pm_detail);
        tvAdviseClothes = (TextView) findViewById(R.id.tv_advise_clothes);
        tvAdviseClothesDetail = (TextView) findViewById(R.id.tv_advise_clothes_detail);
        imvWeatherTerm = (ImageView) findViewById(R.id.imv_weather_term);
        imvWeatherFirst = (ImageView) findViewById(R.id.imv_weather_first);
        imvWeatherSecond = (ImageView) findViewById(R.id.imv_weather_second);
        imvWeatherThird = (ImageView) findViewById(R.id.imv_weather_third);
        imvAdviseClothes = (ImageView) findViewById(R.id.imv_advise_clothes);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        weather24HourView = (Weather24HourView) findViewById(R.id.weather24HourView);
        // Only the back arrow and the 15-day link route to onClick; both are handled by id there.
        iv_back.setOnClickListener(this);
        tvSee15Day.setOnClickListener(this);
        // Loading covers the screen until the first callback decides between showing data and the
        // failed state.
        mLoadingView.showLoading(false);
        getData();
    }

    // 获取数据
    private void getData() {
        // The request is queued with enqueue, so the callbacks below run later and may fire after
        // the user has left, which is why the call is kept for cancelling.
        call = RetrofitUtils.creatApi(HomeService.class).getChangZhouWeather();
        call.enqueue(new MyCallback<BaseCallEntity<WeatherDetailEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<WeatherDetailEntity>> response) {
                mLoadingView.dismissLoadingView();
                // All four setters read from the same entity; a null data field leaves the screen
                // empty behind the dismissed loading view.
                if (response.body().getData() != null) {
                    setWeatherHeadData(response.body().getData());    // 天气头部
                    setThreeDayData(response.body().getData());      // 未来三天天气
                    // The hour list and the advice list are separate parts of the entity, so these
                    // two setters take the lists rather than the whole record.
                    set24HourData(response.body().getData().getHourData());  // 24小时数据
                    setAdviseData(response.body().getData().getAdvices());  // 建议数据
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<WeatherDetailEntity>> response) {
                // Both failure callbacks use the same recovery: show the failed view and let a tap
                // show loading and call getData again.
                mLoadingView.showFailed(false);
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

    // 设置天气头部
    private void setWeatherHeadData(WeatherDetailEntity data) {
        // Each pair of header views takes a name and its value from the entity, for example wind
        // direction with wind power and UV with UV power.
        tvHeaderTemperature.setText(data.getTemperature());
        tvHeaderCity.setText(data.getArea());
        tv_lunar.setText(data.getLunar());
        tvHeaderWeather.setText(data.getWeather());
        tvWind.setText(data.getWind_direction());
        tvWindValue.setText(data.getWind_power());
        tvRay.setText(data.getUv());
        tvRayValue.setText(data.getUv_power());
        tvIndex.setText(data.getAir());
        tvIndexValue.setText(data.getAir_quality());

        // The season from the entity selects the term icon through getWeatherTermImg, which
        // returns a drawable resource id used directly here.
        imvWeatherTerm.setImageResource(data.getWeatherTermImg(data.getSeason()));
        sdvHead.setImageURI(Uri.parse("res:///" + data.getWeatherHeadBgImg(data.getWeather_code())));
    }

    // 设置未来三天天气数据
    private void setThreeDayData(WeatherDetailEntity data) {
        // The three days come from t1, t2 and t3, each supplying date, weather text, temperature,
        // air quality and a weather code; all three must be present or this throws.
        tvFirstDay.setText(data.getT1().getDate());
        tvFirstDayWeather.setText(data.getT1().getWeather());
        tvFirstDayTemperature.setText(data.getT1().getTemperature());
        tvFirstDayIndex.setText(data.getT1().getAir_quality());
        // The weather code is turned into an icon resource through WeatherUtils.getWeatherIcon,
        // the same mapping for all three days.
        imvWeatherFirst.setImageResource(WeatherUtils.getWeatherIcon(data.getT1().getWeather_code()));

        tvSecondDay.setText(data.getT2().getDate());
        tvSecondDayWeather.setText(data.getT2().getWeather());
        tvSecondDayTemperature.setText(data.getT2().getTemperature());
        tvSecondDayIndex.setText(data.getT2().getAir_quality());
        imvWeatherSecond.setImageResource(WeatherUtils.getWeatherIcon(data.getT2().getWeather_code()));

        tvThirdDay.setText(data.getT3().getDate());
        tvThirdDayWeather.setText(data.getT3().getWeather());
        tvThirdDayTemperature.setText(data.getT3().getTemperature());
        tvThirdDayIndex.setText(data.getT3().getAir_quality());
        imvWeatherThird.setImageResource(WeatherUtils.getWeatherIcon(data.getT3().getWeather_code()));

        tvSee15Day.setOnClickListener(this);
    }

    // 设置24小时天气数据
    private void set24HourData(List<WeatherHourEntity> hourData) {
        // The whole hour list is handed to the chart view, which does its own drawing from it.
        weather24HourView.setData(hourData);
    }

    // 设置建议数据
    private void setAdviseData(List<WeatherAdviseEntity> data) {
        // The advice list is read by position with no size check, so it must hold at least four
        // entries in this order: temperature, UV, PM and clothing; a shorter list throws
        // IndexOutOfBoundsException.
        tvAdviseTemperature.setText(data.get(0).getTitle());
        tvAdviseTemperatureDetail.setText(data.get(0).getDetail());
        tvAdviseRay.setText(data.get(1).getTitle());
        tvAdviseRayDetail.setText(data.get(1).getDetail());
        tvAdvisePm.setText(data.get(2).getTitle());
        tvAdvisePmDetail.setText(data.get(2).getDetail());
        tvAdviseClothes.setText(data.get(3).getTitle());
        tvAdviseClothesDetail.setText(data.get(3).getDetail());
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id, since this activity is the shared listener for both registered
        // views.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The 15-day link hands off to IntentUtils.jump15WeatherActivity with this activity as
            // the context.
            case R.id.tv_see_15_day:
                IntentUtils.jump15WeatherActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // call stays null if getData never ran; cancelling keeps a late callback from updating
        // views of a destroyed activity.
        if (call != null) {
            call.cancel();
        }
    }
}
