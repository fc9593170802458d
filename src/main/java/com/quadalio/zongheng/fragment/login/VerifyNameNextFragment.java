/*
 * Lets a logged-in user attach photos of both sides of an ID card and, optionally, a driver's
 * license, then hands the upload to UpLoadService. Each slot is filled either from
 * SelectPhotoActivity or from the system camera. onActivityResult routes the result by request
 * code into showPicture, which straightens the image if needed, shows a preview and records the
 * path in the application-wide object returned by
 * MyApplication.getInstance().getVerifyNameNextPath(). That shared object, not any field here, is
 * what the submit check and changeButtonStatus read, and the delete icons clear it. Submitting
 * shows a progress dialog that stays up until an UploadIDCardEvent arrives over EventBus; a
 * successful event closes the host activity.
 */
package com.quadalio.zongheng.fragment.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.photo.SelectPhotoActivity;
import com.quadalio.zongheng.apiservice.UpLoadService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.event.my.UploadIDCardEvent;
import com.quadalio.zongheng.utils.BitmapUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.FileUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.IdCardDialog;
import com.quadalio.zongheng.widgets.dialog.VerifyNameDialog;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable view in the layout is routed to the single onClick below through this listener
 * interface.
 */
public class VerifyNameNextFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = VerifyNameFragment.class.getSimpleName();
    private ImageView iv_card_notes, iv_licence_notes, iv_delete_front, iv_delete_back, iv_delete_driver;
    private Button btn_verify;
    private SimpleDraweeView smv_card_front, smv_card_back, smv_licence_front;
    private Toolbar toolbar;
    private TextView tv_upload_front, tv_upload_back, tv_upload_driver, tv_card_front_title, tv_card_back_title, tv_tips, tv_verify_tips, tv_licence_front_title;
    /**
     * Created on first use and shared by all three slots. Each open re-binds its two buttons, so
     * the buttons always act for the slot that was tapped last.
     */
    private VerifyNameDialog dialog;
    /**
     * Created lazily and shared by both sample-image icons; only the image resource and the float
     * passed to showDialog differ between them.
     */
    private IdCardDialog idCardDialog;
    /**
     * Kept as a field so onMessageEvent can dismiss the same dialog that requestVerifyName showed.
     */
    private ProgressDialog progressDialog;

    /**
     * Request codes for startActivityForResult. Each one pairs a source (gallery or camera) with a
     * slot, so onActivityResult can tell both apart from the code alone. They must stay distinct
     * from each other.
     */
    private static final int REQUEST_PHOTO_IDCARD_FRONT = 200;
    private static final int REQUEST_PHOTO_IDCARD_BACK = 201;
    private static final int REQUEST_PHOTO_DRIVER_LICENSE = 202;
    private static final int REQUEST_CAMERA_IDCARD_FRONT = 203;
    private static final int REQUEST_CAMERA_IDCARD_BACK = 204;
    private static final int REQUEST_CAMERA_DRIVER_LICENSE = 205;
    /**
     * Slot identifiers passed between the dialog handlers, go2SelectPhonePhoto and showPicture.
     * They are not request codes.
     */
    private static final int TYPE_IDCARD_FRONT = 1;
    private static final int TYPE_IDCARD_BACK = 2;
    private static final int TYPE_DRIVER_LICENSE = 3;

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static VerifyNameNextFragment newInstance() {
        Bundle args = new Bundle();
        VerifyNameNextFragment fragment = new VerifyNameNextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_verify_name_next;
    }

    @Override
    protected void init(View view) {
        // Registered here and unregistered in onDestroy, so UploadIDCardEvent reaches
        // onMessageEvent only between these two points.
        EventBus.getDefault().register(this);
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        smv_card_front = (SimpleDraweeView) view.findViewById(R.id.smv_card_front);
        smv_card_back = (SimpleDraweeView) view.findViewById(R.id.smv_card_back);
        smv_licence_front = (SimpleDraweeView) view.findViewById(R.id.smv_licence_front);
        iv_delete_front = (ImageView) view.findViewById(R.id.iv_delete_front);
        iv_delete_back = (ImageView) view.findViewById(R.id.iv_delete_back);
        iv_delete_driver = (ImageView) view.findViewById(R.id.iv_delete_driver);
        iv_card_notes = (ImageView) view.findViewById(R.id.iv_card_notes);
        iv_licence_notes = (ImageView) view.findViewById(R.id.iv_licence_notes);
        tv_upload_front = (TextView) view.findViewById(R.id.tv_upload_front); // 上传身份证正面
        tv_upload_back = (TextView) view.findViewById(R.id.tv_upload_back);
        tv_upload_driver = (TextView) view.findViewById(R.id.tv_upload_driver);
        tv_card_front_title = (TextView) view.findViewById(R.id.tv_card_front_title);
        tv_card_back_title = (TextView) view.findViewById(R.id.tv_card_back_title);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        tv_verify_tips = (TextView) view.findViewById(R.id.tv_verify_tips);
        tv_licence_front_title = (TextView) view.findViewById(R.id.tv_licence_front_title);
        btn_verify = (Button) view.findViewById(R.id.btn_verify);
        initLazyView();
    }

    /**
     * Dereferences every view field, so it must run after initView has assigned them all.
     */
    private void initLazyView() {
        setBaseBackToolbar(toolbar, "实名认证");
        smv_card_front.setOnClickListener(this);
        smv_card_back.setOnClickListener(this);
        smv_licence_front.setOnClickListener(this);
        iv_delete_front.setOnClickListener(this);
        iv_delete_back.setOnClickListener(this);
        iv_delete_driver.setOnClickListener(this);
        iv_card_notes.setOnClickListener(this);
        iv_licence_notes.setOnClickListener(this);
        tv_upload_front.setOnClickListener(this);
        tv_upload_back.setOnClickListener(this);
        tv_upload_driver.setOnClickListener(this);
        btn_verify.setOnClickListener(this);
        // getColorSpan tints the first '*' in each string red. The license title uses getWhiteSpan
        // instead, so its asterisk is painted white.
        tv_card_front_title.setText(getColorSpan(getString(R.string.string_card_front)));
        tv_card_back_title.setText(getColorSpan(getString(R.string.string_card_back)));
        tv_licence_front_title.setText(getWhiteSpan(getString(R.string.string_driver_license)));
        tv_tips.setText(getColorSpan(getString(R.string.string_card_tips)));
        // The notice text comes from the settings entity cached in MyApplication rather than from
        // string resources.
        tv_verify_tips.setText(MyApplication.getBaseSettingEntity().getIdentified_notice());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each photo slot accepts a tap on either its preview or its prompt
        // text.
        switch (v.getId()) {
            case R.id.btn_verify:
                // Submitting needs a login. Without one, the user is sent to the login screen and
                // nothing is validated or uploaded.
                if (MyApplication.isLogin()) {
                    requestVerifyName();
                } else
                    IntentUtils.jumpLogin(_mActivity);
                break;
            case R.id.iv_card_notes:
                if (idCardDialog == null) {
                    idCardDialog = new IdCardDialog(_mActivity);
                }
                idCardDialog.showDialog(R.mipmap.bg_id_card, 0.68f);
                break;
            // Deleting sets the stored path to an empty string, which requestVerifyName treats as
            // missing, and swaps the preview back for the upload prompt.
            case R.id.iv_delete_back:
                MyApplication.getInstance().getVerifyNameNextPath().setIdCardBack("");
                smv_card_back.setVisibility(View.GONE);
                iv_delete_back.setVisibility(View.GONE);
                tv_upload_back.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_delete_driver:
                MyApplication.getInstance().getVerifyNameNextPath().setDriverLicense("");
                smv_licence_front.setVisibility(View.GONE);
                iv_delete_driver.setVisibility(View.GONE);
                tv_upload_driver.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_delete_front:
                MyApplication.getInstance().getVerifyNameNextPath().setIdCardFront("");
                smv_card_front.setVisibility(View.GONE);
                iv_delete_front.setVisibility(View.GONE);
                tv_upload_front.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_licence_notes:
                if (idCardDialog == null) {
                    idCardDialog = new IdCardDialog(_mActivity);
                }
                idCardDialog.showDialog(R.mipmap.bg_driver_license, 1.22f);
                break;
            // A tap on the preview or on the prompt starts a new pick for the back side, so an
            // existing picture can be replaced.
            case R.id.smv_card_back:
            case R.id.tv_upload_back:
                // Empties the shared selection list first so onActivityResult cannot pick up an
                // image left over from an earlier pick.
                MyApplication.clearSelectedImg();
                if (dialog == null) {
                    dialog = new VerifyNameDialog(getContext());
                }
                dialog.showDialog(R.mipmap.icon_idcard_back, R.string.dialog_card_back, 1.49f);
                // The listeners are replaced on every open because one dialog instance serves
                // every slot.
                dialog.getBtn_open_photo_gallery().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        go2SelectPhonePhoto(TYPE_IDCARD_BACK);
                    }
                });
                dialog.getBtn_take_picture().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears any earlier camera path. openCamera stores a new temp file path
                        // only once it has found mounted storage and a camera app.
                        MyApplication.getInstance().setTempAvatarPath("");
                        openCamera(REQUEST_CAMERA_IDCARD_BACK);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.smv_card_front:
            case R.id.tv_upload_front:
                MyApplication.clearSelectedImg();
                if (dialog == null) {
                    dialog = new VerifyNameDialog(getContext());
                }
                dialog.showDialog(R.mipmap.icon_idcard_front, R.string.dialog_card_front, 1.49f);
                dialog.getBtn_open_photo_gallery().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        go2SelectPhonePhoto(TYPE_IDCARD_FRONT);
                    }
                });
                dialog.getBtn_take_picture().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().setTempAvatarPath("");
                        openCamera(REQUEST_CAMERA_IDCARD_FRONT);
                        dialog.dismiss();
                    }
                });
                break;
            // Same flow as the ID slots, but this path is optional: neither requestVerifyName nor
            // changeButtonStatus checks it.
            case R.id.smv_licence_front:
            case R.id.tv_upload_driver:
                MyApplication.clearSelectedImg();
                if (dialog == null) {
                    dialog = new VerifyNameDialog(getContext());
                }
                dialog.showDialog(R.mipmap.icon_driver_license, R.string.dialog_driver_license, 1.51f);
                dialog.getBtn_open_photo_gallery().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        go2SelectPhonePhoto(TYPE_DRIVER_LICENSE);
                    }
                });
                dialog.getBtn_take_picture().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().setTempAvatarPath("");
                        openCamera(REQUEST_CAMERA_DRIVER_LICENSE);
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Checks the front first, then the back, and toasts for the first one that is missing; the
     * driver license is not required. Only when both sides are set does it show the progress
     * dialog and start UpLoadService.
     */
    private void requestVerifyName() {
        if (TextUtils.isEmpty(MyApplication.getInstance().getVerifyNameNextPath().getIdCardFront())) {
            ToastUtil.TShort(_mActivity, "请上传身份证正面照");
        } else if (TextUtils.isEmpty(MyApplication.getInstance().getVerifyNameNextPath().getIdCardBack())) {
            ToastUtil.TShort(_mActivity, "请上传身份证反面照");
        } else {
            // Built once. Later submits reuse the same dialog, so its message is set only here.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(_mActivity);
                progressDialog.setMessage("正在上传图片中");
            }
            progressDialog.show();
            Intent intent = new Intent(_mActivity, UpLoadService.class);
            // No image paths are put in the Intent; only this type value travels with it.
            intent.putExtra("type", 103);
            _mActivity.startService(intent);
        }
    }

    /**
     * Routes results by request code. Gallery codes read the first entry of MyApplication's
     * selected-image list. Camera codes prefer the URI in the returned Intent and fall back to the
     * temp file path saved by openCamera. A result other than RESULT_OK, such as a cancelled pick,
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO_IDCARD_FRONT:
                    // Guards against an empty selection; with nothing selected, the slot keeps its
                    // previous state.
                    if (MyApplication.getmSeletedImg().size() > 0)
                        showPicture(MyApplication.getmSeletedImg().get(0), TYPE_IDCARD_FRONT);
                    break;
                case REQUEST_PHOTO_IDCARD_BACK:
                    if (MyApplication.getmSeletedImg().size() > 0)
                        showPicture(MyApplication.getmSeletedImg().get(0), TYPE_IDCARD_BACK);
                    break;
                case REQUEST_PHOTO_DRIVER_LICENSE:
                    if (MyApplication.getmSeletedImg().size() > 0)
                        showPicture(MyApplication.getmSeletedImg().get(0), TYPE_DRIVER_LICENSE);
                    break;
                case REQUEST_CAMERA_IDCARD_FRONT:
                    // When EXTRA_OUTPUT is set, camera apps commonly return no data URI, so the
                    // saved temp path is the usual source. A returned URI is converted to a file
                    // path first.
                    if (data != null && data.getData() != null)
                        showPicture(BitmapUtils.getFilePathFromUri(getContext(), data.getData()), TYPE_IDCARD_FRONT);
                    else
                        showPicture(MyApplication.getInstance().getTempAvatarPath(), TYPE_IDCARD_FRONT);
                    break;
                case REQUEST_CAMERA_IDCARD_BACK:
                    if (data != null && data.getData() != null)
                        showPicture(BitmapUtils.getFilePathFromUri(getContext(), data.getData()), TYPE_IDCARD_BACK);
                    else
                        showPicture(MyApplication.getInstance().getTempAvatarPath(), TYPE_IDCARD_BACK);
                    break;
                case REQUEST_CAMERA_DRIVER_LICENSE:
                    if (data != null && data.getData() != null)
                        showPicture(BitmapUtils.getFilePathFromUri(getContext(), data.getData()), TYPE_DRIVER_LICENSE);
                    else
                        showPicture(MyApplication.getInstance().getTempAvatarPath(), TYPE_DRIVER_LICENSE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Launches the system camera with the given request code and has it write into a fresh temp
     * file, whose path is also saved in MyApplication for onActivityResult. Any exception is
     * printed and swallowed, so the user then sees neither a camera nor a message.
     */
    private void openCamera(int code) {
        try {
            // 判断内存卡是否可用，可用的话就进行储存
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.addCategory(Intent.CATEGORY_DEFAULT);
                // 判断是否有相机
                if (intentFromCapture.resolveActivity(_mActivity.getPackageManager()) != null) {
                    // 创建一个临时文件存放拍照的位图
                    File mTmpFile = FileUtils.createTmpFile(_mActivity);
                    String mTmpFilePath = mTmpFile.getAbsolutePath();
                    Log.e("openCamera", "mTmpFile==>" + mTmpFilePath);
                    // Saved before launching because onActivityResult falls back to this path when
                    // the camera returns no URI.
                    MyApplication.getInstance().setTempAvatarPath(mTmpFilePath);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(mTmpFilePath)));
                    } else {
                        // The capacity is 1 because only the DATA column is set.
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, mTmpFilePath);
                        Uri fileUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    }
                    startActivityForResult(intentFromCapture, code);
                } else
                    Toast.makeText(_mActivity, "没有系统相机", Toast.LENGTH_SHORT).show();
            } else {
                // Reached when external storage is not mounted; no camera is started.
                Toast.makeText(_mActivity, R.string.read_sdcard_failure, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a local image path and a slot type; an empty path only toasts and leaves the slot
     * unchanged. If BitmapUtils reports a non-zero rotation, the image is scaled to the screen
     * size, rotated and written back over the same file at quality 100. In that case the stored
     * path stays the same but the file's content is replaced.
     */
    private void showPicture(String filePath, int type) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(_mActivity, "无法裁剪", Toast.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "path=" + filePath);
            // Stays the input path if the rotated write fails, so the unrotated file is still
            // used.
            String resultPath = filePath;
            int degree = BitmapUtils.getBitmapDegree(filePath);
            if (degree != 0) {
                File mImageFile = new File(filePath);
                // The file written below holds this screen-bounded, rotated bitmap.
                Bitmap bitmap = BitmapUtils.getScaledBitmap(filePath, DensityUtils.getScreenWidth(_mActivity), DensityUtils.getScreenHeight(_mActivity));
                bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, degree);
                try {
                    FileUtils.writeBitmapToFile(bitmap, mImageFile, 100);
                    resultPath = mImageFile.getAbsolutePath();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            Log.e(TAG, "resultPath=" + resultPath);
            switch (type) {
                case TYPE_IDCARD_FRONT:
                    smv_card_front.setVisibility(View.VISIBLE);
                    iv_delete_front.setVisibility(View.VISIBLE);
                    tv_upload_front.setVisibility(View.GONE);
                    ImageLoader.loadResize(smv_card_front, "file://" + resultPath, 300, 300);
                    // The path stored here is what requestVerifyName and changeButtonStatus later
                    // test for emptiness.
                    MyApplication.getInstance().getVerifyNameNextPath().setIdCardFront(resultPath);
                    break;
                case TYPE_IDCARD_BACK:
                    smv_card_back.setVisibility(View.VISIBLE);
                    iv_delete_back.setVisibility(View.VISIBLE);
                    tv_upload_back.setVisibility(View.GONE);
                    ImageLoader.loadResize(smv_card_back, "file://" + resultPath, 300, 300);
                    MyApplication.getInstance().getVerifyNameNextPath().setIdCardBack(resultPath);
                    break;
                case TYPE_DRIVER_LICENSE:
                    smv_licence_front.setVisibility(View.VISIBLE);
                    iv_delete_driver.setVisibility(View.VISIBLE);
                    tv_upload_driver.setVisibility(View.GONE);
                    ImageLoader.loadResize(smv_licence_front, "file://" + resultPath, 300, 300);
                    MyApplication.getInstance().getVerifyNameNextPath().setDriverLicense(resultPath);
                    break;
                default:
                    break;
            }
            // Re-evaluated after every accepted picture; the button turns green and enabled only
            // once both ID sides have a path.
            changeButtonStatus();
            // Cleared after use so the next gallery result cannot reuse this entry.
            MyApplication.clearSelectedImg();
        }
    }

    /**
     * Opens SelectPhotoActivity limited to one image and picks the request code from the slot; an
     * unknown type starts nothing. If the launch throws, the host activity is closed.
     */
    private void go2SelectPhonePhoto(int type) {
        try {
            Intent intent = new Intent(_mActivity, SelectPhotoActivity.class);
            // The limit matches onActivityResult, which reads only entry 0 of the selection list.
            intent.putExtra("maxcount", 1);
            switch (type) {
                case TYPE_IDCARD_FRONT:
                    startActivityForResult(intent, REQUEST_PHOTO_IDCARD_FRONT);
                    break;
                case TYPE_IDCARD_BACK:
                    startActivityForResult(intent, REQUEST_PHOTO_IDCARD_BACK);
                    break;
                case TYPE_DRIVER_LICENSE:
                    startActivityForResult(intent, REQUEST_PHOTO_DRIVER_LICENSE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            _mActivity.finish();
        }
    }

    /**
     * Both ID sides must be non-empty, and the driver license has no effect. For example, with the
     * front set and the back empty, the button turns gray and disabled.
     */
    private void changeButtonStatus() {
        if (TextUtils.isEmpty(MyApplication.getInstance().getVerifyNameNextPath().getIdCardFront()) || TextUtils.isEmpty(MyApplication.getInstance().getVerifyNameNextPath().getIdCardBack())) {
            btn_verify.setBackgroundResource(R.drawable.corner_gray);
            btn_verify.setEnabled(false);
        } else {
            btn_verify.setBackgroundResource(R.drawable.corner_green);
            btn_verify.setEnabled(true);
        }
    }

    /**
     * Runs on the main thread because it touches the dialog and finishes the activity. The
     * progress dialog is dismissed on any result, but only a successful upload closes the screen.
     * After a failure the user keeps their pictures and can submit again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadIDCardEvent event) {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        if (event.isSuccess()) {
            _mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init. Without it, EventBus would keep a reference to
        // this destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the text with its first '*' colored by color_ff4d51; for example, "*Front" gets a
     * span over [0,1). Text without a '*' comes back unstyled, and any later asterisks are left as
     * they are.
     */
    private SpannableString getColorSpan(String text) {
        SpannableString span = new SpannableString(text);
        int start = text.indexOf("*");
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(_mActivity, R.color.color_ff4d51)), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Works like getColorSpan but paints the first '*' with the white color resource.
     */
    private SpannableString getWhiteSpan(String text) {
        SpannableString span = new SpannableString(text);
        int start = text.indexOf("*");
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(_mActivity, R.color.white)), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
