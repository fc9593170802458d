/*
 * Bottom action sheet for long-pressing a post or one of its comments. It offers copy, blacklist,
 * delete, report and two management web pages. showDialog and showCommentDialog store the target's
 * ids, author, permission flag and text in fields and decide which rows are visible, and onClick
 * later reads those fields. Actions that need an account send the user to login first. Blacklist
 * and delete each open a confirmation dialog before a Retrofit request, whose success posts an
 * EventBus event carrying the affected id. Blacklisting also registers the account with the NIM
 * friend service. The helper dialogs are created lazily and reused.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.event.pai.AddBlackListEvent;
import com.quadalio.zongheng.event.pai.PaiDetailDeleteEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 拍拍长按事件
 */
public class PaiItemManagerDialog extends Dialog implements View.OnClickListener {
    private TextView ll_manager; //管理规则
    private TextView ll_copy; //复制内容
    /**
     * Created on the first blacklist tap and reused afterwards. Its confirm listener is replaced
     * on every tap.
     */
    private JoinBlackDialog blackDialog;
    private Custom2btnDialog dialog;
    private Context mContext;
    private TextView ll_blacklist; //拉入黑名单
    private TextView ll_delete; // 删除
    private TextView ll_report; // 举报
    private TextView ll_cancel; //取消
    private TextView pai_item_comment; //评论管理

    /**
     * These target fields are overwritten by each show call. showCommentDialog does not touch
     * mUserName, so that field keeps its value from an earlier showDialog.
     */
    private int po_id; //拍ID
    private int po_reply_id; //评论ID
    private int mUserId; // 单前拍的发布人id
    private int canManager; //是否可以管理(0为不可管理)
    private String mUserName; // 当前拍的发布人昵称
    private String mContent; //当前拍的内容 (复制内容使用)
    private ProgressDialog progressDialog; //加入黑名单 的进度条

