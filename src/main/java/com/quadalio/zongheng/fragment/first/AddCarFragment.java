/*
 * Lets the user add a car or edit an existing one; the mode depends on whether the arguments hold
 * a serializable "infos" entry. Setup binds the views, fills them from infos when editing, and
 * starts a car-type request whose list later feeds the type picker. Save runs bindCar or changeCar
 * according to isEdit, and the delete link runs deleteCarData. Each request shows the shared
 * ProgressDialog, hides it in every callback, and on success posts an AddCarEvent (0 add, 1 edit,
 * 2 delete) and finishes the activity. onDestroy cancels the stored requests.
 */
package com.quadalio.zongheng.fragment.first;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.CarBrandActivity;
import com.quadalio.zongheng.adapter.first.CarTypeAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.home.CarTypeEntity;
import com.quadalio.zongheng.entity.home.HomeEntity;
import com.quadalio.zongheng.event.home.AddCarEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.AllCapTransformationMethod;
import com.quadalio.zongheng.widgets.SwitchView;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;
import com.quadalio.zongheng.widgets.dialog.CustomRecyclerDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Listens to its own clicks and to sv_remind's state changes, so every user action arrives through
 * onClick, toggleToOn or toggleToOff.
 */
public class AddCarFragment extends BaseFragment implements View.OnClickListener, SwitchView.OnStateChangedListener {
    private Toolbar toolbar;
    private TextView tv_plate_number_prefix;
    /**
     * Stays 0 in add mode; initLazyView sets it to 1 when infos is present, and the save click
     * uses it to choose bindCar or changeCar.
     */
    private int isEdit = 0;
    private TextView tv_car_type;
    private TextView tv_car_series;
    private TextView tv_car_num;
    private TextView tv_plate_num;
    private TextView tv_delete;
    private EditText et_car_num;
    private EditText et_plate_num;
    private EditText et_remark;
    private SwitchView sv_remind;
    private Button btn_save;

