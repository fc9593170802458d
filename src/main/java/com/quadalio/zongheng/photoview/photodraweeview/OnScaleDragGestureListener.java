/*
 * Gesture callbacks for dragging, flinging and scaling around a focus point, plus the end of
 * scaling.
 */
package com.quadalio.zongheng.photoview.photodraweeview;

public interface OnScaleDragGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScaleEnd();
}
