/*
 * Provides a UDP transport built on a MulticastSocket: init() binds the socket and wraps it in a
 * send thread, start() launches that thread, and send methods put messages on a shared delay queue
 * for it. Blocking sends and stop() wait on the send thread's monitor until that queue is empty,
 * relying on the notifyAll the thread issues after each send. recv() reads from a separate
 * response queue. Synchronous commands throw, and download and upload do nothing. init() must come
 * before start(), and stop() drains pending messages before ending the send thread, which closes
 * the socket.
 */
package com.bririrex.app.sdk.transport.impl.udp;

import com.bririrex.app.sdk.transport.LongConnTransport;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.IOException;
import java.net.MulticastSocket;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 底层通信实现
 */
public class UdpTransport extends LongConnTransport {
    private ConnInfo                   connInfo;
    private UdpSendThread              sendThread;
    /**
     * Hop limit for outgoing multicast; it is set only when the socket binds to the multicast
     * port.
     */
    private int                        timeToLive       = 5;
    private LinkedBlockingQueue<AsynRspMsg> recvQueue   = new LinkedBlockingQueue<AsynRspMsg>();
    /**
     * A DelayQueue hands a message to the send thread only after that message's delay expires, so
     * the queue can stay non-empty while nothing is ready to send yet.
     */
    private DelayQueue<SendMsg> sendQueue =  new DelayQueue<SendMsg>();

    @Override
    public void init(ConnInfo ci) throws TransportUnInitiallizedException {
        connInfo = ci;

        MulticastSocket mainSocket = null;
        boolean opened = false;

        try {
            mainSocket = new MulticastSocket(connInfo.port);

            if (connInfo.port == NetworkContast.multicastPort) {
                mainSocket.setTimeToLive(timeToLive);
                if (mainSocket.getLocalPort() != NetworkContast.multicastPort) {
                    // This exception is not an IOException, so the catch below passes it through,
                    // and the finally closes the socket because opened is still false.
                    throw new TransportUnInitiallizedException("Unable to bind multicast socket to multicast port,port is used:"+NetworkContast.multicastPort);
                }
                mainSocket.joinGroup(NetworkContast.multicastAddress);

            } else {
                // Writes the actually bound port back into the caller's ConnInfo; for example,
                // asking for port 0 gets a free port chosen by the system, such as 50123, which is
                // then stored there.
                connInfo.port = mainSocket.getLocalPort();
            }
            sendThread = new UdpSendThread("send thread", sendQueue, mainSocket);
            isInited = true;
            opened = true;
        } catch (IOException e) {
            throw new TransportUnInitiallizedException("Unable to open main socket." + e.getLocalizedMessage(), e);
        } finally {
            // once init succeeded the send thread owns the socket and closes it itself
            if (mainSocket!=null && !opened) {
                mainSocket.close();
            }
        }
    }

    @Override
    public void start() throws TransportUnInitiallizedException {
        if (!isInited)
            throw new TransportUnInitiallizedException("start() called before init(). "
                    + "transport layer is not initialized.");
        sendThread.start();

        // Polls every 100 ms until run() has set its flag; an interrupt ends the wait early, yet
        // the transport is still marked running.
        while (!sendThread.isRunning()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        isRunning = true;
    }

    @Override
    public void download(String fileUrl, File destFile, DownloadProgressListener progressListener, boolean isReplaceFile){}

    @Override
    public void upload(String fileUrl, File srcFile, UploadProgressListener progressListener){}

    @Override
    public ConnInfo getConInfo() {
        return this.connInfo;
    }

    @Override
    public RspMsg sendSynCmd(SendMsg sendMsg) {
        throw new UnsupportedOperationException("UdpTransportLayer is not support this operation.");
    }

    /**
     * 发送指令。<br/>
     * <p>
     * 通信请求 采用队列方式
     * </p>
     */
    public void send( SendMsg sendMsg,boolean isBlocking) {
        // The DelayQueue is unbounded, so add() never blocks.
        this.sendQueue.add(sendMsg);

        //等待消息全部发出去
        if(isBlocking){
            synchronized (sendThread) {
                // The loop re-checks after each notifyAll from the send thread and after spurious
                // wakeups.
                while(!this.sendQueue.isEmpty()) {
                    try {
                        sendThread.wait();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and returns without waiting further;
                        // sendMulticastBlocking turns that flag into an InterruptedException.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }
    public void sendMulticast(SendMsg sendMsg){
        // Overwrites the destination on the caller's own message object.
        sendMsg.dstAddr = NetworkContast.multicastAddress;
        sendMsg.dstPort = NetworkContast.multicastPort;
        send(sendMsg, false);
    }
    public void sendMulticastBlocking(SendMsg sendMsg)
            throws InterruptedException {
        sendMsg.dstAddr = NetworkContast.multicastAddress;
        sendMsg.dstPort = NetworkContast.multicastPort;
        send(sendMsg, true);
        // Thread.interrupted() clears the flag as it reads it.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }


    /**
     * 接收指令
     */
    public AsynRspMsg recv (){
        AsynRspMsg ret = null;

        try {
            // Returns null if interrupted, and the interrupt flag is not restored.
            ret = recvQueue.take();     //blocking
        } catch (InterruptedException e) {
            // interrupted while waiting: return null
        }

        return ret;
    }

    /**
     * 接收指令，timeout为超时毫秒数。 区别于{@link #recv()} 方法 ，该方法不会无限制阻塞 ，用于有超时要求的场合。
     */
    public AsynRspMsg recv(long timeout) {
        AsynRspMsg asynRspMsg = null;

        try {
            // Returns null on timeout or interrupt; for example, recv(200) gives null when nothing
            // arrives within 200 ms.
            asynRspMsg = recvQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // interrupted while waiting: return null
        }
        return asynRspMsg;
    }

    /**
     * 停止：1、线程关闭，2、关闭socket
     */
    public void stop() {
        // Does nothing unless start() has run.
        if (!isRunning)
            return;
        try {
            //等待消息全部发出去
            synchronized (sendThread) {
                while(!this.sendQueue.isEmpty()) {
                    try {
                        sendThread.wait();
                    } catch (InterruptedException e) {
                        // Unlike in send(), an interrupt here only prints a trace, and the loop
                        // keeps waiting for the queue to drain.
                        e.printStackTrace();
                    }
                }
            }

            // Once the queue is drained, this signals the thread to stop and then polls every 100
            // ms until run() has exited and closed the socket.
            sendThread.done();
            while (true) {
                if (!sendThread.isRunning()) {
                    break;
                }
                try {
                    VLog.v("UdpTransportLayer", "receiverThread.isRunning():"+ ",senderThread.isRunning()" + sendThread.isRunning());
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        } finally {
            // Both flags are reset even if the wait ended early, so init() must be called again
            // before start().
            isRunning = false;
            isInited = false;
        }
    }

}
