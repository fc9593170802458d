/*
 * Plain mutable record of one SDK crash: CrashHandler fills it, CrashDao stores and reads it back,
 * and toString lists every field for logging.
 */
package com.rendara.sdk.base.Crash;

/** 异常捕获处理 */
public final class CrashInfo {
    /**
     * Filled from _id by CrashDao.dataObject; on a freshly built record it stays 0, since
     * dataValues does not write it.
     */
    public long id;
    /*appKey*/
    public String appKey;
    /*应用版本*/
    public String appVersion;
    /*SDK版本*/
    public String sdkVersion;
    /*客户端类型, 手机, 平板*/
    public int clientType = 0;
    /*跟踪信息*/
    public String crashTrace;
    /*崩溃时间*/
    public long crashTime;

    /*版本号*/
    public String camVersion;
    //机型信息
    public String camModel;
    /**
     * CrashHandler sets this, camVersion and camModel to empty strings.
     */
    public String camUuid;

    /*手机信息*/
    public String phoneModel;
    public String phoneVersion;

    @Override
    public String toString() {
        return "CrashInfo{" +
                "id=" + id +
                ", appKey='" + appKey + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", clientType=" + clientType +
                ", crashTrace='" + crashTrace + '\'' +
                ", crashTime=" + crashTime +
                ", camVersion='" + camVersion + '\'' +
                ", camModel='" + camModel + '\'' +
                ", camUuid='" + camUuid + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", phoneVersion='" + phoneVersion + '\'' +
                '}';
    }
}
