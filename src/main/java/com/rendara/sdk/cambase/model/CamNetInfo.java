/*
 * Network details for a camera, with equality and hash code based only on wifiBSSID. Records
 * compare equal whenever their BSSIDs match, whatever their SSID, name or online flag.
 */
package com.rendara.sdk.cambase.model;

/**
 * 相机网络信息
 *
 */
public class CamNetInfo implements Cloneable {
    public static enum WIFI_CAP {
        NA("na"), STA("sta"), AP_STA("ap&sta");
        public String key;

        WIFI_CAP(String key) {
            this.key = key;
        }
    }

    public String wifiSSID = "";
    public String wifiBSSID = "";
    public String wifiPWD = "";
    /** 与wifi名字同步 */
    public String camName = "";
    public String camMAC = "";
    public String camModel = "";
    public String camUUID = "";
    // fota过滤头
    public String filtedWifiHead = "";
    public boolean isOnLine = false;
    public WIFI_CAP wifiCap = WIFI_CAP.NA;


    /**
     * Any WIFI_CAP other than NA, that is STA or AP_STA, counts as supporting association.
     */
    public boolean isSupportAssociated() {
        return wifiCap != WIFI_CAP.NA;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CamNetInfo that = (CamNetInfo) o;

        // wifiBSSID must not be null, or equals and hashCode throw.
        return wifiBSSID.equals(that.wifiBSSID);
    }

    @Override
    public int hashCode() {
        return wifiBSSID.hashCode();
    }
}
