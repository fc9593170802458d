/*
 * Builds an avatar cropper from two full-size children: an image view whose matrix the user zooms
 * and drags, and an overlay that darkens everything outside a centred square and outlines it. Both
 * derive the square from getClipRect at their own size, which match because each fills the layout.
 * The image view fits the bitmap to the square once per bitmap or size change. After that, every
 * pinch and drag clamps the scale and pulls the image back over the square. clip() inverts the
 * current matrix to cut the square out of the source bitmap at its own resolution.
 */
package com.quadalio.zongheng.widgets.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 头像裁剪布局：下层是可缩放、可拖动的图片，上层是正方形裁剪框（框外半透明遮罩）。
 * The square is the layout's width minus HORIZONTAL_PADDING_DP on each side, centred vertically.
 * The image can never be made smaller than the square or moved so that the square shows empty
 * space. clip() returns the part of the image inside the square.
 */
public class ClipImageLayout extends RelativeLayout {

    private static final int HORIZONTAL_PADDING_DP = 20;

    private final ClipZoomImageView mZoomImageView;
    private final ClipBorderView mBorderView;
    /**
     * 20 dp in pixels, for example 60 px at density 3.
     */
    private final int mHorizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = (int) (HORIZONTAL_PADDING_DP * getResources().getDisplayMetrics().density);
        mZoomImageView = new ClipZoomImageView(context);
        mBorderView = new ClipBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mZoomImageView, lp);
        // Added second so it draws above the image; as a plain non-clickable View it does not
        // consume touches, which therefore reach the image view beneath.
        addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mZoomImageView.setBitmap(bitmap);
    }

    /**
     * 裁剪正方形框内的图片
     * @return a new bitmap of the square's content, or null when there is no image or the layout
     * has not been measured yet
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

    /**
     * 正方形裁剪框在本布局中的位置
     */
    private RectF getClipRect(int width, int height) {
        // With 1080 x 1920 and 60 px padding: side 960 and top 480, giving a square from (60, 480)
        // to (1020, 1440); a height below the side makes top negative and the square extends past
        // the view.
        float side = width - 2 * mHorizontalPadding;
        float top = (height - side) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
    }

    /**
     * 可缩放拖动的图片
     */
    private class ClipZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {

        private static final float MAX_SCALE_TIMES = 4f;// 最大放大到最小缩放的4倍

        private final Matrix mMatrix = new Matrix();
        private final float[] mValues = new float[9];
        private final ScaleGestureDetector mScaleDetector;
        private Bitmap mBitmap;
        /**
         * Scale at which the bitmap just covers the square; the lower bound for zooming.
         */
        private float mMinScale = 1f;
        /**
         * Set when a new bitmap arrives or the size changes, so ordinary re-layouts keep the
         * user's zoom and position.
         */
        private boolean mNeedInit = true;
        private float mLastX;
        private float mLastY;
        /**
         * Pointer count of the last event; a change resets the drag anchor, and 0 forces a reset
         * on the next touch.
         */
        private int mLastPointerCount;

        ClipZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            mScaleDetector = new ScaleGestureDetector(context, this);
        }

        void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            setImageBitmap(bitmap);
            mNeedInit = true;
            requestLayout();
            // Works at once if the view is already sized; otherwise it returns early and the next
            // onLayout applies it.
            initMatrix();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (changed) {
                mNeedInit = true;
            }
            initMatrix();
        }

        /**
         * Scales the image so it just covers the square, centred on it.
         */
        private void initMatrix() {
            if (!mNeedInit || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            mNeedInit = false;
            RectF clipRect = getClipRect(getWidth(), getHeight());
            int bw = mBitmap.getWidth();
            int bh = mBitmap.getHeight();
            // The larger ratio fills the square in both directions: a 2000 x 1000 bitmap and a 960
            // px square give max(0.48, 0.96) = 0.96, so the image becomes 1920 x 960.
            mMinScale = Math.max(clipRect.width() / bw, clipRect.height() / bh);
            mMatrix.reset();
            mMatrix.postScale(mMinScale, mMinScale);
            // Continuing the example, the square's centre (540, 960) gives a translation of (-420,
            // 480).
            mMatrix.postTranslate(clipRect.centerX() - bw * mMinScale / 2f, clipRect.centerY() - bh * mMinScale / 2f);
            setImageMatrix(mMatrix);
        }

        private float getScale() {
            mMatrix.getValues(mValues);
            // The matrix only ever gets uniform scales and translations, so MSCALE_X is the zoom
            // factor.
            return mValues[Matrix.MSCALE_X];
        }

        private RectF getImageRect() {
            // Current on-screen bounds of the bitmap; needs mBitmap to be non-null.
            RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(rect);
            return rect;
        }

        /**
         * Moves the image back so it covers the whole square.
         */
        private void checkBorder() {
            RectF rect = getImageRect();
            RectF clipRect = getClipRect(getWidth(), getHeight());
            float dx = 0;
            float dy = 0;
            // Because the scale never drops below mMinScale, the image is at least as big as the
            // square, so at most one side on each axis can leave a gap and the else-if suffices.
            if (rect.left > clipRect.left) {
                dx = clipRect.left - rect.left;
            } else if (rect.right < clipRect.right) {
                dx = clipRect.right - rect.right;
            }
            if (rect.top > clipRect.top) {
                dy = clipRect.top - rect.top;
            } else if (rect.bottom < clipRect.bottom) {
                dy = clipRect.bottom - rect.bottom;
            }
            // Only adjusts the matrix; callers apply it with setImageMatrix.
            mMatrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mBitmap == null) {
                return true;
            }
            float scale = getScale();
            float factor = detector.getScaleFactor();
            // Keep the scale between the cover-the-square scale and MAX_SCALE_TIMES of it.
            float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_TIMES, scale * factor));
            // Recomputed so scale times factor lands exactly on the clamped target: with mMinScale
            // 0.96, scale 3.5 and a pinch of 1.2, target is capped at 3.84 and factor becomes
            // about 1.097.
            factor = target / scale;
            // Scaling about the fingers' focus keeps the point under them fixed, before
            // checkBorder may shift it.
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkBorder();
            setImageMatrix(mMatrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Accepting the start lets the detector report onScale for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mBitmap == null) {
                // Without a bitmap, touches are declined and pass on to views beneath.
                return false;
            }
            // Every event goes to the detector first; the drag below still runs during a pinch,
            // moving by the shift of the fingers' centre.
            mScaleDetector.onTouchEvent(event);

            // Drag with the centre of all fingers, so moving from one to two fingers does not jump.
            float x = 0;
            float y = 0;
            int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= pointerCount;
            y /= pointerCount;
            if (pointerCount != mLastPointerCount) {
                mLastX = x;
                mLastY = y;
                mLastPointerCount = pointerCount;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    checkBorder();
                    setImageMatrix(mMatrix);
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Forgetting the count makes the next gesture's first event re-anchor,
                    // whatever its pointer count.
                    mLastPointerCount = 0;
                    break;
            }
            return true;
        }

        Bitmap clip() {
            if (mBitmap == null || mBitmap.isRecycled() || getWidth() == 0) {
                return null;
            }
            // Map the square back into the bitmap's own pixels, so the result keeps the source
            // resolution instead of the screen's.
            Matrix inverse = new Matrix();
            if (!mMatrix.invert(inverse)) {
                // Without an inverse there is no mapping back to bitmap pixels, so no bitmap is
                // returned.
                return null;
            }
            RectF src = getClipRect(getWidth(), getHeight());
            // With the initMatrix example, the square maps to bitmap x 500 to 1500 and y 0 to
            // 1000, so a 1000 px square is cut from x 500, y 0.
            inverse.mapRect(src);
            int x = Math.max(0, Math.round(src.left));
            int y = Math.max(0, Math.round(src.top));
            int size = Math.round(Math.min(src.width(), src.height()));
            // Shrinks the side so the source rectangle stays inside the bitmap after rounding.
            size = Math.min(size, Math.min(mBitmap.getWidth() - x, mBitmap.getHeight() - y));
            if (size <= 0) {
                return null;
            }
            // A new bitmap the caller owns; the source bitmap is only read.
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(mBitmap, new android.graphics.Rect(x, y, x + size, y + size),
                    new android.graphics.Rect(0, 0, size, size), null);
            return result;
        }
    }

    /**
     * 正方形裁剪框：框外半透明黑色遮罩，框线为白色
     */
    private class ClipBorderView extends View {

        private final Paint mMaskPaint = new Paint();
        private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mMaskPath = new Path();

        ClipBorderView(Context context) {
            super(context);
            mMaskPaint.setColor(0xAA000000);
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // One dp wide.
            mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF clipRect = getClipRect(getWidth(), getHeight());
            mMaskPath.reset();
            // Even-odd filling makes the square, enclosed by both rectangles, a hole, so only the
            // area around it is darkened.
            mMaskPath.setFillType(Path.FillType.EVEN_ODD);
            mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mMaskPath.addRect(clipRect, Path.Direction.CW);
            canvas.drawPath(mMaskPath, mMaskPaint);
            canvas.drawRect(clipRect, mBorderPaint);
        }
    }
}
