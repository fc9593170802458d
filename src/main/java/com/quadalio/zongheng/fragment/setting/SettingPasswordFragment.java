/*
 * Lets a logged-in user type a new login password, toggle whether it is shown, and submit it. A
 * text watcher enables the submit button only while the field holds text. A submit click checks
 * login state, validates the input with VerifyUtils, then sends the password through a Retrofit
 * call kept in a field. On success the local session is cleared, a LoginOutEvent is broadcast, the
 * user is sent to the login screen and the host activity finishes. onDestroy cancels the call if
 * one was started.
 */
package com.quadalio.zongheng.fragment.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.event.LoginOutEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LoginOutUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.VerifyUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class SettingPasswordFragment extends BaseFragment implements View.OnClickListener {
    private Toolbar toolbar;
    private EditText et_password;
    private ImageView iv_eye;
    private TextView tv_submit;
    /**
     * When true, the next tap on the eye icon reveals the text and sets this to false; when false,
     * the next tap masks it again.
     */
    private boolean isShowPassword = true;
    /**
     * Stays null until the first submit, and is overwritten on each later submit, so onDestroy can
     * only cancel the most recent request.
     */
    private Call<BaseCallEntity<String>> call;

    public static SettingPasswordFragment newInstance() {

        Bundle args = new Bundle();
        SettingPasswordFragment fragment = new SettingPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_setting_password;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        tv_submit = view.findViewById(R.id.tv_submit);
        et_password = view.findViewById(R.id.et_password);
        iv_eye = view.findViewById(R.id.iv_eye);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "设置登录密码");
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, even a space, enables submit and darkens its text; clearing the
                // field disables it and greys it out.
                if (s.length() > 0) {
                    tv_submit.setEnabled(true);
                    tv_submit.setTextColor(getResources().getColor(R.color.color_222222));
                } else {
                    tv_submit.setEnabled(false);
                    tv_submit.setTextColor(getResources().getColor(R.color.color_cccccc));
                }
            }
        });
        iv_eye.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_eye:
                // Each branch sets the icon and the transformation method together, so the icon
                // always matches how the text is drawn.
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
            case R.id.tv_submit:
                // A logged-out user is sent to login and no request is made.
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(_mActivity);
                } else {
                    // Validation sees the raw text, while changePassword trims it again before
                    // sending.
                    String password = et_password.getText().toString();
                    if (VerifyUtils.isPasswordCorrect(_mActivity, password)) {
                        changePassword();
                    }
                }
                break;
        }

    }

    private void changePassword() {
        String password = et_password.getText().toString().trim();
        // The first argument is an empty string, and the trimmed password fills both the second
        // and third.
        call = RetrofitUtils.creatApi(MyService.class).setUserPassword("", password, password);
        call.enqueue(new MyCallback<BaseCallEntity<String>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<String>> response) {
                // The local session is cleared and a LoginOutEvent is posted before navigating.
                // After that a toast is shown, the user is sent to login and this activity is
                // finished, so the user cannot go back to it.
                LoginOutUtils.logout();
                EventBus.getDefault().post(new LoginOutEvent());
                ToastUtil.TShort(_mActivity, "身份信息失效，并跳转至登录页");
                IntentUtils.jumpLogin(_mActivity);
                _mActivity.finish();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<String>> response) {
                // Shows the status and error from the response body as one message.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                // Prefixing "" turns a null message into the text "null" rather than passing null
                // to the toast.
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before any submit; otherwise the last request
        // is cancelled.
        if (call != null) call.cancel();
    }
}
