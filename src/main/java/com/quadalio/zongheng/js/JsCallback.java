/*
 * Holds a weak reference to the WebView, the bridge name and a queue index; apply turns its
 * arguments into JavaScript literals and loads a call to the page-side callback function. The call
 * always runs on the main thread, directly or through post. A callback allows one apply unless
 * setPermanent(true) was called before it; after a non-permanent apply couldGoOn becomes false and
 * later calls throw JsCallbackException.
 */
package com.quadalio.zongheng.js;

import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * H5传给原生方法的回调函数。
 * 页面调用QFH5的方法时，函数参数先存进页面端的回调队列，原生端拿到的是它在队列中的下标，
 * apply时执行 QFH5.callback(下标, 是否常驻, 参数...) 回到页面。
 */
public class JsCallback {
    private static final String CALLBACK_JS_FORMAT = "javascript:%s.callback(%d, %s%s);";

    /**
     * Weak so a held callback does not keep a destroyed WebView alive; apply throws once it has
     * been collected.
     */
    private final WeakReference<WebView> webViewRef;
    private final String injectedName;
    private final int index;
    //常驻回调可以多次调用，否则只能调用一次
    private boolean isPermanent;
    /**
     * Starts true and, after each apply, takes the value of isPermanent.
     */
    private boolean couldGoOn = true;

    public JsCallback(WebView view, String injectedName, int index) {
        this.webViewRef = new WeakReference<>(view);
        this.injectedName = injectedName;
        this.index = index;
    }

    /**
     * 回调H5。字符串按JS字符串传入，数字、布尔、JSON对象原样传入
     */
    public void apply(Object... args) throws JsCallbackException {
        final WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
        }
        if (!couldGoOn) {
            throw new JsCallbackException("the JsCallback isn't permanent, cannot be called more than once");
        }
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                sb.append(",");
                sb.append(toJsValue(arg));
            }
        }
        // Example: bridge QFH5, index 3, not permanent, args ("ok", 1) give
        // javascript:QFH5.callback(3, false,"ok",1); percent signs are written as %25 so the
        // javascript: URL does not read them as escapes.
        final String js = String.format(CALLBACK_JS_FORMAT, injectedName, index, isPermanent ? "true" : "false", sb.toString().replace("%", "%25"));
        // loadUrl must run on the UI thread, so calls from other threads are posted to the
        // WebView.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(js);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(js);
                }
            });
        }
        // The flag changes after scheduling, so a posted call still counts as the one allowed use.
        couldGoOn = isPermanent;
    }

    public void setPermanent(boolean value) {
        isPermanent = value;
    }

    /**
     * Strings become quoted, escaped JSON strings; numbers, booleans and JSON objects use their
     * own text, which is already a JavaScript literal; anything else is quoted as its toString
     * text.
     */
    private static String toJsValue(Object arg) {
        if (arg == null) {
            return "null";
        }
        if (arg instanceof String) {
            return JSONObject.quote((String) arg);
        }
        if (arg instanceof Number || arg instanceof Boolean
                || arg instanceof com.alibaba.fastjson.JSON
                || arg instanceof JSONObject || arg instanceof JSONArray) {
            return arg.toString();
        }
        return JSONObject.quote(arg.toString());
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
