/*
 * Edits an existing shipping address or collects a new one, then submits it through one update
 * request and finishes the hosting activity with RESULT_OK. The type_address_edit argument picks
 * the mode: 1 prefills the form from the passed entity, and any other value starts blank. In that
 * blank mode, identified users get name, phone, province and city prefilled from a user-address
 * request. The shared addressData entity is what gets submitted: text fields are copied into it on
 * save, while province, city and area only enter it through the area picker result or that
 * prefill. A TextWatcher on all four inputs keeps the save button state and the unsaved-changes
 * flag that the back handler checks.
 */
package com.quadalio.zongheng.fragment.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.my.MyShippingAddressEntity;
import com.quadalio.zongheng.entity.my.UserAddressEntity;
import com.quadalio.zongheng.event.my.HasAddressEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.VerifyUtils;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AddShipAddressFragment extends BaseFragment implements View.OnClickListener {
    private Toolbar toolbar;
    private Button btn_save;
    private EditText et_name, et_phone, et_detail;
    private TextView tv_area;
    private ProgressDialog progressDialog;
    private Call<BaseCallEntity> call;
    private MyShippingAddressEntity addressData;
    /**
     * Mode from the arguments, defaulting to 0: 1 edits, any other value adds, and 2 also opens
     * the address manager after a new address is saved.
     */
    private int type_edit;
    private Custom2btnDialog dialog;
    /**
     * Set by every watcher callback; a back press asks for confirmation only once this is true.
     */
    private boolean isChanged;
    private Call<BaseCallEntity<UserAddressEntity>> userCall;
    private LinearLayout ll_name, ll_phone, ll_area;
    private InputMethodManager manager;


    /**
     * type_edit selects edit mode (1) or add mode (anything else); data is read only in edit mode,
     * and a null there leaves the form blank.
     */
    public static AddShipAddressFragment newInstance(int type_edit, MyShippingAddressEntity data) {
        Bundle args = new Bundle();
        args.putInt("type_address_edit", type_edit);
        args.putSerializable("address_data", data);
        AddShipAddressFragment fragment = new AddShipAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_edit_ship_address;
    }

    @Override
    protected void init(View parent) {
        initView(parent);
    }

    private void initView(View parent) {
        toolbar = parent.findViewById(R.id.toolbar);
        btn_save = parent.findViewById(R.id.btn_save);
        et_name = parent.findViewById(R.id.et_name);
        et_phone = parent.findViewById(R.id.et_phone);
        et_detail = parent.findViewById(R.id.et_detail);
        tv_area = parent.findViewById(R.id.tv_area);
        ll_name = parent.findViewById(R.id.ll_name);
        ll_phone = parent.findViewById(R.id.ll_phone);
        ll_area = parent.findViewById(R.id.ll_area);
        initLazyView();
    }

    private void initLazyView() {
        type_edit = getArguments().getInt("type_address_edit", 0);
        // Edit mode never calls setEnabled, so the save button keeps its default enabled state
        // even before any field is checked.
        if (type_edit == 1) {
            setBaseBackToolbar(toolbar, "收货地址");
            btn_save.setBackgroundResource(R.drawable.corner_orange);
            addressData = (MyShippingAddressEntity) getArguments().getSerializable("address_data");
            if (addressData != null) {
                et_name.setText(addressData.getReceiver());
                et_phone.setText(addressData.getMobile());
                // Province, city and area must all be non-null here, since String.concat needs a
                // non-null argument.
                tv_area.setText(addressData.getProvince().concat(" ").concat(addressData.getCity()).concat(" ").concat(addressData.getArea()));
                et_detail.setText(addressData.getAddress());
            }
        } else {
            setBaseBackToolbar(toolbar, "新增收货地址");
            btn_save.setBackgroundResource(R.drawable.corner_gray);
            btn_save.setEnabled(false);
            // Add mode starts from a fresh entity; on save, add versus update is decided by its
            // address id alone.
            addressData = new MyShippingAddressEntity();
            // Only identified users get the prefill, and the loading view stays up until
            // getNameAddress reports back.
            if (MyApplication.getBaseSettingEntity().getIs_identified() == 1) {
                mLoadingView.showLoading();
                getNameAddress();
            }
        }
        // Listeners attach after the edit-mode prefill, so that prefill neither toggles the button
        // nor marks the form changed; the asynchronous identity prefill in add mode lands later
        // and does both.
        ll_area.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        et_name.addTextChangedListener(watcher);
        et_phone.addTextChangedListener(watcher);
        et_detail.addTextChangedListener(watcher);
        tv_area.addTextChangedListener(watcher);
        toolbar.setOnTouchListener(onTouchListener);
        ll_name.setOnTouchListener(onTouchListener);
        ll_phone.setOnTouchListener(onTouchListener);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first and login is checked before either action, so a logged-out
        // user is sent to login whichever view was tapped.
        hideSoftInput();
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(_mActivity);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_area:
                // Request code 100 must match the case handled in onActivityResult.
                IntentUtils.jumpAddressProvinceActivity(this, 100);
                break;
            case R.id.btn_save:
                // Inputs are copied into addressData before validation, so a rejected save still
                // leaves the typed values in the entity. Checks run in the order mobile, detail
                // length, area, and only the first failure is shown.
                addressData.setReceiver(et_name.getText().toString());
                addressData.setMobile(et_phone.getText().toString());
                addressData.setAddress(et_detail.getText().toString());
                if (!VerifyUtils.isMobile(addressData.getMobile())) {
                    ToastUtil.TShort(_mActivity, "手机格式不正确哦");
                    return;
                }
                // The length is counted in characters, so a 4-character detail is rejected and a
                // 5-character one passes. The area is checked against addressData because the
                // prefill fills tv_area without picking an area.
                if (et_detail.getText().length() < 5) {
                    ToastUtil.TShort(_mActivity, "请填写详细地址，不少于5个字");
                    return;
                }
                if (TextUtils.isEmpty(addressData.getArea())) {
                    ToastUtil.TShort(_mActivity, "请选择所在地区");
                    return;
                }
                insertAddress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // A cancelled or empty result leaves the previous area untouched. Setting tv_area
                // fires the watcher, which re-evaluates the button and marks the form changed.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    addressData.setProvince(data.getStringExtra("province_name"));
                    addressData.setCity(data.getStringExtra("city_name"));
                    addressData.setArea(data.getStringExtra("area_name"));
                    tv_area.setText(addressData.getProvince().concat(" ").concat(addressData.getCity()).concat(" ").concat(addressData.getArea()));
                }
                break;
        }
    }

    private void insertAddress() {
        // Created once and reused across saves.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(_mActivity);
            progressDialog.setMessage("正在加载中");
        }
        progressDialog.show();
        call = RetrofitUtils.creatApi(MyService.class).updateAddessData(addressData.getAddress_id(), addressData.getReceiver(), addressData.getMobile(), addressData.getProvince(), addressData.getCity(), addressData.getArea(), addressData.getAddress());
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                // A positive id counts as an edit. Zero or a negative id is reported as a new
                // address, which posts HasAddressEvent(1) and, when type_edit is 2, first opens
                // the address manager with request code 0.
                if (addressData.getAddress_id() > 0) {
                    ToastUtil.TShort(_mActivity, "地址修改成功");
                } else {
                    ToastUtil.TShort(_mActivity, "地址新增成功");
                    if (type_edit == 2) {
                        IntentUtils.jumpManageShipAddressActivity(AddShipAddressFragment.this, 0);
                    }
                    EventBus.getDefault().post(new HasAddressEvent(1));
                }
                // Both outcomes set RESULT_OK and finish, so the caller gets the same result for
                // edits and additions.
                _mActivity.setResult(Activity.RESULT_OK);
                _mActivity.finish();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                // A server-side rejection shows the body's status and error and keeps the form
                // open for another try.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String e) {
                progressDialog.dismiss();
                ToastUtil.TShort(_mActivity, "" + e);
            }
        });
    }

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
     * Enabled only when name, phone, detail and the area text are all non-empty; whitespace
     * counts, because TextUtils.isEmpty only tests length. Example: once the identity prefill has
     * filled name, phone and area text, typing a single detail character enables the button,
     * though the checks on save can still reject it.
     */
    private void changeButtonStatus() {
        if (TextUtils.isEmpty(et_name.getText()) || TextUtils.isEmpty(et_phone.getText()) || TextUtils.isEmpty(et_detail.getText()) || TextUtils.isEmpty(tv_area.getText())) {
            btn_save.setBackgroundResource(R.drawable.corner_gray);
            btn_save.setEnabled(false);
        } else {
            btn_save.setBackgroundResource(R.drawable.corner_orange);
            btn_save.setEnabled(true);
        }
        // Any edit marks the form changed, including one that empties a field.
        isChanged = true;
    }

    @Override
    public boolean onBackPressedSupport() {
        // With no changes the default back handling runs; otherwise the confirm dialog is shown
        // and returning true consumes the press.
        if (!isChanged) {
            return super.onBackPressedSupport();
        }

        if (dialog == null) {
            dialog = new Custom2btnDialog(_mActivity);
        }
        // The dialog is reused, but its listeners are rebound on every back press.
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming finishes the whole hosting activity and discards the form.
                _mActivity.finish();
                dialog.dismiss();
            }
        });
        dialog.showInfo("内容已经修改，是否继续退出？", "确定", "取消");
        return true;
    }

    private void getNameAddress() {
        userCall = RetrofitUtils.creatApi(MyService.class).getUserAddress();
        userCall.enqueue(new MyCallback<BaseCallEntity<UserAddressEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<UserAddressEntity>> response) {
                mLoadingView.dismissLoadingView();
                // Only name and mobile come from the response; the province and city are fixed
                // values written both to the area text and to addressData.
                if (response.body().getData() != null) {
                    et_name.setText(response.body().getData().getRealname());
                    et_phone.setText(response.body().getData().getMobile());
                    tv_area.setText("江苏省常州市");
                    addressData.setProvince("江苏省");
                    addressData.setCity("常州市");
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<UserAddressEntity>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                // The loading view switches to a retry state whose click shows loading again and
                // repeats this same request.
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getNameAddress();
                    }
                });
            }

            @Override
            public void onFail(String e) {
                ToastUtil.TShort(_mActivity, "" + e);
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getNameAddress();
                    }
                });
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the prefill request is cancelled here.
        if (userCall != null) userCall.cancel();
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press-down event hides the keyboard, and only when the focused view has a
            // window token to hide it from.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (_mActivity.getCurrentFocus() != null && _mActivity.getCurrentFocus().getWindowToken() != null) {
                    if (manager == null) {
                        manager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    manager.hideSoftInputFromWindow(_mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false leaves the touch unconsumed, so the tapped view still handles it
            // normally.
            return false;
        }
    };

}
