/*
 * Lets a logged-in user type feedback and send it to the server in one request. Typing enables or
 * greys out the submit button, and a tap passes onClick's login check before reaching
 * submitFeedback. The single Call field both marks a request in flight and is cancelled in
 * onDestroy. Every callback branch clears that field, so another tap can send again.
 */
package com.quadalio.zongheng.activity.setting;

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
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class SettingFeedbackActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private EditText edit_signature;
    private TextView tv_submit;
    /**
     * The request now in flight, or null when there is none; submitFeedback sets it, every
     * callback branch resets it, and onDestroy cancels whatever is left.
     */
    private Call<BaseCallEntity> baseCallEntityCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_setting_feedback);
        initView();
    }

    /**
     * Finds the views; initLazyView must run after this because it uses the toolbar, edit field
     * and button found here.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        edit_signature = (EditText) findViewById(R.id.edit_signature);
        tv_submit= (TextView) findViewById(R.id.tv_submit);
        initLazyView();
    }

    //初始化View
    private void initLazyView() {
        setBaseBackToolbar(toolbar,"意见反馈");
        tv_submit.setOnClickListener(this);

        edit_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text makes the button dark and tappable; clearing it back to zero
                // characters greys it out and disables it again.
                if(s.length()>0){
                    tv_submit.setTextColor(getResources().getColor(R.color.color_222222));
                    tv_submit.setEnabled(true);
                }else{
                    tv_submit.setTextColor(getResources().getColor(R.color.color_cccccc));
                    tv_submit.setEnabled(false);
                }
            }
        });
    }


    /**
     * 提交反馈
     */
    private void submitFeedback(){
        final String feedback = edit_signature.getText().toString();
        // An empty text, or a tap while a request runs, sends nothing.
        if (!TextUtils.isEmpty(feedback) && baseCallEntityCall == null){
            baseCallEntityCall = RetrofitUtils.creatApi(MyService.class).updateFeedback(feedback);
            // Only onSuc shows the thanks message and closes the screen; any other status keeps
            // the screen open so the user can retry.
            baseCallEntityCall.enqueue(new MyCallback<BaseCallEntity>() {
                @Override
                public void onSuc(Response<BaseCallEntity> response) {
                    // Cleared before finish so that onDestroy finds no pending call to cancel.
                    baseCallEntityCall = null;
                    ToastUtil.TShort(SettingFeedbackActivity.this,"提交成功，感谢您的反馈！");
                    finish();
                }

                @Override
                public void onSucOther(Response<BaseCallEntity> response) {
                    baseCallEntityCall = null;
                    ToastUtil.TShort(SettingFeedbackActivity.this,"提交失败，请稍后重试");
                }

                @Override
                public void onFail(String message) {
                    baseCallEntityCall = null;
                    // Concatenating with an empty string turns a null message into the text
                    // "null".
                    ToastUtil.TShort(SettingFeedbackActivity.this,""+message);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Logged-out users are sent to login and this tap submits nothing.
        if(!MyApplication.isLogin()){
            IntentUtils.jumpLogin(this);
        }else{
            switch (v.getId()){
                case R.id.tv_submit:
                    if(!TextUtils.isEmpty(edit_signature.getText())){
                        submitFeedback();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still running when the screen is destroyed; once any callback has run
        // the field is null and nothing happens here.
        if(baseCallEntityCall!=null){
            baseCallEntityCall.cancel();
        }
    }
}
