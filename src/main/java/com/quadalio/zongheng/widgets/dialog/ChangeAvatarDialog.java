/*
 * A bottom sheet dialog with a take-photo button, a choose-from-gallery button and a cancel
 * button. The constructor inflates the layout, pins the window to the bottom at full screen width
 * with the bottom animation style, and then looks up the buttons. Only cancel gets a handler here.
 * Callers get the other two through the getters and attach their own listeners.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

/**
 * 更换头像的对话框
 */
public class ChangeAvatarDialog extends Dialog {
    private final Context mContext;
    private final LinearLayout mContentView;
    private Button btn_take_picture;
    private Button btn_open_photo_gallery;
    private Button mCancel;

    public ChangeAvatarDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_change_avater, null);
        setContentView(mContentView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        // Width is the screen width in pixels from DensityUtils, and height wraps the content.
        window.setLayout(DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
        // initView must run after the inflation above, because it searches mContentView.
        initView();
    }

    private void initView() {
        btn_take_picture = (Button) mContentView.findViewById(R.id.btn_take_picture);
        btn_open_photo_gallery = (Button) mContentView.findViewById(R.id.btn_open_photo_gallery);
        mCancel = (Button) mContentView.findViewById(R.id.cancel);
        btn_take_picture.setText("拍照");
        btn_open_photo_gallery.setText("从相册选择");
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

    }

    public View getBtnOpenPhoneGallery() {
        return btn_open_photo_gallery;
    }

    public View getBtnTakePicture() {
        return btn_take_picture;
    }

    public Button getmCancel() {
        return mCancel;
    }

    /**
     * Only the field is replaced. The button in the layout and its dismiss handler stay as they
     * are, and the getter then returns the new object.
     */
    public void setmCancel(Button mCancel) {
        this.mCancel = mCancel;
    }
}
