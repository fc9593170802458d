/*
 * Runs a background thread that reads bytes from one connected TCP peer, using either a blocking
 * Socket stream or a non-blocking SocketChannel polled by a Selector. Each chunk read goes to the
 * IDataHandler, or, when none was given, is queued as a TcpRspMsg in the shared BlockingQueue.
 * run() reports start and end to an optional listener and runs one of the two receive loops. It
 * then closes the resources and passes a reason code to handleDataException: 0 for a normal end,
 * 4118 or 4119 otherwise. Other threads steer the loop through volatile flags:
 * pauseData/resumeData gate the stream loop with wait/notifyAll, and done() sets isDone, may close
 * resources at once, and interrupts the thread.
 */
package com.bririrex.app.sdk.transport.impl.tcp;

import android.util.Log;

import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.OnLongConnTracsportListener;
import com.bririrex.app.sdk.transport.constant.TransportConstants;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

public class TCPReceiverThread extends Thread {
    protected Socket socket;
    protected BlockingQueue<AsynRspMsg> rspQueue;
    /**
     * Both loops check this only at the top of a pass, so a pass already blocked in read, wait or
     * select ends only when that call returns, fails or is interrupted.
     */
    protected volatile boolean isDone = false;
    /**
     * True for the whole of run() and cleared as its very last step; TcpTransport polls it to wait
     * for start-up and shutdown.
     */
    protected volatile boolean isRunning = false;
    /**
     * Set by start() so that hasBeenStarted() lets callers avoid a second Thread.start(), which
     * would throw IllegalThreadStateException.
     */
    boolean started = false;
    /**
     * Only the stream loop reads this flag; receiveNio never pauses.
     */
    protected volatile boolean isPause = false;
    private IDataHandler dataHandler;
    private InputStream is;
    private OnLongConnTracsportListener listener;
    private SocketChannel socketChannel = null; // 通道
    private Selector selector = null;

    private boolean useNio = true;

    /**
     * The socket argument is cast according to useNio, to SocketChannel when true and to Socket
     * otherwise, so a mismatched type throws ClassCastException; the other field stays null, which
     * closeResources and toRspMsg rely on.
     */
    public TCPReceiverThread(String name, boolean useNio, BlockingQueue<AsynRspMsg> rspQueue, Object socket, IDataHandler dataHandler) throws IOException {
        super(name);
        this.useNio = useNio;
        if (useNio) {
            this.socketChannel = (SocketChannel) socket;
        } else {
            this.socket = (Socket) socket;
        }
        this.rspQueue = rspQueue;
        this.dataHandler = dataHandler;
    }

    @Override
    public void run() {
        isRunning = true;
        int reason = 0;

        try {
            // Listener failures are swallowed so they cannot keep the receive loop from starting.
            if (listener != null)
                listener.onStart();
        } catch (Exception e) {
            // ignore
        }

        try {
            reason = useNio ? receiveNio() : receiveStream();
        } catch (Exception e) {
            VLog.e("TCPReceiverThread", e);
            // Exceptions that escape either loop, such as an IOException from select or an
            // InterruptedException from wait or put, all map to 4118.
            reason = 4118;
        } finally {
            try {
                if (listener != null)
                    listener.onEnd();
            } catch (Exception e) {
                // ignore
            }
            // Resources are closed before the handler is told, so by the time handleDataException
            // runs the connection is already shut.
            closeResources();
            // 回掉上层，通知上层数据传输结束
            try {
                dataHandler.handleDataException(reason);
            } catch (Exception e) {
                // ignore exception
            }
            // Cleared only after the handler callback has returned, so a poller seeing false knows
            // the whole shutdown sequence has run.
            isRunning = false;
        }

    }

