/*
 * Shows a bottom sheet with a row of social share targets and a row of context actions (collect,
 * follow, delete, report, blacklist, copy link, refresh, manage) for one piece of content. A
 * caller first fills the dialog through one of the public set...Data methods, which store the
 * share title, text, link and image plus the needed ids, and put the matching action labels into
 * the second row. Both row adapters are built with MyHandler, and handleMessage dispatches on the
 * message's what code: codes 0–4 start a UMeng share through platforms, and the other codes start
 * Retrofit requests, navigation or clipboard work. Request callbacks and the UMShareListener
 * report back by swapping action labels in place, toggling a progress dialog, showing toasts and
 * posting EventBus events.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.dialog.ShareDialogAdapter;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.entity.ShareEntity;
import com.quadalio.zongheng.event.pai.PaiDetailDeleteEvent;
import com.quadalio.zongheng.event.webview.QfH5_ShareResultEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ShareDialog extends Dialog {

    private static final String TAG = ShareDialog.class.getSimpleName();
    /**
     * The hosting Activity, used for string lookups, UMImage and ShareAction construction,
     * clipboard access and every startActivity or jump call made from the handler.
     */
    private Activity mContext;

    /**
     * Shared by both adapters and by shareListener, so every dialog action and every share
     * progress update ends up in its handleMessage.
     */
    private MyHandler handler;

    private Button btn_cancel;

    private RecyclerView recyclerView_share;
    private RecyclerView recyclerView_action;
    private ShareDialogAdapter adapter_share;
    private ShareDialogAdapter adapter_action;

    private View view_line;

    /**
     * 分享的第三方平台数组
     */
    private List<SnsPlatform> platforms;

    /**
     * Values for type. Only TYPE_PERSON_HOME changes handler behaviour, in the report case 12; for
     * the other values the type is visible only to callers through getType.
     */
    private static final int TYPE_NEWS = 1;
    private static final int TYPE_AD = 2;
    private static final int TYPE_TOPIC = 3;
    private static final int TYPE_PAI_DEATIL = 4;
    private static final int TYPE_PERSON_HOME = 5;
    private static final int TYPE_WEB = 6;
    private static final int TYPE_WEB_PIC = 7;
    private static final int TYPE_PAI_LIST = 101;

    /**
     * Holds the most recent Retrofit call; each request method overwrites it, so only the last
     * request started is still referenced here.
     */
    private Call<BaseCallEntity> call;

    /**
     * Delete confirmation, created the first time code 7 arrives and reused afterwards; its button
     * listeners are assigned again every time it is shown.
     */
    private Custom2btnDialog dialog;

    /**
     * 分享类型
     */
    private int type;

    /**
     * Share payload read by handler codes 0–4, 5 and 13. The share case writes fallbacks back into
     * these fields, so an empty title stays replaced by the app name for later shares from the
     * same dialog.
     */
    private String shareTitle;
    private String shareContent;
    private String shareLink;
    private UMImage shareImage;
    /**
     * 方案Id
     */
    private int po_id;
    /**
     * 新闻id
     */
    private int news_id;
    /**
     * 话题id
     */
    private int tag_id;
    /**
     * 某用户Id
     */
    private int uid;

    /**
     * 用以区分是否由js调用
     */
    private boolean isFromJS;

    /**
     * The latest progress dialog; showProgressDialog replaces this reference on each call, so
     * dismissProgressDialog acts only on the newest one.
     */
    private ProgressDialog progressDialog;

    /**
     * Inflates dialog_share, anchors the window to the bottom at full screen width with wrapped
     * height, builds both rows, then defaults type to TYPE_WEB_PIC until a setter changes it.
     */
    public ShareDialog(Activity context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setLayout(DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);

        initView(view);
        type = TYPE_WEB_PIC;
    }

    private void initView(View v) {
        // The handler must exist before the adapters are created, because both take it in their
        // constructors.
        handler = new MyHandler(mContext);

        btn_cancel = (Button) v.findViewById(R.id.btn_cancel);

        view_line = v.findViewById(R.id.view_line);

        recyclerView_share = (RecyclerView) v.findViewById(R.id.recyclerView_share);
        adapter_share = new ShareDialogAdapter(mContext, handler);
        recyclerView_share.setAdapter(adapter_share);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_share.setLayoutManager(linearLayoutManager);
        recyclerView_share.setItemAnimator(new DefaultItemAnimator());

        // These four labels follow the same order as the first four entries of platforms (WeChat,
        // Moments, QQ, Qzone), which the share case looks up by index.
        List<String> shareItems = new ArrayList<>();
        shareItems.add(mContext.getString(R.string.share_wechat));
        shareItems.add(mContext.getString(R.string.share_wechat_monent));
        shareItems.add(mContext.getString(R.string.share_qq));
        shareItems.add(mContext.getString(R.string.share_qq_zone));
        adapter_share.addData(shareItems);


        // The action row starts empty; the set...Data methods supply its labels.
        recyclerView_action = (RecyclerView) v.findViewById(R.id.recyclerView_action);
        adapter_action = new ShareDialogAdapter(mContext, handler);
        recyclerView_action.setAdapter(adapter_action);
        recyclerView_action.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_action.setItemAnimator(new DefaultItemAnimator());

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // platforms must be filled during construction because the share case indexes into it as
        // soon as a code 0–4 message arrives.
        initPlatforms();
    }


    /**
     * 初始化分享平台
     */
    void initPlatforms() {
        // The index order is the contract with handler codes 0–4: for example what == 2 resolves
        // to platforms.get(2), the QQ platform, and what == 4 to SINA, which has no label in the
        // share row.
        platforms = new ArrayList<>();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
    }

    /**
     * Invoked by handler code 14; when it is still null that code only closes the dialog.
     */
    private OnClickRefreshListener mListener;

    public void setOnClickRefreshListener(OnClickRefreshListener onClickRefreshListener) {
        this.mListener = onClickRefreshListener;
    }


    public int getType() {
        return type;
    }

    /**
     * Sets the share text and link with the launcher icon as image and offers refresh and copy
     * link; unlike setWebData it leaves isFromJS unchanged, so share results are not posted as
     * events unless it was already set.
     */
    public void setWebPicData(String shareTitle, String shareContent, String shareLink) {
        type = TYPE_WEB_PIC;

        List<String> list = new ArrayList<>();
        list.add(mContext.getString(R.string.refresh));
        list.add(mContext.getString(R.string.copy_link));
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareLink = shareLink;
        this.shareImage = new UMImage(mContext, R.mipmap.ic_launcher);
        adapter_action.addData(list);

    }

    /**
     * 新闻
     */
    public void setNewsData(int news_id, ShareEntity share) {
        // A null share returns silently, leaving type, ids, payload and the action row as they
        // were.
        if (share == null) {
            return;
        }
        type = TYPE_NEWS;
        this.news_id = news_id;

        List<String> list = new ArrayList<>();
        // The label text itself carries the collect state; the collect request callbacks later
        // search for these exact localized strings and swap them, so the two labels must stay
        // distinct.
        if (share.getIs_collect() == 1) {
            list.add(mContext.getString(R.string.has_collect));
        } else {
            list.add(mContext.getString(R.string.collect));
        }
        shareTitle = share.getShareTitle();
        shareContent = share.getShareContent();
        shareLink = share.getShareLink();
        shareImage = new UMImage(mContext, share.getShareImage());
        // With isFromJS set, shareListener also posts a QfH5_ShareResultEvent for each share
        // outcome.
        isFromJS = true;
        adapter_action.addData(list);

    }

    /**
     * 加载外部网页
     */
    public void setWebData(ShareEntity share) {
        if (share == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(mContext.getString(R.string.refresh));
        list.add(mContext.getString(R.string.copy_link));
        type = TYPE_WEB;

        shareTitle = share.getShareTitle();
        shareContent = share.getShareContent();
        shareLink = share.getShareLink();

        // An empty image string falls back to the launcher icon, the same icon the share case uses
        // when shareImage is null.
        if (TextUtils.isEmpty(share.getShareImage())) {
            shareImage = new UMImage(mContext, R.mipmap.ic_launcher);
        } else {
            shareImage = new UMImage(mContext, share.getShareImage());
        }

        isFromJS = true;

        adapter_action.addData(list);
    }

    public void setTopicData(int tag_id, ShareEntity share) {
        // A zero tag_id or a null share returns silently with no toast; only after both checks are
        // type and tag_id set.
        if (tag_id == 0) {
            return;
        }
        if (share == null) {
            return;
        }

        type = TYPE_TOPIC;
        this.tag_id = tag_id;

        // Topics hide the action row and its divider line and add no action labels, so only the
        // share row stays visible.
        view_line.setVisibility(View.GONE);
        recyclerView_action.setVisibility(View.GONE);

        this.shareTitle = share.getShareTitle();
        this.shareContent = share.getShareContent();
        this.shareLink = share.getShareLink();
        this.shareImage = new UMImage(mContext, share.getShareImage());
    }

    /**
     * 方案详情
     */
    public void setPaiDetailData(int uid, int po_id, int can_manager, ShareEntity share) {
        // Each missing input (uid 0, null share, po_id 0) shows a parameter-error toast and
        // returns before any field or label changes.
        if (uid == 0) {
            ToastUtil.TShort(mContext, "参数错误");
            return;
        }
        if (share == null) {
            ToastUtil.TShort(mContext, "参数错误");
            return;
        }
        if (po_id == 0) {
            ToastUtil.TShort(mContext, "参数错误");
            return;
        }

        type = TYPE_PAI_DEATIL;
        this.po_id = po_id;

        List<String> list = new ArrayList<>();
        // can_manager 1 adds the manage entry first; any other value leaves it out.
        if (can_manager == 1) {
            list.add(mContext.getString(R.string.manager));
        }
        // The delete entry is offered only when the pai's author uid matches the logged-in user
        // (none when signed out). uid is used only for this check and is not stored.
        if (MyApplication.getUserinfo() != null && uid == MyApplication.getUserinfo().getUid()) {
            list.add(mContext.getString(R.string.dialog_delete));
        }
        // Report is added in every case and always comes last.
        list.add(mContext.getString(R.string.report));

        this.shareTitle = share.getShareTitle();
        this.shareContent = share.getShareContent();
        this.shareLink = share.getShareLink();
        this.shareImage = new UMImage(mContext, share.getShareImage());
        adapter_action.addData(list);
    }

    /**
     * Builds the same labels and payload as setPaiDetailData; the only difference is type
     * TYPE_PAI_LIST, which the handler never branches on, so it shows only through getType.
     */
    public void setPaiListData(int uid, int po_id, int can_manager, ShareEntity share) {
        if (uid == 0) {
            ToastUtil.TShort(mContext, "参数错误");
            return;
        }
        if (share == null) {
            ToastUtil.TShort(mContext, "参数错误");
            return;
        }
        if (po_id == 0) {
            ToastUtil.TShort(mContext, "参数错误");
            return;
        }

        type = TYPE_PAI_LIST;
        this.po_id = po_id;

        List<String> list = new ArrayList<>();
        if (can_manager == 1) {
            list.add(mContext.getString(R.string.manager));
        }
        if (MyApplication.getUserinfo() != null && uid == MyApplication.getUserinfo().getUid()) {
            list.add(mContext.getString(R.string.dialog_delete));
        }
        list.add(mContext.getString(R.string.report));

        this.shareTitle = share.getShareTitle();
        this.shareContent = share.getShareContent();
        this.shareLink = share.getShareLink();
        this.shareImage = new UMImage(mContext, share.getShareImage());
        adapter_action.addData(list);
    }

    /**
     * 个人主页
     */
    public void setMyPersonHomeData(int uid, ShareEntity share) {
        // uid 0 or a null share shows a parameter-error toast and leaves the dialog unchanged.
        if (uid == 0) {
            ToastUtil.TShort(mContext, "参数错误");
            return;
        }
        if (share == null) {
            ToastUtil.TShort(mContext, "参数错误");
            return;
        }
        type = TYPE_PERSON_HOME;
        // uid is stored because the report request (code 12) and both blacklist requests send it.
        this.uid = uid;
        List<String> list = new ArrayList<>();

        // On one's own page only copy link is offered; for anyone else report comes first, then a
        // blacklist toggle where is_black 1 selects dialog_pull_out_blacklist and any other value
        // dialog_pull_into_blacklist.
        if (MyApplication.getUserinfo() != null && uid == MyApplication.getUserinfo().getUid()) {
            //如果是自己的个人中心
            list.add(mContext.getString(R.string.copy_link));
        } else {
            list.add(mContext.getString(R.string.report));
            if (share.getIs_black() == 1) {
                list.add(mContext.getString(R.string.dialog_pull_out_blacklist));
            } else {
                list.add(mContext.getString(R.string.dialog_pull_into_blacklist));
            }
        }

        this.shareTitle = share.getShareTitle();
        this.shareContent = share.getShareContent();
        this.shareLink = share.getShareLink();
        this.shareImage = new UMImage(mContext, share.getShareImage());
        adapter_action.addData(list);
    }

    /**
     * Reads the Activity through a WeakReference and stops handling messages once it is gone or
     * finishing; it also reads and writes the dialog's own fields directly.
     */
    private class MyHandler extends Handler {

        private WeakReference<Activity> weakReference;

        MyHandler(Activity activity) {
            weakReference = new WeakReference<>(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = weakReference.get();
            // A missing or finishing Activity clears every queued message and callback so no later
            // message touches its windows.
            if (activity == null || activity.isFinishing()) {
                this.removeCallbacksAndMessages(null);
            } else {
                // Every handled code closes this dialog first, including the progress codes
                // 101–104 that arrive while a share is running.
                dismiss();
                switch (msg.what) {
                    // Codes 0–4 share to platforms.get(what). An empty link stops with a toast; a
                    // null image, empty title or empty content fall back to the launcher icon or
                    // the app name before the UMWeb is built.
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (TextUtils.isEmpty(shareLink)) {
                            ToastUtil.TShort(mContext, "分享链接不能为空");
                            return;
                        }
                        if (shareImage == null) {
                            shareImage = new UMImage(mContext, R.mipmap.ic_launcher);
                        }
                        if (TextUtils.isEmpty(shareTitle)) {
                            shareTitle = mContext.getString(R.string.app_name);
                        }
                        if (TextUtils.isEmpty(shareContent)) {
                            shareContent = mContext.getString(R.string.app_name);
                        }
                        UMWeb web = new UMWeb(shareLink);
                        web.setTitle(shareTitle);//标题
                        web.setThumb(shareImage);  //缩略图
                        web.setDescription(shareContent);//描述

                        // The content is sent both as UMWeb description and as text; shareListener
                        // turns each UMeng callback into codes 101–104 on this handler.
                        new ShareAction(mContext).withMedia(web)
                                .withText(shareContent)
                                .setPlatform(platforms.get(msg.what).mPlatform)
                                .setCallback(shareListener).share();

                        break;
                    // Code 5 hands shareLink to whichever app handles ACTION_VIEW for that URI; an
                    // empty link only toasts.
                    case 5:
                        if (TextUtils.isEmpty(shareLink)) {
                            ToastUtil.TShort(mContext, "未获取到地址");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(shareLink);
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                        break;
                    // Code 6 needs a login and a configured manage URL; with po_id 42 the page
                    // opened is that URL followed by ?po_id=42, and a zero po_id does nothing.
                    case 6:
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                            return;
                        }
                        if (TextUtils.isEmpty(MyApplication.getBaseSettingEntity().getPo_manage_url())) {
                            return;
                        }
                        if (po_id != 0) {
                            String manageUrl = MyApplication.getBaseSettingEntity().getPo_manage_url() + "?po_id=" + po_id;
                            IntentUtils.jumpWebviewActivity(mContext, manageUrl, "");
                        }
                        break;
                    // Code 7 asks for confirmation first; only the OK button calls deletePo, and
                    // both buttons close the confirmation.
                    case 7:
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                            return;
                        }

                        if (dialog == null) {
                            dialog = new Custom2btnDialog(mContext);
                        }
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
                                deletePo();
                            }
                        });
                        break;
                    // Codes 8 and 9 follow and unfollow tag_id after a login check.
                    case 8:
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                            return;
                        }
                        requestCollectTag();
                        break;

                    case 9:
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                            return;
                        }
                        requestDeleteCollectTag();
                        break;

                    // Codes 10 and 11 check po_id before news_id, so when both are non-zero only
                    // the po_id item is collected or uncollected; with both zero nothing happens.
                    case 10:
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                            return;
                        }
                        if (po_id != 0) {
                            requrestCollectPo();
                            return;
                        }

                        if (news_id != 0) {
                            requrestCollectNews();
                            return;
                        }
                        break;
                    case 11:
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                            return;
                        }
                        if (po_id != 0) {
                            requestDeleteCollectPo();
                            return;
                        }

                        if (news_id != 0) {
                            requestDeleteCollectNews();
                            return;
                        }
                        break;
                    // Person home reports the stored uid through requestReport; every other type
                    // opens the report screen for po_id, passing 0 as the last argument.
                    case 12:
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                            return;
                        }

                        // 个人主页举报用户，其余举报方案
                        if (type == TYPE_PERSON_HOME) {
                            requestReport();
                            return;
                        }
                        IntentUtils.jumpPaiReportActivity(mContext, po_id, 0);
                        break;

                    // Code 13 copies shareLink to the clipboard as plain text; an empty link only
                    // toasts.
                    case 13:
                        if (TextUtils.isEmpty(shareLink)) {
                            ToastUtil.TShort(mContext, "未获取到地址");
                            return;
                        }

                        ClipboardManager systemService = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", shareLink);
                        systemService.setPrimaryClip(clip);
                        Toast.makeText(mContext, "拷贝链接成功", Toast.LENGTH_SHORT).show();
                        break;

                    // Code 14 needs no login; it only forwards to mListener when one is set.
                    case 14:
                        if (mListener != null) {
                            mListener.onClick();
                        }
                        break;

                    // Codes 15 and 16 add or remove the stored uid from the blacklist, each after
                    // a login check.
                    case 15:
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                            return;
                        }
                        addBlack();
                        break;

                    case 16:
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                            return;
                        }
                        removeBlack();
                        break;

                    // Codes 101–104 come from shareListener: 101 opens a progress dialog and 102,
                    // 103 and 104 close it before toasting.
                    case 101:
                        //开始分享
                        showProgressDialog(mContext, "正在分享中");
                        break;
                    case 102:
                        //分享成功
                        dismissProgressDialog();
                        ToastUtil.TShort(mContext, "分享成功");
                        break;
                    case 103:
                        //分享失败
                        dismissProgressDialog();
                        // msg.obj holds the failure text that onError put there.
                        ToastUtil.TShort(mContext, "分享失败" + msg.obj);
                        break;
                    case 104:
                        //取消分享
                        dismissProgressDialog();
                        ToastUtil.TShort(mContext, "怎么取消了呢？朋友们都在翘首以待喔！");
                        break;

                    default:
                        break;
                }
            }
        }
    }


    /**
     * Reports the member uid stored by setMyPersonHomeData; every outcome is only a toast and no
     * label changes.
     */
    private void requestReport() {
        call = RetrofitUtils.creatApi(MyService.class).requestReportMember(uid);
        call.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, "举报成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.TShort(mContext, "" + msg);
            }
        });

    }

    /**
     * 取消关注话题
     */
    private void requestDeleteCollectTag() {
        // Unfollows tag_id; on success the first dialog_has_follow_topic label is swapped back to
        // dialog_follow_topic.
        call = RetrofitUtils.creatApi(PaiService.class).deleteCollectTag(tag_id);
        call.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                // remove(i) followed by add(i, ...) keeps the label at the same position, break
                // stops after the first match, and notifyDataSetChanged makes the row redraw with
                // the new text.
                List<String> list = adapter_action.getShareItems();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(mContext.getString(R.string.dialog_has_follow_topic))) {
                        list.remove(i);
                        list.add(i, mContext.getString(R.string.dialog_follow_topic));
                        break;
                    }
                }
                adapter_action.notifyDataSetChanged();
                ToastUtil.TShort(mContext, "取消关注话题成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.TShort(mContext, "" + msg);
            }
        });

    }

    /**
     * 关注话题
     */
    private void requestCollectTag() {
        // Follows tag_id; the same in-place swap turns dialog_follow_topic into
        // dialog_has_follow_topic. If no matching label exists the loop changes nothing, but the
        // row is still refreshed and the success toast still shown.
        call = RetrofitUtils.creatApi(PaiService.class).collectTag(tag_id);
        call.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                List<String> list = adapter_action.getShareItems();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(mContext.getString(R.string.dialog_follow_topic))) {
                        list.remove(i);
                        list.add(i, mContext.getString(R.string.dialog_has_follow_topic));
                        break;
                    }
                }
                adapter_action.notifyDataSetChanged();
                ToastUtil.TShort(mContext, "关注话题成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.TShort(mContext, "" + msg);
            }
        });

    }

    /**
     * Deletes po_id; on success it posts PaiDetailDeleteEvent with the current po_id so
     * subscribers can react, while this dialog changes no labels.
     */
    private void deletePo() {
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
            public void onFail(String msg) {
                ToastUtil.TShort(mContext, "" + msg);
            }
        });
    }

    /**
     * Uncollects po_id and, on success, swaps the first has_collect label back to collect at the
     * same index.
     */
    private void requestDeleteCollectPo() {
        call = RetrofitUtils.creatApi(PaiService.class).deleteCollectPo(po_id);
        call.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {

                List<String> list = adapter_action.getShareItems();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(mContext.getString(R.string.has_collect))) {
                        list.remove(i);
                        list.add(i, mContext.getString(R.string.collect));
                        break;
                    }
                }
                adapter_action.notifyDataSetChanged();
                ToastUtil.TShort(mContext, "取消收藏成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.TShort(mContext, "" + msg);
            }
        });

    }

    /**
     * 收藏方案
     */
    private void requrestCollectPo() {
        // Collects po_id and, on success, swaps the first collect label to has_collect at the same
        // index.
        call = RetrofitUtils.creatApi(PaiService.class).collectPo(po_id);
        call.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {

                List<String> list = adapter_action.getShareItems();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(mContext.getString(R.string.collect))) {
                        list.remove(i);
                        list.add(i, mContext.getString(R.string.has_collect));
                        break;
                    }
                }
                adapter_action.notifyDataSetChanged();
                ToastUtil.TShort(mContext, "收藏成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.TShort(mContext, "" + msg);
            }
        });

    }

    /**
     * 收藏新闻
     */
    private void requrestCollectNews() {
        // Same label swap as requrestCollectPo but sends news_id; both rely on the collect and
        // has_collect labels that setNewsData places in the row.
        call = RetrofitUtils.creatApi(PaiService.class).collectNews(news_id);
        call.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {

                List<String> list = adapter_action.getShareItems();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(mContext.getString(R.string.collect))) {
                        list.remove(i);
                        list.add(i, mContext.getString(R.string.has_collect));
                        break;
                    }
                }
                adapter_action.notifyDataSetChanged();
                ToastUtil.TShort(mContext, "收藏成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.TShort(mContext, "" + msg);
            }
        });

    }

    /**
     * 取消收藏新闻
     */
    private void requestDeleteCollectNews() {
        // Uncollects news_id and, on success, swaps has_collect back to collect.
        call = RetrofitUtils.creatApi(PaiService.class).deleteCollectNews(news_id);
        call.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {

                List<String> list = adapter_action.getShareItems();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(mContext.getString(R.string.has_collect))) {
                        list.remove(i);
                        list.add(i, mContext.getString(R.string.collect));
                        break;
                    }
                }
                adapter_action.notifyDataSetChanged();
                ToastUtil.TShort(mContext, "取消收藏成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.TShort(mContext, "" + msg);
            }
        });

    }


    /**
     * Field initializers run before the constructor body, so this listener exists before any share
     * starts. Each UMeng callback is relayed as a code on handler so the UI work happens in
     * handleMessage; with isFromJS set it also posts QfH5_ShareResultEvent, carrying the platform
     * on success and null plus a message on failure or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            handler.sendEmptyMessage(101);
        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            handler.sendEmptyMessage(102);
            if (isFromJS) {
                EventBus.getDefault().post(new QfH5_ShareResultEvent(platform, ""));
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure text rides in obj so case 103 can append it to its toast.
            Message message = new Message();
            message.obj = t.getMessage();
            message.what = 103;
            handler.sendMessage(message);
            if (isFromJS) {
                EventBus.getDefault().post(new QfH5_ShareResultEvent(null, "分享失败" + t.getMessage()));
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            handler.sendEmptyMessage(104);
            if (isFromJS) {
                EventBus.getDefault().post(new QfH5_ShareResultEvent(null, "怎么取消了呢？朋友们都在翘首以待喔！"));
            }
        }
    };

    /**
     * 移除黑名单
     */
    private void removeBlack() {
        // Shows a progress dialog and asks the server to unblock uid. Only after server success
        // does it also remove the uid string from the NIM blacklist and swap the label; all three
        // outcomes close the progress dialog.
        showProgressDialog(mContext, "正在移出黑名单");

        call = RetrofitUtils.creatApi(MyService.class).removePersonBlack(uid);
        call.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                removeNimBlackList(String.valueOf(uid));
                List<String> list = adapter_action.getShareItems();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(mContext.getString(R.string.dialog_pull_out_blacklist))) {
                        list.remove(i);
                        list.add(i, mContext.getString(R.string.dialog_pull_into_blacklist));
                        break;
                    }
                }
                adapter_action.notifyDataSetChanged();
                dismissProgressDialog();
                ToastUtil.TShort(mContext, "移出黑名单成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                dismissProgressDialog();
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String msg) {
                dismissProgressDialog();
                ToastUtil.TShort(mContext, "" + msg);
            }
        });

    }


    /**
     * Builds a fresh ProgressDialog on every call and keeps it in progressDialog.
     */
    private void showProgressDialog(Context context, String tip) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(tip);
        progressDialog.show();
    }

    /**
     * Does nothing when no progress dialog was created yet or it is already hidden; it is public,
     * so callers can close the progress dialog too.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 加入黑名单
     */
    private void addBlack() {
        // Mirror of removeBlack: server block first, then on success the NIM blacklist entry and
        // the label swap from dialog_pull_into_blacklist to dialog_pull_out_blacklist.
        showProgressDialog(mContext, "正在加入黑名单");

        call = RetrofitUtils.creatApi(MyService.class).addPersonBlack(uid);
        call.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                addNimBlackList(String.valueOf(uid));
                List<String> list = adapter_action.getShareItems();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(mContext.getString(R.string.dialog_pull_into_blacklist))) {
                        list.remove(i);
                        list.add(i, mContext.getString(R.string.dialog_pull_out_blacklist));
                        break;
                    }
                }
                adapter_action.notifyDataSetChanged();
                dismissProgressDialog();
                ToastUtil.TShort(mContext, "加入黑名单成功");

            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                dismissProgressDialog();
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String msg) {
                dismissProgressDialog();
                ToastUtil.TShort(mContext, "" + msg);
            }
        });

    }

    /**
     * 隐藏或显示浏览器打开的选项
     *
     * @param hide 1 隐藏，其他显示
     */
    public void hideBrowser(int hide) {

        // 1 removes the open_in_browser label from the share row; any other value adds it.
        if (hide == 1) {
            adapter_share.removeData(mContext.getString(R.string.open_in_browser));
        } else {
            adapter_share.addData(mContext.getString(R.string.open_in_browser));
        }


    }

    /**
     * Receives handler code 14; set through setOnClickRefreshListener.
     */
    public interface OnClickRefreshListener {
        void onClick();
    }


    /**
     * Mirrors a server unblock into NIM's FriendService using the uid string as account; every
     * outcome is only logged, so a NIM failure does not undo the server change or the label swap.
     */
    private void removeNimBlackList(final String account) {

        NIMClient.getService(FriendService.class)
                .removeFromBlackList(account)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        LogUtil.e(TAG, "网易云信，移出" + account + "onSuccess");
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.e(TAG, "网易云信，移出" + account + "onFailed");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.e(TAG, "网易云信，移出" + account + "onException");
                    }
                });
    }

    /**
     * Mirrors a server block into NIM's FriendService; success, failure code and exception are all
     * only logged.
     */
    private void addNimBlackList(final String account) {

        NIMClient.getService(FriendService.class)
                .addToBlackList(account)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        LogUtil.e(TAG, "网易云信，加入" + account + "onSuccess");
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.e(TAG, "网易云信，加入" + account + "onFailed");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.e(TAG, "网易云信，加入" + account + "onException");
                    }
                });
    }

    /**
     * 显示所有操作项
     */
    private void showAll() {
        // Puts every action label into the row at once, both states of each toggle included, and
        // shows the dialog.
        List<String> data = new ArrayList<>();
        data.add(mContext.getString(R.string.manager));
        data.add(mContext.getString(R.string.dialog_delete));
        data.add(mContext.getString(R.string.dialog_follow_topic));
        data.add(mContext.getString(R.string.dialog_has_follow_topic));
        data.add(mContext.getString(R.string.collect));
        data.add(mContext.getString(R.string.has_collect));
        data.add(mContext.getString(R.string.report));

        data.add(mContext.getString(R.string.copy_link));
        data.add(mContext.getString(R.string.refresh));
        data.add(mContext.getString(R.string.dialog_pull_into_blacklist));
        data.add(mContext.getString(R.string.dialog_pull_out_blacklist));
        adapter_action.addData(data);
        show();
    }

    /**
     * Fills the share payload from share and hands list to the action row; a null list returns
     * before any field changes. Unlike the public setters it sets no type or ids.
     */
    private void setShareData(List<String> list, ShareEntity share) {
        if (list == null) {
            return;
        }
        shareTitle = share.getShareTitle();
        shareContent = share.getShareContent();
        shareLink = share.getShareLink();
        shareImage = new UMImage(mContext, share.getShareImage());
        adapter_action.addData(list);
    }

    /**
     * Like setShareData but takes raw strings, wraps the image string in a UMImage, and shows the
     * dialog right away.
     */
    private void showDialog(List<String> list, String shareTitle, String shareContent, String shareLink, String shareImage) {
        if (list == null) {
            return;
        }
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareLink = shareLink;
        this.shareImage = new UMImage(mContext, shareImage);
        adapter_action.addData(list);
        show();
    }

}
