/*
 * Passes a view, a position string and an int start and end range to the implementer.
 */
package com.quadalio.zongheng.myinterface;

import android.view.View;

public interface OnCommentWidgetShowListener {


    void onCommentShowClick(View view,String position, int start, int end);
}
