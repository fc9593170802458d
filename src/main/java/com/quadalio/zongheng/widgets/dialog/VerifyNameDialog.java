/*
 * Shows a bottom sheet with an optional picture and message above the take-picture, gallery and
 * cancel buttons. Only cancel is handled here. The other two buttons are exposed through getters
 * so the caller can attach its own actions. Two showDialog overloads fill in the picture and text
 * before showing: one takes local resource ids, the other a URL and a string.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

public class VerifyNameDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private SimpleDraweeView smv_image;
    private TextView btn_take_picture;
    private TextView tv_content;
    private TextView btn_open_photo_gallery;
    private TextView btn_cancel;

    public VerifyNameDialog(Context context) {
        this(context, R.style.DialogTheme);

    }

    public VerifyNameDialog(Context context, int themeResID) {
        super(context, themeResID);
        mContext = context;
        LinearLayout mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_verify_name, null);
        setContentView(mContentView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setLayout(DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Tapping outside the sheet closes it.
        setCanceledOnTouchOutside(true);

        smv_image = (SimpleDraweeView) mContentView.findViewById(R.id.simpleDraweeView);
        tv_content = (TextView) mContentView.findViewById(R.id.tv_content);
        btn_take_picture = (TextView) mContentView.findViewById(R.id.btn_take_picture);
        btn_open_photo_gallery = (TextView) mContentView.findViewById(R.id.btn_open_photo_gallery);
        btn_cancel = (TextView) mContentView.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(this);
    }

    public void showDialog(int imageId, int contentId, float aspectRatio) {
        // Both views are made visible again because the string overload may have hidden them on an
        // earlier showing of the same dialog.
        smv_image.setVisibility(View.VISIBLE);
        tv_content.setVisibility(View.VISIBLE);
        smv_image.setAspectRatio(aspectRatio);
        // Builds a Fresco resource URI from the drawable id, so the local image loads through the
        // same view as a remote one.
        smv_image.setImageURI(Uri.parse("res://mipmap/" + imageId));
        // contentId is a string resource id, resolved through the context.
        tv_content.setText(mContext.getString(contentId));
        show();
    }

    /**
     * An empty or null imageUrl hides the picture, and an empty or null content hides the text, so
     * either part can be left out. A non-empty URL is shown at a fixed width-to-height ratio of
     * 1.49.
     */
    public void showDialog(String imageUrl, String content) {
        if (!TextUtils.isEmpty(imageUrl)) {
            smv_image.setVisibility(View.VISIBLE);
            smv_image.setAspectRatio(1.49f);
            smv_image.setImageURI(Uri.parse(imageUrl));
        } else {
            smv_image.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        show();
    }


    /**
     * Only the cancel button is registered with this listener, so no other id reaches here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_cancel:

                dismiss();

                break;
        }
    }

    public TextView getBtn_take_picture() {
        return btn_take_picture;
    }

    public TextView getBtn_open_photo_gallery() {
        return btn_open_photo_gallery;
    }
}
