/*
 * Extends the Tencent X5 WebView so that link clicks pass through a token step and a domain check
 * before a page loads. A link click, or a call to setCookieAndThirdTokenAndLoadUrl, first fetches
 * an H5 app token into MyApplication when none is stored. setCookieAndLoadUrl then decides whether
 * the host is allowed, using the shared MyApplication host set or a server query. setCookie
 * finally loads the page by GET, by POST with the JKBH/JDSBH pair, or as raw HTML. Request
 * interception syncs cookies for allowed hosts, and after each page finishes a JavaScript QF
 * bridge is injected and the page's ready hooks are called.
 */
package com.quadalio.zongheng.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.common.AppConfig;
import com.quadalio.zongheng.event.webview.QFH5_PageFinishedEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.EncodingUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class X5WebView extends WebView {
    private static final String TAG = X5WebView.class.getSimpleName();
    /**
     * Only the first load made through setCookie runs at once, and every later URL load is delayed
     * by 500 ms. The flag is shared by both branches of setCookie.
     */
    private boolean isFirstOpen = true;

    /**
     * Each new request overwrites these fields, so X5WebViewDestroy can cancel only the most
     * recent token request and the most recent domain request.
     */
    private Call<BaseCallEntity> call;
    private Call<com.google.gson.JsonObject> cookieCall;
    /**
     * These stay null until setJKBHAndJDSBH is called; if either one is non-empty, loadMyUrl sends
     * both in a POST body instead of doing a plain GET.
     */
    private String JKBH;
    private String JDSBH;

    /**
     * Installed only by the two-argument constructor, it keeps every link click inside the token
     * and domain pipeline and adds the JS bridge after each page finishes.
     */
    private WebViewClient client = new WebViewClient() {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String s) {
            // All three interception overloads follow one rule: cookies are synced for the request
            // URL only when its host is already in the shared allowed set and a login token
            // exists.
            String host = getHost(s);
            if (MyApplication.getmHosts().contains(host + "") && !TextUtils.isEmpty(MyApplication.getToken())) {
                try {
                    CookieUtil.syncBBSCookie(getContext(), s, view, true);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // No response of its own is built here; the default handling is returned, so the
            // cookie sync is only a side effect.
            return super.shouldInterceptRequest(view, s);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
            String host = getHost(webResourceRequest.getUrl().toString());
            if (MyApplication.getmHosts().contains(host + "") && !TextUtils.isEmpty(MyApplication.getToken())) {
                try {
                    CookieUtil.syncBBSCookie(getContext(), webResourceRequest.getUrl().toString(), view, true);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, webResourceRequest);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest, Bundle bundle) {
            String host = getHost(webResourceRequest.getUrl().toString());
            if (MyApplication.getmHosts().contains(host + "") && !TextUtils.isEmpty(MyApplication.getToken())) {
                try {
                    CookieUtil.syncBBSCookie(getContext(), webResourceRequest.getUrl().toString(), view, true);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, webResourceRequest, bundle);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String thisurl) {
            // Every path returns true, so the WebView never follows a link itself. tel: links open
            // the dialer, http and https links go through setCookieAndThirdTokenAndLoadUrl, and
            // any other scheme is handed to another app.
            if (thisurl.startsWith("tel:")) {
                Uri uri = Uri.parse(thisurl);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                view.getContext().startActivity(intent);
            } else if (thisurl.startsWith("http") || thisurl.startsWith("https")) {
                setCookieAndThirdTokenAndLoadUrl(thisurl);
            } else {
                try {
                    if (!TextUtils.isEmpty(thisurl)) {
                        // A custom scheme is sent out as a browsable VIEW intent with its
                        // component and selector cleared, so only the URI picks the target. An
                        // empty URL is ignored, and a missing handler is caught and logged.
                        Uri uri = Uri.parse(thisurl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // All three scripts are posted with the same 700 ms delay and run in the order posted,
            // so QF is created before the third runnable reads QF.ready.
            super.onPageFinished(webView, s);
            //创建一个全局变量给H5调用
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("onPageFinished", " webView.loadUrl(\"javascript:\" + \"var QF = QF || {}");
                    // This defines QF.callNative, which stringifies its argument and forwards it
                    // to window.QFNative.callNative; the QF || {} form keeps any QF object the
                    // page already made.
                    loadUrl("javascript:var QF = QF || {};QF.callNative=function(json){"
                            + "var message = JSON.stringify(json);"
                            + "window.QFNative.callNative(message);" + "};");
                }
            }, 700);
            //给h5发个h5准备好的消息
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each hook is called only if the page defines it, so pages without QFH5ready
                    // or QF.ready are left alone.
                    loadUrl("javascript:if(typeof(QFH5ready) != \"undefined\"){QFH5ready();}");
                }
            }, 700);
            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadUrl("javascript:if(typeof(QF.ready) != \"undefined\"){QF.ready();}");
                }
            }, 700);
            // The event is posted at once, before the delayed scripts run, so subscribers cannot
            // count on the QF bridge existing yet.
            EventBus.getDefault().post(new QFH5_PageFinishedEvent());
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // HTTP auth challenges are answered with the stored username and password.
            handler.useHttpAuthUsernamePassword();
        }

    };

    /**
     * This constructor applies none of the client, settings or touch setup; those are done only by
     * the two-argument constructor.
     */
    public X5WebView(Context arg0) {
        super(arg0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
        setWebViewClient(client);
        // 关闭webview调试
        setWebContentsDebuggingEnabled(false);

        initWebViewSettings();
        getView().setClickable(true);
        // Returning false consumes nothing and leaves every touch to the WebView's own handling.
        getView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        String str = webSetting.getUserAgentString();
        // The app marker is appended after a semicolon, as the default UA followed by ";" and
        // AppConfig.USERAGENT, so servers can tell in-app requests apart.
        webSetting.setUserAgentString(str + ";" + AppConfig.USERAGENT);
        // 设置js交互
        webSetting.setJavaScriptEnabled(true);
        // 设置js打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置允许访问文件数据
        webSetting.setAllowFileAccess(true);
        // 排版引擎
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        webSetting.setSupportZoom(true);
        // 调整缩放控制
        webSetting.setBuiltInZoomControls(true);
        // 支持viewport
        webSetting.setUseWideViewPort(true);
        // 多窗口
        webSetting.setSupportMultipleWindows(true);
        // 启用应用缓存
        webSetting.setAppCacheEnabled(true);
        // 是否使用DOM存储API
        webSetting.setDomStorageEnabled(true);
        // 启用地理定位
        webSetting.setGeolocationEnabled(true);
        // 设置最大缓存大小
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        //启用插件
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Page loads fetch from the network rather than the HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Both values apply to every later allowed-domain load until they are changed; setting both to
     * empty or null returns loadMyUrl to a plain GET.
     */
    public void setJKBHAndJDSBH(String JKBH,String JDSBH){
        this.JKBH = JKBH;
        this.JDSBH = JDSBH;
    }

    /**
     * When no cookie entity is stored, the H5 app token is requested first. On status 0 with a
     * data field, the data string is stored in MyApplication, so later calls skip the request. An
     * empty body, a failure, a parse error or another status still goes on to load the URL. A body
     * without a status key stops here and loads nothing.
     */
    public void setCookieAndThirdTokenAndLoadUrl(String url) {
        if (TextUtils.isEmpty(MyApplication.getCookieEntity())) {
            cookieCall = RetrofitUtils.creatApi(HomeService.class).getH5AppToken();
            cookieCall.enqueue(new Callback<com.google.gson.JsonObject>() {
                @Override
                public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                    if (response == null || response.body() == null) {
                        setCookieAndLoadUrl(url);
                        return;
                    }
                    // The Gson body is turned back into text and reparsed with org.json to read
                    // status and data.
                    String token = "" + response.body().toString();
                    LogUtil.e("getThirdToken", "token==>" + token);
                    try {
                        JSONObject jsonObject = new JSONObject(token);
                        if (!jsonObject.has("status")) {
                            return;
                        }
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                LogUtil.e("getThirdToken", "data==>" + data);
                                MyApplication.setCookieEntity("" + data);
                                setCookieAndLoadUrl(url);
                            } else {
                                setCookieAndLoadUrl(url);
                            }
                        } else {
                            setCookieAndLoadUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setCookieAndLoadUrl(url);
                    }
                }

                @Override
                public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                    setCookieAndLoadUrl(url);
                }
            });
            return;
        }
        setCookieAndLoadUrl(url);
    }

    /**
     * A host already in the shared set loads as allowed at once; otherwise the server's
     * webDomainFilter is asked about it. The onSuc path adds the host so the next load skips the
     * query. onSucOther removes the host, and both onSucOther and onFail load the page as not
     * allowed.
     */
    protected void setCookieAndLoadUrl(final String url) {
        Log.e("setCookieAndLoadUrl", "执行了setCookieAndLoadUrl,uri==>" + url);
        final String host = "" + getHost(url);
        if (MyApplication.getmHosts().contains(host)) {
            setCookie(true, url);
            return;
        }
        call = RetrofitUtils.creatApi(MyService.class).webDomainFilter(host);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                if (!MyApplication.getmHosts().contains(host)) {
                    MyApplication.getmHosts().add(host);
                }
                setCookie(true, url);
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                setCookie(false, url);
                MyApplication.getmHosts().remove(host);
            }

            @Override
            public void onFail(String message) {
                setCookie(false, url);
            }

        });
    }

    /**
     * Returns the host part of a URL that java.net.URL accepts, and "" for anything it rejects,
     * such as raw HTML or an unknown scheme like tel:.
     */
    private String getHost(String url) {
        String host = "";
        try {
            URL thisUrl = new URL(url);
            host = thisUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            host = "";
        } catch (Exception e) {
        }
        return host;
    }

    /**
     * 加载对应的H5地址
     */
    public void setCookie(boolean domain_isok, final String url) {
        // An allowed domain with a login token goes through loadMyUrl, which may POST the
        // JKBH/JDSBH pair; every other case loads without that pair.
        if (domain_isok && !TextUtils.isEmpty(MyApplication.getToken())) {
            try {
                if (isFirstOpen) {
                    isFirstOpen = false;
                    loadMyUrl(url);
                } else {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMyUrl(url);
                        }
                    }, 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // An empty URL loads nothing. Strings starting with http or file load as URLs, and
                // anything else is treated as HTML markup. For example, "<p>Hi</p>" goes to
                // loadData after 300 ms, and that path leaves isFirstOpen untouched.
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file")) {
                        if (isFirstOpen) {
                            isFirstOpen = false;
                            loadUrl("" + url);
                        } else {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadUrl("" + url);
                                }
                            }, 500);
                        }
                    } else {
                        // 非链接内容按HTML数据加载
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadData(url, "text/html; charset=UTF-8", null);
                            }
                        }, 300);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadMyUrl(String url) {
        // A plain GET happens only when both fields are empty. If either one is set, both are sent
        // as JKBH=...&JDSBH=..., so an unset value appears as the text null.
        if (TextUtils.isEmpty(JKBH) && TextUtils.isEmpty(JDSBH)){
            loadUrl("" + url);
        }else {
            postUrl(url,EncodingUtils.getBytes("JKBH="+JKBH+"&JDSBH="+JDSBH,"BASE64"));
        }
    }

    /**
     * Cancels the most recent token request and the most recent domain request, if any; it does
     * not destroy the WebView itself.
     */
    protected void X5WebViewDestroy() {
        if (call != null) {
            call.cancel();
        }
        if (cookieCall != null) {
            cookieCall.cancel();
        }
    }

}
