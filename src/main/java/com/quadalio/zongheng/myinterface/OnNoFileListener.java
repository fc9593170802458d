/*
 * Two no-argument callbacks that every implementer must provide together.
 */
package com.quadalio.zongheng.myinterface;

public interface OnNoFileListener {
    void noFileListener();

    void noSelectAll();
}
