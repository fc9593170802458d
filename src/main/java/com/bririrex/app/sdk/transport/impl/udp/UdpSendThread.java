/*
 * Runs a daemon loop that takes each message from a delay queue once its delay has passed and
 * sends it as one datagram to its dstAddr and dstPort. After every send it calls notifyAll on this
 * thread object, so callers waiting for the queue to drain can re-check it. The loop ends on
 * done() or on the first exception, and the thread then closes the socket.
 */
package com.bririrex.app.sdk.transport.impl.udp;

import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

/**
 * Thread that is responsible send datagram packet
 */
public class UdpSendThread extends Thread {
    protected DatagramSocket socket;
    protected boolean        isDone = false;
    /**
     * Volatile so that threads polling isRunning() see when run() starts and ends.
     */
    protected volatile boolean isRunning = false;
    protected DelayQueue<SendMsg> sendQueue;

    public UdpSendThread(String name, DelayQueue<SendMsg> queue, DatagramSocket socket) {
        super(name);
        this.sendQueue = queue;
        this.socket = socket;
        setDaemon(true);
    }

    public UdpSendThread(String name, DelayQueue<SendMsg> queue)
            throws SocketException {
        // Binds a new socket to any free local port; this thread then owns it and closes it on
        // exit.
        this(name, queue, new DatagramSocket());
    }

    public void run() {
        try {
            isRunning = true;

            while (!isDone) {
                try {
                    // Returns null when no message is due within one second, so isDone is
                    // re-checked at least once a second.
                    SendMsg msg = sendQueue.poll(1, TimeUnit.SECONDS);
                    if( null != msg){
                        VLog.v("UdpSendThread", "send msg: "+msg.payloadStr);
                        socket.send(buildPacket(msg));
                        // Wakes threads blocked in wait() on this thread object, such as blocking
                        // senders and stop() in the transport.
                        synchronized (this) {
                            notifyAll();
                        }
                        Thread.sleep(50);
                    }
                }  catch (Exception e) {
                    // Any failure, such as a send error or an interrupt during the sleep, ends the
                    // loop, so one failed send stops the thread for good.
                    isDone = true;
                    VLog.e("UdpSendThread", e);
                }
            }
        } finally {
            isRunning = false;
            if (socket != null) {
                VLog.v("UdpSendThread", "upd send socket is closed.");
                socket.close();
            }
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void done() {
        isDone = true;
    }

    private DatagramPacket buildPacket(SendMsg msg){
        byte[] payload = msg.getPayload();

        VLog.v("UdpSendThread", "send to :"+ msg.dstAddr.getHostAddress()+",port:"+msg.dstPort);
        // The whole payload array goes out as a single datagram.
        return new DatagramPacket(payload, payload.length,msg.dstAddr,msg.dstPort);
    }
}
