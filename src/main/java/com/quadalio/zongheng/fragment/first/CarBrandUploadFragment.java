/*
 * Lets a logged-in user submit a car type name typed into a text field. The submit button starts
 * disabled; a TextWatcher enables it and darkens its text only while the field is non-empty. A
 * click first checks login, then sends the text through HomeService.reportCarBrand. The call field
 * doubles as an in-flight guard, so repeated taps send only one request, and every callback clears
 * it. Success closes the host activity; the other outcomes show a toast and allow another try.
 */
package com.quadalio.zongheng.fragment.first;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 品牌上报Fragment
 */
public class CarBrandUploadFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Non-null only while a report is in flight; onClick refuses to start another, and each
     * callback resets it to null.
     */
    private Call<BaseCallEntity> baseCallEntityCall;

    private Toolbar toolbar;
    private EditText edit_car_type;
    private TextView tv_submit;

    public static CarBrandUploadFragment newInstance() {
        Bundle args = new Bundle();
        CarBrandUploadFragment fragment = new CarBrandUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_car_brand_upload;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        edit_car_type = (EditText) rootView.findViewById(R.id.edit_car_type);
        tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "上报车型");
        // Disabled at start because the field is empty.
        tv_submit.setEnabled(false);

        tv_submit.setOnClickListener(this);
        edit_car_type.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any character, spaces included, enables submit; a text of only spaces also passes
            // the isEmpty check in onClick.
            if (editable.length() > 0) {
                tv_submit.setTextColor(getResources().getColor(R.color.color_222222));
                tv_submit.setEnabled(true);
            } else {
                tv_submit.setTextColor(getResources().getColor(R.color.color_cccccc));
                tv_submit.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(_mActivity);
            return;
        }
        switch (view.getId()) {
            case R.id.tv_submit:
                String carType = edit_car_type.getText().toString();
                // Both conditions are needed: text present and no request pending. A second tap
                // during a request does nothing.
                if (!TextUtils.isEmpty(carType) && baseCallEntityCall == null) {
                    baseCallEntityCall = RetrofitUtils.creatApi(HomeService.class).reportCarBrand(carType);
                    baseCallEntityCall.enqueue(new MyCallback<BaseCallEntity>() {
                        @Override
                        public void onSuc(Response<BaseCallEntity> response) {
                            baseCallEntityCall = null;
                            ToastUtil.TShort(_mActivity, "提交成功！");
                            // Success finishes the whole host activity, not just this fragment.
                            _mActivity.finish();
                        }

                        @Override
                        public void onSucOther(Response<BaseCallEntity> response) {
                            // Clearing the field here lets the user resubmit after a rejected
                            // report.
                            baseCallEntityCall = null;
                            ToastUtil.TShort(_mActivity, "" + response.body().getStatus() + " " + response.body().getError());
                        }

                        @Override
                        public void onFail(String message) {
                            baseCallEntityCall = null;
                            ToastUtil.TShort(_mActivity, "" + message);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a report still in flight when the fragment goes away.
        super.onDestroy();
        if (baseCallEntityCall != null) {
            baseCallEntityCall.cancel();
        }
    }
}
