/*
 * Checked exception carrying no message or extra state, signalling unsupported playback.
 */
package com.bririrex.app.sdk.player;

/**
 * 播放器不支持当前媒体或播放方式
 */
public class UnsupportPlayerException extends Exception {
	private static final long serialVersionUID = 1L;
}
