/*
 * Declares the Retrofit calls for the map screen: it fetches markers, logs a rescue call by id and
 * uploads a traffic report. Responses use the BaseCallEntity envelope.
 */
package com.quadalio.zongheng.apiservice;

import com.quadalio.zongheng.entity.map.MapFragmentMarkersEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MapService {
    @POST("map/jiaoguanmarkers")
    Call<BaseCallEntity<List<MapFragmentMarkersEntity>>> getJiaoGuanMarkers();

    /**
     * The raw envelope leaves the payload untyped. The int id is always sent.
     */
    @FormUrlEncoded
    @POST("map/rescuecall")
    Call<BaseCallEntity> requestRescueCall(@Field("id") int id);

    /**
     * Coordinates, road id and attachment travel as Strings, and null ones are omitted. report_id
     * is a primitive, so it is always present, even when zero. The payload is read as an Integer.
     */
    @FormUrlEncoded
    @POST("map/trafficreport")
    Call<BaseCallEntity<Integer>> uploadTrafficReport(@Field("event_type") String event_type,
                                                      @Field("event_desc") String event_desc,
                                                      @Field("lng") String lng, @Field("lat") String lat,
                                                      @Field("street_position") String street_position,
                                                      @Field("road_id") String road_id,
                                                      @Field("address") String address,
                                                      @Field("effect") String effect,
                                                      @Field("attach") String attach,
                                                      @Field("report_id") int report_id);
}
