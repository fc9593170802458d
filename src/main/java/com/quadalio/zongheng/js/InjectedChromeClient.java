/*
 * The constructor scans the given class once, keeps qualifying methods in methodsMap under
 * name_argcount keys and builds a JavaScript snippet; onProgressChanged loads that snippet into
 * each page once its progress passes the threshold. The snippet defines one stub per method that
 * serialises the call to JSON and sends it through prompt. onJsPrompt receives it, parseCall
 * filters for this bridge's name, invoke looks up the method and converts the arguments with
 * convert, and getReturn wraps the outcome as code and result. Codes are 200 on success, 403 for a
 * page host outside the allowed set and 500 for a missing method or a thrown error.
 */
package com.quadalio.zongheng.js;

import android.net.Uri;
import android.util.Log;

import com.quadalio.zongheng.MyApplication;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 注入JS桥的WebChromeClient。
 * 把injectedCls中第一个参数为WebView的public static方法，以injectedName为名注入到页面(window.QFH5)；
 * 页面调用时通过prompt把方法名和参数传过来，这里在onJsPrompt中反射调用对应的原生方法，
 * 函数类型的参数转成JsCallback传给原生方法。
 * 只有白名单域名(MyApplication.getmHosts())上的页面能调用原生方法。
 */
public class InjectedChromeClient extends WebChromeClient {
    private static final String TAG = InjectedChromeClient.class.getSimpleName();
    //页面加载进度超过该值后注入
    private static final int INJECT_PROGRESS = 25;

