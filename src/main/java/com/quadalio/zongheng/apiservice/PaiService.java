/*
 * Declares the Retrofit endpoints for posts ("po"), their replies, likes, rewards, reports and
 * tags, plus news collection. Retrofit generates the implementation. Every method becomes a POST
 * to its relative path, resolved against the client's base URL. The returned Call sends nothing
 * until execute or enqueue is invoked. All but one method form-encode their @Field arguments into
 * the request body, and responses are parsed into BaseCallEntity, typed with a payload where one
 * is declared. The interface holds no state, so calls can be made in any order.
 */
package com.quadalio.zongheng.apiservice;

import com.quadalio.zongheng.entity.PaiTodayHotEntity;
import com.quadalio.zongheng.entity.TopicEntity;
import com.quadalio.zongheng.entity.pai.PaiActivitiesMoreEntity;
import com.quadalio.zongheng.entity.pai.PaiDetailEntity;
import com.quadalio.zongheng.entity.pai.PaiFirstSearchEntity;
import com.quadalio.zongheng.entity.pai.PaiLikeMoreEntity;
import com.quadalio.zongheng.entity.pai.PaiMyTagEntity;
import com.quadalio.zongheng.entity.pai.PaiNewTagEntity;
import com.quadalio.zongheng.entity.pai.PaiSecondEntity;
import com.quadalio.zongheng.entity.pai.PaiTagMonthlyDataEntity;
import com.quadalio.zongheng.entity.pai.PaiTagsEntity;
import com.quadalio.zongheng.entity.pai.PoRewarderInfoEntity;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.entity.pai.RewardRankEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * description：拍的api
 */

public interface PaiService {
    /*拍*/

    @FormUrlEncoded
    @POST("po/index")
    Call<BaseCallEntity<PaiSecondEntity>> getIndex(
            @Field("page") String page, @Field("load_all") String load_all);


    /**
     * 赞
     */
    @FormUrlEncoded
    @POST("po/likepo")
    Call<BaseCallEntity> getLike
    (@Field("po_id") String po_id);


    /**
     * Uses the same path and field as getLike, so both methods issue an identical request; the raw
     * BaseCallEntity return declares no typed payload.
     */
    @FormUrlEncoded
    @POST("po/likepo")
    Call<BaseCallEntity> likePo(@Field("po_id") String po_id);

    /**
     * Likes a single reply rather than the post; the reply is identified by po_reply_id alone, and
     * no po_id is sent.
     */
    @FormUrlEncoded
    @POST("po/likeporeply")
    Call<BaseCallEntity> likePoReply(@Field("po_reply_id") String po_reply_id);


    @FormUrlEncoded
    @POST("po/replypo")
    Call<BaseCallEntity<Integer>> replyPo(@Field("content") String content, @Field("po_id") String po_id,
                                    @Field("po_reply_id") String po_reply_id);


    //拍的详情
    @FormUrlEncoded
    @POST("po/podetail")

    Call<BaseCallEntity<PaiDetailEntity>> getPoDetail(
            @Field("po_id") String po_id, @Field("page") String page, @Field("load_all") String load_all);


    /**
     * 拍发布
     */
    @FormUrlEncoded
    @POST("po/publishpo")
    Call<BaseCallEntity<Integer>> publishPo(@Field("content") String content, @Field("tags") String tags,
                                            @Field("attachs") String attachs, @Field("longitude") String longitude,
                                            @Field("latitude") String latitude, @Field("address") String address);

    /***********
     * 拍的话题界面数据
     ****************/

    @FormUrlEncoded
    @POST("po/tagdetail")
    Call<BaseCallEntity<PaiTagsEntity>> tagDetail(@Field("tag_id") String tag_id,
                                                  @Field("page") String page, @Field("type") String type,
                                                  @Field("load_all") String load_all);

    @POST("po/tagrecommend")
    Call<BaseCallEntity<List<TopicEntity>>> tagRecommend();


    /**
     * The daily, weekly and monthly hot lists differ only in path and share the PaiTodayHotEntity
     * element type; the int page is sent as decimal text, e.g. 2 becomes page=2.
     */
    @FormUrlEncoded
    @POST("po/podailyhotlist")
    Call<BaseCallEntity<List<PaiTodayHotEntity>>> getTodayHot(@Field("page") int page);

    /**
     * Weekly counterpart of getTodayHot, with the same paging field and element type.
     */
    @FormUrlEncoded
    @POST("po/poweeklyhotlist")
    Call<BaseCallEntity<List<PaiTodayHotEntity>>> getWeeklyHot(@Field("page") int page);

    @FormUrlEncoded
    @POST("po/pomonthlyhotlist")
    Call<BaseCallEntity<List<PaiTodayHotEntity>>> getMonthlyHot(@Field("page") int page);

