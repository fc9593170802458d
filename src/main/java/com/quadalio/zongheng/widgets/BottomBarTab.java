/*
 * A bottom-navigation tab: a vertical LinearLayout that holds one TipButton with an icon above
 * short text and an optional tip marker. setSelected swaps between the normal and selected icon
 * and text colour. The tab also carries a position and a login flag, which the owning bar reads
 * through its getters.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

public class BottomBarTab extends LinearLayout {

    private Context mContext;
    /**
     * Starts at 1 and changes only through setTabPosition, so a tab never given a position reports
     * 1.
     */
    private int mTabPosition = 1;
    private int mImage;
    private int mImageSelected;
    private TipButton tipButton;
    //表示是否判断要登陆
    private boolean isNeedLogin;

    /**
     * The icon ids are stored before init so setSelected can swap them later; init starts in the
     * unselected look.
     */
    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, @DrawableRes int icon, @DrawableRes int icon_selected, CharSequence title, boolean isShowTip) {
        super(context, attrs, defStyleAttr);
        mImage = icon;
        mImageSelected = icon_selected;
        init(context, icon, title, isShowTip);
    }

    /**
     * No tip marker, and isNeedLogin stays false.
     */
    public BottomBarTab(Context context, @DrawableRes int icon, @DrawableRes int icon_selected, CharSequence title) {
        this(context, null, icon, icon_selected, title, false);
    }

    /**
     * isNeedLogin is set after chaining because none of the delegated constructors take it.
     */
    public BottomBarTab(Context context, @DrawableRes int icon, @DrawableRes int icon_selected, CharSequence title, boolean isShowTip, boolean isNeedLogin) {
        this(context, null, icon, icon_selected, title, isShowTip);
        this.isNeedLogin = isNeedLogin;
    }

    public BottomBarTab(Context context, AttributeSet attrs, @DrawableRes int icon, @DrawableRes int icon_selected, CharSequence title, boolean isShowTip) {
        this(context, attrs, 0, icon, icon_selected, title, isShowTip);
    }

    private void init(Context context, @DrawableRes int icon, CharSequence title, boolean isShowTip) {
        mContext = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        tipButton = new TipButton(context);
        tipButton.setText(title + "");
        tipButton.setTipOn(isShowTip);
        tipButton.setTextColor(ContextCompat.getColor(mContext, R.color.bottomBar_TabUnSelect));
        tipButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, icon), null, null);
        // Top padding of 7 scaled by screen density; for example, density 3.0 gives 21 px.
        tipButton.setPadding(0, (int) (7 * DensityUtils.getDensity()), 0, 0);
        // TextView.setTextSize(float) uses sp, so this is 10sp.
        tipButton.setTextSize(10);
        tipButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        tipButton.setLayoutParams(params);
        addView(tipButton);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super first updates the view's own selected state before the drawable and colour
        // are restyled.
        super.setSelected(selected);
        if (selected) {
            tipButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), mImageSelected), null, null);
            tipButton.setTextColor(ContextCompat.getColor(mContext, R.color.bottomBar_TabSelect));
        } else {
            tipButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), mImage), null, null);
            tipButton.setTextColor(ContextCompat.getColor(mContext, R.color.bottomBar_TabUnSelect));
        }
    }

    /**
     * 设置Tab的位置，位置为0时设为选中状态
     */
    public void setTabPosition(int position) {
        // Only position 0 selects the tab here. Other values never deselect it, so callers must
        // call setSelected(false) themselves.
        mTabPosition = position;
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getmTabPosition() {
        return mTabPosition;
    }

    public TipButton getTipButton() {
        return tipButton;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }
}