    /**
     * Each resource is closed with errors ignored and its field then nulled, so a later call, such
     * as run()'s finally after done(true), skips what is already closed.
     */
    private void closeResources() {
        IoUtils.closeSilently(is);
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable e) {
                // ignore
            } finally {
                socket = null;
            }
        }

        if (selector != null) {
            try {
                selector.close();
            } catch (Throwable e) {
                // ignore
            } finally {
                selector = null;
            }
        }

        if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (Throwable e) {
                // ignore
            } finally {
                socketChannel = null;
            }
        }

    }

    /**
     * Blocking read loop; it returns 0 both when the peer closes (read gives -1) and when isDone
     * ends the loop, while I/O and interrupt errors propagate to run().
     */
    private int receiveStream() throws IOException, InterruptedException {
        is = socket.getInputStream();
        byte[] buf = new byte[TransportConstants.VIDEO_DIRECT_DATA_BUF_SIZE];
        VLog.v("TCPReceiverThread", "start receive data from:" + socket.getInetAddress().getHostAddress());
        while (!isDone) {
            if (isPause) {
                // The flag is checked again under the lock that resumeData notifies on, so a
                // resume between the outer check and wait() is not lost; an interrupt from done()
                // makes wait() throw, which run() reports as 4118.
                synchronized (this) {
                    if (isPause) {
                        wait();
                    }
                }
                continue;
            }
            // Blocks until data arrives; with the SO_TIMEOUT that TcpTransport sets (60000 ms by
            // default), a silent peer raises SocketTimeoutException and the run ends with 4118.
            int len = is.read(buf, 0, buf.length);
            if (-1 == len) {
                VLog.v("TCPReceiverThread", "pear socket closed exception.");
                return 0;
            }
            if (TransportConstants.IS_SHOW_REC_LOG) {
                Log.d("@@", "buf length:" + len);
            }
            if (dataHandler != null) {
                // The handler gets the shared buffer, which the next read overwrites; only its
                // first len bytes are valid.
                dataHandler.handleData(buf, len);
            } else {
                // put() blocks while the queue is full (TcpTransport gives it 100 slots), so
                // reading stalls until a consumer drains it.
                rspQueue.put(toRspMsg(buf, len));
                VLog.v("TCPReceiverThread", "rspQueue size:" + rspQueue.size() + ",data num: " + len);
            }
        }
        VLog.v("TCPReceiverThread", "TCPReceiverThread is stoped");
        return 0;
    }

    /**
     * Registers the channel for OP_CONNECT, then polls every 10 ms; a connect event completes the
     * connection and switches the key to OP_READ, and each read is copied into bytes and delivered
     * like in stream mode.
     */
    private int receiveNio() throws IOException, InterruptedException {
        int reason = 0;
        ByteBuffer buf = ByteBuffer.allocate(TransportConstants.VIDEO_DIRECT_DATA_BUF_SIZE);// 需要分配缓冲区
        byte[] bytes = new byte[TransportConstants.VIDEO_DIRECT_DATA_BUF_SIZE];

        VLog.v("TCPReceiverThread", "start receive data with nio.");
        if (selector == null) {
            selector = Selector.open(); // 不能复用，需要销毁并重新开启。在停止，执行任何操作的时候都有可能出现各种异常
        }
        // register() requires a non-blocking channel (TcpTransport configures it so), and the
        // connect must already have been started by the owner before this thread runs.
        socketChannel.register(selector, SelectionKey.OP_CONNECT);// 注册连接
        // 每10ms select一次，当超过40s没有拿到就绪事件，中断。一旦有就绪事件，累加时间复原
        long lastConnectOrDataTime = System.currentTimeMillis();
        long lastReadTime = System.currentTimeMillis();
        while (!isDone) {
            long selectTimeout = 10;
            // A select that finds nothing ready returns 0 after 10 ms; e.g. if the last event came
            // at t=0 and nothing follows, the first idle pass after t=40000 ms breaks out with
            // 4119.
            if (selector.select(selectTimeout) <= 0) {
                if (TransportConstants.IS_SHOW_REC_LOG) {
                    Log.v("TCPReceiverThread", "selector.select <= 0:" + Thread.currentThread().getName());
                }
                if ((System.currentTimeMillis() - lastConnectOrDataTime) > 40000L) {
                    reason = 4119;
                    break;
                } else
                    continue;
            }

            // Any ready event, including the connect, restarts the 40 s idle window.
            lastConnectOrDataTime = System.currentTimeMillis();
            // selectedKeys : 已经准备就绪的操作的集合。
            Iterator<SelectionKey> selectedKeys = selector.selectedKeys().iterator();
            while (selectedKeys.hasNext()) {
                SelectionKey key = selectedKeys.next();
                // The selector never clears its selected set itself, so without this removal the
                // same key would be handled again after the next select.
                selectedKeys.remove();
                if (key.isConnectable()) { // 连接
                    SocketChannel sChannel = (SocketChannel) key.channel();
                    if (sChannel.isConnectionPending()) {
                        sChannel.finishConnect();
                    }
                    // Registering with the same selector again replaces the key's interest set, so
                    // from here on only read readiness is watched.
                    sChannel.register(selector, SelectionKey.OP_READ);// 注册读
                    VLog.v("TCPReceiverThread", "start receive data with nio connected.");
                } else if (key.isReadable()) { // 读
                    SocketChannel sChannel = (SocketChannel) key.channel();
                    buf.clear();

                    if (!sChannel.isConnected()) {
                        return 4119;
                    }

                    try {
                        // A return of -1 at end of stream ends the run like a closed peer in
                        // stream mode. A return of 0 gives 4119 only once 40 s have passed since
                        // the last data.
                        int num = sChannel.read(buf);
                        if (num < 0) {
                            VLog.v("TCPReceiverThread", "pear socket closed exception.");
                            return 0;
                        }

                        // 超过40s还是没有读到数据认为异常
                        if (num <= 0) {
                            if (System.currentTimeMillis() - lastReadTime > 40000L) {
                                return 4119;
                            }
                        } else {
                            lastReadTime = System.currentTimeMillis();
                            if (TransportConstants.IS_SHOW_REC_LOG) {
                                Log.v("TCPReceiverThread", "read data num:" + num + ":" + Thread.currentThread().getName());
                            }
                            // Flip sets the limit to the bytes just read; since buf and bytes
                            // share one capacity, num always fits in bytes.
                            buf.flip();
                            if (dataHandler != null) {
                                long l = System.currentTimeMillis();
                                buf.get(bytes, 0, num);
                                dataHandler.handleData(bytes, num);
                                if (TransportConstants.IS_SHOW_REC_LOG) {
                                    Log.d("@@", "buf length:" + num + ":" + Thread.currentThread().getName());
                                    Log.v("TCPReceiverThread", "cost:" + (System.currentTimeMillis() - l));
                                }
                            } else {
                                // The bytes array is reused for every read, so the queued message
                                // gets the same array that the next read refills.
                                buf.get(bytes, 0, num);
                                rspQueue.put(toRspMsg(bytes, num));
                                VLog.v("TCPReceiverThread", "rspQueue size:" + rspQueue.size() + ",data num: " + num);
                            }
                        }
                    } catch (Exception e) {
                        // Read and handler failures end the run with 4118, as in run(); after
                        // done() (an interrupted read) the run ends normally.
                        VLog.w("TCPReceiverThread", e.getMessage());
                        return isDone ? 0 : 4118;
                    }

                } else {
                    if (TransportConstants.IS_SHOW_REC_LOG) {
                        Log.v("TCPReceiverThread", "isReadable : false");
                    }
                }
            }

        }

        // 0 when done() ended the loop, 4119 after 40 s with no ready event.
        return reason;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public synchronized void start() {
        started = true;
        // Thread.start() throws if called twice; started is already true by then.
        super.start();
    }

    public boolean hasBeenStarted() {
        return started;
    }

    public void pauseData() {
        this.isPause = true;
    }

    /**
     * The flag is cleared before notifying, so the woken thread sees false on its recheck and goes
     * back to reading.
     */
    public void resumeData() {
        this.isPause = false;
        synchronized (this) {
            notifyAll();
        }
    }

    // 停止接收，immediately为true时立即关闭socket等资源
    public void done(boolean immediately) {
        // Setting isDone first lets both loops exit on their next check and makes an NIO read that
        // fails during shutdown return 0 instead of 4118. Closing at once from the caller's thread
        // is what ends a blocking stream read, while interrupt() wakes a pause wait or a select.
        isDone = true;
        if (immediately) {
            closeResources();
        }
        interrupt();
    }
    
    private AsynRspMsg toRspMsg(byte[] data, int size)
    {
        // Uses whichever connection this thread was given, and reports the remote peer's address
        // and port.
        Socket s = socket != null ? socket : socketChannel.socket();
       VLog.v("TCPReceiverThread", "[receive data size]:" + size+",from "+s.getInetAddress().getHostAddress());
        return new TcpRspMsg(data, size, s.getInetAddress(), s.getPort());
    }

    public void setOnLongConnTracsportListener(OnLongConnTracsportListener listener) {
        this.listener = listener;
    }
}
