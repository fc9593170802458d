/*
 * A dialog with a title, a scrollable message and one or two buttons, filled in by showInfo or
 * showOneBtn just before it is shown. Both methods rewrite the texts they use and set the buttons'
 * visibility, so a reused instance does not keep the previous button layout. showOneBtn hides
 * cancel but leaves its old label. No click handling is set here; callers attach listeners through
 * getOkButton and getCancelButton.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadalio.zongheng.R;

/**
 * 自定义的带标题的Dialog
 */

public class CustomTitleDialog extends Dialog {

    private TextView mContentTextView;
    private Button mOkButton;
    private Button mCancelButton;
    private TextView tv_title;

    public CustomTitleDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public CustomTitleDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        //设置一个稍大点的布局，同时有标题，有内容，有确认或者取消按钮
        setContentView(R.layout.dialog_custom_title);
        mContentTextView = (TextView) findViewById(R.id.content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mOkButton = (Button) findViewById(R.id.ok);
        mCancelButton = (Button) findViewById(R.id.cancel);
    }

    /**
     * 显示带标题带内容的提示框，并且两个按钮
     * @param title
     * @param content
     * @param sure
     * @param cancel
     */
    public void showInfo(String title, String content, String sure, String cancel) {
        tv_title.setText(title);
        mContentTextView.setText(content);
        // Lets text taller than the view be scrolled inside it.
        mContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mOkButton.setText(sure);
        mCancelButton.setText(cancel);
        // Both buttons are made visible here because an earlier showOneBtn on the same instance
        // may have hidden cancel.
        mOkButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * 显示带标题带内容的提示框,一个按钮
     * @param title
     * @param content
     */
    public void showOneBtn(String title, String content, String sure) {
        tv_title.setText(title);
        mContentTextView.setText(content);
        mContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mOkButton.setText(sure);
        mOkButton.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden cancel button takes up no space.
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
