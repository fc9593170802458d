/*
 * Builds a bottom-anchored dialog with two option texts and a cancel text from one layout,
 * stretched to the screen width. The constructor inflates and wires it at once, so setText and the
 * item getters can be used right after construction. Only cancel is handled here; callers attach
 * their own listeners to the items through the getters and must dismiss the dialog themselves.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

/**
 * 底部弹出的两个选项的Dialog（例如选择性别：男/女），带一个取消按钮
 */

public class Custom2ItemDialog extends Dialog implements View.OnClickListener {

    private TextView tv_item_first;
    private TextView tv_item_second;
    private TextView tv_cancel;
    private Context mContext;

    public Custom2ItemDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public Custom2ItemDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_custom_2item);
        tv_item_first = (TextView) findViewById(R.id.tv_item_first);
        tv_item_second = (TextView) findViewById(R.id.tv_item_second);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width at the bottom, height wraps the items.
        window.setLayout(DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only cancel closes by itself; the items do what the caller sets on them.
        tv_cancel.setOnClickListener(this);
    }

    /**
     * 设置两个选项的文字
     */
    public void setText(String first, String second) {
        tv_item_first.setText(first);
        tv_item_second.setText(second);
    }

    public TextView getItemFirst() {
        return tv_item_first;
    }

    public TextView getItemSecond() {
        return tv_item_second;
    }

    @Override
    public void onClick(View v) {
        // The id check keeps any other view given this listener from closing the dialog.
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }
}
