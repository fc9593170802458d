/*
 * Declares the Retrofit calls for discovery listings. Both are form-encoded POSTs that send a
 * single integer field. Each gets back the BaseCallEntity envelope around a list: categories
 * selected by type, or activities fetched one page at a time.
 */
package com.quadalio.zongheng.apiservice;

import com.quadalio.zongheng.entity.live.LiveEntity;
import com.quadalio.zongheng.entity.live.LiveMoreEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DiscoveryService {
    @FormUrlEncoded
    @POST("discovery/categories")
    Call<BaseCallEntity<List<LiveEntity>>> getDiscovery(@Field("type") int type);

    @FormUrlEncoded
    @POST("discovery/activities")
    Call<BaseCallEntity<List<LiveMoreEntity>>> getActivitiesData(@Field("page") int page);
}
