/*
 * A centered update dialog, 310 dp wide, with one action button. showInstallDialog or
 * showDownloadDialog labels that button 去安装 or 下载更新, stores the path and stops outside touches
 * from closing the dialog. onClick branches on the button's current label. The install label
 * starts a view intent for the stored file with the package archive MIME type, and the download
 * label starts a view intent on the stored string as a URI. Either way the dialog then closes, and
 * the close icon only dismisses. Failures while starting activities are caught and printed.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

import java.io.File;

/**
 * 下载的对话框
 */
public class DownloadDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_top;
    private ImageView iv_close;
    private Button btn_open;
    private TextView tv_content;
    private String path_install_apk;
    private static final String APK_INSTALL = "去安装";
    private static final String APK_DOWNLOAD = "下载更新";

    public DownloadDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext =context;
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_download, null);
        setContentView(mContentView);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // dip2px turns 310 dp into pixels for the current screen density.
        window.setLayout(DensityUtils.dip2px(mContext, 310), ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(mContentView);
    }

    private void initView(View mContentView) {
        btn_open = (Button) mContentView.findViewById(R.id.btn_open);
        iv_close = (ImageView) mContentView.findViewById(R.id.iv_close);
        tv_content = (TextView) mContentView.findViewById(R.id.tv_content);
        iv_top = (ImageView) mContentView.findViewById(R.id.iv_top);
        // Tints the top image with the app's primary color.
        iv_top.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary));
        btn_open.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Uri uri;
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_open:
                // The label is the only record of which mode the dialog is in, so the check
                // depends on the button text matching these constants exactly.
                if (btn_open.getText().toString().equals(APK_INSTALL)) {
                    try {
                        // An empty path skips the intent, but the dialog still closes below.
                        if (!TextUtils.isEmpty(path_install_apk)) {
                            uri = Uri.parse("" + path_install_apk);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            File apkFile = new File(path_install_apk);
                            // The parsed URI is replaced by a file URI built from the path. It is
                            // paired with the package archive MIME type so that an installer can
                            // handle it.
                            uri = Uri.fromFile(apkFile);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (btn_open.getText().toString().equals(APK_DOWNLOAD)) {
                    try {
                        if (!TextUtils.isEmpty(path_install_apk)) {
                            // Here the path is used as a URI as it stands; for example, an http
                            // address opens in whatever app handles it.
                            uri = Uri.parse("" + path_install_apk);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after either branch, even when starting the activity failed.
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * 显示需要安装的dialog
     */
    public void showInstallDialog(String content, String installPath) {
        // Stores the path that onClick reads. Null or empty content leaves the current text in
        // place.
        this.path_install_apk = installPath;
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
        btn_open.setText(APK_INSTALL);
        // Outside touches don't close the dialog. Back and the close icon still can.
        setCanceledOnTouchOutside(false);
        show();
    }

    /**
     * 显示下载的dialog
     */
    public void showDownloadDialog(String content, String downloadPath) {
        this.path_install_apk = downloadPath;
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
        btn_open.setText(APK_DOWNLOAD);
        setCanceledOnTouchOutside(false);
        show();
    }
}
