/*
 * Lets a logged-in user change the login password. A shared text watcher enables the submit text
 * only while both fields are non-empty, and two eye icons each switch their field between masked
 * and plain text. Submitting checks the login state, requires a non-blank old password and lets
 * VerifyUtils judge the new one before changePassword sends the request. On success the local
 * session is cleared, a LoginOutEvent is posted, the login screen opens and the host activity
 * finishes, so the user must log in again with the new password. onDestroy cancels any request
 * still pending.
 */
package com.quadalio.zongheng.fragment.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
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

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_submit;
    private EditText et_password_old, et_password_new;
    private ImageView iv_eye_old, iv_eye_new;
    /**
     * True means the field is masked and the next tap reveals it; both flags start true.
     */
    private boolean isShowPasswordOld = true, isShowPasswordNew = true;
    private Call<BaseCallEntity<String>> call;

    public static ChangePasswordFragment newInstance() {

        Bundle args = new Bundle();

        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }


    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        et_password_old = (EditText) view.findViewById(R.id.et_password_old);
        et_password_new = (EditText) view.findViewById(R.id.et_password_new);
        iv_eye_old = (ImageView) view.findViewById(R.id.iv_eye_old);
        iv_eye_new = (ImageView) view.findViewById(R.id.iv_eye_new);

        initLazyView();
    }


    private void initLazyView() {
        setBaseBackToolbar(toolbar, "修改登录密码");

        et_password_old.addTextChangedListener(textWatcher);
        et_password_new.addTextChangedListener(textWatcher);
        iv_eye_old.setOnClickListener(this);
        iv_eye_new.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_eye_new:
                if (isShowPasswordNew) {
                    iv_eye_new.setImageResource(R.mipmap.icon_eye_open);
                    // HideReturnsTransformationMethod shows the characters, so the field turns
                    // readable and the icon changes to the open eye.
                    et_password_new.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPasswordNew = false;
                } else {
                    isShowPasswordNew = true;
                    iv_eye_new.setImageResource(R.mipmap.icon_eye_closed);
                    et_password_new.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            case R.id.iv_eye_old:
                if (isShowPasswordOld) {
                    iv_eye_old.setImageResource(R.mipmap.icon_eye_open);
                    et_password_old.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPasswordOld = false;
                } else {
                    isShowPasswordOld = true;
                    iv_eye_old.setImageResource(R.mipmap.icon_eye_closed);
                    et_password_old.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            case R.id.tv_submit:
                // Without a login, the user is sent to the login page and no request is made.
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(_mActivity);
                    return;
                }

                // These reads are untrimmed, but changePassword trims both values. An old password
                // of " abc " passes as "abc" and is sent as "abc", and the new password is
                // validated as typed but sent trimmed.
                String password_old = et_password_old.getText().toString();
                String password_new = et_password_new.getText().toString();
                if (TextUtils.isEmpty(password_old.trim())) {
                    ToastUtil.TShort(_mActivity, "请输入旧密码");
                    return;
                }
                // The request goes out only when VerifyUtils accepts the raw new-password text.
                if (VerifyUtils.isPasswordCorrect(_mActivity, password_new)) {
                    changePassword();
                }
                break;
        }
    }

    private void changePassword() {
        String password = et_password_old.getText().toString().trim();
        String password_new = et_password_new.getText().toString().trim();
        // The new password is passed as both the second and third arguments.
        call = RetrofitUtils.creatApi(MyService.class).setUserPassword(password, password_new, password_new);
        call.enqueue(new MyCallback<BaseCallEntity<String>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<String>> response) {
                // Local logout and the event come before navigation, so subscribers see the
                // logged-out state before the login page opens and this activity finishes.
                LoginOutUtils.logout();
                EventBus.getDefault().post(new LoginOutEvent());
                ToastUtil.TShort(_mActivity, "身份信息失效，并跳转至登录页");
                IntentUtils.jumpLogin(_mActivity);
                _mActivity.finish();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<String>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    /**
     * Set up when the fragment is constructed, before initLazyView attaches it to both fields. It
     * checks both fields on every edit, whichever one changed.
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
            // For example, old "a" with new "" disables the submit text and greys it; typing any
            // character into the new field enables it and darkens it.
            if (!TextUtils.isEmpty(et_password_old.getText()) &&
                    !TextUtils.isEmpty(et_password_new.getText())) {
                tv_submit.setEnabled(true);
                tv_submit.setTextColor(getResources().getColor(R.color.color_222222));
            } else {
                tv_submit.setEnabled(false);
                tv_submit.setTextColor(getResources().getColor(R.color.color_cccccc));
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
