/*
 * Callback reporting a scale change with its factor and focus point coordinates.
 */
package com.quadalio.zongheng.photoview.photodraweeview;

public interface OnScaleChangeListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
