/*
 * Shows an image from a file path in a clipping view and saves the clipped region as the avatar
 * file. The path comes in through the arguments bundle built by newInstance. The image is scaled
 * against the screen size when loaded. When a logged-in user confirms, the clip is written to a
 * fixed configured path, and that path is stored on the application object. The host activity is
 * marked RESULT_OK before it closes. The bitmap field holds the loaded image first and then the
 * clipped one, and onDestroy recycles whichever it holds.
 */
package com.quadalio.zongheng.fragment.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.common.AppConfig;
import com.quadalio.zongheng.utils.BitmapUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.FileUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.clipimage.ClipImageLayout;

import java.io.File;
import java.io.IOException;

/** 剪切图片
 */
public class CropImageFragment extends BaseFragment implements View.OnClickListener{
    private ClipImageLayout mClipImageLayout;
    private RelativeLayout rl_finish;
    private Button btn_ok;
    private Bitmap mBitmap;

    /**
     * Stores the path under the "path" key, which initLazyView reads back.
     */
    public static CropImageFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("path",path);
        CropImageFragment fragment = new CropImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_crop_image;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        mClipImageLayout= (ClipImageLayout) view.findViewById(R.id.clipImageLayout);
        rl_finish= (RelativeLayout) view.findViewById(R.id.rl_finish);
        btn_ok= (Button) view.findViewById(R.id.btn_ok);
        initLazyView();
    }

    private void initLazyView() {
        rl_finish.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        String path=getArguments().getString("path");

        // The dialog is shown and dismissed in the same call, around the synchronous load and
        // scale below.
        ProgressDialog loadingDialog=new ProgressDialog(_mActivity);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("正在加载图片");
        loadingDialog.show();

        // Asks for the bitmap scaled against the screen width and height, so the clip view gets an
        // image sized to the display.
        mBitmap= BitmapUtils.getScaledBitmap(path, DensityUtils.getScreenWidth(_mActivity),DensityUtils.getScreenHeight(_mActivity));
        mClipImageLayout.setImageBitmap(mBitmap);

        loadingDialog.dismiss();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                // If the user is logged out, the code opens login and breaks, so the crop screen
                // stays open.
                if(MyApplication.getInstance().isLogin()){
                    ProgressDialog dialog = new ProgressDialog(_mActivity);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("正在裁剪照片...");
                    dialog.show();

                // The clipped result replaces the loaded image in mBitmap, so onDestroy recycles
                // the clipped bitmap.
                mBitmap = mClipImageLayout.clip();
                if (mBitmap != null) {

                    try {
                        File file = new File(AppConfig.PERSON_AVATAR_IMAGE_PATH);
                        Log.e("CropImageActivity", "file:" + file.getAbsolutePath());
                        try {
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            if (file.exists()) {
                                file.delete();
                            } else {
                                file.createNewFile();
                            }
                        } catch (Exception e) {
                            Log.e("CropImageActivity", "file" +e.toString());
                        }

                        Log.e("CropImageActivity", "file:" + file.getAbsolutePath());
                        // The path is recorded before the write. RESULT_OK is set only when
                        // writeBitmapToFile does not throw IOException.
                        MyApplication.getInstance().setTempAvatarPath(file.getAbsolutePath());

                        FileUtils.writeBitmapToFile(mBitmap, file, 90);
                        _mActivity.setResult(Activity.RESULT_OK);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("CropImageActivity", e.toString());
                        ToastUtil.TShort(_mActivity, "裁剪图片失败");
                    }
                }
                // The dialog is dismissed whether or not clip returned a bitmap.
                dialog.dismiss();
                }else{
                    IntentUtils.jumpLogin(_mActivity);
                    break;
                }
                // 裁剪完成后继续关闭页面
            case  R.id.rl_finish:
                _mActivity.finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check avoids recycling twice, and the field is cleared afterwards.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
