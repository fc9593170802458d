/*
 * Routes the app to a screen chosen by a numeric type code, first checking login and real-name
 * verification when the caller asks for it. The seven-argument toTypeIntent handles those checks
 * with a login jump or an AlertDialog, then passes to the five-argument overload, which maps each
 * code to an IntentUtils call. Many codes open URLs read from MyApplication's base settings, so
 * they work only after those settings are filled. It also answers two device questions: whether
 * this is a Xiaomi device, cached in shared preferences after the first check, and whether
 * location is on.
 */
package com.quadalio.zongheng.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.quadalio.zongheng.MyApplication;

public class Utils {

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * 只做精准跳转，不做name跳转
     */
    public static void toTypeIntent(final Context mContext, int toType, int toId, String title, String url, int need_login, int need_authentication) {

        // The login check comes first: when need_login is 1 and no user is logged in, only the
        // login screen opens, whatever the verification flags say.
        if (need_login == 1 && !MyApplication.isLogin()) {
            IntentUtils.jumpLogin(mContext);
        } else if (need_authentication == 1 && MyApplication.getBaseSettingEntity().getIs_identified() != 1) {
            // Reached when verification is required and is_identified is not 1. A logged-out user
            // is still sent to login before any verification dialog, because is_identified has no
            // meaning without an account.
            if (!MyApplication.isLogin()) {
                IntentUtils.jumpLogin(mContext);
            } else if (MyApplication.getBaseSettingEntity().getIs_identified() == 2) {
                // Status 2 only shows an informational dialog, whose message says review is
                // pending; no screen is opened, and its single button just dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("您的实名认证正在审核中\n审核通过后才可使用此功能");
                builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                // Any other status that is not 1 or 2, for example 0, gets a dialog whose positive
                // button opens the verification screen; the negative button just dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("为保护您的信息安全，请先完善身份信息，方可使用此功能");
                builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.jumpVerifyNameActivity(mContext);
                    }
                });
                builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

        } else {
            // Reached only when both checks pass. For example, need_login=0 and
            // need_authentication=0 always dispatch, even for a logged-out user.
            toTypeIntent(mContext, toType, toId, title, url);
        }
    }

    /**
     * 跳转推送消息,这里不带登陆和认证参数.
     */
    public static void toTypeIntent(Context mContext, int toType, int toId, String title, String url) {
        // Each case ends in one navigation call or one short toast. No exception is thrown for an
        // unknown code.
        switch (toType) {
            // Codes 1 and 20 do the same thing: an in-app webview with the caller's title. An
            // empty or null url gives a toast instead of opening a page.
            case 1:
                //APP内的webview
                // 跳转详情url
                if (!TextUtils.isEmpty(url)) {
                    IntentUtils.jumpWebviewActivity(mContext, url, title);
                } else {
                    ToastUtil.TShort(mContext, "url不能为空");
                }
                break;
            case 2:
                //调用第三方的webview
                if (!TextUtils.isEmpty(url)) {
                    // Code 2 hands the url to an outside browser through IntentUtils, not the
                    // in-app webview.
                    IntentUtils.jumpExternalWebView(mContext, url);
                } else {
                    ToastUtil.TShort(mContext, "url不能为空");
                }
                break;
            case 20:
                if (!TextUtils.isEmpty(url)) {
                    IntentUtils.jumpWebviewActivity(mContext, url, title);
                } else {
                    ToastUtil.TShort(mContext, "url不能为空");
                }
                break;
            case 3:
                //资讯文章详情页
                IntentUtils.jumpNewsDetailActivity(mContext, toId, false);
                break;
            case 4:
                //派标签
                IntentUtils.jumpPai_Tags(mContext, toId);
                break;
            case 5:
                IntentUtils.jumpPai_Detail(mContext, toId);
                break;
            // Codes 6, 7, 12, 13, 14, 17 and 1001 ignore the url argument and use a URL from the
            // base settings, opened with an empty title. While that setting is still empty, a
            // toast that says data is loading is shown instead.
            case 6:
                //我的车商城
                if (!TextUtils.isEmpty(MyApplication.getBaseSettingEntity().getShop_url())) {
                    IntentUtils.jumpWebviewActivity(mContext, MyApplication.getBaseSettingEntity().getShop_url(), "");
                } else {
                    ToastUtil.TShort(mContext, "正在获取数据中");
                }
                break;

            case 7:
                //金币兑换中心
                if (!TextUtils.isEmpty(MyApplication.getBaseSettingEntity().getGold_center_url())) {
                    IntentUtils.jumpWebviewActivity(mContext, MyApplication.getBaseSettingEntity().getGold_center_url(), "");
                } else {
                    ToastUtil.TShort(mContext, "正在获取数据中");
                }
                break;
            // Codes 8 and 18 fall through to the same screen.
            case 8:
            case 18:
                //派派首页
                IntentUtils.jumpSuiShouPaiMainActivity(mContext);
                break;
            case 9:
                //我的随手派详情页
                IntentUtils.jumpMySSPDetailActivity(mContext, toId);
                break;
            case 10:
                //添加车辆页
                IntentUtils.jumpAddCarActivity(mContext, null);
                break;
            case 11:
                //实名认证页
                IntentUtils.jumpVerifyNameActivity(mContext);
                break;
            case 12:
                //每日任务
                if (!TextUtils.isEmpty(MyApplication.getBaseSettingEntity().getMission_url())) {
                    IntentUtils.jumpWebviewActivity(mContext, MyApplication.getBaseSettingEntity().getMission_url(), "");
                } else {
                    ToastUtil.TShort(mContext, "正在获取数据中");
                }
                break;
            case 13:
                //金币排行
                if (!TextUtils.isEmpty(MyApplication.getBaseSettingEntity().getGold_rank_url())) {
                    IntentUtils.jumpWebviewActivity(mContext, MyApplication.getBaseSettingEntity().getGold_rank_url(), "");
                } else {
                    ToastUtil.TShort(mContext, "正在获取数据中");
                }
                break;
            case 14:
                //邀请好友
                if (!TextUtils.isEmpty(MyApplication.getBaseSettingEntity().getInvite_url())) {
                    IntentUtils.jumpWebviewActivity(mContext, MyApplication.getBaseSettingEntity().getInvite_url(), "");
                } else {
                    ToastUtil.TShort(mContext, "正在获取数据中");
                }
                break;
            case 15:
                //直播列表
                IntentUtils.jumpLiveMoreActivity(mContext);
                break;
            case 16:
                //全国救援
                IntentUtils.jumpRoadRescueActivity(mContext);
                break;

            case 17:
                //全国维修保养点
                if (!TextUtils.isEmpty(MyApplication.getBaseSettingEntity().getBusiness_list_url())) {
                    IntentUtils.jumpWebviewActivity(mContext, MyApplication.getBaseSettingEntity().getBusiness_list_url(), "");
                } else {
                    ToastUtil.TShort(mContext, "正在获取数据中");
                }
                break;

            case 19:
                //考试页
                IntentUtils.jumpExamActivity(mContext);
                break;
            case 1001:
                //签到页
                if (!TextUtils.isEmpty(MyApplication.getBaseSettingEntity().getSign_url())) {
                    IntentUtils.jumpWebviewActivity(mContext, MyApplication.getBaseSettingEntity().getSign_url(), "");
                } else {
                    ToastUtil.TShort(mContext, "正在获取数据中");
                }
                break;
            // Any code not listed, such as 0, shows an error toast and opens nothing.
            default:
                ToastUtil.TShort(mContext, "参数错误");
                break;
        }
    }

    /**
     * 是否为miui系统
     */
    public static boolean isMIUI() {
        // A cached value decides without checking Build. Only the exact string "true" means
        // Xiaomi; any other non-empty value returns false.
        String cache = SharedPreferencesUtil.getCacheDataSP();
        boolean isMIUI = false;
        if (!TextUtils.isEmpty(cache)) {
            if (cache.equals("true")) {
                LogUtil.i("isMIUI", "true,the device is miui");

                isMIUI = true;
            } else {
                LogUtil.i("isMIUI", "false,the device is not miui");
                isMIUI = false;
            }
        } else {

            // First call, with nothing cached: this is a case-sensitive substring check on
            // Build.MANUFACTURER. The boolean is stored so later calls read the cache.
            isMIUI = Build.MANUFACTURER.contains("Xiaomi");
            SharedPreferencesUtil.putCacheData(isMIUI);
            LogUtil.i("isMIUI", isMIUI + ",the device  miui");
        }

        return isMIUI;
    }

    /**
     * 判断GPS是否打开
     */
    public static boolean isGPSOpen(Context context) {
        // Takes the LocationManager system service from the given Context to query its providers.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps = locationManager.isProviderEnabled(android.location.
                LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.
                LocationManager.NETWORK_PROVIDER);
        // Location counts as open if either provider is enabled. For example, GPS off with network
        // location on returns true.
        if (gps || network)
            return true;

        return false;
    }


}
