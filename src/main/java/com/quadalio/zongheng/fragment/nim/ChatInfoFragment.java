/*
 * Shows a chat-details screen for one peer user and lets the signed-in user open that peer's home
 * page, clear their P2P chat, report them, or toggle whether they are blacklisted. The peer's id,
 * avatar and name come from the fragment arguments. init finds the views and hands off to
 * initLazyView, which fills them and registers this fragment as the click and switch listener.
 * Blacklist changes go to the app server through Retrofit first, and only after a success response
 * are they copied into the NIM SDK's blacklist. One confirm dialog, one progress dialog and one
 * Call field are shared by all of these actions.
 */
package com.quadalio.zongheng.fragment.nim;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.event.chat.ClearMessageEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.SwitchView;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ChatInfoFragment extends BaseFragment implements View.OnClickListener, SwitchView.OnStateChangedListener {
    private Toolbar toolbar;
    private RelativeLayout rel_home;
    private TextView tv_clear, tv_report, tv_username;
    private SwitchView switch_black;
    private SimpleDraweeView smv_head;
    /**
     * Peer user id read from the "uid" argument; it stays 0 when there are no arguments or the key
     * is absent, and every server and NIM request below uses it.
     */
    private int uid;
    private ProgressDialog progressDialog;
    /**
     * Created lazily and shared by clear and report; each action rebinds the OK and Cancel
     * listeners when it opens the dialog, so OK always runs the action that opened it most
     * recently.
     */
    private Custom2btnDialog dialog;
    /**
     * Holds only the most recent add, remove or report request; starting a new one overwrites the
     * reference to the previous one.
     */
    private Call<BaseCallEntity> call;

    /**
     * The bundle is expected to carry "uid" as an int and "avater" and "userName" as strings,
     * matching the keys read in initLazyView.
     */
    public static ChatInfoFragment newInstance(Bundle bundle) {
        ChatInfoFragment fragment = new ChatInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat_info;
    }

    @Override
    protected void init(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_report = (TextView) view.findViewById(R.id.tv_report);
        tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        smv_head = (SimpleDraweeView) view.findViewById(R.id.smv_head);
        switch_black = (SwitchView) view.findViewById(R.id.switch_black);
        rel_home = (RelativeLayout) view.findViewById(R.id.rel_home);
        initLazyView();
    }

    /**
     * The switch's starting position comes from the local NIM blacklist, not from the server.
     * Listeners are registered outside the null check, so the buttons respond even when no
     * arguments were given.
     */
    private void initLazyView() {
        setBaseBackToolbar(toolbar, "聊天详情");
        if (getArguments() != null) {
            uid = getArguments().getInt("uid");
            String avater = getArguments().getString("avater");
            String userName = getArguments().getString("userName");
            tv_username.setText(userName + "的主页");
            // NIM identifies accounts by string, so the numeric uid is converted here and in every
            // NIM call below.
            boolean black = NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(uid));
            if (black) {
                switch_black.setOpened(true);
            } else {
                switch_black.setOpened(false);
            }
            smv_head.setImageURI(avater);
        }
        rel_home.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        switch_black.setOnStateChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // This login check covers only the three clickable views; the blacklist switch reaches
        // toggleToOn/toggleToOff and is not gated by it.
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(_mActivity);
            return;
        }
        switch (v.getId()) {
            case R.id.rel_home:
                IntentUtils.jumpMyHome(_mActivity, uid);
                break;
            case R.id.tv_clear:
                if (dialog == null) {
                    dialog = new Custom2btnDialog(_mActivity);
                }
                dialog.showInfo("是否确定清空记录？", "确定", "取消");
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // History is cleared first and the recent-contact entry for this P2P
                        // session is removed second. ClearMessageEvent is then posted on the
                        // default bus for any subscriber that shows this conversation.
                        NIMClient.getService(MsgService.class).clearChattingHistory(String.valueOf(uid), SessionTypeEnum.P2P);
                        NIMClient.getService(MsgService.class).deleteRecentContact2(String.valueOf(uid), SessionTypeEnum.P2P);
                        EventBus.getDefault().post(new ClearMessageEvent());
                    }
                });
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.tv_report:
                if (dialog == null) {
                    dialog = new Custom2btnDialog(_mActivity);
                }
                dialog.showInfo("是否确定举报用户？", "确定", "取消");
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The report request sends only the uid, and no progress dialog is shown
                        // while it runs.
                        requestReport();
                    }
                });
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * SwitchView calls this when the user flips the switch on; the server response in addBlack
     * decides whether toggleSwitch(true) is called.
     */
    @Override
    public void toggleToOn(SwitchView view) {
        addBlack();
    }

    @Override
    public void toggleToOff(SwitchView view) {
        removeBlack();
    }

    /**
     * Shows the progress dialog and asks the server to blacklist uid. Only onSuc calls
     * toggleSwitch and updates NIM; the other two outcomes just dismiss the dialog and show a
     * toast.
     */
    private void addBlack() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(_mActivity);
        }
        progressDialog.setMessage("正在加入黑名单");
        progressDialog.show();
        call = RetrofitUtils.creatApi(MyService.class).addPersonBlack(uid);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                switch_black.toggleSwitch(true);
                // NIM is updated only after the server has accepted the change, so NIM never gets
                // an entry the server refused.
                addNimBlack();
                ToastUtil.TShort(_mActivity, "加入黑名单成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                // A response that is not a success is reported to the user as the body's status
                // followed by its error text.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    /**
     * Mirrors addBlack: the server removal runs first, then toggleSwitch(false) and the NIM
     * removal run on success.
     */
    private void removeBlack() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(_mActivity);
        }
        progressDialog.setMessage("正在移出黑名单");
        progressDialog.show();
        call = RetrofitUtils.creatApi(MyService.class).removePersonBlack(uid);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                switch_black.toggleSwitch(false);
                progressDialog.dismiss();
                removeNimBlack();
                ToastUtil.TShort(_mActivity, "移出黑名单成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    /**
     * All three callbacks are empty, so the NIM result is not shown to the user and does not
     * affect the switch.
     */
    private void addNimBlack() {
        NIMClient.getService(FriendService.class)
                .addToBlackList(String.valueOf(uid))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    /**
     * Like addNimBlack, the result is ignored; this is reached only from removeBlack's success
     * path.
     */
    private void removeNimBlack() {
        NIMClient.getService(FriendService.class)
                .removeFromBlackList(String.valueOf(uid))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        // The request is left to finish, so NIM's blacklist still follows the server's.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Reuses the shared call field and shows only toasts, since no dialog or switch state depends
     * on the result.
     */
    private void requestReport() {
        call = RetrofitUtils.creatApi(MyService.class).requestReportMember(uid);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                ToastUtil.TShort(_mActivity, "举报成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {

                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }
}
