package com.quadalio.zongheng.activity.live;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.event.webview.CaptureEvent;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫一扫。没有相机取景，由用户输入或粘贴二维码内容。
 * type 0（发现页）：打开得到的链接；type 1（H5 jumpScan）：通过 CaptureEvent 把结果交给 WebviewActivity。
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * WebviewActivity reads this value as "scan cancelled".
     */
    private static final String CANCEL_RESULT = "quadalio##1024";

    private Toolbar toolbar;
    private EditText et_code;
    private Button btn_paste;
    private Button btn_commit;

    private int type = 0;
    /**
     * Set once a result or the cancel marker has gone out, so type 1 answers the H5 page once.
     */
    private boolean isResultSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_capture);
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_paste = (Button) findViewById(R.id.btn_paste);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        setBaseBackToolbar(toolbar, "扫一扫");
        btn_paste.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_paste:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                    CharSequence text = item.coerceToText(this);
                    et_code.setText(text == null ? "" : text.toString().trim());
                    et_code.setSelection(et_code.getText().length());
                } else {
                    ToastUtil.TShort(this, "剪贴板为空");
                }
                break;
            case R.id.btn_commit:
                String result = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.TShort(this, "链接不能为空哦！");
                    return;
                }
                handleResult(result);
                break;
        }
    }

    /**
     * type 1 hands the text back to the H5 page; any other type opens it in the in-app webview.
     */
    private void handleResult(String result) {
        hideSoftInput();
        if (type == 1) {
            postCaptureEvent(result);
        } else {
            IntentUtils.jumpWebviewActivity(this, result, "");
        }
        finish();
    }

    private void postCaptureEvent(String url) {
        isResultSent = true;
        CaptureEvent captureEvent = new CaptureEvent();
        captureEvent.setUrl(url);
        EventBus.getDefault().post(captureEvent);
    }

    @Override
    public void onBackPressedSupport() {
        // Leaving without a result tells the waiting H5 page that the scan was cancelled.
        if (type == 1 && !isResultSent) {
            postCaptureEvent(CANCEL_RESULT);
        }
        super.onBackPressedSupport();
    }
}
