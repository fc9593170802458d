/*
 * Builds the about screen: the app's own version name, a disclaimer link that opens a bundled HTML
 * asset in a web view, and hotline, WeChat and Weibo texts fetched from the settings API. The flow
 * is init, then initView to bind views, then initLazyView to wire listeners, show the loading view
 * and call getData. The response fills the three contact texts; the other-status and failure
 * branches show a toast and a failed view whose tap repeats showLoading and getData. Tapping the
 * hotline opens a confirmation dialog and dials only when CALL_PHONE is granted, and onDestroyView
 * cancels the request held in call.
 */
package com.quadalio.zongheng.fragment.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.SettingService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.setting.AboutUsEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import retrofit2.Call;
import retrofit2.Response;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_version_name, tv_hotline, tv_wechat, tv_weibo, tv_mianze;
    /**
     * Holds the most recent request so onDestroyView can cancel it; every retry through getData
     * replaces it with a new call.
     */
    private Call<BaseCallEntity<AboutUsEntity>> call;
    /**
     * Created on the first hotline tap that has a number, then reused; its OK and cancel listeners
     * are set again on every such tap.
     */
    private Custom2btnDialog dialog;

    public static AboutUsFragment newInstance() {

        Bundle args = new Bundle();

        AboutUsFragment fragment = new AboutUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }


    /**
     * Binding must finish before initLazyView runs, because that method reads every one of these
     * fields.
     */
    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tv_version_name = (TextView) view.findViewById(R.id.tv_version_name);
        tv_hotline = (TextView) view.findViewById(R.id.tv_hotline);
        tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        tv_weibo = (TextView) view.findViewById(R.id.tv_weibo);
        tv_mianze = (TextView) view.findViewById(R.id.tv_mianze);

        initLazyView();
    }


    private void initLazyView() {
        setBaseBackToolbar(toolbar, "关于我们");

        // The version string is prefixed with "v", so a versionName of "2.1.0" is shown as
        // "v2.1.0".
        tv_version_name.setText("v" + getVersionName());

        tv_mianze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.jumpWebviewActivity(_mActivity, "file:///android_asset/fuwutiaokuan.html", "免责声明");
            }
        });

        // Only the hotline is routed to this fragment's onClick; the WeChat and Weibo texts get no
        // click listener here.
        tv_hotline.setOnClickListener(this);

        // The loading view stays up until a callback runs; onSuc dismisses it, and the other two
        // branches replace it with the failed view.
        mLoadingView.showLoading();
        getData();
    }

    private void getData() {
        call = RetrofitUtils.creatApi(SettingService.class).getAboutUsData();
        call.enqueue(new MyCallback<BaseCallEntity<AboutUsEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<AboutUsEntity>> response) {
                mLoadingView.dismissLoadingView();
                // When data is null, the three texts keep whatever the layout gave them.
                AboutUsEntity entity = response.body().getData();
                if (entity != null) {
                    tv_hotline.setText(entity.getServicemobile());
                    tv_wechat.setText(entity.getWechat());
                    tv_weibo.setText(entity.getSinaweibo());
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<AboutUsEntity>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                // The retry listener calls getData again, which assigns a fresh call, so
                // onDestroyView cancels whichever request came last.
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
        switch (v.getId()) {
            case R.id.tv_hotline:
                // Skips the dialog while the hotline text is empty, for example before data
                // arrives or when the server sent no number.
                if (!TextUtils.isEmpty(tv_hotline.getText())) {
                    if (dialog == null) {
                        dialog = new Custom2btnDialog(_mActivity);
                    }

                    dialog.showInfo("确定拨打电话 " + tv_hotline.getText().toString() + " 吗？", "确定", "取消");
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The number is trimmed before it is put in the URI, so " 12345 "
                            // becomes "tel:12345".
                            String phone = tv_hotline.getText().toString().trim();
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            // ACTION_CALL needs CALL_PHONE. The check runs after the dialog has
                            // closed, and without the grant the user sees only a toast; no
                            // permission request is made here.
                            if (ActivityCompat.checkSelfPermission(_mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ToastUtil.TShort(_mActivity, "没有打电话权限");
                                return;
                            }
                            startActivity(intent);
                        }
                    });

                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a request still in flight once the view is torn down, before the base class
        // finishes its own teardown.
        if (call != null) {
            call.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Asks the package manager about this app's own package. If the lookup throws
     * NameNotFoundException, it falls back to "1.0.0"; appending "" turns a null versionName into
     * the text "null".
     */
    private String getVersionName() {
        PackageManager packageManager = _mActivity.getPackageManager();

        String versionName = "";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(_mActivity.getPackageName(), 0);
            versionName = packInfo.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        return versionName;
    }
}