    private final String injectedName;
    /**
     * Keyed by method name plus the count of arguments the page sends, e.g. a method (WebView,
     * String, JsCallback) is stored as name_2; a later method with the same key overwrites the
     * earlier one.
     */
    private final Map<String, Method> methodsMap = new HashMap<>();
    /**
     * Built once in the constructor and reused for every page.
     */
    private final String preloadJs;
    /**
     * True once the snippet has been loaded for the current page; cleared whenever progress is at
     * or below the threshold.
     */
    private boolean isInjected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        this.injectedName = injectedName;
        StringBuilder methods = new StringBuilder();
        for (Method method : injectedCls.getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers())
                    || params.length == 0 || params[0] != WebView.class) {
                continue;
            }
            //以 方法名_参数个数 区分重载
            methodsMap.put(method.getName() + "_" + (params.length - 1), method);
            // Each stub forwards its name and its arguments object to the shared call helper
            // inside the snippet.
            methods.append("b.").append(method.getName())
                    .append("=function(){return call('").append(method.getName()).append("',arguments);};");
        }
        preloadJs = buildPreloadJs(methods.toString());
    }

    private String buildPreloadJs(String methods) {
        // The script returns early when the bridge object already carries __native, so a second
        // load on the same page does not rebuild it. Function arguments are pushed onto __queue
        // and replaced by their index, undefined becomes null, and each argument's typeof goes
        // into types. b.callback runs the queued function by index and clears the slot unless its
        // second argument is truthy. Only an answer with code 200 returns its result; anything
        // else logs to the console and returns undefined.
        return "javascript:(function(){"
                + "var n='" + injectedName + "';"
                + "if(window[n]&&window[n].__native){return;}"
                + "var b=window[n]=window[n]||{};b.__native=true;b.__queue=[];"
                + "b.callback=function(i,p){var f=b.__queue[i];if(!f){return;}if(!p){b.__queue[i]=null;}"
                + "return f.apply(b,Array.prototype.slice.call(arguments,2));};"
                + "var call=function(m,a){var t=[],v=[];"
                + "for(var i=0;i<a.length;i++){var x=a[i],y=typeof x;"
                + "if(y==='function'){v.push(b.__queue.push(x)-1);}"
                + "else{v.push(x===undefined?null:x);}t.push(y);}"
                + "var r=prompt(JSON.stringify({bridge:n,method:m,types:t,args:v}));"
                + "var o=r?JSON.parse(r):null;"
                + "if(!o||o.code!==200){if(window.console){console.error(n+'.'+m+' '+(o?o.result:''));}return;}"
                + "return o.result;};"
                + methods
                + "})();";
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        //新页面开始加载时重置，进度超过INJECT_PROGRESS时注入一次(脚本自身也防止重复注入)
        if (newProgress <= INJECT_PROGRESS) {
            isInjected = false;
        } else if (!isInjected) {
            view.loadUrl(preloadJs);
            isInjected = true;
            Log.d(TAG, " inject js interface completely on progress " + newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call = parseCall(message);
        if (call != null) {
            // The host comes from the url argument of the prompt; for a host outside the list a
            // 403 answer goes back without calling any native method.
            result.confirm(MyApplication.getmHosts().contains(Uri.parse(url).getHost()) ? invoke(view, call)
                    : getReturn(call.optString("method"), 403, "host not allowed"));
            // Returning true marks the prompt as handled, so no dialog appears and the page's
            // prompt() receives the confirmed string.
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * 只处理本桥发出的prompt，其它prompt交给默认处理
     */
    private JSONObject parseCall(String message) {
        // A quick prefix check before parsing; prompts whose JSON names a different bridge also
        // return null.
        if (message == null || !message.startsWith("{")) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message);
            if (injectedName.equals(json.optString("bridge"))) {
                return json;
            }
        } catch (Exception e) {
            // 非JSON，不是桥调用
        }
        return null;
    }

    private String invoke(WebView view, JSONObject call) {
        String methodName = call.optString("method");
        try {
            JSONArray types = call.optJSONArray("types");
            JSONArray args = call.optJSONArray("args");
            // The lookup uses the argument count the page sent, e.g. foo(a, b) looks up foo_2; if
            // types is absent every type string is empty and function arguments become null.
            int count = args == null ? 0 : args.length();
            Method method = methodsMap.get(methodName + "_" + count);
            if (method == null) {
                return getReturn(methodName, 500, "not found method(" + methodName + ") with " + count + " parameters");
            }
            Class<?>[] params = method.getParameterTypes();
            // Slot 0 is always the WebView, matching the constructor's rule that the first
            // parameter is WebView; page arguments fill slots 1 to count.
            Object[] values = new Object[count + 1];
            values[0] = view;
            for (int i = 0; i < count; i++) {
                String type = types == null ? "" : types.optString(i);
                // args.isNull maps a JSON null to a Java null before conversion.
                values[i + 1] = convert(view, params[i + 1], type, args.isNull(i) ? null : args.get(i));
            }
            // The method is static, so the target is null; its return value becomes the result
            // sent back to the page.
            Object ret = method.invoke(null, values);
            return getReturn(methodName, 200, ret);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the page sees the native method's own error
            // message.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            cause.printStackTrace();
            return getReturn(methodName, 500, "method execute error:" + cause.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return getReturn(methodName, 500, "method execute error:" + e.getMessage());
        }
    }

    /**
     * 把页面传来的参数转成原生方法的参数类型
     */
    private Object convert(WebView view, Class<?> paramType, String jsType, Object value) {
        // A function argument arrives as its queue index, a number, and becomes a JsCallback bound
        // to this WebView and bridge name; any other JS type gives null.
        if (paramType == JsCallback.class) {
            if (!"function".equals(jsType) || value == null) {
                return null;
            }
            return new JsCallback(view, injectedName, ((Number) value).intValue());
        }
        if (paramType == String.class) {
            return value == null ? null : String.valueOf(value);
        }
        if (paramType == int.class || paramType == Integer.class) {
            // Numeric parameters take numbers directly and otherwise parse the text form, so "42"
            // gives 42 and null gives 0; non-numeric text throws NumberFormatException, which
            // invoke turns into a 500 answer.
            return value instanceof Number ? ((Number) value).intValue() : parseNumber(value).intValue();
        }
        if (paramType == long.class || paramType == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : parseNumber(value).longValue();
        }
        if (paramType == double.class || paramType == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : parseNumber(value).doubleValue();
        }
        if (paramType == float.class || paramType == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : parseNumber(value).floatValue();
        }
        if (paramType == boolean.class || paramType == Boolean.class) {
            // Booleans pass through; anything else is compared by its text, so "true" in any
            // letter case gives true and null gives false.
            return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
        }
        // After the primitive and wrapper types, null stays null for every other parameter type.
        if (value == null) {
            return null;
        }
        // fastjson parameters are parsed again from the text of the org.json value.
        if (paramType == com.alibaba.fastjson.JSONArray.class) {
            return com.alibaba.fastjson.JSON.parseArray(value.toString());
        }
        if (paramType == com.alibaba.fastjson.JSONObject.class) {
            return com.alibaba.fastjson.JSON.parseObject(value.toString());
        }
        // Any other type receives the raw org.json value; if it does not fit the parameter,
        // Method.invoke throws IllegalArgumentException and the call answers 500.
        return value;
    }

    private static Double parseNumber(Object value) {
        if (value == null) {
            return 0d;
        }
        return Double.valueOf(String.valueOf(value));
    }

    /**
     * Strings, numbers, booleans and org.json objects are stored as they are, null becomes JSON
     * null and anything else is reduced to its toString text, e.g. (name, 200, 5) gives code 200
     * and result 5.
     */
    private String getReturn(String methodName, int code, Object result) {
        Object value;
        if (result == null) {
            value = JSONObject.NULL;
        } else if (result instanceof String || result instanceof Number || result instanceof Boolean
                || result instanceof JSONObject || result instanceof JSONArray) {
            value = result;
        } else {
            value = String.valueOf(result);
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("code", code);
            ret.put("result", value);
            String str = ret.toString();
            Log.d(TAG, injectedName + "." + methodName + " call result: " + str);
            return str;
        } catch (Exception e) {
            // Fallback text when building the JSON fails, such as for a NaN double, which the page
            // script can still parse.
            return "{\"code\":500,\"result\":null}";
        }
    }
}
