/*
 * Holds network settings as public statics, most of them mutable. A static block runs when the
 * class first loads: it resolves the multicast group address and assigns the HTTP method codes and
 * the download thread count.
 */
package com.bririrex.app.sdk.transport.constant;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkContast {
    public static final String VYOU_DFT_IPADDR = "193.168.0.1";
    /* Network communication */
    public static  int multicastPort = 3702;

    public static  int ctrlPort = 6100;
    public static  int avDataPort = 6200;
    public static  int HTTP_PORT = 80;
    public static  int HTTPS_PORT = 443;
    public static String HTTP_PROTROL = "http";
    public static String HTTPS_PROTROL = "https";
    public static String multicastStr = "hello|vyou";
    public static InetAddress multicastAddress ;

    /* HTTP method */
    public static  int HTTP_METHOD_POST;
    public static  int HTTP_METHOD_GET;

    /* Communication thread number for down */
    public static  int COMM_DOWN_THREAD_NUM;
    static {
        try {
            multicastAddress = InetAddress.getByName("238.238.238.238");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // A failed resolution leaves multicastAddress null, so any reader of it must handle
            // null.
            multicastAddress = null;
        }
        // HttpTransport compares a message's httpMethod only against HTTP_METHOD_GET, so any other
        // value, POST included, is sent as a POST with a body.
        HTTP_METHOD_POST = 1;
        HTTP_METHOD_GET = 2;
        //下载请求的线程数
        COMM_DOWN_THREAD_NUM = 4;
    }
}
