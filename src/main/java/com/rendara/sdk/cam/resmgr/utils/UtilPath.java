/*
 * Builds storage directory paths for a camera's videos, images, tracks and thumbnails, and
 * normalizes MAC text into colon-separated form. Per-camera resource paths come from templates
 * whose camModel and camMAC placeholders resolvePath fills in from a static map of camera records
 * loaded through CamWifiDao. Thumbnail and track cache paths skip the templates and use the cache
 * root with the cleaned MAC directly.
 */
package com.rendara.sdk.cam.resmgr.utils;

import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.cambase.db.CamWifiDao;
import com.rendara.sdk.cambase.model.CamNetInfo;
import com.bririrex.app.sdk.utils.FileUtils;

import java.util.HashMap;

public class UtilPath {
    
    public final static String CACHE_VIDEO_NAME = "/video/";
    public static final String CACHE_IMAGE_NAME = "/image/";
    public static final String CACHE_TRACK_NAME = "/track/";
    public static final String CACHE_THUMB_NAME = "/thumb/";
    

    /**
     * camModel and camMAC are literal placeholders that resolvePath replaces, giving for example
     * /video/video.X1.<cleaned mac>/.
     */
    public static final String TRUNK_VIDEO_NAME = CACHE_VIDEO_NAME + "video.camModel.camMAC/";
    public static final String TRUNK_IMAGE_NAME = CACHE_IMAGE_NAME +"image.camModel.camMAC/";
    public static final String TRUNK_TRACK_NAME = CACHE_TRACK_NAME +"track.camModel.camMAC/";
    public final static String TRUNK_VIDEO_CACHE_NAME = "cache/";

    /**
     * Shared by all calls and keyed by camMAC; this class only adds entries and never removes
     * them.
     */
    private static HashMap<String, CamNetInfo> camNetInfoCache = new HashMap<String, CamNetInfo>();
    //把路径模板中的 camModel、camMAC 替换为设备的型号和 mac
    
    private static String resolvePath(String path, String camMac) {
        // A miss reloads every stored camera record, so an unknown MAC repeats the full query on
        // each call.
        if (!camNetInfoCache.containsKey(camMac)) {
            for (CamNetInfo camNetInfo : CamWifiDao.instance().queryAll()) {
                camNetInfoCache.put(camNetInfo.camMAC, camNetInfo);
            }
        }
        
        CamNetInfo netInfo = camNetInfoCache.get(camMac);
        String camModel = "ddpai";
        if (netInfo != null) {
            // A model name containing a space uses its second word, so "Cam X1" gives X1; with no
            // record the default text is kept.
            String[] splitRet = netInfo.camModel.split(" ");
            camModel = netInfo.camModel;
            if (splitRet != null && splitRet.length >= 2) {
                camModel = splitRet[1];
            }
        }
        
        path = path.replace("camModel", camModel);
        path = path.replace("camMAC", FileUtils.forceTrimFileName(camMac));
        return path;
    }

    public static String getThumbCache(String camMac){
        return DDPSDK.getSDKCacheRootDir() + "/thumb/" + FileUtils.forceTrimFileName(camMac) + "/";
    }
    
    //视频目录
    public static String getVideo(String camMac){
        return DDPSDK.getSDKResRootDir() + resolvePath(TRUNK_VIDEO_NAME,camMac);
    }
    //文件video小图
    public static String getVideoThumb(String camMac){
        return getVideo(camMac) + TRUNK_VIDEO_CACHE_NAME;
    }
    
    public static String getImage(String camMac){
        return DDPSDK.getSDKResRootDir() + resolvePath(TRUNK_IMAGE_NAME,camMac);
    }
    
    public static String getTrack(String camMac){
        return DDPSDK.getSDKResRootDir() + resolvePath(TRUNK_TRACK_NAME,camMac);
    }
    
    /**
     * 获视频经纬度,运动轨迹缓存路径
     * */
    public static String getTrackCache(String camMac){
        return DDPSDK.getSDKCacheRootDir() + "/track/" + FileUtils.forceTrimFileName(camMac) + "/";
    }
    

    public static String getTrunkVideo(){
        return DDPSDK.getSDKResRootDir()+ "/video/";
    }
    
    public static String getTrunkImage(){
        return DDPSDK.getSDKResRootDir()+ "/image/";
    }
    
    
    public static String getThumbCacheParent(){
        return DDPSDK.getSDKCacheRootDir()+ "/thumb/";
    }
    
    /**
     * 把mac去掉分隔符后补0，再转为 00:00:00:00:00:00 格式
     */
    public static String toWifiBssid(String wifiBSSID) {
        // Copies the cleaned input followed by the cleaned template as padding. It inserts a colon
        // before each even index after the first and stops once the buffer reaches the template's
        // 17 characters. A combined string starting aabbccddeeff yields aa:bb:cc:dd:ee:ff, and a
        // null input returns the template unchanged.
        String orgMac="00:00:00:00:00:00";
        if(wifiBSSID != null){
            String convertStr = FileUtils.forceTrimFileName(wifiBSSID)
                    + FileUtils.forceTrimFileName(orgMac);
            StringBuffer buf = new StringBuffer();
            char[] c = convertStr.toCharArray();
            for(int i=0;i<c.length;i++){
                int length = buf.length();
                if(length == orgMac.length()){
                    break;
                }
                if((length != 0) && i % 2 == 0){
                    buf.append(":");
                }
                buf.append(c[i]);
            }
            return buf.toString();
        }
        return orgMac;
    }
    
    public static boolean isAbleToWifiBssid(String realMac) {
        // Accepts only exactly 12 hex digits in either case, so 0A1b2C3d4E5f passes while any
        // separator or other length fails.
        if(realMac != null && realMac.length() == 12){
            for(char c: realMac.toCharArray()){
                if(!("1234567890abcdefABCDEF".contains(String.valueOf(c)))){
                    return false;
                }
            }
            return true;
        }
        
        return false;
    }
}
