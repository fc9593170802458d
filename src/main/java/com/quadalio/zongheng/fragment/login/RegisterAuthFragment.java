/*
 * Finishes sign-up for a user who arrives from a third-party login. It prefills a username from
 * the platform's screen name, checks that name against the server, lets the user pick a gender,
 * and hands all the platform data to OtherLoginUtils for registration. The arguments bundle
 * supplies every platform field plus phone and code, and is read both at setup and at submit. The
 * confirm button starts disabled; a passing name check or any non-empty edit enables it, while a
 * 1003 status from the check shows the duplicate marker and disables it again. onDestroy cancels
 * the pending check.
 */
package com.quadalio.zongheng.fragment.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import retrofit2.Call;
import retrofit2.Response;

/**
 * 注册，第三方账号认证
 */

public class RegisterAuthFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText et_auth_username;
    private Button btn_auth_ok;
    private RadioGroup radioGroup_auth;
    private ImageView iv_repeat;
    private RadioButton radio_male, radio_female;
    private Call<BaseCallEntity<String>> platformCall;
    /**
     * Same object as getArguments(), cached in initView and reused when submitting.
     */
    private Bundle bundle;
    private int gender = 1;//1 男 2女
    private int isRepeat;//是否重名(默认不重名是0，重名是1)

    public static RegisterAuthFragment newInstance(Bundle args) {
        RegisterAuthFragment fragment = new RegisterAuthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_registerauth;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        bundle = getArguments();
        toolbar = (Toolbar) view.findViewById(R.id.register_auth_toolbar);
        et_auth_username = (EditText) view.findViewById(R.id.et_auth_username);
        btn_auth_ok = (Button) view.findViewById(R.id.btn_auth_ok);
        radioGroup_auth = (RadioGroup) view.findViewById(R.id.radioGroup_auth);
        iv_repeat = (ImageView) view.findViewById(R.id.iv_repeat);
        radio_male = (RadioButton) view.findViewById(R.id.radio_male);
        radio_female = (RadioButton) view.findViewById(R.id.radio_female);
        initLazyView();
    }


    private void initLazyView() {
        setBaseBackToolbar(toolbar, "注册");

        // A missing screen_name gives an empty name instead of null. The text is set before the
        // watcher is attached, so this prefill does not enable the button.
        String userName = "" + bundle.getString("screen_name", "");
        et_auth_username.setText(userName);
        // Stays disabled until checkUsername answers or the user edits the name.
        btn_auth_ok.setEnabled(false);
        et_auth_username.addTextChangedListener(textWatcher);

        //按钮监听事件
        btn_auth_ok.setOnClickListener(this);
        radioGroup_auth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_male:
                        // The guard skips the colour update when the choice already matches
                        // gender. For example, checking male again while gender is 1 changes
                        // nothing.
                        if (gender != 1) {
                            radio_male.setTextColor(getResources().getColor(R.color.color_27b7ff));
                            radio_female.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                            gender = 1;
                        }

                        break;
                    case R.id.radio_female:
                        if (gender != 2) {
                            radio_male.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                            radio_female.setTextColor(getResources().getColor(R.color.color_fc8bc4));
                            gender = 2;
                        }

                        break;
                }
            }
        });
        // The prefilled name is checked as soon as the view is set up, so the result arrives after
        // all listeners are in place.
        checkUsername(userName);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit clears the duplicate marker. The edited name is not sent to checkUsername,
            // so from here only whether the text is empty decides the button state.
            if (iv_repeat.getVisibility() == View.VISIBLE) {
                iv_repeat.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(et_auth_username.getText())) {
                btn_auth_ok.setEnabled(true);
                btn_auth_ok.setBackgroundResource(R.drawable.selector_corner_green);
            } else {
                btn_auth_ok.setEnabled(false);
                btn_auth_ok.setBackgroundResource(R.drawable.corner_gray);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auth_ok://完成
                // This check uses untrimmed text; getRegisiterData also rejects names made only of
                // spaces.
                if (TextUtils.isEmpty(et_auth_username.getText().toString())) {
                    Toast.makeText(_mActivity, "用户名密码", Toast.LENGTH_SHORT).show();
                } else {
                    LogUtil.d("RegisterNextFragment", "phone==>" + getArguments().getString("phone"));
                    // 验证码不写入日志
                    LogUtil.d("RegisterNextFragment", "code==>" + (TextUtils.isEmpty(getArguments().getString("code")) ? "" : "***"));
                    LogUtil.d("RegisterNextFragment", "selectID==>" + gender);
                    getRegisiterData();
                }
                break;
        }
    }

    /**
     * 检验重复用户名
     *
     * @param userName
     */
    private void checkUsername(String userName) {
        // Each call replaces platformCall, so onDestroy cancels the most recent check.
        platformCall = RetrofitUtils.creatApi(LoginService.class).checkUsername(userName);
        platformCall.enqueue(new MyCallback<BaseCallEntity<String>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<String>> response) {
                //这里不重复
                iv_repeat.setVisibility(View.GONE);
                isRepeat = 0;
                btn_auth_ok.setEnabled(true);
                btn_auth_ok.setBackgroundResource(R.drawable.selector_corner_green);
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<String>> response) {
                // Status 1003 is the duplicate-name case: it shows the marker and greys out the
                // button.
                if (response.body().getStatus() == 1003) {
                    isRepeat = 1;
                    iv_repeat.setVisibility(View.VISIBLE);
                    btn_auth_ok.setEnabled(false);
                    btn_auth_ok.setBackgroundResource(R.drawable.corner_gray);
                } else {
                    // Any other non-success status leaves the button as it is and shows the status
                    // and error text.
                    ToastUtil.TShort(_mActivity, response.body().status + " " + response.body().error);
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });


    }


    private void getRegisiterData() {
        String userName = et_auth_username.getText().toString().trim();
        // The emptiness check uses trimmed text, but the registration call sends the untrimmed
        // field text, so " abc " passes with its spaces. Each argument is built with "" +, which
        // turns a missing bundle key into the text "null" and gender 1 or 2 into "1" or "2".
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.TShort(_mActivity, "用户名不能为空哦");
            return;
        }
        //有绑定信息
        if (bundle != null && !bundle.isEmpty())
            OtherLoginUtils.getInstance().authRegister(_mActivity,
                    "" + bundle.getString("platform"),
                    "" + bundle.getString("openid"),
                    "" + bundle.getString("unionid"),
                    "" + bundle.getString("screen_name"),
                    "" + bundle.getString("profile_image_url"),
                    "" + et_auth_username.getText().toString(),
                    "" + gender,
                    "" + bundle.getString("phone"),
                    "" + bundle.getString("code"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if checkUsername never ran. Otherwise the name check is cancelled so it does
        // not outlive the fragment.
        if (platformCall != null)
            platformCall.cancel();
    }
}
