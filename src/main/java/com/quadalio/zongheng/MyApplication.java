/*
 * Keeps process-wide app state in static fields, including the login flag and user row, the
 * base-setting fetch state, the ban state, the H5 cookie, the push token and the lists of selected
 * images and recorder files. onCreate sets up Fresco, the database, the recorder SDK (after
 * writing its config file) and the NIM client in that order. It then restores the last user from
 * the database and logs that account into NIM. A NIM kick-out clears the login and asks the user
 * to log in again. Only the cookie and the push token are read from SharedPreferences; the other
 * static fields start fresh in each process.
 */
package com.quadalio.zongheng;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.quadalio.zongheng.common.AppConfig;
import com.quadalio.zongheng.db.DbCore;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.entity.home.BaseSettingEntity;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.my.VerifyNameNextEntity;
import com.quadalio.zongheng.nim.main.activity.NimMainActivity;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.LoginOutUtils;
import com.quadalio.zongheng.widgets.AtyContainer;
import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.cam.resmgr.model.BaseFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态：登录状态和用户信息、基本设置、选中的图片，启动时初始化 Fresco、数据库、云信，
 * 并从数据库恢复上次登录的用户（同时重新登录云信）。
 */
public class MyApplication extends Application {

    /**
     * The SharedPreferences file and keys that hold the cookie and push token across restarts.
     */
    private static final String SP_NAME = "my_application";
    private static final String SP_COOKIE_ENTITY = "cookie_entity";
    private static final String SP_PUSH_TOKEN = "push_token";

    /**
     * Both are set at the start of onCreate and are null before it runs.
     */
    private static MyApplication instance;
    private static Context mContext;

    // 是否已登录，以及登录用户的信息（数据库 OtherLoginEntity 里的那一行）
    private static boolean isLogin = false;
    private static OtherLoginEntity userinfo;

    // 基本设置；0 未获取（或获取失败） 1 获取中 2 已获取
    private static BaseSettingEntity baseSettingEntity;
    /**
     * MainActivity moves this between 0, 1 and 2 around each base-setting request; see the
     * constants above.
     */
    private static int isGetBaseSetting = 0;

    // 0 未查询 1 未禁言 2 已禁言
    private static int userForbidChat = 0;

    // H5 页面下发的 cookie（json），登录态失效时清空
    private static String cookieEntity;
    // 友盟推送的设备 token
    private static String pushToken;

    // 已同步过登录 cookie 的域名
    private static List<String> mHosts = new ArrayList<>();

    // 选中的图片路径（发布、举报、H5 选图共用）
    private static List<String> mSeletedImg = new ArrayList<>();
    // 记录仪里选中的文件
    private static List<BaseFile> mSeletedBaseFile = new ArrayList<>();

    // 相册里当前文件夹的全部图片，预览页用
    private List<String> imagPathInPhone = new ArrayList<>();
    // 拍照/裁剪得到的临时图片
    private String tempAvatarPath = "";
    // 实名认证：姓名、身份证号和三张照片的本地路径
    private VerifyNameNextEntity verifyNameNextPath = new VerifyNameNextEntity();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the setup steps below, and static helpers such as setCookieEntity, can
        // already use the context.
        instance = this;
        mContext = getApplicationContext();

