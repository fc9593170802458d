package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;

/**
 * 可展开/收起的文字（帖子正文）。
 * The text is shown in the child TextView R.id.expandable_text. When it is longer than
 * MAX_COLLAPSED_LINES, it is cut to that many lines and the toggle R.id.expand_collapse
 * ("全文"/"收起") appears under it; tapping the toggle expands or collapses the text. Both children
 * are created here when the layout does not provide them.
 * In lists the state is kept per row in the SparseBooleanArray passed to setText (true or missing
 * = collapsed), so a recycled row shows the state of the position it now binds.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 5;

    private TextView mTv;// 正文
    private TextView mToggle;// 全文/收起
    private boolean mRelayout;
    private boolean mCollapsed = true;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;
    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        if (mTv != null) {
            return;
        }
        mTv = (TextView) findViewById(R.id.expandable_text);
        if (mTv == null) {
            mTv = new TextView(getContext());
            mTv.setId(R.id.expandable_text);
            mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTv.setTextColor(0xFF222222);
            addView(mTv, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        View toggle = findViewById(R.id.expand_collapse);
        if (toggle instanceof TextView) {
            mToggle = (TextView) toggle;
        } else {
            mToggle = new TextView(getContext());
            mToggle.setId(R.id.expand_collapse);
            mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mToggle.setTextColor(0xFF2EB66A);
            int padding = (int) (4 * getResources().getDisplayMetrics().density);
            mToggle.setPadding(0, padding, padding * 2, padding);
            addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mToggle.getVisibility() != VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mToggle.setText(mCollapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
        mTv.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        requestLayout();
        if (mListener != null) {
            mListener.onExpandStateChanged(mTv, !mCollapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == GONE || mTv == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;

        // Measure the full text first to learn whether it needs the toggle at all.
        mToggle.setVisibility(GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }

        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mToggle.setText(mCollapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
        mToggle.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置文字，并从collapsedStatus中恢复该位置的展开状态（默认收起）
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        findViews();
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        mRelayout = true;
        mTv.setText(text == null ? "" : text);
        requestLayout();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    public interface OnExpandStateChangeListener {
        /**
         * @param textView   the text view that changed
         * @param isExpanded true when the text is now expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }
}
