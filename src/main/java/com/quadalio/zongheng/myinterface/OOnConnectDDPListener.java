/*
 * Callback that hands the implementer the Camera a connect action concerns.
 */
package com.quadalio.zongheng.myinterface;

import com.rendara.sdk.cambase.model.Camera;

public interface OOnConnectDDPListener {

    void onConnectDDPClick(Camera camera);
}
