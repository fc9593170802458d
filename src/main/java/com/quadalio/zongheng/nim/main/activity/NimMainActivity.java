/*
 * Main screen after login: it hosts one HomeFragment, asks for basic runtime permissions and
 * routes launch intents through onParseIntent to a chat session, a system notice page or logout.
 * Because start combines CLEAR_TOP with SINGLE_TOP, a running instance receives later intents in
 * onNewIntent, which runs the same parsing. onCreate also keeps a progress dialog up until login
 * data sync finishes, and starts two network requests whose progress is recorded as status codes
 * in MyApplication. Both calls are held in fields so onDestroy can cancel them.
 */
package com.quadalio.zongheng.nim.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.apiservice.SettingService;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.entity.home.BaseSettingEntity;
import com.quadalio.zongheng.nim.login.LogoutHelper;
import com.quadalio.zongheng.nim.main.fragment.HomeFragment;
import com.quadalio.zongheng.nim.session.SessionHelper;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.uikit.LoginSyncDataStatusObserver;
import com.quadalio.zongheng.uikit.common.activity.UI;
import com.quadalio.zongheng.uikit.common.ui.dialog.DialogMaker;
import com.quadalio.zongheng.uikit.common.util.log.LogUtil;
import com.quadalio.zongheng.uikit.session.NimUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.MiuiStatusBarUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.AtyContainer;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class NimMainActivity extends UI {

    /**
     * Only the presence of this extra is checked in onParseIntent, where it triggers onLogout; its
     * value is never read.
     */
    private static final String EXTRA_APP_QUIT = "APP_QUIT";
    /**
     * Request codes matched in onActivityResult; a result is handled only when it is RESULT_OK and
     * carries one of these codes.
     */
    private static final int REQUEST_CODE_NORMAL = 1;
    private static final int REQUEST_CODE_ADVANCED = 2;
    private static final String TAG = NimMainActivity.class.getSimpleName();

    /**
     * Used both for the permission request and for the settings dialog shown after a permanent
     * denial.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;
    /**
     * Kept so onDestroy can cancel the ban-status request while it is still in flight; the field
     * below does the same for the settings request.
     */
    private Call<BaseCallEntity<Boolean>> call;
    private Call<BaseCallEntity<BaseSettingEntity>> baseCallEntityCall;


    /**
     * Created once by showMainFragment; a non-null value means the fragment is already in place.
     */
    private HomeFragment mainFragment;

    /**
     * Launches with no extras, so onParseIntent takes none of its branches and the screen just
     * opens.
     */
    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, NimMainActivity.class);
        // CLEAR_TOP finishes the activities above an existing instance, and SINGLE_TOP hands the
        // intent to that instance through onNewIntent instead of creating a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            // The caller's extras, such as notification content or the quit flag, are copied to
            // where onParseIntent looks for them.
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置MIUI状态栏深色模式
        if (Build.VERSION.SDK_INT>=23) {
            MiuiStatusBarUtil.setMiuiStatusBarDarkMode(NimMainActivity.this, true);
        }


        // The layout has to be set before onInit switches the fragment into it.
        setContentView(R.layout.activity_main_tab);
        requestBasicPermission();
        // Handles a notification or quit intent that created the activity; intents arriving later
        // go through onNewIntent instead.
        onParseIntent();

        // 等待同步数据完成
        boolean syncCompleted = LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void v) {
                DialogMaker.dismissProgressDialog();
            }
        });
        Log.i(TAG, "sync completed = " + syncCompleted);
        if (!syncCompleted) {
            DialogMaker.showProgressDialog(this, getString(R.string.prepare_data)).setCanceledOnTouchOutside(false);
        }
        onInit();
        getUserForbid();
        // Status 0 means settings are neither loaded nor pending, so this check stops repeat
        // requests across recreations of the activity.
        if (MyApplication.getIsGetBaseSetting() == 0) {
            getBaseSetting();

        }
    }

    /**
     * Status 0 means unknown. The request sets 2 when the user is banned and 1 when not, while any
     * failure leaves 0, so the next onCreate asks again.
     */
    private void getUserForbid() {
        if (MyApplication.getUserForbidChat() == 0) {
            call = RetrofitUtils.creatApi(MyService.class)
                    .getUserIsban();

            call.enqueue(new MyCallback<BaseCallEntity<Boolean>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<Boolean>> response) {

                    if (response.body().getData()) {
                        // 禁言
                        MyApplication.setUserForbidChat(2);

                    } else {
                        // 未禁言
                        MyApplication.setUserForbidChat(1);
                    }
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<Boolean>> response) {

                }

                @Override
                public void onFail(String message) {
                }
            });
        }

    }

    private void getBaseSetting() {
        // Marked pending (1) before the request so that another onCreate cannot start a duplicate.
        // Every failure path resets the status to 0 to allow a retry, and 2 records a loaded
        // configuration.
        MyApplication.setIsGetBaseSetting(1);
        baseCallEntityCall = RetrofitUtils.creatApi(SettingService.class)
                .getBaseSettingData();
        baseCallEntityCall.enqueue(new MyCallback<BaseCallEntity<BaseSettingEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<BaseSettingEntity>> response) {
                if (response.body().getData() != null) {
                    MyApplication.setIsGetBaseSetting(2);
                    // 保存配置
                    MyApplication.setBaseSettingEntity(response.body().getData());
                } else {
                    MyApplication.setIsGetBaseSetting(0);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<BaseSettingEntity>> response) {
                MyApplication.setIsGetBaseSetting(0);
                // Shows the status and error text from the server's non-success body.
                ToastUtil.TShort(NimMainActivity.this, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                MyApplication.setIsGetBaseSetting(0);
                ToastUtil.TShort(NimMainActivity.this, "" + message);

            }
        });
    }

    /**
     * Granted permissions need no action. On denial the app settings dialog is offered only when
     * some permission was denied with do-not-ask-again, because a normal re-request would no
     * longer prompt.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(NimMainActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(NimMainActivity.this, BASIC_PERMISSION_REQUEST_CODE).show();
            }
        }
    };


    /**
     * 基本权限管理
     */

    private void requestBasicPermission() {
        String[] perms = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,

        };
        // Requests only when the six permissions are not all held, so a fully granted app skips
        // the prompt.
        if (!AndPermission.hasPermission(this, perms)) {
            AndPermission.with(this)
                    .requestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .permission(perms)
                    .callback(listener)
                    .start();
        }
    }

    private void onInit() {
        showMainFragment();
        LogUtil.ui("NIM SDK cache path=" + NIMClient.getSdkStorageDirPath());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that onParseIntent, which reads getIntent, sees the new
        // extras instead of the ones from launch.
        setIntent(intent);
        onParseIntent();
    }

    /**
     * super is not called and the bundle is emptied, so a recreated activity restores no fragment
     * state and showMainFragment builds a fresh HomeFragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存界面状态
        outState.clear();
    }

    private void onParseIntent() {

        Intent intent = getIntent();
        // The branches are tested in order, so a notification extra wins over the quit and P2P
        // extras when several are present.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {

            IMMessage message;
            try {
                // The extra may hold a list of messages, in which case the last one is opened, for
                // example index 2 of three.
                ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                message = messages.get(messages.size() - 1);
            } catch (Exception e) {
                // When the extra is not a list, the cast fails and the extra is read as a single
                // message instead.
                message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            }
            JumpActivity(message);
        } else if (intent.hasExtra(EXTRA_APP_QUIT)) {
            onLogout();
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // A P2P jump carries a nested Intent under "data" whose account extra names the peer;
            // an empty account opens nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                SessionHelper.startP2PSession(this, account);
            }
        }
    }

    /**
     * Null messages are ignored, and so are session types other than P2P and Team.
     */
    private void JumpActivity(IMMessage message) {
        if (message != null) {
            switch (message.getSessionType()) {
                case P2P:
                    // Four system accounts open their own notice pages instead of a chat. Their
                    // unread count is cleared here because no chat session is started for them.
                    if (message.getFromAccount().equals("system_praise")) {
                        IntentUtils.jumpChatPraiseActivity(this);
                        NIMClient.getService(MsgService.class).clearUnreadCount(message.getFromAccount(), message.getSessionType());
                    } else if (message.getFromAccount().equals("system_comment")) {
                        IntentUtils.jumpChatCommentActivity(this);
                        NIMClient.getService(MsgService.class).clearUnreadCount(message.getFromAccount(), message.getSessionType());
                    } else if (message.getFromAccount().equals("system_fans")) {
                        IntentUtils.jumpMyFollowActivity(this, 1);
                        NIMClient.getService(MsgService.class).clearUnreadCount(message.getFromAccount(), message.getSessionType());
                    } else if (message.getFromAccount().equals("system_reward")) {
                        IntentUtils.jumpChatRewardActivity(this);
                        NIMClient.getService(MsgService.class).clearUnreadCount(message.getFromAccount(), message.getSessionType());
                    } else {
                        // For ordinary chats the peer's avatar and name come from the remote
                        // extension: from_* keys for an incoming message, to_* keys for one this
                        // account sent, with an empty string for any missing key. With no
                        // extension, the static fields keep their previous values.
                        Map<String, Object> data = message.getRemoteExtension();
                        if (data != null && data.size() > 0) {
                            if (message.getDirect() == MsgDirectionEnum.In) {
                                NimUtils.toUserAvater = data.get("from_avatar") != null ? (String) data.get("from_avatar") : "";
                                NimUtils.toUserName = data.get("from_username") != null ? (String) data.get("from_username") : "";
                            } else {
                                NimUtils.toUserAvater = data.get("to_avatar") != null ? (String) data.get("to_avatar") : "";
                                NimUtils.toUserName = data.get("to_username") != null ? (String) data.get("to_username") : "";
                            }
                        }
                        SessionHelper.startP2PSession(this, message.getFromAccount());
                    }
                    break;
                case Team:
                    // Team chats are opened by session id rather than by sender account.
                    SessionHelper.startTeamSession(this, message.getSessionId());
                    break;
            }
        }
    }

    private void showMainFragment() {
        // Prevents a second HomeFragment from being added, and prevents a fragment transaction
        // after the activity is destroyed.
        if (mainFragment == null && !isDestroyedCompatible()) {
            mainFragment = new HomeFragment();
            switchFragmentContent(mainFragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results may carry null data, so they return before any extra is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ADVANCED:
                // The selection from the advanced picker is read but not used.
                data.getStringArrayListExtra("RESULT_DATA");
                break;

            case REQUEST_CODE_NORMAL:
                final ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                // A missing or empty selection only shows a hint toast.
                if (selected == null || selected.isEmpty()) {
                    Toast.makeText(this, "请选择至少一个联系人！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void onLogout() {
        // 清理缓存&注销监听&清除状态
        if (AtyContainer.getInstance().getCurrentActvity() != null
                && AtyContainer.getInstance().getCurrentActvity().getComponentName().getClassName().equals(getComponentName().getClassName())) {
            // Clears the IM caches and cookies first, then the stored other-login rows, the login
            // flag, the user info, and the saved account and token.
            LogoutHelper.logout();
            DbUtil.getOtherLoginHelper().deleteAll();
            MyApplication.setLogin(false);
            MyApplication.getInstance().setUserinfo(null);
            SharedPreferencesUtil.saveUserAccount("");
            SharedPreferencesUtil.saveUserToken("");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending when the screen is destroyed.
        if (call != null) {
            call.cancel();
        }
        if (baseCallEntityCall != null) {
            baseCallEntityCall.cancel();
        }

    }

    @Override
    public void onBackPressed() {
        // After the default handling finishes this screen, MainActivity is started if the activity
        // container holds no main screen, so the user lands there instead of leaving the app.
        super.onBackPressed();
        if (!AtyContainer.getInstance().checkExistMain()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
