package com.quadalio.zongheng.common;

import android.os.Environment;

import com.amap.api.maps.model.LatLng;

/**
 * 全局配置
 * 后台地址和 OSS 地址可以用系统属性改写，默认指向本机：
 * -Dzongheng.base_url=http://127.0.0.1:8089/
 * -Dzongheng.oss_endpoint=http://127.0.0.1:8089/oss/
 */
public class AppConfig {

    /** 后台接口地址，retrofit 的 baseUrl，必须以 / 结尾 */
    public static final String BASE_URL = withSlash(System.getProperty("zongheng.base_url", "http://127.0.0.1:8089/"));

    /** 阿里云 OSS 的 endpoint（上传图片、视频） */
    public static final String OSS_ENDPOINT = withSlash(System.getProperty("zongheng.oss_endpoint", "http://127.0.0.1:8089/oss/"));

    /** WebView 的 UserAgent 后缀，H5 页面靠它识别是在 App 里打开 */
    public static final String USERAGENT = "zongheng_android";

    /** 地图没有定位时的默认中心：常州 */
    public static final LatLng CHANGZHOU = new LatLng(31.811226, 119.974062);

    /** 本地文件目录 */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/zongheng/";

    /** 发布时压缩图片等临时文件，上传结束后整个删除 */
    public static final String TEMP = BASE_PATH + "temp/";

    /** 头像、证件照压缩后的临时图片 */
    public static final String TEMP_PIC = BASE_PATH + "temp_pic/";

    /** 裁剪后的头像 */
    public static final String PERSON_AVATAR_IMAGE_PATH = BASE_PATH + "avatar/avatar.jpg";

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
