/*
 * Centered dialog that shows a name and a business text with a close icon. The constructor
 * inflates the layout, centers the window at full width with wrapped height, and wires the close
 * icon to dismiss. showMyDialog fills both texts and then shows the dialog.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.zongheng.R;

public class MarkerBusinessDialog extends Dialog {
    private Context mContext;

    private ImageView iv_close;
    private TextView tv_name;
    private TextView tv_business;

    public MarkerBusinessDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_marker_business, null);
        setContentView(mContentView);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        // findViewById on the Dialog resolves these views because setContentView has already run
        // in the constructor.
        iv_close = findViewById(R.id.iv_close);
        tv_name = findViewById(R.id.tv_name);
        tv_business = findViewById(R.id.tv_business);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Both texts are set before show(), so the dialog first appears with the values from this call
     * and not from an earlier one.
     */
    public void showMyDialog(String name, String business) {
        tv_name.setText(name);
        tv_business.setText(business);
        show();
    }

}
