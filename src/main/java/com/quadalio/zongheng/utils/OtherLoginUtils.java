/*
 * Drives every login path of the app: phone code, account and password, plain and third-party
 * registration, and third-party sign-in through UMShareAPI. Each path stores the calling Activity,
 * shows a progress dialog and enqueues a Retrofit call, and a successful body goes to
 * loginSuccess, which logs into the NIMClient IM service with the returned uid and im_token. Only
 * when that IM login succeeds does callback persist the user, finish the Activity and post a
 * LoginEvent. The single shared instance keeps mActivity, isRegister, otherLoginEntity and
 * progressDialog between these steps, so starting a new flow resets them and affects any flow
 * still in progress.
 */
package com.quadalio.zongheng.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.activity.login.RegisterActivity;
import com.quadalio.zongheng.apiservice.LoginService;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.event.LoginEvent;
import com.quadalio.zongheng.js.CookieUtil;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class OtherLoginUtils {
    /**
     * Activity of the latest flow, used for the dialog, toasts, the register screen and finish();
     * cancelCall nulls it, so later callbacks skip the steps that check it.
     */
    private Activity mActivity;

    /**
     * Created on first use by getInstance and shared by all callers, so the fields below only ever
     * describe the most recent flow.
     */
    private static OtherLoginUtils instance;

    /**
     * Shared by account login and both register paths; cancelCall cancels whichever of them was
     * started last.
     */
    private Call<BaseCallEntity<OtherLoginEntity>> logincall;

    private Call<BaseCallEntity<OtherLoginEntity>> fastLoginCall;

    private Call<BaseCallEntity<OtherLoginEntity>> otherLoginCall;

    private ProgressDialog progressDialog;

    /**
     * True only for the two register paths; it is sent in the LoginEvent and reset to false right
     * after posting.
     */
    private boolean isRegister = false;

    /**
     * Server user data held from loginSuccess until the IM login callback saves or discards it.
     */
    private OtherLoginEntity otherLoginEntity;

    private UMShareAPI mShareAPI;

    /**
     * Receives the result of getPlatformInfo. On completion it turns the platform's user data into
     * a Bundle and passes it to otherLogin, leaving the dialog from getAuthData open.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ToastUtil.TShort(MyApplication.getmContext(), "授权成功");

            Bundle b = new Bundle();
            // Only keys present in the map are copied, so the Bundle may lack fields; otherLogin
            // reads missing ones as empty strings.
            if (data.containsKey("openid")) {
                b.putString("openid", "" + data.get("openid"));
            }
            if (data.containsKey("screen_name")) {
                b.putString("screen_name", "" + data.get("screen_name"));
            }
            if (data.containsKey("sex")) {
                b.putString("sex", "" + data.get("sex"));
            }
            if (data.containsKey("profile_image_url")) {
                b.putString("profile_image_url", "" + data.get("profile_image_url"));
            }
            if (data.containsKey("unionid")) {
                b.putString("unionid", "" + data.get("unionid"));
            }
            // Maps the platform name to the server's numeric code, e.g. WEIXIN gives "1" and SINA
            // gives "3"; any other platform puts no platform key, and otherLogin then sends "".
            if (platform.toString().equals("WEIXIN")) {
                b.putString("platform", "1");
            } else if (platform.toString().equals("QQ")) {
                b.putString("platform", "2");
            } else if (platform.toString().equals("SINA")) {
                b.putString("platform", "3");
            }
            Set<String> key = data.keySet();
            for (String aKey : key) {
                // values may hold access tokens, so only keys are logged
                LogUtil.d("xxxxxx key = " + aKey);
            }
            LogUtil.d("SHARE_MEDIA", "" + platform);
            LogUtil.d("bundle", "" + b.toString());
            otherLogin(b);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Error and cancel close the dialog opened by getAuthData, since no server call
            // follows.
            dismissMyDialog();
            ToastUtil.TShort(MyApplication.getmContext(), "授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissMyDialog();
            ToastUtil.TShort(MyApplication.getmContext(), "授权取消");
        }
    };

    public static OtherLoginUtils getInstance() {
        if (instance == null) {
            instance = new OtherLoginUtils();
        }
        return instance;
    }

    /**
     * Created on first use from the application context rather than from an Activity.
     */
    public UMShareAPI getmShareAPI() {
        if (mShareAPI == null) {
            mShareAPI = UMShareAPI.get(MyApplication.getmContext());
        }
        return mShareAPI;
    }


    /**
     * 手机验证码登录
     *
     * @param activity
     * @param phone
     * @param code
     */
    public void getLoginFastData(Activity activity, String phone, String code) {
        // Clearing the entity first means an IM success arriving before this flow's loginSuccess
        // returns without saving anything.
        otherLoginEntity = null;
        mActivity = activity;
        isRegister = false;
        showMyDialog();
        // The dialog is closed only in onSucOther and onFail; on onSuc it stays open until the IM
        // login result arrives.
        fastLoginCall = RetrofitUtils.creatApi(LoginService.class).getFastLoginData(phone, code);
        fastLoginCall.enqueue(new MyCallback<BaseCallEntity<OtherLoginEntity>>() {

            @Override
            public void onSuc(Response<BaseCallEntity<OtherLoginEntity>> response) {
                loginSuccess(response.body().getData());
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<OtherLoginEntity>> response) {
                dismissMyDialog();
                ToastUtil.TShort(mActivity, response.body().status + " " + response.body().error);
            }

            @Override
            public void onFail(String errorResponse) {
                dismissMyDialog();
                ToastUtil.TShort(mActivity, "" + errorResponse);
            }
        });
    }

    /**
     * 用户名密码登录
     *
     * @param activity
     * @param account
     * @param password
     */
    public void getLoginData(Activity activity, String account, String password) {
        LogUtil.e("OtherLoginUtils", "getLoginData");
        otherLoginEntity = null;
        mActivity = activity;
        isRegister = false;
        showMyDialog();
        // Reuses the logincall field that both register paths also assign.
        logincall = RetrofitUtils.creatApi(LoginService.class).getLoginData(account, password);
        logincall.enqueue(new MyCallback<BaseCallEntity<OtherLoginEntity>>() {

            @Override
            public void onSuc(Response<BaseCallEntity<OtherLoginEntity>> response) {
                loginSuccess(response.body().getData());
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<OtherLoginEntity>> response) {
                dismissMyDialog();
                ToastUtil.TShort(mActivity, response.body().status + " " + response.body().error);
            }

            @Override
            public void onFail(String errorResponse) {
                dismissMyDialog();
                ToastUtil.TShort(mActivity, "" + errorResponse);
            }
        });
    }

    /**
     * 注册
     *
     * @param account
     * @param password
     * @param phone
     * @param code
     */
    public void registerData(Activity activity, String account, String password, String gennder, String phone, String code) {
        otherLoginEntity = null;
        mActivity = activity;
        // Marks the flow as a registration, so the LoginEvent posted after a successful IM login
        // carries true.
        isRegister = true;
        showMyDialog();
        // The password is passed for two parameters, and the last argument is the constant "1".
        logincall = RetrofitUtils.creatApi(LoginService.class).getRegisiterData(account, password, password, gennder, phone, code,"1");
        logincall.enqueue(new MyCallback<BaseCallEntity<OtherLoginEntity>>() {

            @Override
            public void onSuc(Response<BaseCallEntity<OtherLoginEntity>> response) {
                loginSuccess(response.body().getData());
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<OtherLoginEntity>> response) {
                dismissMyDialog();
                ToastUtil.TShort(mActivity, response.body().status + " " + response.body().error);
            }

            @Override
            public void onFail(String errorResponse) {
                dismissMyDialog();
                ToastUtil.TShort(mActivity, "" + errorResponse);
            }
        });
    }

    /**
     * 第三方注册
     *
     * @param platform
     * @param openid
     * @param unionid
     * @param nickname
     * @param icon
     * @param username
     * @param gender
     * @param mobile
     * @param verify_code
     */
    public void authRegister(Activity activity, String platform, String openid, String unionid, String nickname, String icon, String username, String gender, String mobile, String verify_code) {
        otherLoginEntity = null;
        mActivity = activity;
        // Third-party registration also counts as a registration for the LoginEvent.
        isRegister = true;
        showMyDialog();
        logincall = RetrofitUtils.creatApi(LoginService.class).platformRegister(platform, openid, unionid, nickname, icon, username, gender, mobile, verify_code);
        logincall.enqueue(new MyCallback<BaseCallEntity<OtherLoginEntity>>() {

            @Override
            public void onSuc(Response<BaseCallEntity<OtherLoginEntity>> response) {
                loginSuccess(response.body().getData());
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<OtherLoginEntity>> response) {
                dismissMyDialog();
                ToastUtil.TShort(mActivity, response.body().status + " " + response.body().error);
            }

            @Override
            public void onFail(String errorResponse) {
                dismissMyDialog();
                ToastUtil.TShort(mActivity, "" + errorResponse);
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param context
     * @param platform
     */
    public void getAuthData(Activity context, SHARE_MEDIA platform) {
        // isRegister is not reset here; otherLogin sets it to false once authorization completes.
        mActivity = context;
        otherLoginEntity = null;
        showMyDialog();
        // Asynchronous: the result arrives in umAuthListener, which continues into otherLogin.
        getmShareAPI().getPlatformInfo(context, platform, umAuthListener);
    }

    /**
     * 三方快捷登录
     *
     * @param bundle
     */
    private void otherLogin(final Bundle bundle) {
        // Runs after third-party authorization. It sends only platform, openid and unionid, and
        // keeps the whole Bundle for the register screen.
        otherLoginEntity = null;
        isRegister = false;
        otherLoginCall = RetrofitUtils.creatApi(LoginService.class).platformLogin("" + bundle.getString("platform", ""), bundle.getString("openid", ""), bundle
                .getString("unionid", ""));
        otherLoginCall.enqueue(new MyCallback<BaseCallEntity<OtherLoginEntity>>() {

            @Override
            public void onSuc(Response<BaseCallEntity<OtherLoginEntity>> response) {
                loginSuccess(response.body().getData());
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<OtherLoginEntity>> response) {
                int status = response.body().getStatus();
                dismissMyDialog();
                // Status 10001 with a live Activity opens RegisterActivity with the auth Bundle
                // under "auth"; any other status, or a flow whose Activity was cleared, only shows
                // a toast.
                if (status == 10001 && mActivity != null) {
                    Intent intent = new Intent(mActivity, RegisterActivity.class);
                    intent.putExtra("auth", bundle);
                    mActivity.startActivity(intent);
                } else {
                    ToastUtil.TShort(mActivity, status + " " + response.body().error);
                }
            }

            @Override
            public void onFail(String errorResponse) {
                dismissMyDialog();
                // Uses the application context, because mActivity may have been cleared by
                // cancelCall.
                ToastUtil.TShort(MyApplication.getmContext(), "" + errorResponse);
            }
        });
    }

    /**
     * Shared by every path. A null data object ends the flow with a failure toast. Otherwise the
     * entity is stored for callback, and an IM login starts with uid and im_token turned into
     * strings by concatenation, e.g. uid 42 becomes "42".
     */
    private void loginSuccess(OtherLoginEntity otherLoginData) {
        LogUtil.e("loginSuccess", "执行了loginSuccess");
        if (otherLoginData == null) {
            LogUtil.e("loginSuccess", "otherLoginEntity == null");
            dismissMyDialog();
            ToastUtil.TShort(MyApplication.getmContext(), "登录失败");
        } else {
            otherLoginEntity = otherLoginData;
            LoginInfo info = new LoginInfo(otherLoginData.getUid() + "", otherLoginData.getIm_token() + "");
            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
        }
    }

    /**
     * Result of the IM login. Only onSuccess commits the login: it sets the login flag, user info,
     * saved account and token and the database record, clears cookies, then finishes the Activity
     * and posts LoginEvent before resetting isRegister and the entity.
     */
    private RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo param) {
            LogUtil.e("callback", "onSuccess");
            // A null entity means the flow was reset or already handled, so nothing is saved.
            if (otherLoginEntity == null) {
                return;
            }
            MyApplication.setLogin(true);
            MyApplication.getInstance().setUserinfo(otherLoginEntity);
            SharedPreferencesUtil.saveUserAccount(otherLoginEntity.getUid() + "");
            SharedPreferencesUtil.saveUserToken(otherLoginEntity.getIm_token() + "");
            DbUtil.getOtherLoginHelper().save(otherLoginEntity);
            CookieUtil.removeCookie(MyApplication.getmContext());
            dismissMyDialog();
            if (mActivity != null) {
                mActivity.finish();
            }
            ToastUtil.TShort(MyApplication.getmContext(), "登录成功");
            EventBus.getDefault().post(new LoginEvent(isRegister));
            isRegister = false;
            otherLoginEntity = null;
        }

        @Override
        public void onFailed(int code) {
            LogUtil.e("callback", "onFailed" + code);
            dismissMyDialog();
            MyApplication.setLogin(false);
            MyApplication.getInstance().setUserinfo(null);
            SharedPreferencesUtil.saveUserAccount("");
            SharedPreferencesUtil.saveUserToken("");
            DbUtil.getOtherLoginHelper().deleteAll();
            otherLoginEntity = null;
            ToastUtil.TShort(MyApplication.getmContext(), "登录失败 " + code);
        }

        @Override
        public void onException(Throwable exception) {
            LogUtil.e("callback", "onException " + exception);
            dismissMyDialog();
            otherLoginEntity = null;
            ToastUtil.TShort(MyApplication.getmContext(), "登录失败");
        }
    };

    /**
     * Skipped when no Activity is set, for example after cancelCall; each call creates a new
     * dialog and overwrites the field.
     */
    private void showMyDialog() {
        if (mActivity != null) {
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage("正在加载中");
            progressDialog.show();
        }
    }

    /**
     * Public, and does nothing when no dialog exists or it is already hidden.
     */
    public void dismissMyDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Cancels each pending server call and drops the Activity. An authorization or IM login
     * already started is not cancelled here, and its callbacks then skip the Activity-dependent
     * steps.
     */
    public void cancelCall() {
        if (logincall != null) {
            logincall.cancel();
        }
        if (fastLoginCall != null) {
            fastLoginCall.cancel();
        }
        if (otherLoginCall != null) {
            otherLoginCall.cancel();
        }
        mActivity = null;
    }

    /**
     * Exposes the same listener that getAuthData passes to getPlatformInfo.
     */
    public UMAuthListener getUmAuthListener() {
        return umAuthListener;
    }
}
