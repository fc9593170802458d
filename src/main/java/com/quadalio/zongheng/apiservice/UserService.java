/*
 * Declares Retrofit form-POST endpoints for identity verification and following users; each
 * returns a raw BaseCallEntity, so callers get no typed payload.
 */
package com.quadalio.zongheng.apiservice;

import com.quadalio.zongheng.retrofit.BaseCallEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The two identification methods send the same kind of data under different form names, real_name
 * and id_code versus realname and id, so the Java parameter names do not show what is sent.
 */
public interface UserService {

    /**
     * 身份证自动识别
     */
    @FormUrlEncoded
    @POST("member/identificationauto")
    Call<BaseCallEntity> identificationAuto(@Field("real_name") String realname, @Field("id_code") String id);

    /**
     * 身份证自动识别完善信息的
     */
    @FormUrlEncoded
    @POST("member/identificationmanual")
    Call<BaseCallEntity> identificationAutoNext(@Field("realname") String realname, @Field("id") String id,
                                           @Field("idfront") String idfront, @Field("idback") String idback, @Field("drivefront") String drivefront);

    /**
     * 添加关注
     */
    @FormUrlEncoded
    @POST("member/addfollow")
    Call<BaseCallEntity> addFollow(@Field("follow_uid") String follow_uid);

    /**
     * Counterpart of addFollow, using the same follow_uid field; the uid is a String and is sent
     * as given.
     */
    @FormUrlEncoded
    @POST("member/deletefollow")
    Call<BaseCallEntity> deleteFollow(@Field("follow_uid") String follow_uid);

}