    /**
     * Args may carry the car under the "infos" key; null args or a missing entry open the screen
     * in add mode.
     */
    public static AddCarFragment newInstance(Bundle args) {
        AddCarFragment fragment = new AddCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_add_car;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    //推送提醒，开启为1，关闭为3
    private int mot_remind = 1;
    //车辆类型id
    private String car_type_id;

    /**
     * Looks up every view first, because initLazyView dereferences all of them.
     */
    private void initView(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // 车牌号前缀
        tv_plate_number_prefix = (TextView) rootView.findViewById(R.id.tv_plate_number_prefix);
        //车辆类型
        tv_car_type = (TextView) rootView.findViewById(R.id.tv_car_type);
        //车辆具体型号
        tv_car_series = (TextView) rootView.findViewById(R.id.tv_car_series);
        //车牌号码
        tv_car_num = (TextView) rootView.findViewById(R.id.tv_car_num);
        //车架号码后6位
        tv_plate_num = (TextView) rootView.findViewById(R.id.tv_plate_num);
        //删除车辆，只在修改车辆信息时显示，通过source_type控制
        tv_delete = (TextView) rootView.findViewById(R.id.tv_delete);
        //车牌号输入框
        et_car_num = (EditText) rootView.findViewById(R.id.et_car_num);
        //车架号后6位输入框
        et_plate_num = (EditText) rootView.findViewById(R.id.et_plate_num);
        //备注输入框
        et_remark = (EditText) rootView.findViewById(R.id.et_remark);
        //开启推送
        sv_remind = (SwitchView) rootView.findViewById(R.id.sv_remind);
        //保存按钮
        btn_save = (Button) rootView.findViewById(R.id.btn_save);
        initLazyView();

    }

    private void initLazyView() {

        //设置车牌号为全大写输入
        et_car_num.setTransformationMethod(new AllCapTransformationMethod());
        et_plate_num.setTransformationMethod(new AllCapTransformationMethod());

        // infos stays null when there are no arguments, and that null is what selects add mode
        // below.
        HomeEntity.Cars.CarsInfos infos = null;
        if (getArguments() != null) {
            infos = (HomeEntity.Cars.CarsInfos) getArguments().getSerializable("infos");
        }
        // Only in add mode does tv_car_type get a click listener, so the type picker cannot open
        // while editing.
        if (infos == null) {
            setBaseBackToolbar(toolbar, "添加车辆");
            tv_car_type.setOnClickListener(this);
            tv_delete.setVisibility(View.GONE);
        } else {
            setBaseBackToolbar(toolbar, "编辑车辆");
            isEdit = 1;
            // Delete is offered only for source_type 1; any other value hides it.
            if (infos.getSource_type() == 1) {
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.GONE);
            }
            // The plate and frame inputs are hidden while editing; the existing values are shown
            // in the TextViews and kept in fields for the requests.
            et_car_num.setVisibility(View.GONE);
            et_plate_num.setVisibility(View.GONE);
            //编辑车辆时，允许用户只更新车辆型号和备注信息
            tv_car_type.setText(infos.getType());
            tv_plate_number_prefix.setText(infos.getPlate_number_prefix());
            tv_car_num.setText(infos.getPlate_number());
            tv_plate_num.setText(infos.getEngine_code());
            tv_car_series.setText(infos.getSeries());
            // Restores the series id, so a save without picking a new series keeps the current
            // one.
            car_series_id = infos.getCar_series_id();
            // Only allow_push 1 maps to switch on with mot_remind 1; every other value gives
            // switch off with mot_remind 3.
            if (infos.getAllow_push() == 1) {
                sv_remind.setOpened(true);
                mot_remind = 1;
            } else {
                sv_remind.setOpened(false);
                mot_remind = 3;
            }
            // Enabled directly because changeButtonStatus is never reached in edit mode: the type
            // picker has no listener and the two watched inputs are hidden.
            btn_save.setBackgroundResource(R.drawable.corner_green);
            btn_save.setEnabled(true);
            // These fields identify the car for changeCar and deleteCarData; in add mode
            // plate_number stays null and the prefix keeps its default.
            plate_number = infos.getPlate_number();
            plate_number_prefix = infos.getPlate_number_prefix();
            car_type_id = infos.getCar_type();
        }
        tv_car_series.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // Both inputs share one watcher that re-checks the save button after every edit.
        et_car_num.addTextChangedListener(textWatcher);
        et_plate_num.addTextChangedListener(textWatcher);
        //设置状态监听
        sv_remind.setOnStateChangedListener(this);
        // Fetched in both modes; until it succeeds with a non-empty list, carTypeEntities stays
        // null and the type picker only shows a toast.
        getCarTypeData();
    }

