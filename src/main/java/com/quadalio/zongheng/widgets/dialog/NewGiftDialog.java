/*
 * Full-screen DialogFragment that shows a new-user gift panel and can switch to a second panel.
 * onCreateDialog supplies a themed Dialog, and onCreateView inflates the layout into it. initView
 * then binds the views, colors the digit in the gold line, configures two chained animations and
 * routes all four clickable views to onClick. Pressing the get button shrinks rl_content
 * horizontally to nothing. When that ends, rl_content is hidden and rl_content_shop is made
 * visible and given the grow animation. onStart sizes the window to the display with a transparent
 * background and 0.65 dim.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.Utils;

public class NewGiftDialog extends DialogFragment implements View.OnClickListener {

    RelativeLayout rl_content_shop;
    RelativeLayout rl_content;
    TextView tv_gold;
    Button btnLoginGet;
    ImageView imv_close;
    ImageView imv_close_2;
    Button btn_login_go;

    /**
     * shrinkAnimation scales width from 1 to 0 and keeps height at 1. growAnimation scales width
     * from 0 to 1. Both pivot at the parent's center and run 500 ms, as set in initView.
     */
    private ScaleAnimation shrinkAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
    private ScaleAnimation growAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);


    /**
     * Builder only wraps the no-argument constructor and sets no arguments Bundle.
     */
    public static class Builder {
        public static NewGiftDialog create() {
            return new NewGiftDialog();
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.DialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View.inflate attaches the layout to container when container is non-null, and then
        // returns container rather than the layout root. With a null container it returns the root
        // itself.
        View convertView = View.inflate(getContext(), R.layout.dialog_new_gift, container);
        initView(convertView);
        return convertView;
    }

    private void initView(View view) {
        rl_content_shop = view.findViewById(R.id.rl_content_shop);
        rl_content = view.findViewById(R.id.rl_content);
        btnLoginGet = view.findViewById(R.id.btn_login_get);
        btn_login_go = view.findViewById(R.id.btn_login_go);
        imv_close = view.findViewById(R.id.imv_close);
        imv_close_2 = view.findViewById(R.id.imv_close_2);
        tv_gold = view.findViewById(R.id.tv_gold);
        // The span is built only here, once the fragment has a context, because getColorSpan reads
        // a color through getContext().
        tv_gold.setText(getColorSpan());
        shrinkAnimation.setDuration(500);
        growAnimation.setDuration(500);
        // Once the shrink finishes, rl_content loses its animation and is hidden. The shop panel
        // becomes visible and receives growAnimation through setAnimation rather than
        // startAnimation.
        shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_content.setAnimation(null);
                rl_content.setVisibility(View.GONE);
                rl_content_shop.setVisibility(View.VISIBLE);
                rl_content_shop.setAnimation(growAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The grow listener acts only at the end and clears rl_content's animation there.
        growAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_content.setAnimation(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        initListener();
    }

    private void initListener() {
        imv_close.setOnClickListener(this);
        imv_close_2.setOnClickListener(this);
        btn_login_go.setOnClickListener(this);
        btnLoginGet.setOnClickListener(this);
    }

    /**
     * Colors the first occurrence of keywords in content. Example: in the fixed text, indexOf("5")
     * returns 7, since six characters and a comma come before it. The span then covers index 7 up
     * to 8, exactly the one digit. If the keyword were absent, indexOf would return -1 and the
     * text would stay uncolored. SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge
     * uncolored.
     */
    public SpannableString getColorSpan() {
        String keywords = "5";
        String content = "新手礼包专享，5金币从天而降";
        SpannableString spannableString = new SpannableString(content);
        int startIndex = content.indexOf(keywords);
        if (startIndex >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_f7951a)),
                    startIndex, startIndex + keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Shows the fragment under the fixed tag "newGift" and only prints any exception. A failed
     * show, such as FragmentManager's IllegalStateException after the host has saved its state,
     * then leaves no dialog and no crash.
     */
    public void show(FragmentManager fragmentManager) {
        try {
            this.show(fragmentManager, "newGift");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized to the default display's full width and height in pixels. It gets a
        // transparent ColorDrawable of color 0, so only the layout draws a background, and a 0.65
        // dim behind it. The window also gets its own enter and exit animation style.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.dimAmount = 0.65f;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setWindowAnimations(R.style.new_gift_dialog_anim);
    }

    @Override
    public void onClick(View v) {
        // Switching on R.id values compiles because resource ids are constants in an app module.
        switch (v.getId()) {
            case R.id.btn_login_get:
                // Only starts the shrink. The shop panel appears in shrinkAnimation's end callback.
                rl_content.startAnimation(shrinkAnimation);
                break;
            case R.id.btn_login_go:
                // This branch dismisses through the fragment and then starts the intent with
                // getContext(). The close icons instead call dismiss() on the Dialog returned by
                // getDialog().
                dismiss();
                Utils.toTypeIntent(getContext(), 6, 0, "", "");
                break;
            case R.id.imv_close:
            case R.id.imv_close_2:
                getDialog().dismiss();
                break;
        }
    }
}
