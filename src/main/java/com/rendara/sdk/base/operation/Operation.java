/*
 * Plain data holder for one row of the method-invoke table, written and read by OperationDao.
 */
package com.rendara.sdk.base.operation;

/**
 * 操作数据信息类
 */
public class Operation {

    public long id;

    public String appKey;
    public String appVersion;
    public String sdkVersion;
    public int clientType = 0;
    public String funKey;
    public long useTime;

}
