/*
 * Constants for file-name suffixes, a minimum file size and a thumbnail download retry count;
 * VIDEO_LOW_SUFF joins the small-video suffix with ".mp4".
 */
package com.rendara.sdk.cam.resmgr.consts;

public interface ConstFile {
	int INVALID_FILE_SZIE = 1000;
	String SMALLL_VIDEO_SUFFIX = "_S";
	String VIDEO_LOW_SUFF = SMALLL_VIDEO_SUFFIX + ".mp4";
	String REMOTE_THUMB_SUFFIX = "_T.jpg";//设备端缩略图后缀名
	String IMG_THUMB_SUFF = "_thumb.JPG";//抓拍图片缩略图文件名后缀
	String IMG_THUMB_SUFF_BY_PHONE = "_thumb_phone.JPG";//手机端生成抓拍图片缩略图文件名后缀
	String THUMB_ZIP_SUF = ".tar";//行车记录仪端缩略图压缩包后缀
	int TRY_DOWN_NUM =3; //下载缩略图尝试次数
}
