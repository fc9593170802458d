/*
 * Declares the Retrofit calls for exam data, in two styles. Category lists and simulator lists
 * come from form-encoded POSTs and arrive inside the BaseCallEntity envelope. Question sets come
 * from GETs and are read as bare JSON arrays, with no envelope, from either a fixed relative path
 * or a URL the caller supplies. getExamUpdate sends a car type, a parent id and a long timestamp,
 * and gets back a string payload.
 */
package com.quadalio.zongheng.apiservice;

import com.quadalio.zongheng.entity.home.exam.ExamFourEntity;
import com.quadalio.zongheng.entity.home.exam.ExamOneEntity;
import com.quadalio.zongheng.entity.home.exam.FenLeiLianXiEntity;
import com.quadalio.zongheng.entity.home.exam.MoNiKaoShiEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ExamService {
    @FormUrlEncoded
    @POST("exam/list")
    Call<BaseCallEntity<List<FenLeiLianXiEntity>>> getExamList(@Field("category_id") int category_id);

    @GET
    Call<List<ExamOneEntity>> getExam11List(@Url String url);

    @GET
    Call<List<ExamOneEntity>> getExam21List(@Url String url);

    @GET
    Call<List<ExamOneEntity>> getExam31List(@Url String url);

    @GET("files/exam/41_exam.json")
    Call<List<ExamOneEntity>> getExam41List();

    @GET
    Call<List<ExamFourEntity>> getExam24List(@Url String url);

    @GET("files/exam/44_exam.json")
    Call<List<ExamFourEntity>> getExam44List();

    @GET
    Call<List<ExamFourEntity>> getExam34List(@Url String url);

    @GET
    Call<List<ExamFourEntity>> getExam14List(@Url String url);

    /**
     * Both ints are primitives, so they are always sent, and a zero goes out as "0" instead of
     * being dropped.
     */
    @FormUrlEncoded
    @POST("exam/listforemulator")
    Call<BaseCallEntity<List<MoNiKaoShiEntity>>> getExamMoNi(@Field("parent_id") int parent_id, @Field("car_type") int car_type);

    @FormUrlEncoded
    @POST("exam/isupdate")
    Call<BaseCallEntity<String>> getExamUpdate(@Field("car_type") int car_type, @Field("parent_id") int parent_id, @Field("updated_at") long updated_at);
}
