/*
 * Lets a logged-in user bind a phone number to the account, or replace it, using an SMS code.
 * Typing an 11-character number enables the send button. Sending a code locks the number field,
 * starts a 90-second countdown on that button and requests the code. The bind button turns on only
 * after a code has been requested and at least 6 code characters are entered. A successful bind
 * writes the number into the cached user record and the local database, then finishes the
 * activity. Pending requests and the timer are cancelled when the fragment is destroyed.
 */
package com.quadalio.zongheng.fragment.my;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.LoginService;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.VerifyUtils;

import retrofit2.Call;
import retrofit2.Response;

/** 更换手机号码
 */

public class ChangeMobileFragment extends BaseFragment implements View.OnClickListener{
    private Toolbar toolbar;
    private EditText et_mobile;
    private EditText et_verify_code;
    private Button btn_send_sms;
    private Button btn_bind;

    /**
     * Kept in a field so onDestroy can cancel the SMS-code request if it is still running.
     */
    private Call<BaseCallEntity<String>> codecall;
    /**
     * Kept in a field so onDestroy can cancel the bind request; it is null until the first bind
     * attempt.
     */
    private Call<BaseCallEntity> baseCallEntityCall;
    /**
     * Null until a code is first requested; stopTimer sets it back to null.
     */
    private MyCountDownTimer myCountDownTimer;//验证码按钮倒计时
    /**
     * Set to true when a send-code click passes validation, and never reset in this class. It is
     * one of the four gates on the bind button.
     */
    private boolean isGetVerificationCode=false;



    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static ChangeMobileFragment newInstance() {

        Bundle args = new Bundle();

        ChangeMobileFragment fragment = new ChangeMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_change_mobile;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        et_verify_code = (EditText) view.findViewById(R.id.et_verify_code);
        btn_send_sms = (Button) view.findViewById(R.id.btn_send_sms);
        btn_bind = (Button) view.findViewById(R.id.btn_bind);
        initLazyView();
    }