    public PaiItemManagerDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pai_item, null);
        setContentView(contentView);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setLayout(DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT); //设置dialog宽度为屏幕的宽度
        // Touching outside the sheet cancels it without running any action.
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        ll_manager = findViewById(R.id.pai_item_manager);
        ll_copy = findViewById(R.id.pai_item_copy);
        ll_blacklist = findViewById(R.id.pai_item_blacklist);
        ll_delete = findViewById(R.id.pai_item_delete);
        ll_report = findViewById(R.id.pai_item_report);
        ll_cancel = findViewById(R.id.pai_item_cancel);
        pai_item_comment = findViewById(R.id.pai_item_comment);

        ll_manager.setOnClickListener(this);
        ll_copy.setOnClickListener(this);
        ll_blacklist.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_report.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
        pai_item_comment.setOnClickListener(this);
    }

    /**
     * 拍拍长按事件
     */
    public void showDialog(int po_id, int mUserId, int po_reply_id, int canManager, String mUserName, String mContent) {
        // Requires getUserinfo() to be non-null, because it is dereferenced below without a check.
        // If mUserId matches the logged-in uid, only delete is visible among the author-dependent
        // rows. Otherwise blacklist and report are visible. A canManager of 0 hides rule
        // management, and any other value shows it. Comment management is always hidden in this
        // mode.
        this.po_id = po_id;
        this.mUserId = mUserId;
        this.po_reply_id = po_reply_id;
        this.mUserName = mUserName;
        this.mContent = mContent;
        this.canManager = canManager;
        if (mUserId == MyApplication.getInstance().getUserinfo().getUid()) {//自己的拍只能删除,不是自己的拍可拉黑和举报
            ll_blacklist.setVisibility(View.GONE);
            ll_report.setVisibility(View.GONE);
            ll_delete.setVisibility(View.VISIBLE);
        } else {
            ll_delete.setVisibility(View.GONE);
            ll_blacklist.setVisibility(View.VISIBLE);
            ll_report.setVisibility(View.VISIBLE);
        }
        if (canManager == 0) {
            ll_manager.setVisibility(View.GONE);
        } else {
            ll_manager.setVisibility(View.VISIBLE);
        }
        pai_item_comment.setVisibility(View.GONE);
        show();
    }

    /**
     * 拍评论长按事件
     */
    public void showCommentDialog(int po_id, int mUserId, int po_reply_id, int canManager, String content) {
        // Comment mode hides blacklist, delete and rule management whatever the author, and shows
        // copy. Report is hidden only for the user's own comment. A nonzero canManager shows
        // comment management. Example: another user's comment with canManager 1 shows copy, report
        // and comment management.
        this.po_id = po_id;
        this.mUserId = mUserId;
        this.po_reply_id = po_reply_id;
        this.mContent = content;
        this.canManager = canManager;
        ll_blacklist.setVisibility(View.GONE);
        ll_delete.setVisibility(View.GONE);
        ll_manager.setVisibility(View.GONE);
        ll_copy.setVisibility(View.VISIBLE);
        if (mUserId == MyApplication.getInstance().getUserinfo().getUid()) {//自己的评论不能举报
            ll_report.setVisibility(View.GONE);
        } else {
            ll_report.setVisibility(View.VISIBLE);
        }
        if (canManager == 0) {
            pai_item_comment.setVisibility(View.GONE);
        } else {
            pai_item_comment.setVisibility(View.VISIBLE);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses the sheet. All of them except copy do it first, so a login
        // redirect or a follow-up dialog takes its place.
        switch (v.getId()) {
            case R.id.pai_item_blacklist: //拉入黑名单
                dismiss();
                // Both the login flag and non-null user info are required before the uids are
                // compared. If either is missing, the user goes to login.
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(mContext);
                    return;
                }

                if (MyApplication.getInstance().getUserinfo() == null) {
                    IntentUtils.jumpLogin(mContext);
                    return;
                }

                // Own posts are refused here too, even though showDialog hides this row for them.
                if (mUserId == MyApplication.getInstance().getUserinfo().getUid()) {
                    Toast.makeText(mContext, "不能把自己加入黑名单哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (blackDialog == null)
                    blackDialog = new JoinBlackDialog(mContext);

                // mUserName fills the confirmation text, so it reflects the last value given to
                // showDialog.
                String name = "确定要将 " + mUserName + " 加入黑名单？加入黑名单，你将不再收到对方的私信和聊天信息，并且你不会在车友圈看到对方的动态";
                blackDialog.setTitleAndContent("提示", name);
                // The listener reads the mUserId field when the user confirms, not when it is
                // created, so it targets whichever post the sheet last showed.
                blackDialog.setOnDialogClickListener("确定", "取消", new JoinBlackDialog.onDialogClickListener() {
                    @Override
                    public void onClickSure() {
                        blackDialog.dismiss();
                        addUserToBlacklist(mUserId);
                    }
                });
                blackDialog.show();
                break;
            case R.id.pai_item_cancel: //取消
                dismiss();
                break;
            case R.id.pai_item_comment: //评论管理
                dismiss();
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(mContext);
                    return;
                }
                // The page opens only when the configured URL is non-empty and po_reply_id is
                // nonzero. Otherwise the tap only dismisses. Example: base URL U with po_reply_id
                // 42 opens U?po_reply_id=42.
                if (!TextUtils.isEmpty(MyApplication.getBaseSettingEntity().getPo_reply_manage_url()) && po_reply_id != 0) {
                    String url = MyApplication.getBaseSettingEntity().getPo_reply_manage_url() + "?po_reply_id=" + po_reply_id;
                    IntentUtils.jumpWebviewActivity(mContext, url, "");
                }
                break;
            case R.id.pai_item_copy: //复制内容
                ClipboardManager clipManager = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is fixed. The clip holds mContent as plain text, which in comment
                // mode is the content passed to showCommentDialog.
                ClipData clipData = ClipData.newPlainText("onItemLongClick", mContent);
                clipManager.setPrimaryClip(clipData);
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case R.id.pai_item_delete: //删除
                dismiss();
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(mContext);
                    return;
                }
                // The delete confirmation is reused, and both buttons get new listeners each time.
                // Cancel only closes it. OK closes it and deletes by the current po_id.
                if (dialog == null)
                    dialog = new Custom2btnDialog(mContext);
                dialog.showInfo("是否确定删除？", "确定", "取消");
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        requestPaiDelete();
                    }
                });
                break;
            case R.id.pai_item_manager: //管理规则
                dismiss();
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(mContext);
                    return;
                }
                // Same rule as comment management but keyed on po_id. Example: base URL U with
                // po_id 7 opens U?po_id=7.
                if (!TextUtils.isEmpty(MyApplication.getBaseSettingEntity().getPo_manage_url()) && po_id != 0) {
                    String url = MyApplication.getBaseSettingEntity().getPo_manage_url() + "?po_id=" + po_id;
                    IntentUtils.jumpWebviewActivity(mContext, url, "");
                }
                break;
            case R.id.pai_item_report: //举报
                dismiss();
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(mContext);
                    return;
                }
                if (MyApplication.getInstance().getUserinfo() == null) {
                    IntentUtils.jumpLogin(mContext);
                    return;
                }
                if (mUserId == MyApplication.getInstance().getUserinfo().getUid()) {
                    Toast.makeText(mContext, "不能举报自己哦", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                // Both ids are passed on. For a post long-press, po_reply_id is whatever the
                // caller gave showDialog.
                IntentUtils.jumpPaiReportActivity(mContext, po_id, po_reply_id);
                break;
        }
    }

    /**
     * Holds only the latest request. Blacklist and delete both assign it, so a later request
     * replaces the earlier reference.
     */
    private Call<BaseCallEntity> call;

    /**
     * 加入黑名单
     */
    private void addUserToBlacklist(final int uid) {
        // The progress dialog is created once and stays up until one of the three callbacks
        // dismisses it.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在加入黑名单");
        progressDialog.show();

        call = RetrofitUtils.creatApi(MyService.class).addPersonBlack(uid);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                // After the server accepts, the uid is also added as an account to the NIM
                // blacklist. An AddBlackListEvent carrying the author's uid is then posted.
                addNimBlackList(String.valueOf(uid));
                progressDialog.dismiss();
                ToastUtil.TShort(mContext, "加入黑名单成功");
                EventBus.getDefault().post(new AddBlackListEvent(uid));
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                // Non-success replies show the status and error fields read from the response
                // body.
                progressDialog.dismiss();
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                // "" + message turns a null message into the text "null" rather than throwing.
                ToastUtil.TShort(mContext, "" + message);
            }
        });
    }

    private void requestPaiDelete() {
        // Delete runs without a progress dialog. On success, PaiDetailDeleteEvent carries po_id to
        // EventBus subscribers.
        call = RetrofitUtils.creatApi(PaiService.class).deletePo(po_id);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, "删除成功");
                EventBus.getDefault().post(new PaiDetailDeleteEvent(po_id));
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(mContext, "" + message);
            }
        });
    }

    /**
     * 加入NIM黑名单
     */
    private void addNimBlackList(String account) {
        // All three NIM callbacks are empty, so a NIM failure neither undoes the server-side
        // blacklist nor changes the success toast already shown.
        NIMClient.getService(FriendService.class).addToBlackList(account).setCallback(new RequestCallback<Void>() {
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

}
