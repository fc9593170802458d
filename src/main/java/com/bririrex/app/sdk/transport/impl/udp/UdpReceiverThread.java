/*
 * Runs a daemon loop that reads datagrams from a shared socket and wraps each one as a UdpRspMsg
 * holding its bytes, length, sender address and port. Each message goes onto the caller's response
 * queue, and threads waiting on this thread object are then woken. The loop ends once done() is
 * called or the socket is closed, and the thread then closes the socket itself.
 */
package com.bririrex.app.sdk.transport.impl.udp;

import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.BlockingQueue;

/**
 * Thread that is responsible receive udp packet
 */
public class UdpReceiverThread extends Thread {

    protected DatagramSocket socket;
    /**
     * Volatile because done() writes it from another thread while the loop reads it on every pass.
     */
    protected volatile boolean isDone = false;
    protected boolean        isRunning = false;
    protected BlockingQueue<AsynRspMsg> rspQueue;

    public UdpReceiverThread(String name,BlockingQueue<AsynRspMsg> queue, DatagramSocket socket)
            throws SocketException {
        super(name);
        this.socket = socket;
        this.rspQueue = queue;
        // With no traffic, receive() gives up after 5000 ms with a timeout exception, which is
        // logged below, so isDone is re-checked at least every five seconds.
        socket.setSoTimeout(5000);
        setDaemon(true);
    }

    public void run() {
        isRunning = true;
        try {
            VLog.v("UdpReceiverThread", "socket is start to receive...");
            while (!isDone && !socket.isClosed()) {
                // A fresh buffer for each packet keeps the next receive from overwriting bytes of
                // an already queued message; a datagram longer than 1024 bytes is truncated to
                // 1024.
                byte[] data = new byte[1024];
                DatagramPacket receivePacket = new DatagramPacket(data, data.length);
                try {
                    socket.receive(receivePacket);
                    InetSocketAddress isAddr = (InetSocketAddress) receivePacket.getSocketAddress();

                    // add() throws if a bounded queue is full; the catch below logs it and the
                    // packet is dropped.
                    rspQueue.add(buildRspMsg(receivePacket, isAddr));

                    VLog.v("UdpReceiverThread","rspQueue size:"+rspQueue.size());
                    synchronized (this) {
                        notifyAll();
                    }
                    Thread.sleep(50);
                } catch (Exception e) {
                    VLog.w("UdpReceiverThread", e);
                }
            }
            VLog.v("UdpReceiverThread", "socket is stop or closed.");
        } finally {
            isRunning = false;
            if (socket != null) {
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

    private AsynRspMsg buildRspMsg(DatagramPacket receivePacket, InetSocketAddress isAddr) {
        // Decodes only the received length with the platform default charset, for logging.
        VLog.v("UdpReceiverThread","[receive data]:"+new String(receivePacket.getData(),0,receivePacket.getLength()));

        return new UdpRspMsg(receivePacket.getData(),receivePacket.getLength(),isAddr.getAddress(),isAddr.getPort());
    }

}
