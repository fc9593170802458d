/*
 * A container that lays out TopicTextView chips from left to right and wraps them onto new rows.
 * `setTopic` creates one chip per TopicEntity and hands each the shared listener. onMeasure
 * records the width that onLayout uses for its wrapping test. The select methods find chips either
 * by list index or by tag id. mTopicTextViews keeps the chips in insertion order, and onLayout
 * places them in that same order.
 */
package com.quadalio.zongheng.widgets.topicview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.quadalio.zongheng.entity.TopicEntity;
import com.quadalio.zongheng.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicView extends ViewGroup {
    /**
     * Vertical gap between rows. It is also the space above the first row.
     */
    private final int MARGIN_LINE = DensityUtils.dip2px(getContext(), 10);
    /**
     * Horizontal gap between neighbouring chips in the same row.
     */
    private final int MARGIN_ROW = DensityUtils.dip2px(getContext(), 6);
    /**
     * Stays -1 until the first onMeasure and is then set to the measured width.
     */
    private int mTotalWidth = -1;
    private List<TopicTextView> mTopicTextViews;
    private Context mContext;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    private OnSelectedListener onSelectedListener;

    public TopicView(Context context) {
        this(context, null);
    }

    public TopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mTopicTextViews = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTotalWidth = getMeasuredWidth();
        if (getChildAt(0) != null) {
            int childHeight = getChildAt(0).getMeasuredHeight();
            // Fixes the height to four chip heights plus five line gaps. For example, with 60px
            // chips and a 20px gap, that is 4*60 + 5*20 = 340px.
            setMeasuredDimension(widthMeasureSpec, 4 * childHeight + MARGIN_LINE * 5);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //布局位置 Left
        int mCurrentLeft = getPaddingLeft();
        //布局位置 Top
        int mCurrentTop = 0 + MARGIN_LINE;
        Log.d("width", "layoutWidth:" + (mTotalWidth));
        if (mTopicTextViews != null && mTopicTextViews.size() > 0) {
            for (TopicTextView topicTextView : mTopicTextViews) {
                // Starts a new row when the chip would run past mTotalWidth. The new row begins at
                // the left padding, one chip height plus MARGIN_LINE lower.
                if (topicTextView.getMeasuredWidth() + mCurrentLeft > mTotalWidth) {
                    mCurrentLeft = getPaddingLeft();
                    mCurrentTop += topicTextView.getMeasuredHeight() + MARGIN_LINE;

                }

                int cl = mCurrentLeft;
                int ct = mCurrentTop;
                int cr = cl + topicTextView.getMeasuredWidth();
                int cb = ct + topicTextView.getMeasuredHeight();
                topicTextView.layout(cl, ct, cr, cb);
                // The next chip starts MARGIN_ROW to the right of this one's right edge.
                mCurrentLeft = cr + MARGIN_ROW;
            }
        }
    }


    public void setTopic(List<TopicEntity> topics) {
        // Nothing is added unless setOnSelectedListener was called first. Chips are appended to
        // any from earlier calls, and positions restart at 0 on each call.
        if (topics != null && onSelectedListener != null) {
            for (int i = 0; i < topics.size(); i++) {
                TopicEntity topic = topics.get(i);
                TopicTextView topicTextView = new TopicTextView(mContext);
                topicTextView.setOnSelectedListener(onSelectedListener);
                topicTextView.setPosition(i);
                // Shows the tag name wrapped in '#' on both sides.
                topicTextView.setText("#" + topic.getTag_name() + "#");
                topicTextView.setmData(topic);
                mTopicTextViews.add(topicTextView);
                addView(topicTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            requestLayout();
        }
    }

    /**
     * index refers to the order in mTopicTextViews. An index out of range throws
     * IndexOutOfBoundsException. The listener is not called.
     */
    public void changeSelectState(int index, boolean selected) {
        if (selected) {
            mTopicTextViews.get(index).setSelectedNoListener();
        } else {
            mTopicTextViews.get(index).setUnSelectedNoListener();
        }
    }

    /**
     * A tag_id of 0 is ignored. Every chip whose tag id matches is selected silently.
     */
    public void setSelectedTopic(int tag_id) {
        if (tag_id != 0)
        for (int i = 0; i < mTopicTextViews.size(); i++) {
            if (mTopicTextViews.get(i).getmData().getTag_id() == tag_id) {
                mTopicTextViews.get(i).setSelectedNoListener();
            }
        }
    }

    /**
     * Unlike setSelectedTopic, this uses setUnSelected, so the listener is notified for each
     * matching chip.
     */
    public void setUnSelectedTopic(int tag_id) {
        if (tag_id != 0)
        for (int i = 0; i < mTopicTextViews.size(); i++) {
            if (mTopicTextViews.get(i).getmData().getTag_id() == tag_id) {
                mTopicTextViews.get(i).setUnSelected();
            }
        }
    }

    public interface OnSelectedListener {
        void onSelectedClick(int position, int tag_id, String tag_name);

        void onUnSelectedClick(int position, int tag_id, String tag_name);
    }
}
