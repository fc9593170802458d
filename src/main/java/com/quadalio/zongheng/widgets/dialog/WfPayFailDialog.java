/*
 * Shows a payment-failed notice from its own layout, centred and as wide as the screen. The
 * constructors load the layout, size the window and send clicks on both the close icon and the OK
 * button to this dialog's onClick, which only dismisses it.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

/**
 * Payment-failed notice shown after a violation payment (WFPayDialog) does not go through. Close
 * and the button both only dismiss it.
 */
public class WfPayFailDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_close;
    private Button btn_ok;
    private Context mContext;

    public WfPayFailDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public WfPayFailDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_weifa_pay_fail);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        Window window = getWindow(); // 对话框所在窗口
        window.setGravity(Gravity.CENTER);
        // The width is the full screen width from DensityUtils and the height wraps the layout.
        window.setLayout(DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);

        iv_close.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids fall through to the same dismiss; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.btn_ok:
                dismiss();
                break;
        }
    }
}
