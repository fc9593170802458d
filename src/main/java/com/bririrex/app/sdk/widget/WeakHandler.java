/*
 * A Handler on the main looper that holds its owner only through a weak reference. getOwner
 * returns null once the owner is collected. handleMessage adds nothing to the base Handler.
 */
package com.bririrex.app.sdk.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有者的 Handler，运行在主线程，避免 Handler 持有 Activity/播放器导致内存泄漏
 */
public class WeakHandler<T> extends Handler {
	private final WeakReference<T> mOwner;

	public WeakHandler(T owner) {
		super(Looper.getMainLooper());
		mOwner = new WeakReference<T>(owner);
	}

	/** 持有者，已被回收时为 null */
	public T getOwner() {
		return mOwner.get();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
