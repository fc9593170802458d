/*
 * Runs an AbsH264Decoder's decode() in a loop on its own thread, pausing 5 ms between calls, until
 * stopDecode clears the volatile running flag. An exception from decode is logged and the loop
 * goes on.
 */
package com.bririrex.app.sdk.utils.decoder;

import com.bririrex.app.sdk.utils.VLog;

/**
 * 解码线程：循环调用 decoder.decode()，直到 stopDecode()。
 * stopDecode 会结束解码器（decodeEnd(0)，正常结束）。
 */
public class DecoderThread extends Thread {
    private static final String   TAG           = "DecoderThread";
    // 两次解码之间的间隔，单位毫秒
    private static final int      DECODE_INTERVAL = 5;

    private final AbsH264Decoder  decoder;
    private volatile boolean      running       = true;

    public DecoderThread(String name, AbsH264Decoder decoder) {
        super(name);
        this.decoder = decoder;
    }

    @Override
    public void run() {
        VLog.v(TAG, "decode thread start.");
        while (running) {
            try {
                decoder.decode();
            } catch (Exception e) {
                VLog.e(TAG, e);
            }
            // A stop that arrives during decode() ends the loop here, without another 5 ms sleep.
            if (!running) break;
            try {
                Thread.sleep(DECODE_INTERVAL);
            } catch (InterruptedException e) {
                // 被打断时检查是否已停止
            }
        }
        VLog.v(TAG, "decode thread end.");
    }

    /** 停止解码并结束解码器 */
    public void stopDecode() {
        running = false;
        if (decoder != null) {
            // decodeEnd runs on the thread that calls stopDecode, so it can overlap a decode()
            // call still in progress.
            decoder.decodeEnd(0);
        }
    }
}
