/*
 * A centered dialog with a single text action. The two-argument constructor replaces that text
 * when it is not empty. No click handling is attached here; callers reach the view through
 * getFirstButton.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

/**
 * 长按item--删除对话框
 */
public class ItemLongClickDialog extends Dialog {
    private Context mContext;

    private TextView tv_delete;
    private String content;

    public ItemLongClickDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
        initView();
    }

    public ItemLongClickDialog(Context context, String content) {
        super(context, R.style.DialogTheme);
        this.content = content;
        this.mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_item_long_click);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Width is the screen width less 60 dp; for example, 1080 px at density 3 gives 900 px.
        window.setLayout(DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 60),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_delete = (TextView) findViewById(R.id.tv_delete);

        // The two-argument constructor sets content before initView, so it is already filled here.
        // With the one-argument constructor it is null, and the layout's own text stays.
        if (!TextUtils.isEmpty(content)) {
            tv_delete.setText(content);
        }
    }

    public TextView getFirstButton() {
        return tv_delete;
    }
}
