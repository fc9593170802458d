/*
 * A full-screen dialog that shows one drawable resource in a Fresco SimpleDraweeView and closes on
 * any tap on its root layout.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

/**
 * 显示一张图片的dialog，点击任意处关闭
 */
public class IdCardDialog extends Dialog {
    private SimpleDraweeView smv_image;
    private Context mContext;

    public IdCardDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public IdCardDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_id_card, null);
        setContentView(contentView);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The window is screen-wide and full-height, so the tappable root covers the whole window.
        window.setLayout(DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.MATCH_PARENT);
        smv_image = (SimpleDraweeView) contentView.findViewById(R.id.smv_image);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * ratio is width divided by height; for example, 1.5 on a view 300 px wide gives a height of
     * 200 px.
     */
    public void showDialog(int resImg, float ratio) {
        smv_image.setAspectRatio(ratio);
        smv_image.setImageURI(Uri.parse("res://mipmap/" + resImg));
        show();
    }
}