    /**
     * Handles the save, series, type and delete clicks; a logged-out user is sent to login
     * instead, whichever view was tapped.
     */
    @Override
    public void onClick(View v) {
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(_mActivity);
            return;
        }
        switch (v.getId()) {
            //保存车辆
            case R.id.btn_save:
                if (isEdit == 0) {
                    bindCar();
                } else {
                    changeCar();
                }
                break;
            //选择车辆具体型号
            case R.id.tv_car_series:
                Intent intent = new Intent(_mActivity, CarBrandActivity.class);
                // The chosen series comes back through onActivityResult under REQUEST_CAR_SERIES.
                startActivityForResult(intent, REQUEST_CAR_SERIES);
                break;
            //车辆型号选择
            case R.id.tv_car_type:
                // The dialog is created on the first tap and reused on later taps.
                if (dialog == null) {
                    dialog = new CustomRecyclerDialog(_mActivity);
                }
                if (carTypeEntities == null) {
                    ToastUtil.TShort(_mActivity, "正在获取数据中");
                    break;
                }
                dialog.showDialog(carTypeEntities, new CarTypeAdapter.OnClickItemListener() {
                    @Override
                    public void onClick(CarTypeEntity entity) {
                        dialog.dismiss();
                        // The id is stored even when the name is null, but the label and the
                        // button state update only for a non-null name.
                        car_type_id = entity.getId();
                        String name = entity.getName();
                        if (name != null) {
                            tv_car_type.setText(name);
                            changeButtonStatus();
                        }
                    }
                });
                break;
            //删除车辆
            case R.id.tv_delete:
                if (deleteDialog == null) {
                    deleteDialog = new Custom2btnDialog(_mActivity);
                }
                deleteDialog.showInfo("是否删除车辆", "确定", "取消");
                // Listeners are reassigned on every tap and replace the previous ones on the
                // reused dialog.
                deleteDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        //删除车辆数据
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(_mActivity);
                        }
                        progressDialog.setMessage("删除车辆中");
                        progressDialog.show();
                        //删除车辆的请求
                        deleteCarData();
                    }
                });
                deleteDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 提示框
     */
    private ProgressDialog progressDialog;
    /**
     * Both dialogs are created lazily on first use and then reused.
     */
    private Custom2btnDialog deleteDialog;

    private CustomRecyclerDialog dialog;

    /**
     * Kept so onDestroy can cancel the car-type request.
     */
    private Call<BaseCallEntity<List<CarTypeEntity>>> carCall;
    private List<CarTypeEntity> carTypeEntities;

    /**
     * Loads the car types asynchronously. A non-success status toasts the status and error, and a
     * failure toasts the message.
     */
    private void getCarTypeData() {
        carCall = RetrofitUtils.creatApi(HomeService.class).getCarTypeData();
        carCall.enqueue(new MyCallback<BaseCallEntity<List<CarTypeEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<CarTypeEntity>>> response) {
                // A null or empty list is ignored without a message, leaving carTypeEntities null,
                // so the picker keeps showing its loading toast.
                if (response.body().getData() != null && response.body().getData().size() > 0) {
                    carTypeEntities = response.body().getData();
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<CarTypeEntity>>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                // Prefixing "" turns a null message into the text "null" instead of passing null
                // to the toast.
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    /**
     * Holds whichever of the bind, change or delete calls was started last; each new request
     * overwrites it, and onDestroy cancels the call stored here.
     */
    private Call<BaseCallEntity> call;

    /**
     * 绑定车辆
     */
    private void bindCar() {
        // Both inputs are required; the first empty one stops the save with a toast, and no
        // request is sent.
        if (TextUtils.isEmpty(et_car_num.getText())) {
            ToastUtil.TShort(_mActivity, "请输入车牌号码");
            return;
        }
        if (TextUtils.isEmpty(et_plate_num.getText())) {
            ToastUtil.TShort(_mActivity, "请输入机动车号后6位");
            return;
        }
        //进度条
        showProgressDialog("正在保存中");
        // A transformation method changes only the displayed text, so the plate is upper-cased
        // explicitly before sending; et_plate_num's text is sent as typed.
        String plate_number = et_car_num.getText().toString().toUpperCase();
        //网络请求的车辆绑定
        call = RetrofitUtils.creatApi(HomeService.class).bindCar(car_type_id, plate_number_prefix, plate_number, et_plate_num.getText().toString(), car_series_id, et_remark.getText().toString(), mot_remind);
        // In add mode car_type_id is set only by the type picker, the prefix keeps its default,
        // and car_series_id is 0 unless a series was chosen.
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                // The dialog is dismissed before the jump and finish, so it is not left showing
                // over a closing activity.
                dismissDialog();
                //绑定车辆成功后跳往违章查询页面，附带车牌号，和车辆型号，以便查询
                IntentUtils.jumpVehicleViolationActivity(_mActivity, plate_number_prefix, plate_number, car_type_id);
                //绑定成功状态，返回车辆
                EventBus.getDefault().post(new AddCarEvent(0));
                //关闭页面
                _mActivity.finish();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                //失败了提示
                dismissDialog();
                // Shows the server's status and error joined by a space; for example, status 2
                // with error "x" reads "2 x".
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                //绑定失败，提示
                dismissDialog();
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    /**
     * Set only from infos in edit mode; bindCar uses its own local plate value instead.
     */
    private String plate_number;

    /**
     * 修改车辆信息
     */
    private void changeCar() {
        //保存车辆新型号和备注到服务器
        //进度条
        showProgressDialog("正在保存中");
        // Sends the stored prefix and plate rather than any input text, so only series, remark and
        // mot_remind differ between saves; car_type_id is not part of this request.
        call = RetrofitUtils.creatApi(HomeService.class).chanegBindCar(plate_number_prefix, plate_number, car_series_id, et_remark.getText().toString(), mot_remind);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                dismissDialog();
                //修改成功后跳往违章查询页面，附带车牌号，和车辆型号，以便查询
                IntentUtils.jumpVehicleViolationActivity(_mActivity, plate_number_prefix, plate_number, car_type_id);
                //修改成功状态，返回车辆
                EventBus.getDefault().post(new AddCarEvent(1));
                //关闭页面
                _mActivity.finish();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                //失败了提示
                dismissDialog();
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                //修改失败，提示
                dismissDialog();
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    /**
     * 删除车辆
     */
    private void deleteCarData() {
        // Identifies the car only by prefix and plate; the delete confirmation has already shown
        // the progress dialog before this runs.
        call = RetrofitUtils.creatApi(HomeService.class).deleteBindCar(plate_number_prefix, plate_number);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                //隐藏提示框
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                //删除成功发自定义事件
                EventBus.getDefault().post(new AddCarEvent(2));
                //关闭页面
                _mActivity.finish();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                //隐藏提示框
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                //隐藏提示框
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    /**
     * Default prefix for add mode, where nothing else assigns it; edit mode overwrites it from
     * infos.
     */
    private String plate_number_prefix = "苏D";
    //车辆系列id
    private int car_series_id;

    private final static int REQUEST_CAR_TYPE = 100;
    private final static int REQUEST_CAR_SERIES = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //获取车辆型号
            case REQUEST_CAR_SERIES:
                // A cancelled pick or a missing intent leaves the previous series untouched; a
                // result without car_id resets the id to 0.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    car_series_id = data.getIntExtra("car_id", 0);
                    String name = data.getStringExtra("car_name");
                    // The label keeps its old text when car_name is absent.
                    if (name != null) {
                        tv_car_series.setText(name);
                    }
                }
                break;
        }
    }

    /**
     * 输入框监听回调
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Only this callback acts, after the change has been applied, so changeButtonStatus reads
        // the new text.
        @Override
        public void afterTextChanged(Editable s) {
            //输入内容改变
            changeButtonStatus();
        }
    };

    /**
     * Enables the green save button only when the type label, plate and frame suffix are all
     * non-empty; any blank turns it gray and disabled. For example, typing a plate while the type
     * label is still empty leaves it disabled.
     */
    private void changeButtonStatus() {
        if (TextUtils.isEmpty(tv_car_type.getText()) || TextUtils.isEmpty(et_car_num.getText()) ||
                TextUtils.isEmpty(et_plate_num.getText())) {
            //改变按钮状态
            btn_save.setBackgroundResource(R.drawable.corner_gray);
            btn_save.setEnabled(false);
        } else {
            btn_save.setBackgroundResource(R.drawable.corner_green);
            btn_save.setEnabled(true);
        }
    }

    /**
     * Reuses one ProgressDialog and only replaces its message, so bind, change and delete share
     * it.
     */
    private void showProgressDialog(String title) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(_mActivity);
        }
        progressDialog.setMessage(title);
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //当switch打开时
    @Override
    public void toggleToOn(SwitchView view) {
        // Updates the view and mot_remind together, so the next save sends the setting that is
        // shown.
        view.toggleSwitch(true);
        mot_remind = 1;
    }

    //当switch关闭时
    @Override
    public void toggleToOff(SwitchView view) {
        view.toggleSwitch(false);
        mot_remind = 3;
    }

    /**
     * Cancels the last stored request and the type request when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
        if (carCall != null) {
            carCall.cancel();
        }
    }
}
