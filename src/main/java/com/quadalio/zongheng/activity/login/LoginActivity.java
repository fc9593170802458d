/*
 * Runs the sign-in screen with two tabs, account plus password and phone plus SMS code, plus
 * WeChat and QQ buttons, and hands every actual login request to OtherLoginUtils. Three
 * TextWatchers keep the clear icons and the enabled state and colour of the login, fast login and
 * get-code buttons in step with the fields. Requesting a code locks the phone field and starts a
 * 90 second MyCountDownTimer that relabels the button each second; a failed request or the end of
 * the timer unlocks both again. The activity stays registered on EventBus from onCreate to
 * onDestroy and closes itself whenever a LoginEvent is posted.
 */
package com.quadalio.zongheng.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.LoginService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.event.LoginCancelEvent;
import com.quadalio.zongheng.event.LoginEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.OtherLoginUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.AtyContainer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_login_fast;
    private LinearLayout ll_login_normal;
    private Button btn_login;
    private Button btn_login_fast;
    private TabLayout tablayout;
    private EditText et_account;
    private EditText et_password;
    private EditText et_phone_fast;
    private EditText et_code_fast;
    private TextView tv_register;
    private TextView tv_forget_password;
    private LinearLayout ll_login_qq;
    private LinearLayout ll_login_wx;
    private Toolbar toolbar;
    private Button btn_login_code;
    private ImageView iv_eye;
    /**
     * True means the password is masked and the next eye tap will reveal it; each tap flips this
     * flag together with the icon and the transformation method.
     */
    private boolean isShowPassword = true;
    /**
     * Pending SMS code request, kept so onDestroy can cancel it; each new request replaces the
     * reference.
     */
    private Call<BaseCallEntity<String>> codeCall;
    private ImageView iv_empty_account;
    private ImageView iv_empty_phone;
    private ImageView iv_empty_password;
    /**
     * Null until the first code request, and set back to null by stopTimer and onDestroy; onFinish
     * leaves it set.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Becomes true on the first tap of the get-code button, before the phone number is checked,
     * and nothing here sets it back; until then the fast login button stays disabled whatever is
     * typed.
     */
    private boolean isGetVerificationCode = false;
    private long exitTime = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_login);

        // Registered before the views are built so that a LoginEvent posted by any login path
        // reaches onMessageEvent; onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        initView();
    }
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.login_toolbar);

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        btn_login = (Button) findViewById(R.id.btn_login);
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        et_phone_fast = (EditText) findViewById(R.id.et_phone_fast);
        et_code_fast = (EditText) findViewById(R.id.et_code_fast);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        ll_login_qq = (LinearLayout) findViewById(R.id.ll_login_qq);
        ll_login_wx = (LinearLayout) findViewById(R.id.ll_login_wx);
        btn_login_fast = (Button) findViewById(R.id.btn_login_fast);
        btn_login_code = (Button) findViewById(R.id.btn_login_code);
        ll_login_normal = (LinearLayout) findViewById(R.id.ll_login_normal);
        ll_login_fast = (LinearLayout) findViewById(R.id.ll_login_fast);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        iv_empty_account = (ImageView) findViewById(R.id.iv_empty_account);
        iv_empty_phone = (ImageView) findViewById(R.id.iv_empty_phone);
        iv_empty_password = (ImageView) findViewById(R.id.iv_empty_password);

        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f2f2f2));
        // 添加登录方式标签
        tablayout.addTab(tablayout.newTab().setText("密码登录"));
        tablayout.addTab(tablayout.newTab().setText("短信快捷登录"));

        // Only the panel of the selected tab is visible: selecting shows it and unselecting the
        // other hides that one with GONE, with positions 0 and 1 following the order the tabs were
        // added above. The keyboard is hidden first so it does not stay over the newly shown
        // panel.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideSoftInput();
                switch (tab.getPosition()) {
                    case 0:
                        ll_login_normal.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ll_login_fast.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        ll_login_normal.setVisibility(View.GONE);
                        break;
                    case 1:
                        ll_login_fast.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // All three buttons start disabled; the TextWatchers enable them once the fields qualify,
        // and the countdown code re-enables the get-code button.
        btn_login.setEnabled(false);
        btn_login_fast.setEnabled(false);
        btn_login_code.setEnabled(false);

        btn_login.setOnClickListener(this);
        btn_login_fast.setOnClickListener(this);
        btn_login_code.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        ll_login_qq.setOnClickListener(this);
        ll_login_wx.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        iv_empty_account.setOnClickListener(this);
        iv_empty_phone.setOnClickListener(this);
        iv_empty_password.setOnClickListener(this);

        et_account.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);
        // The phone field gets its own watcher because a phone change must update the get-code
        // button as well as the fast login button, while the code field only affects the latter.
        et_phone_fast.addTextChangedListener(textWatcherFastCode);
        et_code_fast.addTextChangedListener(textWatcherFast);

        AtyContainer.getInstance().dismissDialog();
        // Resets the application-wide value to 0 each time this screen builds its views.
        MyApplication.setUserForbidChat(0);

        // Asks the Umeng API for authorization whenever platform user info is requested, set here
        // in onCreate so it is in place before either third-party button can be tapped.
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(umShareConfig);
    }

    @Override
    public void onClick(View v) {
        // Single click handler for every listener set in initView, dispatched on the view id.
        switch (v.getId()) {
            case R.id.btn_login://登录
                hideSoftInput();
                // Account and password are trimmed before the emptiness check, so input made only
                // of spaces is refused; the phone and code of the fast path below are not trimmed.
                String account = et_account.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {

                    OtherLoginUtils.getInstance().getLoginData(this, account, password);
                } else {
                    ToastUtil.TShort(this, "用户名密码不能我空哦");
                }
                break;
            case R.id.btn_login_fast://快捷登录
                hideSoftInput();
                String phone = et_phone_fast.getText().toString();
                String code = et_code_fast.getText().toString();

                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
                    OtherLoginUtils.getInstance().getLoginFastData(this, phone, code);
                } else {
                    ToastUtil.TShort(this, "手机号和验证码不能为空哦");
                }
                break;
            case R.id.btn_login_code://获取验证码
                isGetVerificationCode = true;
                getFastCode();
                break;
            case R.id.iv_eye:
                if (isShowPassword) {
                    iv_eye.setImageResource(R.mipmap.icon_eye_open);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPassword = false;
                } else {
                    isShowPassword = true;
                    iv_eye.setImageResource(R.mipmap.icon_eye_closed);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.iv_empty_account://清空账号输入
                et_account.getText().clear();
                break;
            case R.id.iv_empty_password://清空密码输入
                et_password.getText().clear();
                break;

            case R.id.iv_empty_phone://清空手机号输入
                et_phone_fast.getText().clear();
                break;

            case R.id.tv_register://注册
                hideSoftInput();
                IntentUtils.jumpReagisterActivity(this);
                break;
            case R.id.tv_forget_password://忘记密码
                hideSoftInput();
                IntentUtils.jumpForgetPasswordActivity(this);
                break;
            // Third-party login; the activity results of the authorization it starts are forwarded
            // to the helper in onActivityResult.
            case R.id.ll_login_wx:
                OtherLoginUtils.getInstance().getAuthData(this, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_login_qq:
                OtherLoginUtils.getInstance().getAuthData(this, SHARE_MEDIA.QQ);
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getFastCode() {
        // Only an 11-character phone number is accepted, for example 12345678901; a 10-character
        // entry gets the toast and no request, timer or lock. On acceptance the phone field and
        // button are locked and the timer (90000 ms, 1000 ms ticks) is started before the request
        // is sent, so the button shows the countdown at once, and the callbacks below undo the
        // lock when the request does not succeed.
        if (!TextUtils.isEmpty(et_phone_fast.getText().toString())
                && et_phone_fast.getText().toString().length() == 11) {
            et_phone_fast.setEnabled(false);
            btn_login_code.setBackgroundResource(R.drawable.corner_ddd);
            btn_login_code.setEnabled(false);

            //创建计时器90秒
            myCountDownTimer = new MyCountDownTimer(90000, 1000);
            myCountDownTimer.start();

            // The phone text goes out as typed, untrimmed, with the fixed second argument "2".
            codeCall = RetrofitUtils.creatApi(LoginService.class).getCodeData("" + et_phone_fast.getText().toString(), "2");
            codeCall.enqueue(new MyCallback<BaseCallEntity<String>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<String>> response) {
                    ToastUtil.TShort(LoginActivity.this, "验证码发送成功");
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<String>> response) {
                    ToastUtil.TShort(LoginActivity.this, response.body().status + " " + response.body().error);
                    stopTimer();
                }

                @Override
                public void onFail(String message) {
                    ToastUtil.TShort(LoginActivity.this, "" + message);
                    et_phone_fast.setEnabled(true);
                    stopTimer();
                }
            });


        } else {
            ToastUtil.TShort(this, "请输入正确的11位手机号码");
        }
    }

    /**
     * 停止倒计时
     */
    private void stopTimer() {
        // Cancel comes before the reset of the label so no later onTick overwrites it. The timer
        // is used without a null check, which holds because both callers are callbacks of the
        // request that getFastCode starts after creating it.
        myCountDownTimer.cancel();
        myCountDownTimer = null;
        et_phone_fast.setEnabled(true);
        btn_login_code.setEnabled(true);
        btn_login_code.setText("获取验证码");
        btn_login_code.setBackgroundResource(R.drawable.selector_corner_green);
    }


    /**
     * Drives the get-code button label while a code request is pending; onFinish restores the same
     * enabled state as stopTimer.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division: with 89999 ms remaining the label reads 89
            // followed by 秒后重新.
            btn_login_code.setText(millisUntilFinished / 1000 + "秒后" + "重新");
        }

        @Override
        public void onFinish() {
            et_phone_fast.setEnabled(true);
            btn_login_code.setEnabled(true);
            btn_login_code.setText("获取验证码");
            btn_login_code.setBackgroundResource(R.drawable.selector_corner_green);
        }
    }


    /**
     * Shared by the account and password fields; it rereads both fields on every change instead of
     * using the edited text, so one watcher can drive each clear icon and enable the login button
     * only when both fields are non-empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(et_account.getText())) {
                iv_empty_account.setVisibility(View.INVISIBLE);
            } else {
                iv_empty_account.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(et_password.getText())) {
                iv_empty_password.setVisibility(View.INVISIBLE);
            } else {
                iv_empty_password.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(et_account.getText()) && !TextUtils.isEmpty(et_password.getText())) {//两个都不为空
                btn_login.setEnabled(true);
                btn_login.setBackgroundResource(R.drawable.selector_corner_green);
            } else {//有一个为空选中变灰色并且不可点击
                btn_login.setEnabled(false);
                btn_login.setBackgroundResource(R.drawable.corner_ddd);
            }
        }
    };

    /**
     * Watches the phone field: its clear icon follows emptiness, the get-code button is enabled
     * only at exactly 11 characters, and the fast login rule is repeated here so that editing the
     * phone also updates that button.
     */
    private TextWatcher textWatcherFastCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(et_phone_fast.getText())) {
                iv_empty_phone.setVisibility(View.INVISIBLE);
            } else {
                iv_empty_phone.setVisibility(View.VISIBLE);
            }

            if (et_phone_fast.getText().length() == 11) {
                btn_login_code.setEnabled(true);
                btn_login_code.setBackgroundResource(R.drawable.selector_corner_green);
            } else {
                btn_login_code.setEnabled(false);
                btn_login_code.setBackgroundResource(R.drawable.corner_ddd);
            }

            // Fast login needs a non-empty phone, a code of at least 6 characters and an earlier
            // get-code tap; for example a 5-character code keeps the button grey and disabled.
            if (!TextUtils.isEmpty(et_phone_fast.getText()) && !TextUtils.isEmpty(et_code_fast.getText()) && isGetVerificationCode && et_code_fast.getText().length() >= 6) {//两个都不为空
                btn_login_fast.setEnabled(true);
                btn_login_fast.setBackgroundResource(R.drawable.selector_corner_green);
            } else {//有一个为空选中变灰色并且不可点击
                btn_login_fast.setEnabled(false);
                btn_login_fast.setBackgroundResource(R.drawable.corner_ddd);
            }
        }
    };

    /**
     * Watches the code field and applies the same fast login rule as the phone watcher.
     */
    private TextWatcher textWatcherFast = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(et_phone_fast.getText()) && !TextUtils.isEmpty(et_code_fast.getText()) && isGetVerificationCode && et_code_fast.getText().length() >= 6) {//两个都不为空
                btn_login_fast.setEnabled(true);
                btn_login_fast.setBackgroundResource(R.drawable.selector_corner_green);
            } else {//有一个为空选中变灰色并且不可点击
                btn_login_fast.setEnabled(false);
                btn_login_fast.setBackgroundResource(R.drawable.corner_ddd);
            }
        }
    };

    // 回调 友盟的第三方登录回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the result is handed to the API object held by OtherLoginUtils so
        // the authorization started by the QQ or WeChat button can complete there.
        super.onActivityResult(requestCode, resultCode, data);
        OtherLoginUtils.getInstance().getmShareAPI().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts LoginCancelEvent for other subscribers, then cancels the helper's call, the code
        // request and the timer so none of them touches this destroyed screen, and unregisters
        // last; this class itself only subscribes to LoginEvent, so it does not receive that
        // event.
        EventBus.getDefault().post(new LoginCancelEvent());
        OtherLoginUtils.getInstance().cancelCall();
        if (codeCall != null) {
            codeCall.cancel();
        }
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    //登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // MAIN thread mode delivers this on the main thread, so finish can be called directly; any
        // LoginEvent closes the screen whichever login path produced it.
        LogUtil.e("LoginActivity", "LoginEvent");
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The helper's dialog is dismissed whenever the activity stops, not only when it is
        // destroyed.
        OtherLoginUtils.getInstance().dismissMyDialog();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }
}
