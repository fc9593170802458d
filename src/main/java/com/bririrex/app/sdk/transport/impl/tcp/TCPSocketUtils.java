/*
 * Sends one request over a fresh TCP connection and blocks for the reply. The payload is written,
 * one text line is read as the response, and the socket is closed in every case. Any failure
 * yields an RspMsg with faultNo 4117 instead of an exception.
 */
package com.bririrex.app.sdk.transport.impl.tcp;

import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class TCPSocketUtils {
    /**
     * 发送命令请求，并且阻塞获取返回值
     */
    public static RspMsg sendCmd(InetAddress dstIp, int dstPort,
            SendMsg sendMsg) {
        RspMsg resultMsg = new RspMsg();
        Socket sock = null;
        try {
            sock = new Socket(dstIp, dstPort);
            // The 60 s read timeout bounds readLine; hitting it throws SocketTimeoutException,
            // which ends in faultNo 4117.
            sock.setSoTimeout(60 * 1000);
            sock.setTcpNoDelay(true);
            // Lingering makes close() wait up to 100 seconds for unsent data.
            sock.setSoLinger(true, 100);
            sock.setKeepAlive(true);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    sock.getInputStream()));

            OutputStream out = sock.getOutputStream();
            out.write(sendMsg.getPayload());
            out.flush();
            StringBuilder r = new StringBuilder();
            // Only the first line of the reply is kept; if the peer closes without sending one,
            // dataStr ends up empty.
            String line = in.readLine();
            if (line != null) {
                r.append(line);
            }

            VLog.v("TCPSocketUtils", "receive respond:" + r);
            resultMsg.dataStr = r.toString();
        } catch (Exception e) {
            e.printStackTrace();
            resultMsg.faultNo = 4117;
        } finally {
            if (sock != null)
                try {
                    sock.close();
                } catch (IOException e) {
                    VLog.e("TCPSocketUtils", e.getMessage(), e);
                }
        }
        return resultMsg;
    }

}
