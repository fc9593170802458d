/*
 * One-method callback with no arguments, fired without any data.
 */
package com.quadalio.zongheng.myinterface;

public interface OnDDPCameraEmptyListener {
    void onDDPCameraEmptyListener();
}
