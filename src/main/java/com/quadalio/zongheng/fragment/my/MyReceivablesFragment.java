/*
 * Lets a logged-in user view and replace the single image whose URL comes from
 * getCollectMoneyImage. On init it sets up the toolbar, shows the loading view and fetches that
 * URL. An empty result shows the add panel; a URL shows the photo panel together with a change
 * link. Either control first passes a login check, then opens the gallery. The picked Uri comes
 * back through onActivityResult to goToCropActivity, which resolves a file path, rewrites a
 * rotated image upright, shows the local file at once and hands the path to UpLoadService. The
 * fetch call is kept so onDestroy can cancel it.
 */
package com.quadalio.zongheng.fragment.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.apiservice.UpLoadService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.BitmapUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.FileUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能描述：收款
 */

public class MyReceivablesFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MyReceivablesFragment.class.getSimpleName();
    private Toolbar toolbar;
    private LinearLayout ll_add_photo, ll_photo;
    private Button btn_add;
    private TextView tv_change_photo;
    private SimpleDraweeView smv_image;

    /**
     * The call is held only so onDestroy can cancel it. Each getData call overwrites it.
     */
    private Call<BaseCallEntity<String>> call;

    public static MyReceivablesFragment newInstance() {
        Bundle args = new Bundle();
        MyReceivablesFragment fragment = new MyReceivablesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_receivables;
    }


    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        ll_add_photo = (LinearLayout) view.findViewById(R.id.ll_add_photo);
        ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
        tv_change_photo = (TextView) view.findViewById(R.id.tv_change_photo);
        smv_image = (SimpleDraweeView) view.findViewById(R.id.smv_image);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "收款");
        btn_add.setOnClickListener(this);
        tv_change_photo.setOnClickListener(this);
        // The loading view stays until onSuc dismisses it or a failure switches it to the failed
        // state.
        mLoadingView.showLoading();
        getData();
    }

    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).getCollectMoneyImage();
        call.enqueue(new MyCallback<BaseCallEntity<String>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<String>> response) {
                mLoadingView.dismissLoadingView();
                // A null string and an empty string both count as no image. The add panel is
                // shown, and the photo panel and the change link are hidden.
                if (response.body().getData() == null || TextUtils.isEmpty(response.body().getData())) {
                    ll_add_photo.setVisibility(View.VISIBLE);
                    ll_photo.setVisibility(View.GONE);
                    tv_change_photo.setVisibility(View.GONE);
                } else {//收款照片
                    ll_add_photo.setVisibility(View.GONE);
                    ll_photo.setVisibility(View.VISIBLE);
                    tv_change_photo.setVisibility(View.VISIBLE);
                    smv_image.setImageURI(Uri.parse(response.body().getData()));
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<String>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                // Tapping the failed view shows loading again and calls getData, which replaces
                // call. Each tap makes one more attempt, with no limit.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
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
        // Login is checked before the view id, so a logged-out tap on either control opens login
        // and never the gallery.
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(_mActivity);
            return;
        }
        // Both controls take the same path. Any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_add:
            case R.id.tv_change_photo:
                go2SelectPhonePhoto();
                break;
        }
    }

    /**
     * 打开系统相册选择照片
     */
    private void go2SelectPhonePhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // The picked image comes back through onActivityResult under this request code.
            startActivityForResult(intent, REQUEST_CODE_PHOTO_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            // If the pick intent cannot be started, the exception is printed and the host activity
            // is finished, so the user leaves this screen.
            _mActivity.finish();
        }
    }

    /**
     * The value only has to match the case in onActivityResult.
     */
    private final static int REQUEST_CODE_PHOTO_PHOTO = 2020;//相册

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only whether data is non-null is checked; a non-null Intent is passed on whatever
        // resultCode is.
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_PHOTO://系统默认相册
                if (data != null) {
                    goToCropActivity(data.getData());
                }
                break;
        }
    }

    private void goToCropActivity(Uri uri) {
        // A null Uri and a path that cannot be resolved show the same toast. Both stop before any
        // panel changes or upload starts.
        if (uri == null) {
            Toast.makeText(_mActivity, "无法获取照片", Toast.LENGTH_SHORT).show();
        } else {
            final String path = BitmapUtils.getFilePathFromUri(_mActivity, uri);
            if (path == null) {
                Toast.makeText(_mActivity, "无法获取照片", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "path=" + path);
                // When the file carries a non-zero rotation, it is overwritten in place (a file
                // that cannot be written gets a temp copy instead) with a scaled, upright JPEG at
                // quality 100. The upload then sends the upright file. A degree of 0 leaves the
                // file untouched.
                int degree = BitmapUtils.getBitmapDegree(path);
                File mImageFile = new File(path);
                if (degree != 0 && !mImageFile.canWrite()) mImageFile = FileUtils.createTmpFile(_mActivity);
                // upload is fixed here. It is the original path unless the image is rotated and
                // the file cannot be written, in which case it is the temp file. For example,
                // degree 0 on a read-only file still uploads the original path.
                final String upload = mImageFile.getAbsolutePath();
                if (degree != 0) {
                    // The image is decoded with the screen width and height as the target size
                    // before it is rotated.
                    Bitmap bitmap = BitmapUtils.getScaledBitmap(path, DensityUtils.getScreenWidth(_mActivity), DensityUtils.getScreenHeight(_mActivity));
                    //把图片旋转为正的方向
                    bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, degree);
                    try {
                        FileUtils.writeBitmapToFile(bitmap, mImageFile, 100);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(_mActivity, "无法获取照片", Toast.LENGTH_SHORT).show();
                        // A failed write returns before the panels change and before any upload,
                        // so the previous image stays on screen.
                        return;
                    }
                }
                //开始上传
                ll_add_photo.setVisibility(View.GONE);
                ll_photo.setVisibility(View.VISIBLE);
                tv_change_photo.setVisibility(View.VISIBLE);
                smv_image.setImageURI(Uri.parse("file://" + upload));
                // The Handler is created on the thread running onActivityResult and starts the
                // service 50 ms later. The service receives type 106 and the path as extras.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(_mActivity, UpLoadService.class);
                        intent.putExtra("type", 106);
                        intent.putExtra("path", upload);
                        _mActivity.startService(intent);
                    }
                }, 50);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the image fetch is cancelled here; the upload service was started separately and is
        // not tied to this call.
        if (call != null) {
            call.cancel();
        }
    }
}
