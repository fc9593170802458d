/* Stand-in for the highlight guide library (zhy.com.highlight): a small working replacement. Once the anchor
 * (by default the activity's decor view) is laid out, the layout callback adds highlights. show() lays a mask
 * over the anchor that dims everything except a hole around each target view, with the caller's tip layout
 * placed beside it; called before that layout, it shows once the callback has run. A tap anywhere on the mask
 * removes it. Only the members the app calls. */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

public class HighLight {

    /** Where the caller wants its tip view, as margins inside the mask. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /**
     * Lets the caller place the tip: rightMargin/bottomMargin are the target's distances to the anchor's
     * right and bottom edges, rectF its bounds in the anchor. marginInfo comes in set to "below the
     * target, left-aligned with it".
     */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** Shape of the hole cut around a target. */
    public interface LightShape {
        void addHole(Path path, RectF target);
    }

    private static class Item {
        RectF rect;
        int tipLayoutId;
        MarginInfo marginInfo;
        LightShape shape;
    }

    private final Context mContext;
    private View mAnchor;
    private HighLightInterface.OnLayoutCallback mOnLayoutCallback;
    private final List<Item> mItems = new ArrayList<>();
    private MaskView mMask;
    /** The layout callback is still to run; show() waits for it. */
    private boolean mWaitingForLayout;
    private boolean mShowPending;

    public HighLight(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            mAnchor = ((Activity) context).getWindow().getDecorView();
        }
    }

    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        mOnLayoutCallback = callback;
        if (mAnchor == null) return this;
        final View anchor = mAnchor;
        mWaitingForLayout = true;
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (anchor.getWidth() == 0 || anchor.getHeight() == 0) return;
                anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mWaitingForLayout = false;
                if (mOnLayoutCallback != null) mOnLayoutCallback.onLayouted();
                if (mShowPending) show();
            }
        });
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        if (view == null || mAnchor == null) return this;
        int[] anchorPos = new int[2];
        int[] viewPos = new int[2];
        mAnchor.getLocationInWindow(anchorPos);
        view.getLocationInWindow(viewPos);
        Item item = new Item();
        float left = viewPos[0] - anchorPos[0];
        float top = viewPos[1] - anchorPos[1];
        item.rect = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        item.tipLayoutId = decorLayoutId;
        item.shape = lightShape;
        item.marginInfo = new MarginInfo();
        item.marginInfo.leftMargin = item.rect.left;
        item.marginInfo.topMargin = item.rect.bottom;
        if (onPosCallback != null) {
            onPosCallback.getPos(mAnchor.getWidth() - item.rect.right, mAnchor.getHeight() - item.rect.bottom,
                    item.rect, item.marginInfo);
        }
        mItems.add(item);
        return this;
    }

    public HighLight show() {
        mShowPending = mWaitingForLayout;
        if (mShowPending || mMask != null || !(mAnchor instanceof ViewGroup)) return this;
        mMask = new MaskView(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (Item item : mItems) {
            View tip = inflater.inflate(item.tipLayoutId, mMask, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) item.marginInfo.leftMargin;
            lp.topMargin = (int) item.marginInfo.topMargin;
            lp.rightMargin = (int) item.marginInfo.rightMargin;
            lp.bottomMargin = (int) item.marginInfo.bottomMargin;
            mMask.addView(tip, lp);
        }
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        ((ViewGroup) mAnchor).addView(mMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    private void remove() {
        if (mMask == null) return;
        if (mMask.getParent() instanceof ViewGroup) ((ViewGroup) mMask.getParent()).removeView(mMask);
        mMask = null;
        mItems.clear();
    }

    /** Dims its whole area except the holes of the highlighted targets. */
    private class MaskView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            paint.setColor(Color.argb(0xCC, 0, 0, 0));
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (Item item : mItems) {
                if (item.shape != null) item.shape.addHole(path, item.rect);
            }
            canvas.drawPath(path, paint);
        }
    }
}