    private void initLazyView() {
        // The title depends on the cached user. With no user, or an empty mobile, it reads
        // "绑定手机号"; otherwise it reads "更换手机号".
        OtherLoginEntity otherLoginEntity = MyApplication.getInstance().getUserinfo();
        if(otherLoginEntity==null||TextUtils.isEmpty(otherLoginEntity.getMobile())){
            //没有绑定手机号
            setBaseBackToolbar(toolbar,"绑定手机号");
        }else{
            setBaseBackToolbar(toolbar,"更换手机号");
        }

        // Both buttons start disabled, and the text watchers below decide when to enable them.
        // Only the watchers swap the background drawables.
        btn_bind.setEnabled(false);
        btn_send_sms.setEnabled(false);
        //设置点击监听事件
        btn_send_sms.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is tested here, and it must be exactly 11. For example, 10 or 12
                // characters disable the button. The format check happens in onClick.
                if (et_mobile.getText().length() == 11) {
                    btn_send_sms.setEnabled(true);
                    btn_send_sms.setBackgroundResource(R.drawable.selector_corner_green);
                } else {
                    btn_send_sms.setEnabled(false);
                    btn_send_sms.setBackgroundResource(R.drawable.corner_ddd);
                }
                // This bind gate is re-checked on number edits because clearing the number must
                // disable bind. For example, code "123456" after a request enables bind, but
                // "12345" does not.
                if(!TextUtils.isEmpty(et_mobile.getText())&&!TextUtils.isEmpty(et_verify_code.getText())&&isGetVerificationCode&&et_verify_code.getText().length()>=6){
                    btn_bind.setEnabled(true);
                    btn_bind.setBackgroundResource(R.drawable.selector_corner_green);
                }else{
                    btn_bind.setEnabled(false);
                    btn_bind.setBackgroundResource(R.drawable.corner_ddd);
                }
            }
        });
        et_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same gate as the number watcher, so edits in either field leave the
                // button in the same state.
                if(!TextUtils.isEmpty(et_mobile.getText())&&!TextUtils.isEmpty(et_verify_code.getText())&&isGetVerificationCode&&et_verify_code.getText().length()>=6){
                    btn_bind.setEnabled(true);
                    btn_bind.setBackgroundResource(R.drawable.selector_corner_green);
                }else{
                    btn_bind.setEnabled(false);
                    btn_bind.setBackgroundResource(R.drawable.corner_ddd);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click while logged out opens login instead, whichever button was pressed.
        if(MyApplication.getInstance().isLogin()){
            switch (v.getId()) {
                case R.id.btn_bind:
                    hideSoftInput();
                    String mobile=et_mobile.getText().toString();
                    String verifyCode=et_verify_code.getText().toString();
                    // Checks run in order: empty number, empty code, then number format. The first
                    // failure shows a toast and stops. Code length is not checked again here.
                    if(TextUtils.isEmpty(mobile)){
                        ToastUtil.TShort(_mActivity,"请填写手机号码");
                        break;
                    }
                    if(TextUtils.isEmpty(verifyCode)){
                        ToastUtil.TShort(_mActivity,"请填写短信号码");
                        break;
                    }
                    if(!VerifyUtils.isMobile(mobile)){
                        ToastUtil.TShort(_mActivity,"请填写正确的手机号码");
                        break;
                    }
                    changeMobile(mobile,verifyCode);
                    break;
                case R.id.btn_send_sms:
                    if(TextUtils.isEmpty(et_mobile.getText().toString())){
                        ToastUtil.TShort(_mActivity,"请填写手机号码");
                        break;
                    }
                    if(!VerifyUtils.isMobile(et_mobile.getText().toString())){
                        ToastUtil.TShort(_mActivity,"请填写正确的手机号码");
                        break;
                    }
                    // The flag is set before the request is sent, so it stays true even if sending
                    // fails.
                    isGetVerificationCode=true;
                    getCodeData();
                    break;
            }
        }else{
            IntentUtils.jumpLogin(_mActivity);
        }
    }

    /**
     * 获取验证码
     */
    private void getCodeData() {
        // This length check repeats the click validation, so the method also guards callers that
        // skip onClick.
        if (et_mobile.getText().toString().length() < 11) {
            ToastUtil.TShort(_mActivity, "请输入正确的手机号码哦");
            return;
        }
        // Locks the button and the number field so the number cannot change during the countdown.
        // stopTimer or onFinish unlocks them.
        btn_send_sms.setEnabled(false);
        btn_send_sms.setBackgroundResource(R.drawable.corner_ddd);
        et_mobile.setEnabled(false);

        // Counts down 90000 ms in ticks of 1000 ms, so the button label steps down from about 89
        // seconds.
        myCountDownTimer = new MyCountDownTimer(90000, 1000);
        myCountDownTimer.start();
        // Concatenating with "" turns the Editable into the String the API call takes.
        codecall = RetrofitUtils.creatApi(LoginService.class).getCodeData(et_mobile.getText() + "", "4");
        codecall.enqueue(new MyCallback<BaseCallEntity<String>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<String>> response) {
                ToastUtil.TShort(_mActivity, "手机验证码发送成功");
                // After a successful send, the bind gate is checked again in case the user typed
                // the code before the response arrived.
                if(!TextUtils.isEmpty(et_mobile.getText())&&!TextUtils.isEmpty(et_verify_code.getText())&&isGetVerificationCode&&et_verify_code.getText().length()>=6){
                    btn_bind.setEnabled(true);
                    btn_bind.setBackgroundResource(R.drawable.selector_corner_green);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<String>> response) {
                // When the server reports an error, the countdown stops so the user can retry at
                // once. The status and error are shown.
                stopTimer();
                ToastUtil.TShort(_mActivity,response.body().status+" "+response.body().error);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(_mActivity, "" + message, Toast.LENGTH_LONG).show();
                stopTimer();
            }
        });
    }
    //停止计时
    private void stopTimer() {
        // Restores the same state as onFinish, and clears the field so onDestroy skips the cancel.
        myCountDownTimer.cancel();
        myCountDownTimer = null;
        et_mobile.setEnabled(true);
        btn_send_sms.setEnabled(true);
        btn_send_sms.setText("获取验证码");
        btn_send_sms.setBackgroundResource(R.drawable.selector_corner_green);
    }

    /**
     * 绑定/更换手机号码
     * @param mobile
     * @param verifyCode
     */
    private void changeMobile(final String mobile, String verifyCode) {
        // The number is final so the callback can write it into the cached user on success.
        baseCallEntityCall=RetrofitUtils.creatApi(MyService.class).updateUserMobile(mobile,verifyCode);
        baseCallEntityCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                // Updates the cached user record, persists it through DBService, and then closes
                // the host activity.
                OtherLoginEntity otherLoginEntity=MyApplication.getInstance().getUserinfo();
                otherLoginEntity.setMobile(mobile);
                DBService.updateLoginEntity(otherLoginEntity);
                ToastUtil.TShort(_mActivity,"修改成功");
                _mActivity.finish();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                // The fields are left unchanged on error, so the user can correct them and press
                // bind again.
                ToastUtil.TShort(_mActivity,response.body().getStatus()+" "+response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity,""+message);
            }
        });
    }

    /**
     * 倒计时
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder. For example, 89500 ms shows as "89秒后重新".
            btn_send_sms.setText(millisUntilFinished / 1000 + "秒后重新");
        }

        @Override
        public void onFinish() {
            // Runs when the full 90 s elapse without stopTimer, and unlocks the button and number
            // field.
            btn_send_sms.setEnabled(true);
            et_mobile.setEnabled(true);
            btn_send_sms.setText("获取验证码");
            btn_send_sms.setBackgroundResource(R.drawable.selector_corner_green);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each field is null until first used, so it is cancelled only if it was created.
        if (codecall != null) {
            codecall.cancel();
        }
        if (baseCallEntityCall != null) {
            baseCallEntityCall.cancel();
        }
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }
}
