/*
 * Callback that passes one int index to the implementer.
 */
package com.quadalio.zongheng.myinterface;

public interface OnItemClickListener {
    void onItemClick(int index);
}
