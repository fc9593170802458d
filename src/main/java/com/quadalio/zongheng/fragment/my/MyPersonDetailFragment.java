/*
 * Loads the signed-in user's profile with one Retrofit call, keeps the result in
 * editPersonInfoEntity and fills the avatar, nickname, mobile, gender, birthday, signature and
 * verification rows from it. Row taps all go through onClick, which sends the user to login when
 * not signed in and otherwise opens a dialog, another screen or a server update. Changing the
 * avatar runs through the gallery (2020) or camera (2040), then goToCropActivity, then cropping
 * (2030), then UpLoadService; the header image changes only when an UploadAvatarEvent arrives. The
 * temp avatar path kept in MyApplication links openCamera, onActivityResult and goToCropActivity.
 * EventBus is registered in init and unregistered in onDestroy, which also cancels the pending
 * calls.
 */
package com.quadalio.zongheng.fragment.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.MyPersonDetailActivity;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.apiservice.UpLoadService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.my.EditPersonInfoEntity;
import com.quadalio.zongheng.event.my.HasAddressEvent;
import com.quadalio.zongheng.event.my.UploadAvatarEvent;
import com.quadalio.zongheng.fragment.login.VerifyNameFragment;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.BitmapUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.FileUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.TimeUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.VerifyUtils;
import com.quadalio.zongheng.widgets.dialog.ChangeAvatarDialog;
import com.quadalio.zongheng.widgets.dialog.Custom2ItemDialog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MyPersonDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag taken from MyPersonDetailActivity's simple name, so this fragment's logs carry the
     * activity's name.
     */
    private static final String TAG = MyPersonDetailActivity.class.getSimpleName();

    private Toolbar toolbar;
    private LinearLayout ll_head_info;
    private SimpleDraweeView smv_user_head;
    private TextView tv_nickname;
    private LinearLayout ll_mobile;
    private TextView tv_mobile;
    private LinearLayout ll_sex;
    private TextView tv_sex;
    private LinearLayout ll_birthday;
    private TextView tv_birthday;
    private LinearLayout ll_signature;
    private TextView tv_signature;
    private LinearLayout ll_authentication;
    private TextView tv_authentication;
    private LinearLayout ll_my_ship_address;

    /**
     * Profile-load call; each retry from the failure view replaces it, and onDestroy cancels it.
     */
    private Call<BaseCallEntity<EditPersonInfoEntity>> call;
    /**
     * Shared by the gender and birthday updates; each new update overwrites it, so onDestroy can
     * cancel only the latest one.
     */
    private Call<BaseCallEntity> baseCallEntityCall;
    /**
     * Gender picker, created on first use and reused; its item listeners are set again each time
     * it is shown.
     */
    private Custom2ItemDialog dialog;
    /**
     * Null until the first load that returns data; the authentication, address and signature taps
     * check it before use, and HasAddressEvent updates its has_address flag.
     */
    private EditPersonInfoEntity editPersonInfoEntity;
    private ProgressDialog progressDialog;
    /**
     * Avatar source dialog, created on first use and reused.
     */
    private ChangeAvatarDialog changeAvatarDialog;

    /**
     * Arguments are an empty Bundle; the fragment needs no input.
     */
    public static MyPersonDetailFragment newInstance() {

        Bundle args = new Bundle();

        MyPersonDetailFragment fragment = new MyPersonDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_person_detail;
    }


    @Override
    protected void init(View view) {
        // Registered before the views are built so avatar and address events are received for the
        // fragment's whole life; onDestroy is the matching unregister.
        EventBus.getDefault().register(this);
        initView(view);
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        ll_head_info = view.findViewById(R.id.ll_head_info);
        ll_mobile = view.findViewById(R.id.ll_mobile);
        ll_sex = view.findViewById(R.id.ll_sex);
        ll_birthday = view.findViewById(R.id.ll_birthday);
        ll_signature = view.findViewById(R.id.ll_signature);
        ll_authentication = view.findViewById(R.id.ll_authentication);
        ll_my_ship_address = view.findViewById(R.id.ll_my_ship_address);
        smv_user_head = view.findViewById(R.id.smv_user_head);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_mobile = view.findViewById(R.id.tv_mobile);
        tv_sex = view.findViewById(R.id.tv_sex);
        tv_birthday = view.findViewById(R.id.tv_birthday);
        tv_signature = view.findViewById(R.id.tv_signature);
        tv_authentication = view.findViewById(R.id.tv_authentication);

        initLazyView();
    }

    /**
     * Every row shares onClick, and the loading view stays up until getData's callback either
     * dismisses it or swaps it for the failure view.
     */
    private void initLazyView() {
        setBaseBackToolbar(toolbar, "编辑资料");
        ll_head_info.setOnClickListener(this);
        ll_mobile.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_signature.setOnClickListener(this);
        ll_authentication.setOnClickListener(this);
        ll_my_ship_address.setOnClickListener(this);

        //获取个人资料
        mLoadingView.showLoading();
        getData();
    }

    /**
     * On success the loading view is dismissed and the rows are filled only when data and member
     * are present; otherwise the rows keep their layout defaults. Both error paths toast and show
     * a failure view whose retry shows loading again and calls this method again.
     */
    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).getMyEditPersonInfo();
        call.enqueue(new MyCallback<BaseCallEntity<EditPersonInfoEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<EditPersonInfoEntity>> response) {
                mLoadingView.dismissLoadingView();
                if (response.body().getData() != null) {
                    editPersonInfoEntity = response.body().getData();
                    if (editPersonInfoEntity.getMember() != null) {
                        // The icon string is handed to the Fresco view as a parsed Uri.
                        smv_user_head.setImageURI(Uri.parse(editPersonInfoEntity.getMember().getIcon()));
                        tv_nickname.setText(editPersonInfoEntity.getMember().getUsername());
                        //手机号码
                        if (!TextUtils.isEmpty(editPersonInfoEntity.getMember().getMobile())) {
                            // A non-empty mobile is shown through VerifyUtils.showMobile in grey;
                            // an empty one becomes an orange prompt to bind a phone.
                            tv_mobile.setText(VerifyUtils.showMobile(editPersonInfoEntity.getMember().getMobile()));
                            tv_mobile.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_999999));
                        } else {
                            tv_mobile.setText("安全等级低马上绑定手机");
                            tv_mobile.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_ff7a40));
                        }

                        tv_sex.setText(editPersonInfoEntity.getMember().getGender_text());
                        tv_birthday.setText(editPersonInfoEntity.getMember().getBirthday());
                        //签名
                        if (!TextUtils.isEmpty(editPersonInfoEntity.getMember().getSignature())) {
                            tv_signature.setText(editPersonInfoEntity.getMember().getSignature());
                            // Real signatures are left-aligned, while the empty-signature
                            // placeholder is right-aligned; onActivityResult keeps the same rule.
                            tv_signature.setGravity(Gravity.LEFT);
                        } else {
                            tv_signature.setText(R.string.string_empty_signature);
                            tv_signature.setGravity(Gravity.RIGHT);
                        }
                        //实名认证
                        if (editPersonInfoEntity.getMember().getAuthentication() == 4 || editPersonInfoEntity.getMember().getAuthentication() == 3) {
                            tv_authentication.setTextColor(getResources().getColor(R.color.color_2eb66a));
                        } else {
                            tv_authentication.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                        tv_authentication.setText(editPersonInfoEntity.getMember().getAuthentication_text());
                        //判断是否允许点击
                        if (editPersonInfoEntity.getMember().getAuthentication() == 2) {
                            tv_authentication.setEnabled(true);
                        } else {
                            tv_authentication.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<EditPersonInfoEntity>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String text) {
                ToastUtil.TShort(_mActivity, "" + text);
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every row is guarded: without a login the tap only opens the login screen.
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(_mActivity);
        } else {
            switch (v.getId()) {
                case R.id.ll_authentication:
                    if (editPersonInfoEntity != null && editPersonInfoEntity.getMember() != null
                            && editPersonInfoEntity.getMember().getAuthentication() > 2) {
                        start(VerifyNameFragment.newInstance());
                    }
                    break;
                case R.id.ll_birthday: {
                    // The row is disabled so a second tap cannot open a second picker;
                    // showDatePickerDetailDialog's dismiss listener re-enables it whether a date
                    // was set or the picker was cancelled.
                    ll_birthday.setClickable(false);
                    createDatePickerDialog(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // The date is used only while the picker view is still shown.
                                if (view.isShown()) {
                                    // Builds a zero-padded yyyy/MM/dd label from the zero-based
                                    // month, e.g. 1995, monthOfYear 2, day 7 gives "1995/03/07",
                                    // while the server receives "1995", "3", "7".
                                    String date = year + "/";
                                    if (monthOfYear + 1 < 10) {
                                        date = date + "0" + (monthOfYear + 1) + "/";
                                    } else {
                                        date = date + (monthOfYear + 1) + "/";
                                    }

                                    if (dayOfMonth < 10) {
                                        date = date + "0" + dayOfMonth;
                                    } else {
                                        date = date + dayOfMonth;
                                    }

                                    updateUserBirthday(String.valueOf(year), String.valueOf(monthOfYear + 1),
                                            String.valueOf(dayOfMonth), date);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
                case R.id.ll_head_info:
                    //更改头像
                    MyApplication.getInstance().setTempAvatarPath("");
                    if (changeAvatarDialog == null) {
                        changeAvatarDialog = new ChangeAvatarDialog(_mActivity);
                    }
                    changeAvatarDialog.show();
                    // The listeners are set again on each show and replace the previous ones; each
                    // dismisses the dialog before starting the gallery or camera.
                    changeAvatarDialog.getBtnOpenPhoneGallery().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeAvatarDialog.dismiss();
                            go2SelectPhonePhoto();
                        }
                    });
                    changeAvatarDialog.getBtnTakePicture().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeAvatarDialog.dismiss();
                            openCamera();
                        }
                    });
                    break;
                case R.id.ll_mobile:
                    IntentUtils.jumpChangeMobileActivity(_mActivity);
                    break;
                case R.id.ll_my_ship_address:
                    // has_address 1 leads to address management and anything else to adding an
                    // address; both use request code 0, which onActivityResult ignores, so the
                    // flag changes only through HasAddressEvent.
                    if (editPersonInfoEntity != null && editPersonInfoEntity.getMember() != null && editPersonInfoEntity.getMember().getHas_address() == 1) {//有收货地址-管理收货地址
                        IntentUtils.jumpManageShipAddressActivity(this, 0);
                    } else {//无收货地址-添加收货地址
                        IntentUtils.jumpAddShipAddressActivity(this, 0, 2, null);
                    }
                    break;
                case R.id.ll_sex:
                    // The first item sends gender 1 (男) and the second sends gender 2 (女).
                    if (dialog == null) {
                        dialog = new Custom2ItemDialog(_mActivity);
                    }
                    dialog.setText("男", "女");
                    dialog.show();
                    dialog.getItemFirst().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateUserGender(1);
                            dialog.dismiss();
                        }
                    });
                    dialog.getItemSecond().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateUserGender(2);
                            dialog.dismiss();

                        }
                    });
                    break;
                case R.id.ll_signature:
                    if (editPersonInfoEntity != null && editPersonInfoEntity.getMember() != null) {
                        // The current signature is passed in; the edited one comes back through
                        // request code 101.
                        IntentUtils.jumpMySignatureActivity(this,
                                editPersonInfoEntity.getMember().getSignature(), 101);
                    }
                    break;
            }
        }
    }

    /**
     * The label and the cached login entity change only after the server accepts the update; the
     * entity is then saved through DBService. Any exception is printed and swallowed, and the
     * label may already have been set when one occurs.
     */
    private void updateUserGender(final int gender) {
        baseCallEntityCall = RetrofitUtils.creatApi(MyService.class).updateMyGender(gender);
        baseCallEntityCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                try {
                    OtherLoginEntity otherLoginEntity = MyApplication.getInstance().getUserinfo();
                    if (gender == 1) {
                        tv_sex.setText("男");
                        otherLoginEntity.setGender(1);
                    } else {
                        tv_sex.setText("女");
                        otherLoginEntity.setGender(2);
                    }
                    DBService.updateLoginEntity(otherLoginEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String text) {
                ToastUtil.TShort(_mActivity, "" + text);
            }
        });
    }

    /**
     * Only the formatted date is kept for display; the label keeps its old value unless the server
     * call succeeds.
     */
    private void updateUserBirthday(final String year, String month, String day, final String date) {
        baseCallEntityCall = RetrofitUtils.creatApi(MyService.class).updateMyBirthday(year, month, day);
        baseCallEntityCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                tv_birthday.setText(date);
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String text) {
                ToastUtil.TShort(_mActivity, "" + text);
            }
        });
    }

    /**
     * Dispatches on four request codes: 101 signature, 2020 gallery, 2040 camera and 2030 crop;
     * other codes, including the address code 0, do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode) {
            case 101://专门用来处理用户编辑资料界面的startActivityForResult回调
                // An OK result with an empty or missing signature shows the placeholder, so
                // clearing a signature is shown too.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    String signature = data.getStringExtra("signature");
                    if (!TextUtils.isEmpty(signature)) {
                        tv_signature.setText(signature);
                        tv_signature.setGravity(Gravity.LEFT);
                    } else {
                        // For an empty returned signature the empty-signature text is shown.
                        tv_signature.setText(R.string.string_empty_signature);
                        tv_signature.setGravity(Gravity.RIGHT);
                    }
                }
                break;
            case 2020://专门用来处理打开手机系统相册时的startActivityForResult回调
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // The picked image's Uri goes straight to goToCropActivity, which handles a
                    // null Uri.
                    goToCropActivity(data.getData());
                }
                break;
            case 2030://专门用来处理裁剪返回时的startActivityForResult回调
                // The crop result intent is not read; the upload service is started with only type
                // 102.
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("onActivityResult", "2030==>RESULT_OK");
                    ToastUtil.TShort(_mActivity, "正在上传头像");
                    try {
                        Intent intent = new Intent(_mActivity, UpLoadService.class);
                        intent.putExtra("type", 102);
                        _mActivity.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(_mActivity, "上传头像失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2040://专门用来处理打开系统相机的startActivityForResult回调
                if (resultCode == Activity.RESULT_OK) {
                    Uri camera;
                    // When the camera returns no data Uri, the file path stored by openCamera is
                    // used instead.
                    if (null != data && null != data.getData()) {
                        Log.e("onActivityResult", "2040==>不为null");
                        camera = data.getData();
                    } else {
                        Log.e("onActivityResult", "2040==>为null");
                        String file = MyApplication.getInstance().getTempAvatarPath();
                        camera = Uri.fromFile(new File(file));
                    }
                    Log.e("onActivityResult", "camera===>>" + camera.toString());
                    goToCropActivity(camera);
                }
                break;
        }
    }

    /**
     * 进行图片的裁剪
     *
     * @param uri
     */
    private void goToCropActivity(Uri uri) {
        // A null Uri, or a Uri with no file path when no temp path exists either, stops with a
        // toast.
        if (uri == null) {
            Toast.makeText(_mActivity, "无法裁剪", Toast.LENGTH_SHORT).show();
            return;
        }

        //根据照片路径，判断照片有没有被旋转，如果旋转了，就跟未旋转的图片一样显示正常的照片
        String filepath = BitmapUtils.getFilePathFromUri(_mActivity, uri);
        String path = MyApplication.getInstance().getTempAvatarPath();
        // When the Uri cannot be resolved to a file path, the temp path from openCamera is used
        // instead; without either there is nothing to crop.
        if (filepath == null && TextUtils.isEmpty(path)) {
            Toast.makeText(_mActivity, "无法裁剪", Toast.LENGTH_SHORT).show();
            return;
        }
        if (filepath == null) filepath = path;
        Log.e(TAG, "path=" + filepath);
        // A non-zero degree means the image is scaled to screen size, rotated upright and written
        // at quality 100 to the temp path; for a camera capture this can be the captured file
        // itself. A write failure is only printed, and cropping still starts on path.
        int degree = BitmapUtils.getBitmapDegree(filepath);
        if (degree != 0) {
            // A gallery pick has no temp path yet, so the upright copy gets a new temp file.
            if (TextUtils.isEmpty(path)) path = FileUtils.createTmpFile(_mActivity).getAbsolutePath();
            File mImageFile = new File(path);
            Bitmap bitmap = BitmapUtils.getScaledBitmap(filepath, DensityUtils.getScreenWidth(_mActivity),
                    DensityUtils.getScreenHeight(_mActivity));
            bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, degree);

            try {
                FileUtils.writeBitmapToFile(bitmap, mImageFile, 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // An upright image is cropped from its own file with no copy.
            path = filepath;
        }
        // The crop screen reports back with request code 2030.
        IntentUtils.jumpCropImageActivity(this, path, 2030);

    }

    /*
     * 打开系统相机
     */
    private void openCamera() {
        // Needs mounted external storage and an app that handles ACTION_IMAGE_CAPTURE; otherwise
        // it toasts. The temp file path is stored in MyApplication before launch so the 2040
        // result and goToCropActivity can find the capture.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                if (cameraIntent.resolveActivity(_mActivity.getPackageManager()) != null) {
                    String mTmpFile = FileUtils.createTmpFile(_mActivity).getAbsolutePath();
                    Log.e("openCamera", "mTmpFile==>" + mTmpFile);
                    MyApplication.getInstance().setTempAvatarPath(mTmpFile);

                    // Below Android N a file Uri is passed as the output; from N on, exposing a
                    // file Uri to another app throws, so a MediaStore content Uri for the same
                    // path is inserted and passed instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTmpFile)));
                    } else {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, mTmpFile);
                        Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    startActivityForResult(cameraIntent, 2040);
                } else {
                    Toast.makeText(_mActivity, "没有系统相机", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(_mActivity, R.string.read_sdcard_failure, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 打开系统相册
     */
    private void go2SelectPhonePhoto() {
        // If the gallery intent cannot be started, the exception is printed and the host activity
        // is finished.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 2020);
        } catch (Exception e) {
            e.printStackTrace();
            _mActivity.finish();
        }
    }

    //选择出生日期
    private void createDatePickerDialog(final DatePickerDialog.OnDateSetListener listener) {
        // Seeds the picker from the birthday label by fixed positions: characters 0-4, 5-7 and
        // 8-10, so any separator works, e.g. "1995/03/07" from onDateSet or "1995-03-07". A label
        // under 10 characters starts on today, a year of 1970 becomes the current year minus 23,
        // and the month is reduced by 1 for the zero-based picker.
        String date = tv_birthday.getText().toString();
        try {
            String dateTemp = translateTimeOnlyData(date);
            if (TextUtils.isEmpty(dateTemp) || dateTemp.length() < 10) {
                dateTemp = data2String(new Date());
            }
            String year = dateTemp.substring(0, 4);
            Log.d(TAG, "year:" + year);
            if (year.equals("1970")) {
                year = TimeUtils.getYear() - 23 + "";
                Log.d(TAG, "new year:" + year);
            }
            String month = dateTemp.substring(5, 7);
            String day = dateTemp.substring(8, 10);
            showDatePickerDetailDialog(listener, Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        } catch (Exception e) {
            // Non-numeric parts make parseInt throw and land here.
            e.printStackTrace();
            // An unreadable birthday opens the picker on today, like a short one.
            String today = data2String(new Date());
            showDatePickerDetailDialog(listener, Integer.parseInt(today.substring(0, 4)), Integer.parseInt(today.substring(5, 7)) - 1, Integer.parseInt(today.substring(8, 10)));
        }
    }

    /**
     * Formats as yyyy-MM-dd in the default locale, the layout createDatePickerDialog slices, and
     * returns "" if formatting throws.
     */
    private static String data2String(Date date) {
        String s = "";

        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            s = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Drops everything from the first "T" on, e.g. "1995-03-07T00:00:00" becomes "1995-03-07";
     * text without a T is returned as is.
     */
    private static String translateTimeOnlyData(String time) {
        try {
            if (time.contains("T")) {
                time = time.substring(0, time.indexOf("T"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    private void showDatePickerDetailDialog(DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(_mActivity, listener, year, month, day);
        // Capping the picker at the current time keeps birthdays from being in the future.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ll_birthday.setClickable(true);
            }
        });
        datePickerDialog.show();
    }

    /**
     * Delivered on the main thread so the Fresco view can be updated directly; an empty avatar
     * string leaves the current image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadAvatarEvent event) {
        Log.d(TAG, "UploadAvatarEvent");
        if (!TextUtils.isEmpty(event.getAvatar())) {
            smv_user_head.setImageURI(event.getAvatar());
        }
    }

    /**
     * Keeps has_address in step so the next address-row tap picks manage or add; any value other
     * than 1 is stored as 0, and events that arrive before the profile loads are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HasAddressEvent event) {
        Log.d(TAG, "HasAddressEvent");
        if (editPersonInfoEntity != null && editPersonInfoEntity.getMember() != null) {
            if (event.getHas_address() == 1) {
                editPersonInfoEntity.getMember().setHas_address(1);
            } else {
                editPersonInfoEntity.getMember().setHas_address(0);
            }
        }
    }

    /**
     * Unregisters from EventBus and cancels the load and the latest update call, so their
     * callbacks do not reach views that are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (call != null) {
            call.cancel();
        }
        if (baseCallEntityCall != null) {
            baseCallEntityCall.cancel();
        }
    }
}
