/*
 * Lets the user edit their profile signature, with a live "(n/120)" length counter. The text box
 * starts with the cached user info's signature, and a TextWatcher marks the text changed and turns
 * the save button on when the text is not empty. Saving while logged in sends the text to the
 * server. On success the cached user is updated and stored through DBService, an
 * UpdateSignatureEvent is posted, and the new signature is returned as the result before the
 * screen closes. Pressing back after a non-empty edit asks whether to save first.
 */
package com.quadalio.zongheng.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.event.my.UpdateSignatureEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MySignatureActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_content_length;
    private EditText edit_signature;
    private TextView tv_save;
    private Call<BaseCallEntity> baseCallEntityCall;
    private Toolbar toolbar;
    private Custom2btnDialog dialog;
    /**
     * Set only by the TextWatcher. The prefill in initLazyView runs before the watcher is added,
     * so it does not count as a change.
     */
    private boolean isChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_signature);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        edit_signature = (EditText) findViewById(R.id.edit_signature);
        tv_content_length = (TextView) findViewById(R.id.tv_content_length);
        tv_save = (TextView) findViewById(R.id.tv_save);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "个性签名");
        tv_save.setOnClickListener(this);
        // Saving starts off disabled even when a signature is prefilled, and it turns on only
        // after the user edits the text to something non-empty.
        tv_save.setEnabled(false);
        MyApplication.getInstance();
        // Used without a null check here, unlike in the success callback below.
        OtherLoginEntity otherLoginEntity = MyApplication.getUserinfo();
        String signature = otherLoginEntity.getSignature();
        if (!TextUtils.isEmpty(signature)) {
            edit_signature.setText(signature);
            // The counter shows the current length out of 120; for example, a 15-character
            // signature shows "(15/120)".
            tv_content_length.setText("(" + signature.length() + "/120)");
        }
        edit_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isChanged = true;
                tv_content_length.setText("(" + s.length() + "/120)");
                if (s.length() > 0) {
                    tv_save.setEnabled(true);
                } else {
                    tv_save.setEnabled(false);
                }
            }
        });
    }

    private void updateMySignature() {
        // Final so the success callback can write the same text into the cached user and the
        // result.
        final String signature = edit_signature.getText().toString();
        // Empty text sends no request.
        if (!TextUtils.isEmpty(signature)) {
            baseCallEntityCall = RetrofitUtils.creatApi(MyService.class).updateMySignature(signature);
            baseCallEntityCall.enqueue(new MyCallback<BaseCallEntity>() {
                @Override
                public void onSuc(Response<BaseCallEntity> response) {
                    ToastUtil.TShort(MySignatureActivity.this, "修改成功");
                    MyApplication.getInstance();
                    OtherLoginEntity otherLoginEntity = MyApplication.getUserinfo();
                    // The local cache is updated only when user info exists, but the event is
                    // posted and the result returned either way.
                    if (otherLoginEntity != null) {
                        otherLoginEntity.setSignature(signature);
                        DBService.updateLoginEntity(otherLoginEntity);
                    }
                    EventBus.getDefault().post(new UpdateSignatureEvent());
                    // The launching intent is reused as the result so the caller reads the new
                    // text from the "signature" extra.
                    Intent intent = getIntent();
                    intent.putExtra("signature",signature);
                    setResult(RESULT_OK,intent);
                    finish();
                }

                // A non-success answer or a failure only shows a toast and leaves the screen open,
                // so the user can try again.
                @Override
                public void onSucOther(Response<BaseCallEntity> response) {
                    ToastUtil.TShort(MySignatureActivity.this, response.body().getStatus() + " " + response.body().getError());
                }

                @Override
                public void onFail(String message) {
                    ToastUtil.TShort(MySignatureActivity.this, "" + message);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(this);
        } else {
            switch (v.getId()) {
                case R.id.tv_save:
                    // Checks for empty text again before saving, even though the TextWatcher
                    // already disables the button for empty text.
                    if(!TextUtils.isEmpty(edit_signature.getText()))
                        updateMySignature();
                    break;
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The prompt appears only after an edit that left text behind. Clearing the box to empty
        // lets back leave without asking and without saving.
        if (isChanged&&!TextUtils.isEmpty(edit_signature.getText())) {
            // The dialog is created once, but its button listeners are set again on every back
            // press.
            if (dialog == null) {
                dialog = new Custom2btnDialog(this);
            }
            dialog.showInfo("是否保存修改？", "保存", "取消");
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen closes only if the update succeeds, while the dialog closes at
                    // once; on failure the user stays here with the toast.
                    updateMySignature();
                    dialog.dismiss();
                }
            });
            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing without calling setResult leaves the caller with RESULT_CANCELED and
                    // discards the edit.
                    finish();
                    dialog.dismiss();
                }
            });
        } else {
            super.onBackPressedSupport();
        }
    }
}
