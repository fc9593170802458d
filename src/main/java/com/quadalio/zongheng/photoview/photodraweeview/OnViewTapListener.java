/*
 * Callback for a tap anywhere on the view, given the view and coordinates.
 */
package com.quadalio.zongheng.photoview.photodraweeview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);

}
