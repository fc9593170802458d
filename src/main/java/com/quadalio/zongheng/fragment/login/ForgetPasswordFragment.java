/*
 * The first step of password recovery: the user enters an 11-character phone number, requests an
 * SMS code with type "5", then submits the code for checking through inspectallCode. On success,
 * the trimmed phone and code go in a Bundle to ForgetPasswordNextFragment through startWithPop.
 * Two text watchers gate the buttons, using the isGetVerificationCode flag that onClick sets. A
 * 90-second countdown locks the phone field and the code button; stopTimer or onFinish unlocks
 * them. onDestroy cancels both requests and any running timer.
 */
package com.quadalio.zongheng.fragment.login;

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

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.LoginService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 忘记密码Fragment
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {
    private Toolbar toolbar;
    private EditText et_phone, et_code;
    private Button btn_code, btn_next;
    /**
     * The SMS-send request, kept so onDestroy can cancel it.
     */
    private Call<BaseCallEntity<String>> codecall;
    /**
     * The code-check request, kept so onDestroy can cancel it.
     */
    private Call<BaseCallEntity<String>> inspectall;

    /**
     * Non-null from the time a send starts until stopTimer clears it; onFinish leaves it set.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Becomes true on the first tap of the code button and is never set back to false; both
     * watchers require it before enabling the next button.
     */
    private boolean isGetVerificationCode = false;

    public static ForgetPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_code = (EditText) view.findViewById(R.id.et_code);
        btn_code = (Button) view.findViewById(R.id.btn_code);
        btn_next = (Button) view.findViewById(R.id.btn_next);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "找回密码");
        // Both buttons start disabled; only the watchers or the network callbacks enable them.
        btn_next.setEnabled(false);
        btn_code.setEnabled(false);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly 11 enables the code button, so 10 or 12 characters both
                // disable it.
                if (et_phone.getText().length() == 11) {
                    btn_code.setEnabled(true);
                    btn_code.setBackgroundResource(R.drawable.selector_corner_green);
                } else {
                    btn_code.setEnabled(false);
                    btn_code.setBackgroundResource(R.drawable.corner_ddd);
                }
                // Repeats textWatcher's rule so that editing the phone field also re-checks the
                // next button. For example, a 6-digit code with a code already requested enables
                // it, while 5 digits do not.
                if (!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(et_code.getText()) && isGetVerificationCode && (et_code.getText().length() >= 6)) {
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.selector_corner_green);
                } else {
                    btn_next.setEnabled(false);
                    btn_next.setBackgroundResource(R.drawable.corner_ddd);
                }
            }
        });
        // textWatcher is declared lower in the class, but as an instance field initializer it is
        // already assigned when the object is built, so it is non-null here.
        et_code.addTextChangedListener(textWatcher);
        btn_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.btn_code:
                // The flag is set before the phone check in getCodeData, so it becomes true even
                // when that check only shows a toast.
                isGetVerificationCode = true;
                getCodeData();
                break;
            case R.id.btn_next:
                hideSoftInput();
                inspectCode();
                break;
        }
    }

    private void getCodeData() {
        //请求短信
        if (et_phone.getText().toString().length() < 11) {
            ToastUtil.TShort(_mActivity, "请输入正确的手机号码哦");
        } else {
            // The button and phone field are locked and the timer started before the request is
            // sent, so the countdown runs while the request is in flight.
            btn_code.setEnabled(false);
            btn_code.setBackgroundResource(R.drawable.corner_ddd);
            et_phone.setEnabled(false);
            // 90000 ms with a 1000 ms interval, so onTick updates the label about once a second.
            myCountDownTimer = new MyCountDownTimer(90000, 1000);
            myCountDownTimer.start();

            codecall = RetrofitUtils.creatApi(LoginService.class).getCodeData("" + et_phone.getText().toString(), "5");
            codecall.enqueue(new MyCallback<BaseCallEntity<String>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<String>> response) {
                    ToastUtil.TShort(_mActivity, "手机验证码发送成功");
                    // Enables the next button directly, without the watcher's 6-character code
                    // check.
                    btn_next.setEnabled(true);
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<String>> response) {
                    // Shows the body's status and error, then stopTimer unlocks the inputs so the
                    // user can request again.
                    ToastUtil.TShort(_mActivity, "" + response.body().status + " " + response.body().error);
                    //结束倒计时
                    stopTimer();
                }

                @Override
                public void onFail(String message) {
                    Toast.makeText(_mActivity, "" + message, Toast.LENGTH_LONG).show();
                    //结束倒计时
                    stopTimer();
                }
            });
        }

    }

    private void stopTimer() {
        // Relies on getCodeData having created the timer before enqueueing the request whose
        // callbacks call this method.
        myCountDownTimer.cancel();
        myCountDownTimer = null;
        et_phone.setEnabled(true);
        btn_code.setEnabled(true);
        btn_code.setText("获取验证码");
        btn_code.setBackgroundResource(R.drawable.selector_corner_green);
    }

    //验证验证码是否成功
    private void inspectCode() {
        // The trimmed values are the ones that are checked, sent and passed on to the next screen.
        final String phone = et_phone.getText().toString().trim();
        final String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.TShort(_mActivity, "手机号码不能为空哦");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.TShort(_mActivity, "短信验证码不能为空哦");
        } else {
            inspectall = RetrofitUtils.creatApi(LoginService.class).inspectallCode("5", phone, code);
            inspectall.enqueue(new MyCallback<BaseCallEntity<String>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<String>> response) {
                    Bundle bundle = new Bundle();
                    // ForgetPasswordNextFragment receives the values under the keys "phone" and
                    // "code".
                    bundle.putString("phone", phone);
                    bundle.putString("code", code);
                    startWithPop(ForgetPasswordNextFragment.newInstance(bundle));
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<String>> response) {
                    ToastUtil.TShort(_mActivity, "" + response.body().status + " " + response.body().error);
                    // Enables the next button again so the same code can be resubmitted.
                    btn_next.setEnabled(true);
                }

                @Override
                public void onFail(String message) {
                    ToastUtil.TShort(_mActivity, "" + message);
                    btn_next.setEnabled(true);
                }
            });
        }
    }

    /**
     * Watches only the code field and applies the same next-button rule as the phone watcher.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(et_code.getText()) && isGetVerificationCode && (et_code.getText().length() >= 6)) {
                btn_next.setEnabled(true);
                btn_next.setBackgroundResource(R.drawable.selector_corner_green);
            } else {
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.corner_ddd);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (codecall != null) {
            codecall.cancel();
        }
        if (inspectall != null) {
            inspectall.cancel();
        }
        // Cancelling the timer stops onTick and onFinish from changing views after the fragment is
        // gone.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * 90s倒计时
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {//计时过程显示
            // l is the remaining time in milliseconds and integer division drops the remainder, so
            // 89999 shows as 89.
            btn_code.setText(l / 1000 + "秒后重新");
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Unlocks the inputs the same way stopTimer does, but leaves myCountDownTimer set.
            btn_code.setEnabled(true);
            et_phone.setEnabled(true);
            btn_code.setText("获取验证码");
            btn_code.setBackgroundResource(R.drawable.selector_corner_green);
        }
    }
}
