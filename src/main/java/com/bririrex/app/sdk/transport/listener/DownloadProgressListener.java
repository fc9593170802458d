package com.bririrex.app.sdk.transport.listener;

import com.bririrex.app.sdk.transport.exception.TransportException;

/**
 * 用于文件下载时的监听器
 */
public interface DownloadProgressListener {

	/**
	 * 开始下载
	 * 
	 * @param size
	 *            文件总大小
	 */
	public void onStart(long size);

	/**
	 * 已下载量
	 * 
	 * @param size
	 *            已下载的总字节数
	 */
	public void onDownloadSize(long size);

	/**
	 * 下载失败
	 */
	public void onDownError(TransportException e);

	/**
	 * 下载被中断（isInterrupt 返回 true 之后）
	 * 
	 * @param url
	 *            被中断的下载地址
	 */
	public void onStopped(String url);

	/**
	 * 下载完成回调
	 * 
	 * @param path
	 *            本地文件路径
	 */
	public void onFinish(String path);

	/**
	 * 下载过程中轮询，返回 true 时停止下载
	 */
	public boolean isInterrupt();
}
