/*
 * Lets the user enter a new password and sends it, with the phone number and verification code
 * from the fragment arguments, to the password reset endpoint. getLayoutID supplies the layout,
 * and init binds the views and then attaches the text watcher and click listeners. The confirm
 * button is enabled only while the field has text, and the eye icon toggles masking of the
 * password. A successful reset logs the user out and closes the host activity. The pending request
 * is kept in a field so onDestroy can cancel it.
 */
package com.quadalio.zongheng.fragment.login;

import android.os.Bundle;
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
import android.widget.Toast;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.LoginService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.LoginOutUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fragment [重新设置密码]
 */

public class ForgetPasswordNextFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText et_password;
    private Button btn_ok;
    private ImageView iv_eye;
    /**
     * Holds the reset request so onDestroy can cancel it while it is still in flight.
     */
    private Call<BaseCallEntity<String>> call;

    /**
     * The arguments are expected to hold "phone" and "code" strings, which forgetPassword reads
     * only when the user submits.
     */
    public static ForgetPasswordNextFragment newInstance(Bundle args) {
        ForgetPasswordNextFragment fragment = new ForgetPasswordNextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_forget_password_next;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        et_password = (EditText) view.findViewById(R.id.et_password);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        iv_eye = (ImageView) view.findViewById(R.id.iv_eye);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "找回密码");
        et_password.addTextChangedListener(textWatcher);
        btn_ok.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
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
            // Runs after every edit. Text made only of spaces still counts as non-empty here,
            // which is why onClick repeats the check on trimmed text.
            if (!TextUtils.isEmpty(et_password.getText())) {
                btn_ok.setEnabled(true);
                btn_ok.setBackgroundResource(R.drawable.selector_corner_green);
            } else {
                btn_ok.setEnabled(false);
                btn_ok.setBackgroundResource(R.drawable.corner_gray);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Hides the keyboard before validating, so the toast that follows is not covered.
                hideSoftInput();
                if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    Toast.makeText(_mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    forgetPassword();
                }
                break;
            case R.id.iv_eye:
                // A true flag means the field is masked. A click reveals the text and clears the
                // flag, and the next click masks it again and sets the flag.
                if (isShowPassword) {
                    iv_eye.setImageResource(R.mipmap.icon_eye_open);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    isShowPassword = false;
                } else {
                    isShowPassword = true;
                    iv_eye.setImageResource(R.mipmap.icon_eye_closed);
                    //隐藏密码
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }
    }


    /**
     * 修改密码（重置）
     */
    private void forgetPassword() {
        String phone = getArguments().getString("phone");
        String code = getArguments().getString("code");
        // Trimmed, so leading or trailing spaces never become part of the new password.
        String password = et_password.getText().toString().trim();

        // The same trimmed value is passed for both password arguments because the screen has only
        // one input field.
        call = RetrofitUtils.creatApi(LoginService.class).resetPassword(phone, code, password, password);
        call.enqueue(new MyCallback<BaseCallEntity<String>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<String>> response) {
                ToastUtil.TShort(_mActivity, "密码重置成功，请重新登录");
                // Logout runs before the activity finishes, which matches the toast asking the
                // user to log in again.
                LoginOutUtils.logout();
                _mActivity.finish();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<String>> response) {
                // Non-success responses show the status code and error text exactly as the server
                // put them in the body.
                ToastUtil.TShort(_mActivity, response.body().status + " " + response.body().error);
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if the user never submitted. Otherwise the request is cancelled so it does not
        // outlive the fragment.
        if (call != null) call.cancel();
    }

    /**
     * Starts true. See the iv_eye case in onClick for how it flips.
     */
    private boolean isShowPassword = true;
}
