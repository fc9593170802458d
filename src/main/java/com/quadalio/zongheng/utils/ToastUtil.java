/*
 * Shows toasts from any thread through one shared Toast reference. Every public entry point goes
 * to show, which drops a null context or empty text, switches to the application context and, off
 * the main thread, posts the work to the main looper. showNow then cancels the previous toast
 * before showing the new one. TShortLocation first turns a location error code into a message.
 */
package com.quadalio.zongheng.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局Toast工具类：复用同一个Toast，连续提示时只刷新文字，不会排队弹出一长串。
 * 可以在任意线程调用，非主线程时转到主线程显示。
 */
public class ToastUtil {

    private static Toast toast;
    /**
     * Bound to the main looper, so posted runnables always run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 短时间显示
     */
    public static void TShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示
     */
    public static void TLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * 高德定位失败时按错误码提示原因
     *
     * @param errorCode AMapLocation.getErrorCode()
     */
    public static void TShortLocation(Context context, int errorCode) {
        TShort(context, getLocationErrorMessage(errorCode));
    }

    /**
     * Codes without their own case, e.g. 15, fall to the default text that shows the raw code.
     */
    private static String getLocationErrorMessage(int errorCode) {
        switch (errorCode) {
            case 0:
                return "定位成功";
            case 1:
                return "定位失败，参数错误";
            case 2:
                return "定位失败，请检查网络和GPS是否可用";
            case 3:
                return "定位失败，获取到的基站或WiFi信息有误";
            case 4:
                return "定位失败，网络连接异常，请检查网络";
            case 5:
                return "定位失败，网络返回数据有误";
            case 6:
                return "定位服务返回定位失败";
            case 7:
                return "定位失败，KEY鉴权失败";
            case 8:
                return "定位失败，Android系统异常";
            case 9:
                return "定位失败，初始化异常，请稍后重试";
            case 10:
                return "定位失败，定位服务启动失败";
            case 11:
                return "定位失败，错误的基站信息，请检查是否插入SIM卡";
            case 12:
                return "定位失败，请在设置中打开定位权限";
            case 13:
                return "定位失败，请打开GPS或WiFi后重试";
            case 14:
                return "定位失败，GPS信号弱，请到室外重试";
            case 18:
                return "定位失败，请关闭飞行模式并打开WiFi";
            case 19:
                return "定位失败，请插入SIM卡或打开WiFi";
            default:
                return "定位失败，错误码：" + errorCode;
        }
    }

    private static void show(Context context, final CharSequence message, final int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context outlives the caller, so a posted toast does not keep an Activity
        // alive; the given context is used if there is none.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast is shown at once; otherwise it is posted and appears after
        // the main thread's current work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(appContext, message, duration);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(appContext, message, duration);
                }
            });
        }
    }

    /**
     * Runs only on the main thread, so the static toast field is read and written from a single
     * thread; cancelling first keeps only the latest message on screen.
     */
    private static void showNow(Context context, CharSequence message, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, duration);
        toast.show();
    }
}
