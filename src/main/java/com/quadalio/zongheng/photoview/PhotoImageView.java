/*
 * Displays one Fresco image inside a page of an image viewer and applies a shared Matrix on top of
 * the fit-centred drawable in onDraw. Touch events feed the scale and gesture detectors and a
 * centroid-based drag, which reach onScale, onDrag and onFling. After every matrix change,
 * checkMatrixBounds re-clamps the translation and records which horizontal edge the image touches;
 * onDrag uses that record to decide when the parent pager may take over. Animated zooms and flings
 * run as runnables posted on the view every 16 ms. loadImage resets the state for a new image and
 * installs the tap-to-close listener.
 */
package com.quadalio.zongheng.photoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.photoview.photodraweeview.OnScaleDragGestureListener;
import com.quadalio.zongheng.photoview.photodraweeview.OnViewTapListener;

/**
 * 可缩放的大图控件(Fresco)，用在图片浏览的ViewPager页面中。
 * 双指缩放、拖动、惯性滑动，双击放大/还原，单击关闭所在界面。
 * 图片放大后拖到左右边缘时才把事件交还给ViewPager翻页。
 */
public class PhotoImageView extends SimpleDraweeView implements OnScaleDragGestureListener {

    /**
     * Scales are relative to the fit-centred size: 1 means the whole image fits the view.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;
    private static final long ZOOM_DURATION = 200;

    /**
     * Which horizontal edges of the image are at the view edges: NONE means both sides overflow,
     * and BOTH means the image is no wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final Matrix mMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Decoded image size, -1 until Fresco reports the final image; until then getDisplayRect uses
     * the whole content area.
     */
    private int mImageWidth = -1;
    private int mImageHeight = -1;
    private int mScrollEdge = EDGE_BOTH;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Number of fingers counted in the previous event; a change resets the drag anchor.
     */
    private int mLastPointerCount;

    private OverScroller mScroller;
    private FlingRunnable mFlingRunnable;
    private ZoomRunnable mZoomRunnable;
    private OnViewTapListener mViewTapListener;