        // 本机加载不了 native 内存池和 native 转码器，用 java 堆内存和 java 转码
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);

        // The database must be ready before restoreLogin queries it below.
        DbCore.init(this);

        // 记录仪SDK在进程里第一次用到它的服务之前初始化（草稿箱里的视频也会打开发布页的CameraServer）；授权不合法时SDK自己提示
        writeSdkConfig();
        DDPSDK.init(this, AppConfig.BASE_PATH);

        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing cookie stays null, while a missing push token becomes "".
        cookieEntity = sp.getString(SP_COOKIE_ENTITY, null);
        pushToken = sp.getString(SP_PUSH_TOKEN, "");

        // 云信在应用启动时初始化，点开消息通知进入会话列表；上次登录的账号由 restoreLogin 登录
        SDKOptions options = new SDKOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationEntrance = NimMainActivity.class;
        // NIMClient.init must run before restoreLogin and the observer below, since both call
        // NIMClient.getService.
        NIMClient.init(this, null, options);

        restoreLogin();

        // 账号在其他设备登录时云信把这里踢下线：清掉本机登录，提示重新登录
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                // Only KICKOUT is handled; every other status code is ignored.
                if (code == StatusCode.KICKOUT) {
                    LoginOutUtils.logout();
                    AtyContainer.getInstance().showLoginOutDialog();
                }
            }
        }, true);
    }

    /**
     * SDK 从 <资源目录>/ddpaiSDK/config.info 读取它的云端地址，这里指向本应用的后台（AppConfig.BASE_URL）
     */
    private void writeSdkConfig() {
        File config = new File(AppConfig.BASE_PATH, "ddpaiSDK/config.info");
        // An existing file is left unchanged, so a later change of BASE_URL does not reach an
        // installed copy.
        if (config.exists()) {
            return;
        }
        // The result of mkdirs is ignored; if the folder cannot be made, FileWriter throws an
        // IOException that is caught below.
        config.getParentFile().mkdirs();
        // Both the http and https keys get the same value: BASE_URL followed by "ddp".
        String prefix = AppConfig.BASE_URL + "ddp";
        try (FileWriter writer = new FileWriter(config)) {
            writer.write("server_api_pre_http=" + prefix + "\nserver_api_pre_https=" + prefix + "\n");
        } catch (IOException e) {
            // A failed write is only logged; DDPSDK.init still runs afterwards.
            LogUtil.e("MyApplication", e.toString());
        }
    }

    /**
     * 数据库里有登录用户就恢复登录状态，并用保存的 uid 和 im_token 重新登录云信
     */
    private void restoreLogin() {
        List<OtherLoginEntity> list = DbUtil.getOtherLoginHelper().queryAll();
        if (list != null && !list.isEmpty()) {
            // Only the first stored row is used as the logged-in user.
            userinfo = list.get(0);
            isLogin = true;
            // Without an im_token the app counts as logged in, but NIM is not logged in.
            if (!TextUtils.isEmpty(userinfo.getIm_token())) {
                NimCache.setAccount(userinfo.getUid() + "");
                NIMClient.getService(AuthService.class)
                        .login(new LoginInfo(userinfo.getUid() + "", userinfo.getIm_token()));
            }
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getmContext() {
        return mContext;
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static void setLogin(boolean login) {
        isLogin = login;
    }

    public static OtherLoginEntity getUserinfo() {
        return userinfo;
    }

    public static void setUserinfo(OtherLoginEntity entity) {
        userinfo = entity;
    }

    /**
     * 登录令牌，没登录时为 ""
     */
    public static String getToken() {
        // For example, a stored user whose token is null, or isLogin set to false while userinfo
        // remains, both give "".
        if (isLogin && userinfo != null && userinfo.getToken() != null) {
            return userinfo.getToken();
        }
        return "";
    }

    public static String getPushToken() {
        // Null is mapped to "" so callers never receive null.
        return pushToken == null ? "" : pushToken;
    }

    /**
     * 基本设置还没取到时返回一个空的设置（各 url 为 ""），调用处据此提示“正在获取数据中”
     */
    public static BaseSettingEntity getBaseSettingEntity() {
        if (baseSettingEntity == null) {
            // The empty object is kept and returned again until setBaseSettingEntity replaces it;
            // setting null makes the next call create a new one.
            baseSettingEntity = new BaseSettingEntity();
        }
        return baseSettingEntity;
    }

    public static void setBaseSettingEntity(BaseSettingEntity entity) {
        baseSettingEntity = entity;
    }

    public static int getIsGetBaseSetting() {
        return isGetBaseSetting;
    }

    public static void setIsGetBaseSetting(int state) {
        isGetBaseSetting = state;
    }

    public static int getUserForbidChat() {
        return userForbidChat;
    }

    public static void setUserForbidChat(int forbid) {
        userForbidChat = forbid;
    }

    public static String getCookieEntity() {
        return cookieEntity;
    }

    /**
     * 保存到本地，下次启动还在；传 null 清除
     */
    public static void setCookieEntity(String cookie) {
        cookieEntity = cookie;
        // Before onCreate has set mContext, only the value in memory changes and nothing is saved.
        if (mContext != null) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
            if (cookie == null) {
                editor.remove(SP_COOKIE_ENTITY);
            } else {
                editor.putString(SP_COOKIE_ENTITY, cookie);
            }
            // apply writes asynchronously; the value in memory is already updated above.
            editor.apply();
        }
    }

    public static List<String> getmHosts() {
        return mHosts;
    }

    public static List<String> getmSeletedImg() {
        return mSeletedImg;
    }

    /**
     * 换成一个新的空列表；之前取到的旧列表不受影响（预览页返回时先清空再把旧列表加回来）
     */
    public static void clearSelectedImg() {
        // For example, a preview page that holds the old list can add it back after this call with
        // getmSeletedImg().addAll(old).
        mSeletedImg = new ArrayList<>();
    }

    public static List<BaseFile> getmSeletedBaseFile() {
        return mSeletedBaseFile;
    }

    public static void clearSeletedBaseFile() {
        // Replaces the list the same way clearSelectedImg does, so references taken earlier keep
        // their files.
        mSeletedBaseFile = new ArrayList<>();
    }

    public List<String> getImagPathInPhone() {
        return imagPathInPhone;
    }

    public void setImagPathInPhone(List<String> imagPathInPhone) {
        this.imagPathInPhone = imagPathInPhone;
    }

    public String getTempAvatarPath() {
        return tempAvatarPath;
    }

    public void setTempAvatarPath(String tempAvatarPath) {
        this.tempAvatarPath = tempAvatarPath;
    }

    public VerifyNameNextEntity getVerifyNameNextPath() {
        return verifyNameNextPath;
    }

    public void setVerifyNameNextPath(VerifyNameNextEntity verifyNameNextPath) {
        this.verifyNameNextPath = verifyNameNextPath;
    }
}
