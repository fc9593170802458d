package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadalio.zongheng.R;

/**
 * 自定义的两个按钮的确认Dialog（无标题）
 */

public class Custom2btnDialog extends Dialog {

    private TextView mContentTextView;
    private Button mOkButton;
    private Button mCancelButton;

    public Custom2btnDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public Custom2btnDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * The buttons get no listener here: callers set them through the getters, and the dialog is
     * often reused, so the latest listeners win.
     */
    private void init() {
        setContentView(R.layout.dialog_custom_2btn);
        mContentTextView = (TextView) findViewById(R.id.content);
        mOkButton = (Button) findViewById(R.id.ok);
        mCancelButton = (Button) findViewById(R.id.cancel);
    }

    /**
     * 显示提示内容和两个按钮
     * @param content 提示内容
     * @param sure    确认按钮文字
     * @param cancel  取消按钮文字
     */
    public void showInfo(String content, String sure, String cancel) {
        mContentTextView.setText(content);
        mOkButton.setText(sure);
        mCancelButton.setText(cancel);
        // Both are made visible again because showOneBtn may have hidden cancel on this instance.
        mOkButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * 显示提示内容和一个按钮
     * @param content 提示内容
     * @param sure    按钮文字
     */
    public void showOneBtn(String content, String sure) {
        mContentTextView.setText(content);
        mOkButton.setText(sure);
        mOkButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
        show();
    }

    public Button getOkButton() {
        return mOkButton;
    }

    public Button getCancelButton() {
        return mCancelButton;
    }
}
