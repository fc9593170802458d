/*
 * Shows a full-width bottom sheet with a dimmed background. Its cancel action simply closes the
 * sheet, while the caller supplies the handler for the second action through getSureButton. The
 * content is set before the views are looked up, and the window is sized afterwards.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

public class UnFollowDialog extends Dialog {

    private TextView tv_cancel, tv_second;
    private Context mContext;

    public UnFollowDialog(Context context) {
        this(context, R.style.unfollow_dialog);
    }

    public UnFollowDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;

        findView();
        init();
    }

    private void findView() {

        this.setContentView(R.layout.dialog_unfollow);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void init() {
        getWindow().setLayout(DensityUtils.getScreenWidth(getContext()), LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * No listener is set on this view here, so tapping it does nothing until the caller adds one.
     */
    public TextView getSureButton() {
        return tv_second;
    }

}
