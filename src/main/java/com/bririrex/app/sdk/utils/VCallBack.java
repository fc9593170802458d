package com.bririrex.app.sdk.utils;

/**
 * 回调接口
 * 
 */
public interface VCallBack {

    /**
     * 回调方法
     * @param obj 传递的参数
     * @return 返回结果对象
     */
    Object callBack(Object obj);

}
