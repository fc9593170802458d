/*
 * Inflates a photo view with two overlay labels, one marking GIFs and one marking long images.
 * Callers load an image into the photo view and switch each label on or off on its own.
 */
package com.quadalio.zongheng.nineimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;

/**
 * 图片显示控件
 */

public class WJImageView extends FrameLayout {

    private SimpleDraweeView sdv_photo;
    private TextView tv_gif;
    private TextView tv_long;

    public WJImageView(Context context) {
        this(context,null);
    }

    public WJImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WJImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    /**
     * 初始化界面
     * @param context
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.item_wjimage,this);
        sdv_photo = (SimpleDraweeView) findViewById(R.id.sdv_photo);
        tv_gif = (TextView) findViewById(R.id.tv_gif);
        tv_long = (TextView) findViewById(R.id.tv_long);
        // Only the GIF label is hidden at creation. The long-image label starts with whatever
        // visibility the inflated layout gives it, until a caller sets it.
        tv_gif.setVisibility(GONE);
    }

    public void showGifView(){
        tv_gif.setVisibility(VISIBLE);
    }

    public void hideGifView(){
        tv_gif.setVisibility(GONE);
    }

    public void showLongView(){
        tv_long.setVisibility(VISIBLE);
    }

    public void hideLongView(){
        tv_long.setVisibility(GONE);
    }

    /**
     * Exposes the drawee so callers can load images straight into it at the size they chose.
     */
    public SimpleDraweeView getSdv_photo() {
        return sdv_photo;
    }
}
