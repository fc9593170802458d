/*
 * Declares the Retrofit calls for sign-in and registration. Every call is a form-encoded POST
 * whose response sits in the BaseCallEntity envelope. Verification codes requested with
 * getCodeData are sent back, under the field name verify_code or code, by the mobile login,
 * platform registration, account registration, code validation and password reset calls. The login
 * and register calls get an OtherLoginEntity payload; the others get a String.
 */
package com.quadalio.zongheng.apiservice;

import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 登录，注册
 */
public interface LoginService {

    /**
     * mobile and type are sent as given. inspectallCode later sends the same two fields along with
     * the code.
     */
    @FormUrlEncoded
    @POST("member/sendverifycode")
    Call<BaseCallEntity<String>> getCodeData(@Field("mobile") String mobile, @Field("type") String type);

    @FormUrlEncoded
    @POST("member/platformlogin")
    Call<BaseCallEntity<OtherLoginEntity>> platformLogin(@Field("platform") String platform, @Field("openid") String openid, @Field("unionid") String unionid);

    /**
     * Repeats the three platform identity fields of platformLogin and adds profile data plus a
     * mobile with its verify_code. A null argument is omitted from the form body.
     */
    @FormUrlEncoded
    @POST("member/platformregister")
    Call<BaseCallEntity<OtherLoginEntity>> platformRegister(@Field("platform") String platform, @Field("openid") String openid, @Field("unionid") String unionid,
                                                            @Field("nickname") String nickname, @Field("icon") String icon,
                                                            @Field("username") String username, @Field("gender") String gender,
                                                            @Field("mobile") String mobile, @Field("verify_code") String verify_code);

    @FormUrlEncoded
    @POST("member/mobilelogin")
    Call<BaseCallEntity<OtherLoginEntity>> getFastLoginData(@Field("mobile") String mobile, @Field("verify_code") String verify_code);

    @FormUrlEncoded
    @POST("member/accountlogin")
    Call<BaseCallEntity<OtherLoginEntity>> getLoginData(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("member/checkusername")
    Call<BaseCallEntity<String>> checkUsername(@Field("username") String username);

    /**
     * password and password_repeat are both sent as given; this interface does not compare them.
     */
    @FormUrlEncoded
    @POST("member/register")
    Call<BaseCallEntity<OtherLoginEntity>> getRegisiterData(@Field("username") String username, @Field("password") String password, @Field("password_repeat") String password_repeat,
                                                 @Field("gender") String gender, @Field("mobile") String mobile, @Field("verify_code") String verify_code,
                                                 @Field("approve") String approve);

    /**
     * The code goes under the field name code here, not verify_code as in the other calls.
     */
    @FormUrlEncoded
    @POST("member/validateverifycode")
    Call<BaseCallEntity<String>> inspectallCode(@Field("type") String type, @Field("mobile") String mobile,
                                                @Field("code") String code);

    /**
     * Needs a verify_code for the mobile together with the new password entered twice.
     */
    @FormUrlEncoded
    @POST("member/resetpassword")
    Call<BaseCallEntity<String>> resetPassword(@Field("mobile") String mobile, @Field("verify_code") String verify_code, @Field("password") String password,
                                    @Field("password_repeat") String password_repeat);
}