    public PhotoImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mScroller = new OverScroller(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Skips degenerate factors so that a NaN never enters the matrix.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                PhotoImageView.this.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                PhotoImageView.this.onScaleEnd();
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoImageView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 未放大时放大到中间倍数，否则还原
                if (getScale() < MID_SCALE) {
                    // Below 2x, a double tap zooms to 2x around the tap point; at 2x or above it
                    // zooms back to 1x (for example, 1.5 goes to 2 and 3 goes to 1).
                    zoomTo(MID_SCALE, e.getX(), e.getY());
                } else {
                    zoomTo(MIN_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Ignored while pinching, so that a fling does not fight the scale gesture.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                PhotoImageView.this.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                return true;
            }
        });
    }

    /**
     * 加载一张图片；本地路径自动补上file://，动图自动播放。单击图片关闭activity
     */
    public void loadImage(AttachEntity attachEntity, final Activity activity) {
        // Clears the previous image's size and transform before the new one loads.
        mImageWidth = -1;
        mImageHeight = -1;
        mMatrix.reset();
        String url = attachEntity == null ? null : attachEntity.getUrl();
        if (TextUtils.isEmpty(url)) {
            // An empty or missing url is parsed as an empty Uri.
            url = "";
        } else if (url.startsWith("/")) {
            url = "file://" + url;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Once the real size is known, restart from identity and re-clamp, since
                        // the display rect depends on that size.
                        if (imageInfo != null) {
                            mImageWidth = imageInfo.getWidth();
                            mImageHeight = imageInfo.getHeight();
                            mMatrix.reset();
                            checkMatrixBounds();
                            invalidate();
                        }
                    }
                })
                .build();
        setController(controller);
        mViewTapListener = new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A single tap goes back in the given activity unless it is already finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix is concatenated only between save and restore, so it affects just this view's
        // drawing.
        int saveCount = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The display rect depends on the view size, so the transform restarts from identity.
        super.onSizeChanged(w, h, oldw, oldh);
        mMatrix.reset();
        checkMatrixBounds();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a posted fling once the view leaves the window.
        cancelFling();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; the manual drag below runs alongside them.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelFling();
            // 先拦下父控件，拖到边缘时再在onDrag里放开
            requestParentDisallowIntercept(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        // 多指时取各手指的中心点，手指数变化时重新记录起点，避免跳动
        int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count > 0) {
            float x = sumX / count;
            float y = sumY / count;
            if (count != mLastPointerCount) {
                mLastTouchX = x;
                mLastTouchY = y;
            } else if (action == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress()) {
                onDrag(x - mLastTouchX, y - mLastTouchY);
                mLastTouchX = x;
                mLastTouchY = y;
            }
        }
        // On the final up, getPointerCount still counts the lifting finger, so the count is
        // cleared explicitly below.
        mLastPointerCount = count;

        // Releasing a pinch below 1x animates back to 1x around the image centre.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastPointerCount = 0;
            if (getScale() < MIN_SCALE) {
                RectF rect = getDisplayRect();
                zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
            }
        }
        // Always consumes the event so that the whole gesture keeps arriving here.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (mScaleDetector.isInProgress()) {
            return;
        }
        mMatrix.postTranslate(dx, dy);
        checkMatrixBounds();
        invalidate();
        // 到达左右边缘且继续往外拖时，交给ViewPager翻页
        boolean allowParent = mScrollEdge == EDGE_BOTH
                || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f);
        // The parent may intercept whenever the image fits, or when it already touches an edge and
        // the finger moves further outward by at least 1px; for example, at EDGE_LEFT, dx 3
        // releases the parent, while dx -3 keeps it blocked.
        requestParentDisallowIntercept(!allowParent);
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();
        // Scroller coordinates are the distance scrolled into the image, the negation of its
        // displayed left and top.
        int currentX = Math.round(-rect.left);
        int currentY = Math.round(-rect.top);
        int minX, maxX, minY, maxY;
        if (viewWidth < rect.width()) {
            minX = 0;
            // Range on an axis where the image overflows; a 2000px-wide rect in a 1000px view
            // gives maxX 1000.
            maxX = Math.round(rect.width() - viewWidth);
        } else {
            // Axes that fit are locked at their current value.
            minX = maxX = currentX;
        }
        if (viewHeight < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - viewHeight);
        } else {
            minY = maxY = currentY;
        }
        // With both axes locked, there is nothing to fling.
        if (minX == maxX && minY == maxY) {
            return;
        }
        cancelFling();
        mFlingRunnable = new FlingRunnable(currentX, currentY);
        // Velocities are negated because scrolling into the image moves opposite to the finger.
        mScroller.fling(currentX, currentY, Math.round(-velocityX), Math.round(-velocityY), minX, maxX, minY, maxY);
        post(mFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Growing is allowed while below 3x and shrinking while above 0.5x; for example, at 3.2 a
        // factor of 1.1 is refused, but 0.9 is applied.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            mMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkMatrixBounds();
            invalidate();
        }
    }

    @Override
    public void onScaleEnd() {
        float scale = getScale();
        // After a pinch, anything below 1x animates back to 1x around the image centre, and
        // anything above 3x animates back to 3x around the view centre.
        if (scale < MIN_SCALE) {
            RectF rect = getDisplayRect();
            zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
        } else if (scale > MAX_SCALE) {
            zoomTo(MAX_SCALE, getViewWidth() / 2f, getViewHeight() / 2f);
        }
    }

    /**
     * Every postScale here uses equal x and y factors, so the x scale alone gives the zoom.
     */
    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * 图片按FIT_CENTER显示的区域，再经过当前缩放矩阵变换后的位置
     */
    private RectF getDisplayRect() {
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        if (mImageWidth > 0 && mImageHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            // For a 1080x1920 view and a 2000x1000 image, fit = min(0.54, 1.92) = 0.54, which
            // gives 1080x540 with top (1920-540)/2 = 690.
            float fit = Math.min(viewWidth / mImageWidth, viewHeight / mImageHeight);
            float w = mImageWidth * fit;
            float h = mImageHeight * fit;
            float left = getPaddingLeft() + (viewWidth - w) / 2;
            float top = getPaddingTop() + (viewHeight - h) / 2;
            mDisplayRect.set(left, top, left + w, top + h);
        } else {
            mDisplayRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + viewWidth, getPaddingTop() + viewHeight);
        }
        mMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 修正平移量：图片比控件小时居中，比控件大时不露出空白，并记录左右边缘状态
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        float height = rect.height();
        float width = rect.width();
        float viewHeight = getViewHeight();
        float viewWidth = getViewWidth();
        float deltaX = 0, deltaY = 0;

        // An image no taller than the view is centred vertically; a taller one is pulled up or
        // down to close any gap at the top or bottom.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top + getPaddingTop();
        } else if (rect.top > getPaddingTop()) {
            deltaY = getPaddingTop() - rect.top;
        } else if (rect.bottom < getPaddingTop() + viewHeight) {
            deltaY = getPaddingTop() + viewHeight - rect.bottom;
        }

        if (width <= viewWidth) {
            // The same rule applies horizontally; for example, with no padding, a 1620-wide rect
            // at left 10 in a 1080 view shifts by -10 and is marked EDGE_LEFT.
            deltaX = (viewWidth - width) / 2 - rect.left + getPaddingLeft();
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left >= getPaddingLeft()) {
            deltaX = getPaddingLeft() - rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right <= getPaddingLeft() + viewWidth) {
            deltaX = getPaddingLeft() + viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        mMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Cancels a running fling and any pending zoom so that only one animation drives the matrix.
     */
    private void zoomTo(float targetScale, float focusX, float focusY) {
        cancelFling();
        if (mZoomRunnable != null) {
            removeCallbacks(mZoomRunnable);
        }
        mZoomRunnable = new ZoomRunnable(getScale(), targetScale, focusX, focusY);
        post(mZoomRunnable);
    }

    private void cancelFling() {
        if (mFlingRunnable != null) {
            mScroller.forceFinished(true);
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private class ZoomRunnable implements Runnable {
        private final float mFromScale;
        private final float mToScale;
        private final float mFocusX;
        private final float mFocusY;
        private final long mStartTime;

        ZoomRunnable(float fromScale, float toScale, float focusX, float focusY) {
            mFromScale = fromScale;
            mToScale = toScale;
            mFocusX = focusX;
            mFocusY = focusY;
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // Scale is interpolated linearly over 200 ms, and the factor is applied relative to
            // the current scale; for example, going from 1 to 2, at 100 ms the target is 1.5, so a
            // current 1.2 is scaled by 1.25.
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            float scale = mFromScale + (mToScale - mFromScale) * t;
            float factor = scale / getScale();
            mMatrix.postScale(factor, factor, mFocusX, mFocusY);
            checkMatrixBounds();
            invalidate();
            // Reposts every 16 ms until the full duration has elapsed.
            if (t < 1f) {
                postDelayed(this, 16);
            }
        }
    }

    private class FlingRunnable implements Runnable {
        private int mCurrentX;
        private int mCurrentY;

        FlingRunnable(int startX, int startY) {
            mCurrentX = startX;
            mCurrentY = startY;
        }

        @Override
        public void run() {
            // Stops once the scroller ends, or once a newer fling has replaced or cancelled this
            // one.
            if (mScroller.isFinished() || mFlingRunnable != this) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // Translates by the step since the last frame, in the opposite direction, because
                // the scroller position is the negated image offset.
                mMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkMatrixBounds();
                invalidate();
                mCurrentX = newX;
                mCurrentY = newY;
                postDelayed(this, 16);
            }
        }
    }
}
