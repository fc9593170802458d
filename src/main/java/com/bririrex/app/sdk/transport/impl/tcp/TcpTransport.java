/*
 * Owns one TCP connection and the TCPReceiverThread that reads it. init() builds, according to
 * useNio, either a blocking Socket or a non-blocking SocketChannel, plus the 100-slot response
 * queue and the thread. start() connects and launches the thread, waiting up to 2 s for it to run.
 * stop() tells the thread to finish and, for a gentle stop, waits while forcing it closed. The
 * thread's onStart/onEnd callbacks keep running and initialized in step, so once the receive loop
 * ends init() must run again before start(). Synchronous commands bypass this connection through
 * TCPSocketUtils.
 */
package com.bririrex.app.sdk.transport.impl.tcp;

import android.os.Looper;

import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.LongConnTransport;
import com.bririrex.app.sdk.transport.OnLongConnTracsportListener;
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
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TCP传输实现，暂未提供download、upload接口实现
 *
 */
public class TcpTransport extends LongConnTransport implements OnLongConnTracsportListener{
    private TCPReceiverThread receiverThread = null;
    private int msgId = 0;
    /**
     * Gates start(); set at the end of init() and cleared by stop() and onEnd().
     */
    private boolean initialized = false;
    private volatile boolean running = false;
    // 接受返回消息队列
    private LinkedBlockingQueue<AsynRspMsg> rspQueue = null;
    private Socket socket = null;
    private SocketChannel socketChannel = null; // 通道
    private ConnInfo connInfo;
    /**
     * useNio and dataHandler are read in init(), and the handler is captured by the receiver
     * thread there, so their setters only take effect on the next init().
     */
    private boolean useNio = true;
    /**
     * Used only in blocking mode, as SO_TIMEOUT and as the connect timeout.
     */
    private int timeout = 60000;
    /**
     * 5 + 4 = 9, just under Thread.MAX_PRIORITY; applied to the receiver thread in start().
     */
    private int priority = Thread.NORM_PRIORITY + 4;
    private IDataHandler dataHandler;

    @Override
    public void init(ConnInfo info) throws TransportUnInitiallizedException {
        this.connInfo = info;
        // Capacity 100: the receiver blocks on put() once 100 unconsumed messages are waiting.
        rspQueue = new LinkedBlockingQueue<AsynRspMsg>(100);
        if (!useNio) {
            try {
                socket = new Socket();
                socket.setSendBufferSize(16 * 1024);
                socket.setReceiveBufferSize(16 * 1024);
                socket.setSoTimeout(timeout);
                socket.setTcpNoDelay(true);
            } catch (Exception e) {
                throw new TransportUnInitiallizedException(
                        "create receive socket failed.", e);
            }
        } else {
            try {
                socketChannel = SocketChannel.open();
                // Non-blocking mode is required for the receiver's selector registration, and
                // makes connect() in start() return at once; the receiver finishes the connection
                // on OP_CONNECT.
                socketChannel.configureBlocking(false);
                socketChannel.socket().setSendBufferSize(16 * 1024);
                socketChannel.socket().setReceiveBufferSize(16 * 1024);
                socketChannel.socket().setTcpNoDelay(true);
            } catch (Exception e) {
                throw new TransportUnInitiallizedException(
                        "create receive socket failed.", e);
            }
        }

        try {
            // The thread is named after the target, as "<ipAddr>_<port>".
            receiverThread = new TCPReceiverThread(
                    connInfo.ipAddr + "_" + connInfo.port, useNio, rspQueue,
                    useNio ? socketChannel : socket, dataHandler);
            receiverThread.setOnLongConnTracsportListener(this);
        } catch (Exception e) {
            throw new TransportUnInitiallizedException(
                    "create receive thread failed.", e);
        }
        // Set only after the socket and thread were both created without error.
        initialized = true;
    }

