/*
 * Maps a command's module number and a camera's devApiType to an IMsgHandler, and gives the URL
 * prefix and HTTP method for each devApiType. Handlers sit in a static two-level SparseArray,
 * outer key devApiType and inner key module, so each pair gets one handler that later calls reuse.
 * RemoteOptor calls getMsgHandler to pick the handler and getHttpMethod while filling the request.
 */
package com.rendara.sdk.cambase.api;

import android.util.SparseArray;

import com.rendara.sdk.cambase.api.mail.MailMsgHandler;
import com.rendara.sdk.cambase.bz.command.DeviceMsgHandler;
import com.rendara.sdk.cambase.bz.command.LiveMsgHandler;
import com.rendara.sdk.cambase.bz.resources.ResMsgHandler;
import com.rendara.sdk.cambase.bz.resources.TrackMsgHandler;
import com.bririrex.app.sdk.transport.constant.NetworkContast;

public class ApiHandlerMgr {

    public final static int UNKNOWN_MODULE = -1;

    public final static int MAIL_MODULE = 0;

    public final static int DEV_MODULE = 1;

    public final static int ALBUM_MODULE = 2;

    public final static int VIDEO_MODULE = 3;

    public final static int USER_MODULE = 4;

    public final static int GPS_MODULE = 5;

    /**
     * Outer key is devApiType, inner key is module; entries are added and never removed.
     */
    private static SparseArray<SparseArray<IMsgHandler>> handlerCache = new SparseArray<SparseArray<IMsgHandler>>();

    public static IMsgHandler getMsgHandler(int module, int devApiType) {
        IMsgHandler handler = null;
        if (handlerCache.get(devApiType) != null) {
            handler = handlerCache.get(devApiType).get(module);
            if (handler != null) {
                return handler;
            }
        }

        // Only devApiType 0 builds handlers; for any other type handler stays null, nothing is
        // cached, and null is returned on every call.
        switch (devApiType) {
            case 0:
                switch (module) {
                    case MAIL_MODULE:
                        handler = new MailMsgHandler();
                        break;
                    case DEV_MODULE:
                        handler = new DeviceMsgHandler();
                        break;
                    case ALBUM_MODULE:
                        handler = new ResMsgHandler();
                        break;
                    case VIDEO_MODULE:
                        handler = new LiveMsgHandler();
                        break;
                    case GPS_MODULE:
                        handler = new TrackMsgHandler();
                        break;
                    // Modules with no case, such as USER_MODULE (4) or UNKNOWN_MODULE (-1), get a
                    // MailMsgHandler, cached under their own module key.
                    default:
                        handler = new MailMsgHandler();
                        break;
                }
                break;
        }

        if (handler != null) {
            if (handlerCache.get(devApiType) == null) {
                SparseArray<IMsgHandler> set = new SparseArray<IMsgHandler>();
                set.put(module, handler);
                handlerCache.put(devApiType, set);

            } else {
                handlerCache.get(devApiType).put(module, handler);
            }
        }
        return handler;
    }

    /**
     * For example devApiType 0 yields "/vcam/cmd.cgi?cmd=", 1 yields "/?", and any other value an
     * empty string.
     */
    public static String getHttpUrlPre(int devApiType) {
        String url = "";
        switch (devApiType) {
            case 0:
                url = AbsApi.HTTP_URL_PRE;
                break;
            case 1:
                url = "/?";
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * POST is both the type-0 choice and the fallback, so only devApiType 1 gets GET.
     */
    static int getHttpMethod(int devApiType) {
        int httpMethod = NetworkContast.HTTP_METHOD_POST;
        switch (devApiType) {
            case 0:
                httpMethod = NetworkContast.HTTP_METHOD_POST;
                break;
            case 1:
                httpMethod = NetworkContast.HTTP_METHOD_GET;
                break;
            default:
                break;
        }
        return httpMethod;
    }
}
