/*
 * Gson fills the three public fields by their JSON names, and MyCallback routes a body by
 * getStatus(): 0 goes to onSuc and anything else goes to onSucOther. A body with no "status" key
 * leaves the int at 0, so it counts as success.
 */
package com.quadalio.zongheng.retrofit;

/**
 * 接口返回的统一外层：{"status":0,"error":"","data":...}
 * status 0 为成功，其它值为服务器给出的业务状态码（如 1013 已关注、10001 三方账号未注册），
 * error 为对应的提示文字，data 为各接口自己的数据。
 * 字段是 public 的，调用处既读 getStatus()/getError()/getData()，也直接读 status/error/data。
 */
public class BaseCallEntity<T> {
    public int status;
    public String error;
    public T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseCallEntity{" +
                "status=" + status +
                ", error='" + error + '\'' +
                ", data=" + data +
                '}';
    }
}