    /**
     * Sends only the page number; no coordinates go with this request, whereas publishPo carries
     * longitude and latitude.
     */
    @FormUrlEncoded
    @POST("po/polistnearby")
    Call<BaseCallEntity<List<PoesEntity>>> getPaiNearByData(@Field("page") int page);

    /**
     * Returns the same PaiMyTagEntity element type as getMyTagList, so both lists can share item
     * handling; a null name is dropped from the body.
     */
    @FormUrlEncoded
    @POST("po/moretags")
    Call<BaseCallEntity<List<PaiMyTagEntity>>> getPaiMoreTagData(@Field("page") int page, @Field("name") String name);

    /**
     * Takes tag_id first and page second; both are int, so swapped arguments still compile and
     * silently query the wrong tag or page.
     */
    @FormUrlEncoded
    @POST("po/taghotuserlist")
    Call<BaseCallEntity<List<PaiActivitiesMoreEntity>>> getPaiActivitiesMoreData(@Field("tag_id") int tag_id, @Field("page") int page);

    /**
     * po_id comes before page, and both are int, so the compiler cannot catch arguments passed in
     * the wrong order.
     */
    @FormUrlEncoded
    @POST("po/polikelist")
    Call<BaseCallEntity<List<PaiLikeMoreEntity>>> getPaiLikeMoreData(@Field("po_id") int po_id, @Field("page") int page);


    /**
     * Posted under home/ rather than po/, so it reaches a different server route from the other
     * tag lists.
     */
    @FormUrlEncoded
    @POST("home/searchtag")
    Call<BaseCallEntity<List<PaiFirstSearchEntity>>> requestPaiTopicSearch(@Field("search_text") String
                                                                                   search_text, @Field("page") int page);

    /**
     * Unlike the int-paged lists above, this list and the two after it take page as a String,
     * which is sent as given.
     */
    @FormUrlEncoded
    @POST("po/tagmonthlylist")
    Call<BaseCallEntity<List<PaiTagMonthlyDataEntity>>> getTagMonthlyList(@Field("page") String page);

    @FormUrlEncoded
    @POST("po/collecttaglist")
    Call<BaseCallEntity<List<PaiMyTagEntity>>> getMyTagList(@Field("page") String page);

     /**
      * Pages with a String like the two lists above, but parses into its own PaiNewTagEntity type.
      */
     @FormUrlEncoded
    @POST("po/newtaglist")
    Call<BaseCallEntity<List<PaiNewTagEntity>>> getNewTagList(@Field("page") String page);





    /********
     * 举报
     ******/

    @FormUrlEncoded
    @POST("member/reportpo")
    Call<BaseCallEntity> paiReport(@Field("po_id") int po_id, @Field("po_reply_id") int po_reply_id, @Field("reason") String reason);

    /***********
     * 拍的收藏和取消收藏
     *************/
    @FormUrlEncoded
    @POST("po/collectpo")
    Call<BaseCallEntity> collectPo(@Field("po_id") int po_id);

    /**
     * Counterpart of collectPo, sent with the same int po_id field.
     */
    @FormUrlEncoded
    @POST("po/deletecollectpo")
    Call<BaseCallEntity> deleteCollectPo(@Field("po_id") int po_id);

    /*** 拍的删除*******/

    @FormUrlEncoded
    @POST("po/deletepo")
    Call<BaseCallEntity> deletePo(@Field("po_id") int po_id);


    /**
     * The recipient (to_uid) and the amount (gold) are sent explicitly alongside po_id; the reply
     * is parsed into PoRewarderInfoEntity.
     */
    @FormUrlEncoded
    @POST("po/reward")
    Call<BaseCallEntity<PoRewarderInfoEntity>> requestPaiReward(@Field("po_id") int po_id, @Field("to_uid") int to_uid, @Field("gold") int
            gold, @Field("desc") String desc);

    /**
     * Takes only po_id and no page, so the whole rank list comes back in one response.
     */
    @FormUrlEncoded
    @POST("po/rewarderlist")
    Call<BaseCallEntity<List<RewardRankEntity>>> requestGoldList(@Field("po_id") int po_id);


    /*新闻*/
    @FormUrlEncoded
    @POST("news/collect")
    Call<BaseCallEntity> collectNews(@Field("new_id") int new_id);

    /**
     * Counterpart of collectNews; both send the id under the field name new_id.
     */
    @FormUrlEncoded
    @POST("news/delcollectnew")
    Call<BaseCallEntity> deleteCollectNews(@Field("new_id") int new_id);


    /**
     * 标签和取消标签的收藏
     */
    @FormUrlEncoded
    @POST("po/collecttag")
    Call<BaseCallEntity> collectTag(@Field("tag_id") int tag_id);


    /**
     * Counterpart of collectTag, sending the same int tag_id.
     */
    @FormUrlEncoded
    @POST("po/delcollecttag")
    Call<BaseCallEntity> deleteCollectTag(@Field("tag_id") int tag_id);

}
