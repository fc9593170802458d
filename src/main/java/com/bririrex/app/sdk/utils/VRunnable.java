package com.bririrex.app.sdk.utils;

/**
 * Runnable实现的基类
 * 
 * 
 */
public abstract class VRunnable implements Runnable {
	private String tag = "VRunnable";

	public String getName() {
		return tag + "";
	}
	public VRunnable(String tag){
		this.tag=tag;
	}

	@Override
	public void run() {
		// start log which thread is start success
	    VLog.v(tag, "runnable  is start.");
		// Catching here lets onEnd and the end log run even when vrun throws. Errors are not
		// caught.
		try {
			// 处理可能出现的异常runtime，避免线程被终止
			vrun();
		} catch (Exception e) {
			VLog.e(tag, e);
			onException(e);
		}
		onEnd();
		// end log
		VLog.v(tag, "runnable  is end.");
	}

	/**
	 * 如果执行出现异常，进行这里面的操作，主要是收尾工作
	 */
	protected void onException(Exception e) {
	}

	/**
	 * 执行之后，进行这里面的操作，主要是收尾工作
	 */
	protected void onEnd() {

	}

	/**
	 * 请求的主要执行过程
	 */
	public abstract void vrun();

	/**
	 * 启动此任务, 加入线程池队列
	 */
	public void start() {
		VThreadPool.start(this);
	}
}
