/*
 * Lazily builds two Retrofit instances, each on first use under the class lock, and creates
 * service implementations from them. Both deliver callbacks on the main thread through MAIN_THREAD
 * and parse JSON with Gson. Only the first adds HeaderInterceptor, which reads the token and
 * device values afresh on every request, so a login takes effect on the next call without
 * rebuilding the client.
 */
package com.quadalio.zongheng.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.common.AppConfig;
import com.quadalio.zongheng.utils.DeviceUtil;
import com.quadalio.zongheng.utils.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 生成 retrofit 接口
 * creatApi：后台接口，baseUrl 为 AppConfig.BASE_URL，每个请求带上登录令牌和设备信息
 * （和 WebView 里 CookieUtil 写的 cookie 同名）
 * creatApiNoBaseUrl：用 @Url 传完整地址的接口（题库、车型等 json 文件），不带登录信息
 */
public class RetrofitUtils {

    /**
     * volatile makes a fully built instance visible to threads that pass the unlocked null check
     * in creatApi without entering the lock.
     */
    private static volatile Retrofit retrofit;
    /** 回调在主线程执行（retrofit 只在 Dalvik 上自己这样做） */
    private static final Executor MAIN_THREAD = new Executor() {
        // Bound to the main looper, so posted callbacks run on the UI thread whichever thread
        // built the executor.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
    private static volatile Retrofit retrofitNoBaseUrl;

    public static <T> T creatApi(Class<T> clazz) {
        // Double-checked: the outer test skips the lock once the instance is built, and the inner
        // one keeps two threads that both saw null from building it twice. Both factories share
        // the same class lock.
        if (retrofit == null) {
            synchronized (RetrofitUtils.class) {
                if (retrofit == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .addInterceptor(new HeaderInterceptor())
                            .build();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(AppConfig.BASE_URL)
                            .client(client)
                            .callbackExecutor(MAIN_THREAD)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit.create(clazz);
    }

    public static <T> T creatApiNoBaseUrl(Class<T> clazz) {
        if (retrofitNoBaseUrl == null) {
            synchronized (RetrofitUtils.class) {
                if (retrofitNoBaseUrl == null) {
                    // No interceptor is added here, so these full-URL requests carry no
                    // Authorization or device headers, and reads may take up to 30 seconds.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    // retrofit 必须有 baseUrl，这里的接口都用 @Url 给出完整地址，不会用到它
                    retrofitNoBaseUrl = new Retrofit.Builder()
                            .baseUrl(AppConfig.BASE_URL)
                            .client(client)
                            .callbackExecutor(MAIN_THREAD)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofitNoBaseUrl.create(clazz);
    }

    /**
     * 公共请求头；没登录时 Authorization 为空
     */
    private static class HeaderInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // header() replaces any header of the same name already on the request rather than
            // adding a second one. Each value passes through safe(), so a missing value is sent as
            // an empty string.
            Request.Builder builder = chain.request().newBuilder()
                    .header("Authorization", safe(MyApplication.getToken()))
                    .header("Device-platform", "2")
                    .header("Device-imei", safe(DeviceUtil.getDeviceImei()))
                    .header("Device-imsi", safe(DeviceUtil.getDeviceImsi()))
                    .header("Device-token", safe(DeviceUtil.getDeviceToken()))
                    .header("Device-system", safe(DeviceUtil.getMANUFACTURER_MODEL()))
                    .header("Device-systemver", safe(DeviceUtil.getSystemVersion()))
                    .header("Device-network", safe("" + NetworkUtils.getNetworkType()))
                    .header("App-ver", "1")
                    .header("um_device", safe(MyApplication.getPushToken()));
            return chain.proceed(builder.build());
        }
    }

    /**
     * okhttp 的请求头只能是可见 ASCII，其余字符（如中文机型名）换成 '?'
     */
    private static String safe(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Keeps tab and the characters from 0x20 to 0x7E and replaces every other UTF-16 unit
            // with '?'. For example, "Mi 8 小米" becomes "Mi 8 ??", and an emoji made of a surrogate
            // pair becomes "??".
            sb.append((c > '\u001f' && c < '\u007f') || c == '\t' ? c : '?');
        }
        return sb.toString();
    }
}
