/*
 * Declares the Retrofit calls behind the home features: app version check, start picture, news,
 * search, car binding, traffic violations, weather, illegal-driving reports and appeals. Most are
 * POSTs to paths relative to the Retrofit base URL. Their responses are parsed into the
 * BaseCallEntity envelope, typed with the entity each screen reads. Calls with arguments are
 * form-encoded, and Retrofit skips a @Field whose value is null, so a null String is left out of
 * the body, while int fields are always sent. getCarBrandData takes a full URL and reads
 * ChooseCarTypeEntity directly, without the envelope.
 */
package com.quadalio.zongheng.apiservice;

import com.quadalio.zongheng.entity.ddp.IllegalCategoriesEntity;
import com.quadalio.zongheng.entity.home.CarTypeEntity;
import com.quadalio.zongheng.entity.home.ChooseCarTypeEntity;
import com.quadalio.zongheng.entity.home.DownloadEntity;
import com.quadalio.zongheng.entity.home.HomeEntity;
import com.quadalio.zongheng.entity.home.IllegalPictureEntity;
import com.quadalio.zongheng.entity.home.NewsDetailEntity;
import com.quadalio.zongheng.entity.home.NewsEntity;
import com.quadalio.zongheng.entity.home.RoadRescueEntity;
import com.quadalio.zongheng.entity.home.SearchBusinessEntity;
import com.quadalio.zongheng.entity.home.SearchEntity;
import com.quadalio.zongheng.entity.home.SearchUserEntity;
import com.quadalio.zongheng.entity.home.StartEntity;
import com.quadalio.zongheng.entity.home.VehicleMapEntity;
import com.quadalio.zongheng.entity.home.VehicleViolationEntity;
import com.quadalio.zongheng.entity.home.VehicleViolationIllegalsEntity;
import com.quadalio.zongheng.entity.home.WeatherEntity;
import com.quadalio.zongheng.entity.weather.Weather15DayEntity;
import com.quadalio.zongheng.entity.weather.WeatherDetailEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HomeService {
    /**
     * The version string is the only field here. If it is null, the body goes out empty.
     */
    @FormUrlEncoded
    @POST("home/appversion")
    Call<BaseCallEntity<DownloadEntity>> checkForUpdate(@Field("version") String version);

    @POST("home/index")
    Call<BaseCallEntity<HomeEntity>> getIndex();

    @POST("car/type")
    Call<BaseCallEntity<List<CarTypeEntity>>> getCarTypeData();

    @POST("home/startpicture")
    Call<BaseCallEntity<StartEntity>> getStartPictureData();

    @FormUrlEncoded
    @POST("news/list")
    Call<BaseCallEntity<NewsEntity>> getNewsData(@Field("page") int page);

    @FormUrlEncoded
    @POST("news/detail")
    Call<BaseCallEntity<NewsDetailEntity>> getNewsDetail(@Field("new_id") int new_id);

    @FormUrlEncoded
    @POST("map/rescuelist")
    Call<BaseCallEntity<List<RoadRescueEntity>>> getRoadRescueData(@Field("page") int page);

    @FormUrlEncoded
    @POST("home/searchindex")
    Call<BaseCallEntity<SearchEntity>> getSearchData(@Field("search_text") String search_text, @Field("page") int page);

    @FormUrlEncoded
    @POST("home/searchuser")
    Call<BaseCallEntity<List<SearchUserEntity>>> getSearchUserData(@Field("search_text") String search_text, @Field("page") int page);

    /**
     * Fetches whatever URL is passed and reads the body as ChooseCarTypeEntity itself, so that
     * JSON must not be wrapped in the envelope.
     */
    @GET
    Call<ChooseCarTypeEntity> getCarBrandData(@Url String url);

    /**
     * The raw BaseCallEntity leaves any payload untyped, so no entity is mapped from the response
     * data. car_series_id and mot_remind are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("membercenter/bindcar")
    Call<BaseCallEntity> bindCar(@Field("car_type") String car_type, @Field("plate_number_prefix") String plate_number_prefix, @Field("plate_number") String plate_number, @Field("engine_number") String engine_number, @Field("car_series_id") int car_series_id, @Field("remarks") String remarks, @Field("mot_remind") int mot_remind);

    /**
     * Unlike bindCar, this call sends no car_type or engine_number. The plate prefix and number
     * are its only plate fields.
     */
    @FormUrlEncoded
    @POST("membercenter/modifycar")
    Call<BaseCallEntity> chanegBindCar(@Field("plate_number_prefix") String plate_number_prefix, @Field("plate_number") String plate_number, @Field("car_series_id") int car_series_id, @Field("remarks") String remarks, @Field("mot_remind") int mot_remind);

    @FormUrlEncoded
    @POST("membercenter/removecar")
    Call<BaseCallEntity> deleteBindCar(@Field("plate_number_prefix") String plate_number_prefix, @Field("plate_number") String plate_number);

    @FormUrlEncoded
    @POST("car/illegals")
    Call<BaseCallEntity<VehicleViolationEntity>> getCarIllegalsData(@Field("plate_number_prefix") String plate_number_prefix, @Field("plate_number") String plate_number, @Field("page") int page);

    @FormUrlEncoded
    @POST("car/historyillegals")
    Call<BaseCallEntity<List<VehicleViolationIllegalsEntity>>> getCarHistoryIllegalsData(@Field("page") int page, @Field("plate_number_prefix") String plate_number_prefix, @Field("plate_number") String plate_number, @Field("car_type") String car_type);

    /**
     * The same JKBH string is the key for both the picture lookup and the detail lookup on the
     * next call.
     */
    @FormUrlEncoded
    @POST("car/illegalpicture")
    Call<BaseCallEntity<IllegalPictureEntity>> getIllegalPicture(@Field("JKBH") String JKBH);

    @FormUrlEncoded
    @POST("car/illegaldetailbyjkbh")
    Call<BaseCallEntity<VehicleMapEntity>> getIllegalDetailbByJkbh(@Field("JKBH") String JKBH);

    /**
     * POST and GET on weather/changzhou expect different payload types: WeatherDetailEntity here,
     * WeatherEntity below. Choosing the HTTP method therefore also chooses how the body is parsed.
     */
    @POST("weather/changzhou")
    Call<BaseCallEntity<WeatherDetailEntity>> getChangZhouWeather();

    @GET("weather/changzhou")
    Call<BaseCallEntity<WeatherEntity>> getWeatherChangZhou();

    @POST("weather/changzhou15")
    Call<BaseCallEntity<List<Weather15DayEntity>>> getChangZhou15Weather();

    @FormUrlEncoded
    @POST("home/searchbusiness")
    Call<BaseCallEntity<List<SearchBusinessEntity>>> getSearchBusinessData(@Field("search_text") String search_text, @Field("page") int page);

    /**
     * All ten fields are Strings, coordinates and time included, so their format is entirely up to
     * the caller. Any left null are dropped from the body.
     */
    @FormUrlEncoded
    @POST("dingdingpai/illegalreport")
    Call<BaseCallEntity> requestIllegalReport(@Field("occur_time") String occur_time, @Field("address") String address, @Field("car_type") String car_type, @Field("illegal_category") String illegal_category, @Field("plate_number_prefix") String plate_number_prefix, @Field("plate_number") String plate_number, @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("video") String video,@Field("screenshot") String screenshot);

    @POST("dingdingpai/illegalcategories")
    Call<BaseCallEntity<List<IllegalCategoriesEntity>>> getIllegalCategories();

    /**
     * Returns the same VehicleMapEntity as getIllegalDetailbByJkbh, but looks it up by JDSBH.
     */
    @FormUrlEncoded
    @POST("car/illegaldetailbyjdsbh")
    Call<BaseCallEntity<VehicleMapEntity>> getIllegalDetailbByJdsbh(@Field("JDSBH") String JDSBH);

    /**
     * The appeal sends both JKBH and JDSBH together with the reason and the evidences string.
     */
    @FormUrlEncoded
    @POST("dingdingpai/illegalappeal")
    Call<BaseCallEntity> publishShenShu(@Field("reason") String reason, @Field("evidences") String evidences, @Field("JKBH") String JKBH, @Field("JDSBH") String JDSBH);

    @FormUrlEncoded
    @POST("membercenter/carreport")
    Call<BaseCallEntity> reportCarBrand(@Field("content")String content);

    /**
     * The body is read as a plain JSON tree instead of the BaseCallEntity envelope (the Gson
     * converter can't make a String of an object); its toString() is the envelope's text.
     */
    @POST("member/apptoken")
    Call<com.google.gson.JsonObject> getH5AppToken();
}
