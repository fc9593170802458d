/*
 * Runs the phone step of registration, or of binding a phone to a social login account. The user
 * enters an 11-character phone number and requests a code, which starts a 90-second countdown and
 * locks the phone field. The user then enters a 6-character code, and Next checks it with the
 * server through LoginService. On success the phone and code go in a Bundle to
 * RegisterAuthFragment when the arguments hold "openid", and otherwise to RegisterNextFragment.
 * The two text watchers share the isGetCode flag to decide whether Next is enabled, and onDestroy
 * cancels the pending requests and the timer.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.LoginService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.OtherLoginUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.Call;
import retrofit2.Response;

/**
 * des:手机注册
 */

public class RegisterFragment extends BaseFragment implements  View.OnClickListener {
    private Toolbar toolbar;
    private EditText et_phone,et_code;
    private Button btn_code,btn_next;
    private LinearLayout ll_login_qq,ll_login_wx;
    /**
     * Hold the latest requests so onDestroy can cancel them; each new click overwrites the
     * reference without cancelling the earlier call.
     */
    private Call<BaseCallEntity<String>> codecall,inspectall;
    /**
     * Set by getCodeData and cleared only by stopTimer; onFinish leaves it set, so a later
     * stopTimer still runs its reset branch.
     */
    private MyCountDownTimer myCountDownTimer;
    private RelativeLayout rl_bottom;
    /**
     * Set to true when the code button is clicked, before any reply arrives, and no line sets it
     * back to false.
     */
    private boolean isGetCode = false; //是否获取到验证码
    /**
     * The fragment arguments; a bundle with an "openid" key switches the screen into binding mode,
     * and the success callback may replace it.
     */
    private Bundle bundle;
    /**
     * An empty but non-null argument bundle has no "openid" key, so the screen opens in plain
     * registration mode.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public static RegisterFragment newInstance(Bundle bundle) {
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_register;
    }

    @Override
    protected void init(View view) {
        bundle = getArguments();
        initView(view);
    }

    private void initView(View view){
        toolbar = view.findViewById(R.id.toolbar);
        et_phone = view.findViewById(R.id.et_phone);
        et_code = view.findViewById(R.id.et_code);
        btn_code = view.findViewById(R.id.btn_code);
        btn_next = view.findViewById(R.id.btn_next);
        ll_login_qq = view.findViewById(R.id.ll_login_qq);
        ll_login_wx = view.findViewById(R.id.ll_login_wx);
        rl_bottom = view.findViewById(R.id.rl_bottom);
        initLazyView();
    }
    private void initLazyView(){
        // Both buttons start disabled and become usable only through the text watchers or the
        // request callbacks.
        btn_code.setEnabled(false);
        btn_next.setEnabled(false);
        // Binding mode hides the bottom social-login row and changes the title; a null bundle and
        // a bundle without "openid" both give the registration layout.
        if(bundle != null){
            if(bundle.containsKey("openid")){
                rl_bottom.setVisibility(View.GONE);
                setBaseBackToolbar(toolbar,"绑定手机号");
            }else {
                rl_bottom.setVisibility(View.VISIBLE);
                setBaseBackToolbar(toolbar,"注册");
            }
        }else {
            rl_bottom.setVisibility(View.VISIBLE);
            setBaseBackToolbar(toolbar,"注册");
        }
        // et_code uses the shared textWatcher field, and the phone watcher below repeats its Next
        // check, so editing either field re-evaluates the button.
        et_code.addTextChangedListener(textWatcher);
        btn_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        ll_login_qq.setOnClickListener(this);
        ll_login_wx.setOnClickListener(this);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked: 10 characters disable the code button, 11 enable it,
                // and 12 disable it again.
                if(s.length() == 11){
                    btn_code.setEnabled(true);
                    btn_code.setBackgroundResource(R.drawable.selector_corner_green);
                }else {
                    btn_code.setEnabled(false);
                    btn_code.setBackgroundResource(R.drawable.corner_ddd);
                }
                // Same condition as textWatcher, so typing a phone number after the code has been
                // entered can also enable Next.
                if(!TextUtils.isEmpty(et_phone.getText())
                        && !TextUtils.isEmpty(et_code.getText())
                        &&et_code.getText().toString().length() == 6
                        && isGetCode ){
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.selector_corner_green);
                }else {
                    btn_next.setEnabled(false);
                    btn_next.setBackgroundResource(R.drawable.corner_ddd);
                }
            }
        });
    }

    /**
     * Inner class so its callbacks can reach the fragment's buttons and phone field.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); //millisInFuture总计时长，countDownInterval时间间隔(一般为1000ms)
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down; for example, 89500 ms remaining shows as "89秒后重新".
            btn_code.setText(""+millisUntilFinished / 1000+"秒后重新");
        }

        @Override
        public void onFinish() {
            // Unlocks the phone field and code button once the full 90 s have passed without any
            // failure.
            btn_code.setEnabled(true);
            et_phone.setEnabled(true);
            btn_code.setText("获取验证码");
            btn_code.setBackgroundResource(R.drawable.selector_corner_green);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_code:
                // The flag is set before the request is sent, so it stays true even if the send
                // fails.
                isGetCode = true;
                getCodeData();
                break;
            case R.id.btn_next:
                hideSoftInput();
                inspectCode();
                break;
            case R.id.ll_login_qq:
                OtherLoginUtils.getInstance().getAuthData(_mActivity, SHARE_MEDIA.QQ);
                break;
            case R.id.ll_login_wx:
                OtherLoginUtils.getInstance().getAuthData(_mActivity, SHARE_MEDIA.WEIXIN);
                break;
        }
    }

    private void getCodeData(){
        // Only a lower bound is checked here; the button itself is enabled only at exactly 11
        // characters.
        if(et_phone.getText().toString().length() <11){
            ToastUtil.TShort(_mActivity,"请输入正确的手机号码哦");
        }else {
            // Locks the number and the button before sending, so the phone cannot change while a
            // code is pending.
            btn_code.setEnabled(false);
            btn_code.setBackgroundResource(R.drawable.corner_ddd);
            et_phone.setEnabled(false);
            //获取验证码之后90s等待
            myCountDownTimer = new MyCountDownTimer(90000, 1000);
            myCountDownTimer.start();

            codecall = RetrofitUtils.creatApi(LoginService.class).getCodeData(""+et_phone.getText().toString(),"1");
            codecall.enqueue(new MyCallback<BaseCallEntity<String>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<String>> response) {
                    ToastUtil.TShort(_mActivity,"手机验证码发送成功");
                    // Enables Next directly, even if the code field is still empty; the watchers
                    // re-check it on the next edit.
                    btn_next.setEnabled(true);
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<String>> response) {
                    ToastUtil.TShort(_mActivity,""+response.body().status+" "+response.body().error);
                    // Of the non-success replies, only status 1005 stops the countdown; any other
                    // status leaves the phone field locked until the timer finishes.
                    if(response.body().getStatus() == 1005){
                        stopTimer();
                    }
                }

                @Override
                public void onFail(String message) {
                    Toast.makeText(_mActivity, ""+message, Toast.LENGTH_LONG).show();
                    // A failed call unlocks the phone field and the code button at once instead of
                    // waiting for the countdown.
                    stopTimer();
                }
            });
        }
    }

    /**
     * Does nothing when no timer is stored; otherwise it cancels the countdown and restores the
     * code button's ready state.
     */
    private void stopTimer(){
        if(myCountDownTimer != null){
            myCountDownTimer.cancel();
            myCountDownTimer  = null;
            et_phone.setEnabled(true);
            btn_code.setEnabled(true);
            btn_code.setText("获取验证码");
            btn_code.setBackgroundResource(R.drawable.selector_corner_green);
        }
    }