    @Override
    public synchronized void start() throws TransportUnInitiallizedException {
        if (!initialized)
            throw new TransportUnInitiallizedException(
                    "start() called before init(). transport layer is not initialized.");
        try {
            InetSocketAddress inetSockAddr = new InetSocketAddress(
                    connInfo.ipAddr, connInfo.port);

            if (!useNio) {
                socket.connect(inetSockAddr, timeout);
            } else {
                // A non-blocking connect normally returns before the connection is established, so
                // errors found later surface in the receiver thread instead of here.
                socketChannel.connect(inetSockAddr);
                VLog.v("TcpTransport", "@@@@@@@@@receive buffer:"
                        + socketChannel.socket().getReceiveBufferSize());
            }
        } catch (IOException e) {
            throw new TransportUnInitiallizedException(
                    "create receive socket failed.", e);
        }

        receiverThread.setPriority(priority);
        // A thread can start only once, so after its run ended this skips the start; only a new
        // init() creates a thread that can run again.
        if (!receiverThread.hasBeenStarted()){
            receiverThread.start();
        }
        VLog.v("TcpTransport", "---recThread.start():"+System.currentTimeMillis());
        int sleepTime = 0;
        int maxSleep = 2000;
        // Polls every 100 ms, at most 20 times (2000 ms), and returns without error even if the
        // thread has not yet set isRunning; an interrupt stops the wait early.
        while (!receiverThread.isRunning() && sleepTime < maxSleep) {
            sleepTime += 100;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    @Override
    public RspMsg sendSynCmd(SendMsg sendMsg) {
        // Each call opens its own short-lived socket to the message's destination, independent of
        // connInfo and the long connection.
        return TCPSocketUtils.sendCmd(sendMsg.dstAddr, sendMsg.dstPort,
                sendMsg);
    }

    @Override
    public void download(String remoteFilePath, File localFile,
            final DownloadProgressListener listener, boolean notify) {
    }

    @Override
    public void upload(String remoteFilePath, File localFile,
            final UploadProgressListener listener) {
    }

    @Override
    public void stop() { 
        stop(false);
    }
    
    @Override
    public synchronized void stop(boolean immediate) { 
        if (receiverThread != null) { // 停止接收线程
            try {
                // With immediate true, resources are closed at once and the loop below is skipped,
                // so the call returns without waiting.
                receiverThread.done(immediate);
                int intervalTime = 50;
                // Shutdowns on the main looper thread get a shorter wait budget.
                boolean isMain = Looper.myLooper() == Looper.getMainLooper();
                long startTime = System.currentTimeMillis();
                while (!immediate && receiverThread.isRunning()) { //温和停止才需要等待
                    try {
                        Thread.sleep(intervalTime);
                    } catch (InterruptedException e) {
                        break;
                    }
                    
                    // E.g. on the main thread with a 50 ms step: after 500 ms each pass calls
                    // done(true) to force the close, and once 1000 ms have passed it stops waiting
                    // even if the thread is still running; other threads use 5000 and 5500 ms.
                    if (isMain) {
                        if ((System.currentTimeMillis() - startTime) > 500) {
                            if ((System.currentTimeMillis() - startTime) < 1000) {
                                receiverThread.done(true);
                            } else {
                                break;
                            }
                        }
                    } else {
                        if ((System.currentTimeMillis() - startTime) > 5000) {
                            if ((System.currentTimeMillis() - startTime) < 5500) {
                                receiverThread.done(true);
                            } else {
                                break;
                            }
                        }
                    }
                }
            } finally {
                // Cleared even when the wait gave up, so the flags may say stopped while the
                // thread is still finishing.
                running = false; 
                initialized = false;
            }
        }
    }

    public int generateMsgId() {
        // Counts up from 0, so the first call returns 1; at Integer.MAX_VALUE the next call
        // returns 0 and counting resumes at 1.
        if (msgId >= Integer.MAX_VALUE) {
            msgId = 0;
        } else {
            msgId++;
        }
        return msgId;
    }

    public void setDataHandler(IDataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }

    @Override
    public ConnInfo getConInfo() {
        return connInfo;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Switches between channel (true) and stream (false) mode for the next init().
     */
    public void enblaeUio(boolean enable) {
        useNio = enable;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void onStart() {
        // Called on the receiver thread at the start of its run().
        this.running = true; 
        
    }

    @Override
    public void onEnd() {
        // Called from the receiver thread's finally block, before its resources are closed, so the
        // transport needs init() again after any receive loop ends.
        this.running = false;
        this.initialized = false;
    }
}
