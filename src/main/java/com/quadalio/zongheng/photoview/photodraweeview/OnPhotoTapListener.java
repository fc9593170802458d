/*
 * Callback for a tap on the photo, given the view and tap coordinates.
 */
package com.quadalio.zongheng.photoview.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);

}
