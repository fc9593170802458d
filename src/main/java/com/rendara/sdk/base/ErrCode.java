/*
 * Holds integer error codes in several ranges: small negatives for general results, 0x1001–0x1018
 * for download, upload, HTTP, parsing, transport and AV faults, 0x2001–0x2002 for device checks,
 * and 0x77xxxxxx values plus 0x9000 for session and login rejections. Callers compare against
 * these constants, so each value has to stay distinct.
 */
package com.rendara.sdk.base;

/**
 * 功能：错误码定义
 */
public class ErrCode {
	/**
	 *  成功
	 */
	public static final int COMN_OK = 0;
	
	/**
	 *  通用错误
	 */
	public static final int COMN_FAILED = -1;
	
	/**
	 *  通用网络错误
	 */
	public static final int COMN_NETWORK_ERR = -3;
	
	/**
	 *  未知错误
	 */
	public static final int UNKNOWN_ERR = -2;
	/*=========== 公共错误码定义 ============*/
	/**
	 * 普通超时
	 */
	public static final int NORMAL_SESSION_TIMEOUT = 0x7700003D;

	/**
	 * 登录超时
	 */
	public static final int LOGIN_SESSION_TIMEOUT = 0x77000042;

	/**
	 * 设备上登录了超过规格的终端数
	 */
	public static final int LOGIN_OVER_NUM = 0x7700004F;

	/**
	 * 因其他原因，服务器拒绝登录
	 */
	public static final int SERVER_REJECTEE_LOGIN = 0x77000050;

	/**
	 * 该账号已经登录，不允许重复登录（一般是其他手机端已登录）
	 */
	public static final int BINDING_LOGIN_SERVER_REJECTEE_OTHER = 0x77000055;

	/**
	 * 该设备不在您的设备列表中，您不允许操作该设备
	 */
	public static final int DEV_NOT_ALLOW_OPT = 0x7700005D;

	/**
	 * 设备未登录
	 */
	public static final int SVR_NOT_LOGON	= 0x9000;	//36864
	/*=========== 公共错误码定义结束 ============*/
	
	/**
	 * 设备能力协商失败
	 */
	public static final int DEV_CAPNEGOTIATION_FAILED = 0x2001; // 8193
	
	/**
	 * 设备合法性校验失败
	 */
	public static final int DEV_LEGAL_ERR = 0x2002; // 8194
	

	/**
	 * 下载文件错误信息定义
	 */
	public static final int DOWN_SIZE_INCORRECT = 0x1001; // 4097
	
	/**
	 * 下载文件错误信息定义
	 */
	public static final int DOWN_SIZE_NULL = 0x1002; // 4098
	
	/**
	 * Continues the download block that starts at 0x1001 with DOWN_SIZE_INCORRECT.
	 */
	public static final int DOWN_SERVER_NO_RSP = 0x1003; // 4099
	
	public static final int DOWN_MANUAL_STOP = 0x1004; // 4100
	
	/**
	 * 上传文件错误信息定义
	 */
	public static final int UPLOAD_SERVER_ERR = 0x1010; // 4112

	/**
	 * The upload block holds only 0x1010 and 0x1011; 0x1012 through 0x1015 are taken by
	 * HTTP_RSP_ERR, the two parse errors and TRANSPORT_LAYER_ERR further down.
	 */
	public static final int UPLOAD_IO_ERR = 0x1011; // 4113
	
	
	// AV 转发模块相关错误
	public static final int AV_TCP_EXP = 0x1016; // 4118
	
	/**
	 * The AV block uses 0x1016 through 0x1018, directly after TRANSPORT_LAYER_ERR at 0x1015.
	 */
	public static final int AV_TCP_DISCONNECTED = 0x1017; // 4119
	
	public static final int AV_TCP_END = 0x1018; // 4120
	
	/**
	 * 手机端与设备端信令连接错误码
	 */
	public static final int CONN_DEV_NOT_SUPPORT = -4097; // -4097
	/**
	 * 通用报文的json语句错误
	 */
	public static final int COMN_PHRASE_JSON_ERR = 0x1013; // 4115
	
	/**
	 * 通用报文的xml语句错误
	 */
	public static final int COMN_PHRASE_XML_ERR = 0x1014; // 4116
	
	/**
	 * HTTP 响应错误
	 */
	public static final int HTTP_RSP_ERR = 0x1012; // 4114
	
	/**
	 * 传输层错误码
	 */
	public static final int TRANSPORT_LAYER_ERR = 0x1015; // 4117
}
