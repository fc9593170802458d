/*
 * Null-tolerant close helpers that swallow any exception from close; the file and socket variants
 * delegate to closeSilently.
 */
package com.bririrex.app.sdk.utils;

import java.io.Closeable;
import java.io.RandomAccessFile;
import java.net.Socket;

/**
 * 关闭流、文件和套接字, 忽略异常。
 */
public class IoUtils {

	public static void closeSilently(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public static void closeRandomAccessFile(RandomAccessFile f) {
		closeSilently(f);
	}

	public static void closeSocket(Socket s) {
		closeSilently(s);
	}
}
