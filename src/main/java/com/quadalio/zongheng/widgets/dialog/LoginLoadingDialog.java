/*
 * A loading dialog pinned to the bottom with a white background, sized to cover the screen below
 * the action bar and the status bar. An image in it bobs up and down while the dialog is shown.
 * show starts the animation before the window appears, and dismiss clears it before the window
 * closes.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

/**
 * login_loading_dialog
 */
public class LoginLoadingDialog extends Dialog {
    private ImageView iv_loading;
    TranslateAnimation translateAnimation;

    public LoginLoadingDialog(Context context) {
        this(context, R.style.LoadingDialogTheme);
    }

    public LoginLoadingDialog(Context context, int theme) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_login, null);
        setContentView(view);

        // Uses 48 dp when the theme gives no actionBarSize attribute.
        int actionBarHeight = DensityUtils.dip2px(context, 48);
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        // Looks up the platform's status bar dimension by name. An id of 0 means it was not found,
        // and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeigh = 0;
        if (resourceId > 0) {
            statusBarHeigh = context.getResources().getDimensionPixelSize(resourceId);
        }

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.white);
        // For example, a 1920 px screen with a 168 px action bar and a 72 px status bar gives a
        // height of 1680 px.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(context) - actionBarHeight - statusBarHeigh);

        initView(view);
    }

    private void initView(View view) {
        iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        // Moves the image down by 10 dp from where it sits. Reverse mode with the very large
        // repeat count sends it back and forth, 300 ms each way, for as long as it runs.
        translateAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dip2px(getContext(), 10));
        translateAnimation.setDuration(300);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void show() {
        if (translateAnimation != null) {
            // The animation starts before super.show, so it is already running when the window
            // appears.
            iv_loading.startAnimation(translateAnimation);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (translateAnimation != null) {
            // Stops the bobbing so the image is no longer animated once the dialog is hidden.
            iv_loading.clearAnimation();
        }
        super.dismiss();
    }
}
