/*
 * Shows a centered dialog with camera, album and cancel choices and passes each tap to a single
 * OnWebClickListenter. The constructors inflate the layout, size the window and wire the click
 * handlers right away, so the dialog works before any listener is set. Taps that arrive while the
 * listener is still null are ignored.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

public class PhotoDialog extends Dialog {

    /**
     * Each callback receives the view that was tapped, so one listener can tell the touched areas
     * apart.
     */
    public interface OnWebClickListenter {
        void onClickAlbum(View view);

        void onClickCamrea(View view);

        void onClickCancel(View view);
    }

    LinearLayout linear_cancel;

    RelativeLayout relative_camera;
    RelativeLayout relative_album;
    Context mContext;

    public PhotoDialog(Context context) {
        this(context, 0);
    }

    /**
     * A theme id of 0 falls back to DialogTheme, which is how the one-argument constructor gets
     * its style.
     */
    public PhotoDialog(Context context, int themeResID) {
        super(context, themeResID != 0 ? themeResID : R.style.DialogTheme);
        mContext = context;
        initView();
    }

    /**
     * Public, so it can be assigned directly as well as through setOnClickListenter. It is read at
     * tap time, so replacing it takes effect on the next tap.
     */
    public OnWebClickListenter listener;

    private void initView() {
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo, null, false);
        setContentView(mContentView);
        linear_cancel = (LinearLayout) mContentView.findViewById(R.id.linear_cancel);

        relative_camera = (RelativeLayout) mContentView.findViewById(R.id.relative_camera);
        relative_album = (RelativeLayout) mContentView.findViewById(R.id.relative_album);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AnimBottom);
        // The width is 78 percent of the screen, truncated by the int cast. A 1080-pixel-wide
        // screen gives 842.4, so 842.
        window.setLayout((int) (DensityUtils.getScreenWidth(mContext) * 0.78), WindowManager.LayoutParams.WRAP_CONTENT);

        initListener();
    }

    private void initListener() {
        linear_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickCancel(view);
                }
            }
        });

        relative_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickCamrea(view);
                }
            }
        });

        relative_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickAlbum(view);
                }
            }
        });

    }


    public void setOnClickListenter(OnWebClickListenter listenter) {
        this.listener = listenter;
    }


}