    /**
     * Field-held watcher attached to et_code; Next needs a non-empty phone, exactly 6 code
     * characters and isGetCode.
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
            if(!TextUtils.isEmpty(et_phone.getText())
                    && !TextUtils.isEmpty(et_code.getText())
                    &&et_code.getText().toString().length() == 6
                    && isGetCode ){
                btn_next.setEnabled(true);
                btn_next.setBackgroundResource(R.drawable.selector_corner_green);
            }else {
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.corner_ddd);
            }
        }
    };


    /**
     * Only checks for empty input after trimming; length limits come from the watchers that enable
     * Next.
     */
    private void inspectCode(){
        if(TextUtils.isEmpty(et_phone.getText().toString().trim())){
            ToastUtil.TShort(_mActivity,"手机号码不能为空哦");
        }else {
            if(TextUtils.isEmpty(et_code.getText().toString().trim())){
                ToastUtil.TShort(_mActivity,"短信验证码不能为空哦");
            }else {
                // The phone and code are sent untrimmed, and the constant "1" comes first here,
                // not last as in getCodeData.
                inspectall = RetrofitUtils.creatApi(LoginService.class).inspectallCode("1",""+et_phone.getText().toString(),""+et_code.getText().toString());
                inspectall.enqueue(new MyCallback<BaseCallEntity<String>>() {
                    @Override
                    public void onSuc(Response<BaseCallEntity<String>> response) {
                        //验证成功跳转注册密码输入界面
                        if(bundle != null){
                            // Binding mode reuses the incoming bundle, so "openid" and any other
                            // keys it holds travel along with the phone and code.
                            if(bundle.containsKey("openid")){
                                LogUtil.d("RegisterFragment","存在auth key==>"+bundle.getString("openid",""));
                                bundle.putString("phone",""+et_phone.getText().toString());
                                bundle.putString("code",""+et_code.getText().toString());
                                startWithPop(RegisterAuthFragment.newInstance(bundle));
                            }else {
                                LogUtil.d("RegisterFragment","不存在auth key");
                                // A fresh bundle ensures RegisterNextFragment receives only
                                // "phone" and "code".
                                bundle = new Bundle();
                                bundle.putString("phone",""+et_phone.getText().toString());
                                bundle.putString("code",""+et_code.getText().toString());
                                startWithPop(RegisterNextFragment.newInstance(bundle));
                            }
                        }else {
                            LogUtil.d("RegisterFragment","不存在auth key");
                            bundle = new Bundle();
                            bundle.putString("phone",""+et_phone.getText().toString());
                            bundle.putString("code",""+et_code.getText().toString());
                            startWithPop(RegisterNextFragment.newInstance(bundle));
                        }
                    }

                    @Override
                    public void onSucOther(Response<BaseCallEntity<String>> response) {
                        ToastUtil.TShort(_mActivity,response.body().status+" "+response.body().error);
                        // Re-enables Next after a rejected code so the user can correct it and try
                        // again.
                        btn_next.setEnabled(true);
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.TShort(_mActivity,""+message);
                        btn_next.setEnabled(true);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also cancels any pending work in OtherLoginUtils, which the QQ and WeChat buttons may
        // have started.
        OtherLoginUtils.getInstance().cancelCall();
        if(codecall != null){
            codecall.cancel();
        }
        if(inspectall != null){
            inspectall.cancel();
        }
        if(myCountDownTimer != null){
            // Cancelling keeps onTick and onFinish from touching views after the fragment is
            // destroyed.
            myCountDownTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the OtherLoginUtils dialog whenever the screen stops, not only when it is
        // destroyed.
        OtherLoginUtils.getInstance().dismissMyDialog();
    }
}
