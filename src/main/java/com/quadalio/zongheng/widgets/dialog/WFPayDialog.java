/*
 * Shows a centered dialog with the details of one violation and lets the user either close it or
 * go on to pay. The constructor inflates the layout and wires the close icon and the pay button to
 * this class's onClick. `showDialog` fills the text views and then shows the dialog. It also
 * stores the url, JKBH and JDSBH values, which onClick later reads to build the Intent.
 * `showDialog` must therefore run before the pay button can carry meaningful extras.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.utils.DensityUtils;

public class WFPayDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_close;
    private Button btn_save;

    private Context mContext;
    private TextView tv_content;
    private TextView tv_fine;
    private TextView tv_point;
    private LinearLayout ll_point;
    private String JKBH;
    private String JDSBH;
    private String url;

    /**
     * Uses R.style.DialogTheme as the default theme.
     */
    public WFPayDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public WFPayDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_weifa_pay);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_fine = (TextView) findViewById(R.id.tv_fine);
        tv_point = (TextView) findViewById(R.id.tv_point);
        btn_save = (Button) findViewById(R.id.btn_save);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);

        Window window = getWindow(); // 对话框所在窗口
        window.setGravity(Gravity.CENTER);
        // Makes the window as wide as the screen, as measured by DensityUtils, with a height that
        // wraps the content.
        window.setLayout(DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);

        iv_close.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    /**
     * plate_number, wfdz and content must not be null, because their lengths are read to place the
     * bold spans.
     */
    public void showDialog(String plate_number, String wfdz, String content, String fine, String point, String url,
                           String JKBH, String JDSBH) {

        String string = plate_number + "在" + wfdz + "，因" + content;
        SpannableString spanString = new SpannableString(string);
        // 车牌号、违法地点和违法内容加粗显示
        spanString.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD), 0,
                plate_number.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Starts one character past the plate number to skip the single separator character. For
        // example, with a 7-char plate and a 5-char wfdz, the first span covers 0..7 and this span
        // covers 8..13.
        spanString.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD), plate_number.length() + 1,
                plate_number.length() + 1 + wfdz.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Counts back from the end so the span covers exactly the content. Continuing the example,
        // "，因" fills 13..15, so content starts at 15.
        spanString.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD), string.length() - content.length(),
                string.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spanString);
        tv_fine.setText(fine);
        // An empty or null point hides the whole points row instead of showing a blank value.
        if (TextUtils.isEmpty(point)) {
            ll_point.setVisibility(View.GONE);
        } else {
            ll_point.setVisibility(View.VISIBLE);
            tv_point.setText(point);
        }
        // These values are kept only for the pay button, which passes them on to WebviewActivity.
        this.JKBH = JKBH;
        this.JDSBH = JDSBH;
        this.url = url;
        show();
    }

    void getBoldSpan() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Forwards the values stored by the last showDialog call as Bundle extras under the
            // keys "url", "JKBH" and "JDSBH", then closes the dialog.
            case R.id.btn_save://代缴费
                Intent intent = new Intent(mContext, WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("JKBH", JKBH);
                bundle.putString("JDSBH", JDSBH);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
