package com.bririrex.app.sdk.transport.listener;

/**
 * 用于文件上传时的监听器
 */
public interface UploadProgressListener {

	/**
	 * 上传总量
	 * 
	 * @param size
	 *            总大小
	 */
	public void onStart(long size);

	/**
	 * 上传量
	 * 
	 * @param size
	 *            上传总量
	 */
	public void onUploadSize(long size);

	/**
	 * 上传完成回调
	 * 
	 * @param url
	 *            上传完成后的远程地址
	 */
	public void onFinish(String url);

	/**
	 * 上传失败
	 */
	public void onUpError(Exception e);
}
