/*
 * Declares Retrofit POST endpoints for settings: blacklist paging, app settings, about info and
 * notice settings. Methods without parameters omit @FormUrlEncoded, since Retrofit requires at
 * least one @Field for form encoding.
 */
package com.quadalio.zongheng.apiservice;

import com.quadalio.zongheng.entity.home.BaseSettingEntity;
import com.quadalio.zongheng.entity.nim.ChatSettingEntity;
import com.quadalio.zongheng.entity.setting.AboutUsEntity;
import com.quadalio.zongheng.entity.setting.BlackListEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SettingService {
    /*设置*/
    /*黑名单*/
    @FormUrlEncoded
    @POST("membercenter/blacklist")
    Call<BaseCallEntity<List<BlackListEntity>>> getBlackListData(@Field("page") int page);


    /**
     * transl:获取系统设置
     */
    @POST("home/appsetting")
    Call<BaseCallEntity<BaseSettingEntity>> getBaseSettingData();

    /**
     * transl:关于我们的内容
     */
    @POST("home/appinfo")
    Call<BaseCallEntity<AboutUsEntity>> getAboutUsData();

    /**
     * Reads the current notice options as a list of ChatSettingEntity.
     */
    @POST("notice/getnoticesetting")
    Call<BaseCallEntity<List<ChatSettingEntity>>> getNoticeSetting();


    /**
     * Writes one option per call as a key and int value pair, e.g. value 0 is sent as value=0, so
     * several changed options need several calls.
     */
    @FormUrlEncoded
    @POST("notice/noticesetting")
    Call<BaseCallEntity> requestNoticeSetting(@Field("key") String key, @Field("value") int value);

}
