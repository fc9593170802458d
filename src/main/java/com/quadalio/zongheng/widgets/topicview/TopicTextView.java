/*
 * A single-line topic chip that toggles between a selected and an unselected look each time it is
 * tapped. Each state change swaps the background drawable and the text color and updates
 * mIsSlected. The listener-firing variants report the chip's position together with the tag id and
 * name from mData to the TopicView.OnSelectedListener. The NoListener variants change only the
 * look, which lets a container set the state without triggering callbacks.
 */
package com.quadalio.zongheng.widgets.topicview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.TopicEntity;
import com.quadalio.zongheng.utils.DensityUtils;

public class TopicTextView extends TextView implements View.OnClickListener {
    private TopicEntity mData;
    /**
     * Drives onClick: it decides whether the next tap selects or unselects the chip.
     */
    private boolean mIsSlected = false;
    private int position;
    private TopicView.OnSelectedListener onSelectedListener;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TopicView.OnSelectedListener getOnSelectedListener() {
        return onSelectedListener;
    }

    public void setOnSelectedListener(TopicView.OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public TopicTextView(Context context) {
        this(context, null);
    }

    public TopicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets 12dp of horizontal and 7dp of vertical padding, converted to pixels for the current
        // screen density.
        setPadding(DensityUtils.dip2px(getContext(),12), DensityUtils.dip2px(getContext(),7), DensityUtils.dip2px(getContext(),12), DensityUtils.dip2px(getContext(),7));
        setTextColor(Color.parseColor("#666666"));
        setBackgroundResource(R.drawable.topic_bg_unselected);
        setTextSize(14);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        // The chip registers itself as its own click listener. Calling setOnClickListener from
        // outside would replace the toggle behaviour.
        setOnClickListener(this);
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_short));
    }

    public TopicEntity getmData() {
        return mData;
    }

    public void setmData(TopicEntity mData) {
        this.mData = mData;
    }

    @Override
    public void onClick(View v) {
        if (!mIsSlected) {
            setSelected();
        } else {
            setUnSelected();
        }
    }

    /**
     * Fires onSelectedClick when a listener is attached. In that case mData must already be set,
     * because its tag id and name are read.
     */
    public void setSelected() {
        setBackgroundResource(R.drawable.topic_bg_selected);
        setTextColor(Color.parseColor("#507daf"));
        mIsSlected = true;
        if (onSelectedListener != null)
            onSelectedListener.onSelectedClick(position, mData.getTag_id(), mData.getTag_name());
    }

    /**
     * Mirrors setSelected: it restores the unselected look and fires onUnSelectedClick when a
     * listener is attached.
     */
    public void setUnSelected() {
        setBackgroundResource(R.drawable.topic_bg_unselected);
        setTextColor(Color.parseColor("#666666"));
        mIsSlected = false;
        if (onSelectedListener != null)
            onSelectedListener.onUnSelectedClick(position, mData.getTag_id(), mData.getTag_name());
    }

    /**
     * Changes only the look and the flag; no listener is called.
     */
    public void setSelectedNoListener() {
        setBackgroundResource(R.drawable.topic_bg_selected);
        setTextColor(Color.parseColor("#507daf"));
        mIsSlected = true;
    }

    public void setUnSelectedNoListener() {
        setBackgroundResource(R.drawable.topic_bg_unselected);
        setTextColor(Color.parseColor("#666666"));
        mIsSlected = false;
    }
}
