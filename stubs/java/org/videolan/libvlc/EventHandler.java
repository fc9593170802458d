/*
 * Stand-in for the old libvlc API (org.videolan.libvlc): EventHandler, the process-wide list of
 * Handlers that receive player events. Written from the SDK's callers; the SDK's own players post
 * through it (0 first frame, 265 end reached, 266 error, 274 vout, 4097, 4098 single file ended),
 * so it is real: callback(event, bundle) sends Message{what = event, obj = bundle} to every handler.
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class EventHandler {

    private static EventHandler instance;

    private final ArrayList<Handler> mEventHandler = new ArrayList<Handler>();

    public static synchronized EventHandler getInstance() {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }

    private EventHandler() {
    }

    public synchronized void addHandler(Handler handler) {
        if (handler != null && !mEventHandler.contains(handler)) {
            mEventHandler.add(handler);
        }
    }

    /** Sends the event to every registered handler; the Bundle (may be null) travels as msg.obj. */
    public synchronized void callback(int event, Bundle b) {
        for (Handler handler : mEventHandler) {
            Message msg = Message.obtain(handler, event, b);
            handler.sendMessage(msg);
        }
    }
}
