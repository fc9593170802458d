/*
 * Callback that passes an int count and a boolean pass flag together.
 */
package com.quadalio.zongheng.myinterface;

public interface OnExamChangeListener {
    void onExamChangeListener(int num,boolean pass);
}
