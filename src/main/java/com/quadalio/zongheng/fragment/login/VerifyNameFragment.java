/*
 * Collects a real name and ID card number, enables the submit button only while both fields hold
 * text, and on click checks login, empty input and the card number's validity before sending both
 * to the user service. A plain success marks the cached settings as identified, posts an
 * UploadIDCardEvent with true and finishes the host activity. Status 10002 instead stores the name
 * and card on the application object and pushes VerifyNameNextFragment, while any other status
 * shows its code and error. The pending request is kept in a field so onDestroy can cancel it.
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

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.UserService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.my.VerifyNameNextEntity;
import com.quadalio.zongheng.event.my.UploadIDCardEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.VerifyUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class VerifyNameFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = VerifyNameFragment.class.getSimpleName();
    private Toolbar toolbar;
    private EditText et_name;
    private EditText et_card;
    private Button btn_verify;
    /**
     * Holds the most recently enqueued verification request; each tap overwrites it, so onDestroy
     * cancels only the latest one.
     */
    private Call<BaseCallEntity> call;

    /**
     * An empty bundle is attached so getArguments returns a bundle rather than null.
     */
    public static VerifyNameFragment newInstance() {
        Bundle args = new Bundle();
        VerifyNameFragment fragment = new VerifyNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_verify_name;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        et_name = view.findViewById(R.id.et_name);
        et_card = view.findViewById(R.id.et_card);
        btn_verify = view.findViewById(R.id.btn_verify);
        initLazyView();
    }

    /**
     * The button starts disabled and is switched on only by the shared watcher, so the user must
     * type into the fields before a tap can do anything.
     */
    private void initLazyView() {
        setBaseBackToolbar(toolbar, "实名认证");
        btn_verify.setOnClickListener(this);
        btn_verify.setEnabled(false);
        et_name.addTextChangedListener(watcher);
        et_card.addTextChangedListener(watcher);
        showSoftInput(et_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                hideSoftInput();
                // Login is checked before the fields are read, so a logged-out user goes to the
                // login screen even with both fields filled.
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(_mActivity);
                    return;
                }
                final String real_name = et_name.getText().toString();
                final String id_code = et_card.getText().toString();
                if (TextUtils.isEmpty(real_name)) {
                    ToastUtil.TShort(_mActivity, "请填写真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(id_code)) {
                    ToastUtil.TShort(_mActivity, "请填写身份证号");
                    return;
                }

                // The request is sent only when VerifyUtils.IDCardValidate accepts the number;
                // otherwise this branch is skipped and the click ends here.
                if (VerifyUtils.IDCardValidate(id_code)) {

                    // Final locals let the anonymous callback capture the exact values that were
                    // sent.
                    final String idCard = id_code;

                    call = RetrofitUtils.creatApi(UserService.class).identificationAuto(real_name, idCard);
                    call.enqueue(new MyCallback<BaseCallEntity>() {
                        @Override
                        public void onSuc(Response<BaseCallEntity> response) {
                            ToastUtil.TShort(_mActivity, "认证成功");
                            // The cached flag is set before the event is posted, so any subscriber
                            // that reads the cached settings when the event arrives already sees
                            // 1.
                            MyApplication.getBaseSettingEntity().setIs_identified(1);
                            EventBus.getDefault().post(new UploadIDCardEvent(true));
                            _mActivity.finish();
                        }

                        @Override
                        public void onSucOther(Response<BaseCallEntity> response) {

                            // status 10002: continue with the ID card upload step
                            if (response.body().getStatus() == 10002) {
                                VerifyNameNextEntity entity = new VerifyNameNextEntity();
                                entity.setRealName(real_name);
                                entity.setIdCard(idCard);

                                // The next fragment is created with no arguments; the name and
                                // card are carried only through this application-level holder.
                                MyApplication.getInstance().setVerifyNameNextPath(entity);

                                start(VerifyNameNextFragment.newInstance());
                            } else {
                                // Shows the raw status and error separated by a space, for example
                                // a status of 10001 with error text E gives "10001 E".
                                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            // Concatenating with "" turns a null message into the text "null"
                            // rather than passing null to the toast.
                            ToastUtil.TShort(_mActivity, "" + message);
                        }
                    });
                }
                break;
        }
    }

    /**
     * One watcher serves both fields and only afterTextChanged acts, re-evaluating the button
     * after every edit to either field.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            changeButtonStatus();
        }
    };

    /**
     * Green and enabled only when both fields are non-empty; for example, a name of "A" with an
     * empty card field gives the gray, disabled button.
     */
    private void changeButtonStatus() {
        if (TextUtils.isEmpty(et_name.getText()) || TextUtils.isEmpty(et_name.getText())
                || TextUtils.isEmpty(et_card.getText())) {
            btn_verify.setBackgroundResource(R.drawable.corner_gray);
            btn_verify.setEnabled(false);
        } else {
            btn_verify.setBackgroundResource(R.drawable.corner_green);
            btn_verify.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        hideSoftInput();
        super.onDestroy();
        // call stays null when no verification was ever sent, so cancellation is guarded.
        if (call != null) {
            call.cancel();
        }
    }
}
