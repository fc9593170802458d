/*
 * Retrofit calls onResponse or onFailure on the executor it was built with, and each returns first
 * when the call was cancelled. Otherwise the body's getStatus(), or the type of the failure, picks
 * exactly one of onSuc, onSucOther or onFail.
 */
package com.quadalio.zongheng.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 统一处理接口回调：
 * onSuc       HTTP 成功且 status == 0
 * onSucOther  HTTP 成功但 status != 0（调用处自己读 status/error）
 * onFail      网络错误、HTTP 错误码或返回体为空，参数为给用户看的提示
 * 被 cancel() 的请求不再回调，页面销毁时取消请求后不会再碰已销毁的界面。
 */
public abstract class MyCallback<T extends BaseCallEntity> implements Callback<T> {

    public static final int STATUS_SUCCESS = 0;

    public abstract void onSuc(Response<T> response);

    public abstract void onSucOther(Response<T> response);

    public abstract void onFail(String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (call.isCanceled()) {
            return;
        }
        if (response.isSuccessful()) {
            if (response.body() == null) {
                onFail("服务器返回数据为空");
            } else if (response.body().getStatus() == STATUS_SUCCESS) {
                onSuc(response);
            } else {
                onSucOther(response);
            }
        } else {
            onFail("服务器错误 " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        // SocketTimeoutException is itself an IOException, so it has to be tested first, or
        // timeouts would get the general network message; any throwable that is not an IOException
        // gets the parsing message.
        if (t instanceof java.net.SocketTimeoutException) {
            onFail("网络连接超时");
        } else if (t instanceof java.io.IOException) {
            onFail("网络连接失败，请检查网络");
        } else {
            onFail("数据解析错误");
        }
    }
}
