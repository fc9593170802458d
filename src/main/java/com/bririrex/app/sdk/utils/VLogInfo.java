/*
 * Mutable log record whose constructor captures the calling thread's name and wall-clock
 * milliseconds, so it must be built on the logging thread.
 */
package com.bririrex.app.sdk.utils;

/**
 * 一条待写入的日志, 记下产生它的线程和时间。
 */
public class VLogInfo {
	public int level;
	public String tag;
	public String msg;
	public Throwable tr;
	public String threadName;
	public long time;

	public VLogInfo(int level, String tag, String msg, Throwable tr) {
		this.level = level;
		this.tag = tag;
		this.msg = msg;
		this.tr = tr;
		this.threadName = Thread.currentThread().getName();
		this.time = System.currentTimeMillis();
	}
}
