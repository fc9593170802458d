/*
 * Settings hub that sends each of nine entries to one click handler, which routes it to its screen
 * and checks login first for the entries tied to an account. About us, drive preference, camera
 * settings and feedback open without that check. The others first send a logged-out user to the
 * login screen. Logging out goes through a reused two-button confirm dialog, which posts a
 * LoginOutEvent on the default EventBus and closes this screen. onResume keeps the log-out row's
 * visibility in step with the login state.
 */
package com.quadalio.zongheng.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.event.LoginOutEvent;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LoginOutUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置中心
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_logout;
    /**
     * Created on the first log-out tap and reused after that; onDestroy dismisses it if it is
     * still showing, so it does not outlive the activity window.
     */
    private Custom2btnDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        setBaseBackToolbar(toolbar, "设置");
        // A new entry added here must also be handled in one of onClick's two switches; otherwise,
        // once past the login check, its tap does nothing.
        int[] ids = {R.id.tv_chat_setting, R.id.tv_password, R.id.tv_reward, R.id.tv_black_list,
                R.id.tv_feedback, R.id.tv_about_us, R.id.tv_logout, R.id.tv_drive_preference, R.id.tv_camera_setting};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The log-out button only shows while logged in; checked on every resume because login can
     * happen from this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_logout.setVisibility(MyApplication.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // First switch: the entries that need no account return here, before the login check is
        // reached.
        switch (v.getId()) {
            case R.id.tv_about_us:
                IntentUtils.jumpAboutUsActivity(this);
                return;
            case R.id.tv_drive_preference:
                // 驾车偏好只存在本机
                IntentUtils.jumpDrivePreferenceSettingActivity(this);
                return;
            case R.id.tv_camera_setting:
                // 记录仪的设置存在记录仪里，不需要登录
                IntentUtils.jumpSettingCameraActivity(this, 1);
                return;
            case R.id.tv_feedback:
                // 反馈页自己在提交时判断登录
                IntentUtils.jumpSettingFeedbackActivity(this);
                return;
        }
        // 其余设置都属于当前账号，未登录时先去登录
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(this);
            return;
        }
        // Reached only while logged in, so each target below can count on a current account.
        switch (v.getId()) {
            case R.id.tv_chat_setting:
                IntentUtils.jumpChatSettingActivity(this);
                break;
            case R.id.tv_password:
                IntentUtils.jumpSettingPasswordActivity(this);
                break;
            case R.id.tv_reward:
                IntentUtils.jumpSettingRewardActivity(this);
                break;
            case R.id.tv_black_list:
                IntentUtils.jumpBlackListActivity(this);
                break;
            case R.id.tv_logout:
                showLogoutDialog();
                break;
        }
    }

    private void showLogoutDialog() {
        if (dialog == null) {
            dialog = new Custom2btnDialog(this);
        }
        // The listeners are set again each time the dialog is shown; setOnClickListener replaces
        // the previous listener, so reusing the dialog does not stack handlers.
        dialog.showInfo("确定退出登录？", "确定", "取消");
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clears the local session first, then tells the tabs to refresh as logged out.
                LoginOutUtils.logout();
                EventBus.getDefault().post(new LoginOutEvent());
                ToastUtil.TShort(SettingActivity.this, "已退出登录");
                // Runs after the event is posted and the toast is shown with this activity as its
                // context.
                finish();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses only a dialog that is still visible when the activity goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
