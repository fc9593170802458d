package com.rendara.sdk.base;

/**
 * ddp sdk常量
 */
public final class DdpConstant {
	public static final String CACHE_DIR_NAME = "ddpaiSDK";
	public static final String RESOURCE_DIR_NAME = "ddpaiSDK";

	/*****************模块配置 start*****************/
	/**基础模块*/
	public static final String MODULE_VCAM_BASE = "sdk_vcam_base";

	/**行车记录仪视频浏览*/
	public static final String MODULE_VCAM_VIDEO_VIEW = "sdk_vcam_video_view";

	/**行车记录仪更新*/
	public static final String MODULE_VCAM_UPDATE = "sdk_vcam_update";

	/**视频优化*/
	public static final String MODULE_APP_VIDEO_OPT = "sdk_app_video_opt";

	/**图像滤镜*/
	public static final String MODULE_APP_IMEG_FILTER = "sdk_app_image_filter";

	/*****************模块配置 end*****************/

	static final String[] VALID_MODULES = new String [] {
			MODULE_VCAM_BASE,//基础模块
			MODULE_VCAM_VIDEO_VIEW,//行车记录仪视频浏览
			MODULE_VCAM_UPDATE,//行车记录仪更新
			MODULE_APP_VIDEO_OPT,//视频优化
			MODULE_APP_IMEG_FILTER,//图像滤镜
	};

	/**shun album search for this file**/
	public static final String SHUN_ALBUM_TAG = ".nomedia";

	public static final int CLIENT_TYPE_ANDROID = 0;
	public static final int CLIENT_TYPE_IOS = 1;


}
