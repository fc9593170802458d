/*
 * Runs the second registration step: it collects a username, a password, a gender and agreement to
 * the terms. It then passes these to OtherLoginUtils.registerData together with the "phone" and
 * "code" arguments set by the phone step. The OK button is enabled only while both text fields are
 * non-empty. The agreement checkbox is checked only when OK is tapped. Gender is tracked through
 * the radio group, and the eye icon switches the password between masked and plain text.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.OtherLoginUtils;

public class RegisterNextFragment extends BaseFragment implements View.OnClickListener{
    private Toolbar toolbar;
    private EditText et_username,et_password;
    private Button btn_ok;
    private RadioGroup radioGroup;
    private CheckBox checkbox;
    private ImageView iv_eye;
    private TextView tv_clause;
    /**
     * True while the password is masked, meaning the next tap on the eye icon will reveal it.
     */
    private boolean isShowPassword = true;
    private RadioButton radio_male,radio_female;
    /**
     * Sent to the server as the string "1" or "2".
     */
    private int gender = 1;//性别，1：男，2：女，默认男
    /**
     * The bundle must carry "phone" and "code"; a missing key reaches registerData as the text
     * "null" through string concatenation.
     */
    public static RegisterNextFragment newInstance(Bundle bundle) {
        RegisterNextFragment fragment = new RegisterNextFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getLayoutID() {
        return R.layout.fragment_registernext;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view){
        toolbar = view.findViewById(R.id.register_next_toolbar);
        et_username = view.findViewById(R.id.et_username);
        et_password = view.findViewById(R.id.et_password);
        btn_ok = view.findViewById(R.id.btn_ok);
        radioGroup = view.findViewById(R.id.radioGroup);
        checkbox = view.findViewById(R.id.checkbox);
        iv_eye = view.findViewById(R.id.iv_eye);
        tv_clause = view.findViewById(R.id.tv_clause);
        radio_male = view.findViewById(R.id.radio_male);
        radio_female = view.findViewById(R.id.radio_female);
        initLazyView();
    }
    private void initLazyView(){
        setBaseBackToolbar(toolbar,"注册");
        btn_ok.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        tv_clause.setOnClickListener(this);
        et_username.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                hideSoftInput();
                switch (checkedId){
                    case R.id.radio_male:
                        // Recolors the labels and updates gender only when the selection actually
                        // switches.
                        if(gender != 1){
                            radio_male.setTextColor(getResources().getColor(R.color.color_27b7ff));
                            radio_female.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                            gender = 1;
                        }
                        break;
                    case R.id.radio_female:
                        if(gender != 2){
                            radio_male.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                            radio_female.setTextColor(getResources().getColor(R.color.color_fc8bc4));
                            gender = 2;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                hideSoftInput();
                // Checks the raw text without trimming, so a username made only of spaces passes.
                if(TextUtils.isEmpty(et_username.getText().toString()) || TextUtils.isEmpty(et_password.getText().toString())){
                    Toast.makeText(_mActivity,"用户名密码",Toast.LENGTH_SHORT).show();
                }else {
                    // The terms checkbox is not part of the button's enabled state; it is checked
                    // only here, at submit.
                    if(!checkbox.isChecked()){
                        Toast.makeText(_mActivity,"请阅读并同意服务条款",Toast.LENGTH_SHORT).show();
                    }else {
                        LogUtil.d("RegisterNextFragment","phone==>"+getArguments().getString("phone"));
                        LogUtil.d("RegisterNextFragment","selectID==>"+gender);
                        getRegisiterData();
                    }
                }
                break;
            case R.id.iv_eye:
                if(isShowPassword){
                    iv_eye.setImageResource(R.mipmap.icon_eye_open);
                    // Shows the password in plain text and flips the flag, so the next tap masks
                    // it again.
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPassword = false;
                }else {
                    isShowPassword = true;
                    iv_eye.setImageResource(R.mipmap.icon_eye_closed);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_clause:
                hideSoftInput();
                // Opens the terms page bundled in the app's assets in a web view screen.
                IntentUtils.jumpWebviewActivity(_mActivity,"file:///android_asset/fuwutiaokuan.html","服务条款");
                break;
        }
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
            // Only emptiness is tested, so any single character in each field enables OK; the
            // checkbox is ignored here.
            if(!TextUtils.isEmpty(et_username.getText())
                    && !TextUtils.isEmpty(et_password.getText())){
                btn_ok.setEnabled(true);
                btn_ok.setBackgroundResource(R.drawable.selector_corner_green);
            }else {
                btn_ok.setEnabled(false);
                btn_ok.setBackgroundResource(R.drawable.corner_ddd);
            }
        }
    };

    private void getRegisiterData(){
        // Passes gender as a string, and takes the phone and code from the arguments handed over
        // by the phone step.
        OtherLoginUtils.getInstance().registerData(getActivity(),et_username.getText().toString(),et_password.getText().toString(),""+gender,""+getArguments().get("phone"),""+getArguments().get("code"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //当前界面销毁，停止当前界面之前请求
        OtherLoginUtils.getInstance().cancelCall();
    }

}
