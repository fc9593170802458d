/*
 * Declares the Retrofit calls for the member center: profile edits, cars, shipping addresses,
 * business and report lists, chat notice lists, fans and follows, blacklist, driver info and the
 * collect-money image. Each call is a POST to a path relative to the base URL, with its response
 * in the BaseCallEntity envelope. Calls with fields are form-encoded. Calls without fields carry
 * no @FormUrlEncoded, because Retrofit rejects a form-encoded method that has no @Field. Calls
 * declared with a raw BaseCallEntity leave the payload untyped.
 */
package com.quadalio.zongheng.apiservice;

import com.quadalio.zongheng.entity.my.AddPhoneContactEntity;
import com.quadalio.zongheng.entity.my.AddressAreaEntity;
import com.quadalio.zongheng.entity.my.ContactDataEntity;
import com.quadalio.zongheng.entity.my.EditPersonInfoEntity;
import com.quadalio.zongheng.entity.my.MyBusinessEntity;
import com.quadalio.zongheng.entity.my.MyCarInfoEntity;
import com.quadalio.zongheng.entity.my.MyCollectionEntity;
import com.quadalio.zongheng.entity.my.MyDriverEntity;
import com.quadalio.zongheng.entity.my.MyFollowEntity;
import com.quadalio.zongheng.entity.my.MyFragmentEntity;
import com.quadalio.zongheng.entity.my.MyPersonHomeEntity;
import com.quadalio.zongheng.entity.my.MySSPDetailEntity;
import com.quadalio.zongheng.entity.my.MyShippingAddressEntity;
import com.quadalio.zongheng.entity.my.MySuiShouPaiEntity;
import com.quadalio.zongheng.entity.my.UserAddressEntity;
import com.quadalio.zongheng.entity.nim.ChatCommentEntity;
import com.quadalio.zongheng.entity.nim.ChatPraiseEntity;
import com.quadalio.zongheng.entity.nim.ChatRewardEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyService {

    /**
     * Has no fields, so it has no form body. The raw envelope type means any data in the reply is
     * not mapped to an entity.
     */
    @POST("home/firstlogin")
    Call<BaseCallEntity> getAdminMessage();

    /**
     * Sends the old password plus the new one twice. Any check that the two copies match is not
     * made here.
     */
    @FormUrlEncoded
    @POST("membercenter/setpassword")
    Call<BaseCallEntity<String>> setUserPassword(@Field("password_old") String password_old, @Field("password") String password, @Field("password_repeat") String password_repeat);

    @POST("membercenter/index")
    Call<BaseCallEntity<MyFragmentEntity>> getMyData();

    @POST("membercenter/cars")
    Call<BaseCallEntity<List<MyCarInfoEntity>>> requestMyCar();

    @POST("address/address")
    Call<BaseCallEntity<List<MyShippingAddressEntity>>> getMyShipAddressData();

    /**
     * The only input is parent_id, and the reply is the list of AddressAreaEntity returned for
     * that id.
     */
    @FormUrlEncoded
    @POST("address/chooseaddress")
    Call<BaseCallEntity<List<AddressAreaEntity>>> getAddressProvinceData(@Field("parent_id") int parent_id);

    /**
     * Deleting an address returns an Integer payload. modifydefault below uses the raw envelope,
     * so it yields no typed value.
     */
    @FormUrlEncoded
    @POST("address/deladdress")
    Call<BaseCallEntity<Integer>> deleteMyShipAddressData(@Field("address_id") int address_id);

    @FormUrlEncoded
    @POST("address/modifydefault")
    Call<BaseCallEntity> updateMyDefaultShipAddressData(@Field("address_id") int address_id);

    /**
     * The address id is an always-sent int, and the six text fields are Strings that are skipped
     * when null.
     */
    @FormUrlEncoded
    @POST("address/modifyaddress")
    Call<BaseCallEntity> updateAddessData(@Field("id") int id, @Field("receiver") String receiver, @Field("mobile") String mobile,
                                          @Field("province") String province, @Field("city") String city, @Field("area") String area,
                                          @Field("address") String address);

    /**
     * Paged like the other list calls in this interface: the page number is the only field sent.
     */
    @FormUrlEncoded
    @POST("membercenter/mybusiness")
    Call<BaseCallEntity<List<MyBusinessEntity>>> requestMyBusiness(@Field("page") int page);

    @FormUrlEncoded
    @POST("membercenter/feedback")
    Call<BaseCallEntity> updateFeedback(@Field("content") String content);

    /**
     * The ban state is read as a Boolean payload.
     */
    @POST("member/isban")
    Call<BaseCallEntity<Boolean>> getUserIsban();

    @FormUrlEncoded
    @POST("membercenter/collect")
    Call<BaseCallEntity<List<MyCollectionEntity>>> getMyCollection(@Field("page") int page);

    @FormUrlEncoded
    @POST("membercenter/myillegalreports")
    Call<BaseCallEntity<List<MySuiShouPaiEntity>>> requestMyIllegalReports(@Field("page") int page);

    @FormUrlEncoded
    @POST("membercenter/myillegaldetail")
    Call<BaseCallEntity<MySSPDetailEntity>> requestMyIllegalDetail(@Field("illegal_id") int illegal_id);

    @FormUrlEncoded
    @POST("member/reportmember")
    Call<BaseCallEntity> requestReportMember(@Field("uid") int uid);

    /**
     * This call and the two after it page their lists by page alone.
     */
    @FormUrlEncoded
    @POST("membercenter/noticegoldlist")
    Call<BaseCallEntity<List<ChatRewardEntity>>> requestChatRewardData(@Field("page") int page);

    @FormUrlEncoded
    @POST("membercenter/noticereplylist")
    Call<BaseCallEntity<List<ChatCommentEntity>>> requestChatCommentData(@Field("page") int page);

    @FormUrlEncoded
    @POST("membercenter/likelist")
    Call<BaseCallEntity<List<ChatPraiseEntity>>> requestChatPraiseData(@Field("page") int page);

    /**
     * The contact book comes back as one list; no page field is sent.
     */
    @POST("membercenter/friendbooks")
    Call<BaseCallEntity<List<ContactDataEntity>>> getChatContactData();

    @FormUrlEncoded
    @POST("membercenter/follower")
    Call<BaseCallEntity<List<MyFollowEntity>>> getMyFansData(@Field("page") int page);

    @FormUrlEncoded
    @POST("membercenter/follow")
    Call<BaseCallEntity<List<MyFollowEntity>>> getMyFollowData(@Field("page") int page);

    @FormUrlEncoded
    @POST("membercenter/modifygender")
    Call<BaseCallEntity> updateMyGender(@Field("gender") int gender);

    /**
     * Sends the birthday as three separate String fields, not as a single date.
     */
    @FormUrlEncoded
    @POST("membercenter/modifybirthday")
    Call<BaseCallEntity> updateMyBirthday(@Field("year") String year, @Field("month") String month, @Field("day") String day);

    @FormUrlEncoded
    @POST("membercenter/modifygoldslogan")
    Call<BaseCallEntity> updateMyReward(@Field("goldslogan") String goldslogan);

    @FormUrlEncoded
    @POST("membercenter/modifysignature")
    Call<BaseCallEntity> updateMySignature(@Field("signature") String signature);

    @FormUrlEncoded
    @POST("member/domainfilter")
    Call<BaseCallEntity> webDomainFilter(@Field("domain") String domain);

    /**
     * Neither delete call sends a field, so the request cannot name a single notice.
     */
    @POST("membercenter/delreplynotice")
    Call<BaseCallEntity> deleteChatCommentData();

    @POST("membercenter/delpolikes")
    Call<BaseCallEntity> deleteChatPraiseData();

    @POST("membercenter/edit")
    Call<BaseCallEntity<EditPersonInfoEntity>> getMyEditPersonInfo();

    /**
     * Sends the avatar as a String and reads a String payload back.
     */
    @FormUrlEncoded
    @POST("membercenter/modifyavatar")
    Call<BaseCallEntity<String>> updateUserAvatar(@Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("membercenter/modifymobile")
    Call<BaseCallEntity> updateUserMobile(@Field("mobile") String mobile, @Field("verify_code") String verify_code);

    @POST("address/user")
    Call<BaseCallEntity<UserAddressEntity>> getUserAddress();

    /**
     * The person-home request combines a member_id with a page number in one call.
     */
    @FormUrlEncoded
    @POST("membercenter/home")
    Call<BaseCallEntity<MyPersonHomeEntity>> getMyPersonHomeData(@Field("member_id") int member_id, @Field("page") int page);

    /**
     * addblack and delblack use the same uid field, so the same id adds or removes a person.
     */
    @FormUrlEncoded
    @POST("membercenter/addblack")
    Call<BaseCallEntity> addPersonBlack(@Field("uid") int uid);

    @FormUrlEncoded
    @POST("membercenter/delblack")
    Call<BaseCallEntity> removePersonBlack(@Field("uid") int uid);

    @POST("car/queryjsyxx")
    Call<BaseCallEntity<MyDriverEntity>> getCardriver();

    /**
     * The mobile String is the only input, and the reply is a list of AddPhoneContactEntity.
     */
    @FormUrlEncoded
    @POST("membercenter/mobilebooks")
    Call<BaseCallEntity<List<AddPhoneContactEntity>>> getMobileBooksData(@Field("mobile") String mobile);

    /**
     * The getter returns the image as a String payload. requestCollectMoneyImage below sends an
     * image String under the field name image.
     */
    @POST("membercenter/getcollectmoneyimage")
    Call<BaseCallEntity<String>> getCollectMoneyImage();

    @FormUrlEncoded
    @POST("membercenter/collectmoneyimage")
    Call<BaseCallEntity> requestCollectMoneyImage(@Field("image") String image);

}
