/*
 * Shows one post's detail page: the post with its replies, a like and collect bar, a share dialog
 * and a comment box. In normal mode the content is fetched page by page in getData: page 0 fills
 * the adapter and the bottom bar, and later pages only append replies. When opened with a
 * publishDataId, queryDb builds a local preview of a pending upload and starts UpLoadService. A
 * QfH5_UploadPaiResultEvent then carries the real id and switches the page to server loading.
 * Shared state is po_id, page, poEntity and the 0/1 tags on rel_zan and cb_collect. EventBus is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.quadalio.zongheng.activity.pai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiDetailsAdapter;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.apiservice.UpLoadService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.ShareEntity;
import com.quadalio.zongheng.entity.commit.CommitEntity;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.pai.PaiDetailEntity;
import com.quadalio.zongheng.entity.pai.PaiUploadEntity;
import com.quadalio.zongheng.entity.pai.PoRepliesEntity;
import com.quadalio.zongheng.entity.pai.PoRewarderInfoEntity;
import com.quadalio.zongheng.entity.pai.PoTags;
import com.quadalio.zongheng.entity.photo.uploadImageBean;
import com.quadalio.zongheng.event.pai.PaiDetailDeleteEvent;
import com.quadalio.zongheng.event.pai.PaiRewardEvent;
import com.quadalio.zongheng.event.webview.QfH5_UploadPaiResultEvent;
import com.quadalio.zongheng.myinterface.OnCommentWidgetShowListener;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.BitmapUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.commitwidget.CommentBox;
import com.quadalio.zongheng.widgets.dialog.ShareDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the list's refresh and load-more listener and as its pre-dispatch touch hook, which
 * closes the comment box. The adapter also calls back here to open the comment box for a reply.
 */
public class PaiDetailsActivity extends BaseActivity implements
        PullRecyclerView.OnRecyclerRefreshListener, PullRecyclerView.OnPreDispatchTouchListener
        , OnCommentWidgetShowListener {

    private static final String TAG = PaiDetailsActivity.class.getSimpleName();

    /**
     * Zero means there is no server id yet: either the extra was absent or the post is still
     * uploading. Every action button checks this value and shows the under-review toast instead of
     * acting.
     */
    private int po_id = 0;       // 拍的id
    /**
     * Page 0 asks for the whole post plus the first replies (isLoadAll sends 1). Each load-more
     * increments this value, and pull-to-refresh resets it to 0.
     */
    private int page = 0;

    private static final int MaxWidth = 1280;

    private PullRecyclerView pullRecyclerView;
    private CommentBox widget_comment;
    private Button btn_commit;
    private RelativeLayout rel_commit, rel_zan;
    private ImageView cb_zan, cb_collect, imv_share;
    private TextView tv_zan_num, tv_reply_num;
    private Toolbar toolbar;
    private ImageButton ib_toolbar_right;

    private ShareDialog shareDialog;

    private PaiDetailsAdapter adapter;

    /**
     * These call handles are kept so onDestroy can cancel any request still in flight.
     */
    private Call<BaseCallEntity<PaiDetailEntity>> podetailCall = null;
    private Call<BaseCallEntity> collectCall = null, deleteCollectCall = null, zanCall = null;
    private Call<BaseCallEntity<Integer>> replyCall = null;

    /**
     * Assigned only by setData from a page-0 response. Like and collect handlers return early
     * while it is null, and the like callbacks read its like_num to restore the shown count.
     */
    private PaiDetailEntity.PoEntity poEntity = null;

    private ProgressDialog progressDialog;

    private boolean isFirstLoading = true;
    /**
     * A one-shot flag: after the first successful load the list scrolls to position 1, and the
     * flag is cleared.
     */
    private boolean isNeedShowComment;
    /**
     * Id of a locally stored pending upload. A value greater than 0 puts the activity into preview
     * mode.
     */
    private Long publishDataId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view work so all three @Subscribe handlers receive events for the
        // whole lifetime; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentViewWhite(R.layout.activity_paidetails);
        po_id = getIntent().getIntExtra("po_id", 0);
        isNeedShowComment = getIntent().getBooleanExtra("isNeedShowComment", false);
        // The default 0L means there is no pending upload. The value is boxed into the Long field
        // and unboxed when compared with 0 later.
        publishDataId = getIntent().getLongExtra("publishDataId", 0L);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        rel_commit = (RelativeLayout) findViewById(R.id.rel_commit);
        rel_zan = (RelativeLayout) findViewById(R.id.rel_zan);
        cb_zan = (ImageView) findViewById(R.id.cb_zan);
        cb_collect = (ImageView) findViewById(R.id.cb_collect);
        imv_share = (ImageView) findViewById(R.id.imv_share);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        tv_reply_num = (TextView) findViewById(R.id.tv_reply_num);
        pullRecyclerView = (PullRecyclerView) findViewById(R.id.pullRecyclerView);
        widget_comment = (CommentBox) findViewById(R.id.widget_comment);

        ib_toolbar_right = (ImageButton) findViewById(R.id.ib_toolbar_right);
        setBaseBackToolbar(toolbar, "详情");
        // Hidden until the first successful detail response makes it visible in getData's onSuc.
        ib_toolbar_right.setVisibility(View.GONE);
        ib_toolbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        widget_comment.setOnCommentSendClickListener(onCommentSendClickListener);
        // onTouch consumes touches while the comment box is showing, so a tap outside the box
        // closes it.
        pullRecyclerView.setOnPreDispatchTouchListener(this);

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(PaiDetailsActivity.this);
                } else {
                    // Opens the comment box for a top-level reply to the post: reply id 0 and an
                    // empty reply username.
                    if (po_id != 0) {
                        CommitEntity commitEntity = new CommitEntity();
                        commitEntity.setPo_id(po_id);
                        commitEntity.setPo_reply_id(0);
                        commitEntity.setReply_username("");
                        showCommitWidget(commitEntity);
                    } else {
                        Toast.makeText(PaiDetailsActivity.this, "圈子正在审核，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        rel_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (po_id != 0) {
                    // Scrolls to adapter position 1, the same position used for isNeedShowComment.
                    // It only scrolls when the adapter has more than one item, so the target
                    // exists.
                    if (adapter.getItemCount() > 1) {
                        pullRecyclerView.getRecyclerView().smoothScrollToPosition(1);
                    }
                } else {
                    Toast.makeText(PaiDetailsActivity.this, "圈子正在审核，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tag 0 means not liked and 1 means liked. setData overwrites it with the server's
        // is_liked, and the click handler casts it back to int.
        rel_zan.setTag(0);
        rel_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(PaiDetailsActivity.this);
                } else {
                    if (po_id > 0) {
                        if (poEntity == null) {
                            return;
                        }
                        // Optimistic like: the button is disabled, the icon switched and
                        // like_num+1 shown before the request runs. For example, 5 shows as 6, and
                        // requestZan's failure callbacks put back "5" and re-enable the button.
                        if ((int) rel_zan.getTag() == 0) {
                            rel_zan.setEnabled(false);
                            cb_zan.setImageResource(R.mipmap.icon_podetail_bottom_zaned);
                            tv_zan_num.setText((poEntity.getLike_num() + 1) + "");
                            requestZan();
                        } else {
                            // Once the tag is 1, from setData or a successful like, no unlike
                            // request is sent; only a toast appears.
                            ToastUtil.TShort(PaiDetailsActivity.this, "已赞");
                        }
                    } else {
                        Toast.makeText(PaiDetailsActivity.this, "圈子正在审核，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        cb_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(PaiDetailsActivity.this);
                } else {
                    if (po_id > 0) {
                        // setData assigns poEntity and the cb_collect tag together. A non-null
                        // poEntity therefore also guarantees that the tag read below exists.
                        if (poEntity == null) {
                            return;
                        }
                        // Optimistic toggle: the icon flips before the request, and the button
                        // stays disabled until one of the request callbacks re-enables it. Success
                        // only updates the tag, while failure reverts both the icon and the tag.
                        cb_collect.setEnabled(false);
                        if ((int) cb_collect.getTag() == 0) {
                            cb_collect.setImageResource(R.mipmap.icon_podetail_bottom_collected);
                            requestCollect();
                        } else {
                            cb_collect.setImageResource(R.mipmap.icon_podetail_bottom_collect);
                            requestDeleteCollect();
                        }
                    } else {
                        Toast.makeText(PaiDetailsActivity.this, "圈子正在审核，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        imv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (po_id > 0) {
                    showShareDialog();

                } else {
                    Toast.makeText(PaiDetailsActivity.this, "圈子正在审核，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The adapter is built with the intent's po_id before the preview branch below may zero
        // it. Later id changes reach the adapter through setSendStatus.
        adapter = new PaiDetailsAdapter(this, po_id, publishDataId);
        adapter.setOnCommentWidgetShowListener(this);
        pullRecyclerView.setOnRefreshListener(this);
        pullRecyclerView.setLayoutManager(getLayoutManager());
        pullRecyclerView.setAdapter(adapter);
        // Dismissed by queryDb in preview mode or by the detail response otherwise.
        mLoadingView.showLoading();
        // Preview mode sets po_id to 0, so every action shows the review toast and the
        // upload-result handler accepts its event. It then starts UpLoadService for the draft and
        // keeps pull-to-refresh off until a real id arrives.
        if (publishDataId > 0) {
            po_id = 0;
            Intent intent = new Intent(PaiDetailsActivity.this, UpLoadService.class);
            intent.putExtra("id", publishDataId);
            startService(intent);
            queryDb();
            pullRecyclerView.enablePullToRefresh(false);
        } else {
            pullRecyclerView.enablePullToRefresh(true);
            // Normal mode starts a refresh. This activity is the registered refresh listener, and
            // its onRefresh resets page to 0 and calls getData.
            pullRecyclerView.setRefreshing();
        }
    }

    /**
     * Builds a PaiDetailEntity from the stored upload and the logged-in user so the adapter can
     * render the post before the server has it. When no row exists, nothing is added but the
     * loading view is still dismissed.
     */
    private void queryDb() {
        PaiUploadEntity paiUploadEntity = DBService.getPaiUploadEntity(publishDataId);
        if (paiUploadEntity != null) {
            // The user info is dereferenced without a null check, so this path expects a logged-in
            // user.
            OtherLoginEntity user = MyApplication.getInstance().getUserinfo();
            PaiDetailEntity entity = new PaiDetailEntity();
            PaiDetailEntity.PoEntity po = new PaiDetailEntity.PoEntity();
            po.setAddress(paiUploadEntity.getAddress());
            po.setContent(paiUploadEntity.getContent());
            po.setCreated_at("刚刚");
            po.setMember_id(user.getUid());
            po.setMember_name(user.getUsername());
            po.setMember_icon(user.getIcon());
            po.setMember_gender(user.getGender());
            po.setMember_level(user.getLevel());
            entity.setPo(po);
            List<PoTags> tagsList = new ArrayList<>();
            PoTags tags = null;
            // Tags and tag names are stored as JSON string arrays, and only the first of each is
            // used. For example, ["12","30"] with ["a","b"] gives PoTags(12, "#a#"). A non-numeric
            // id leaves tagId at 0, and then no tag is added.
            List<String> strId = getMSelectImg(paiUploadEntity.getTags());
            int tagId = 0;
            if (strId != null && strId.size() > 0) {
                try {
                    tagId = Integer.parseInt(strId.get(0));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            List<String> strName = getMSelectImg(paiUploadEntity.getTagName());
            String tagName = "";
            if (strName != null && strName.size() > 0) {
                tagName = "#" + strName.get(0) + "#";
            }
            if (tagId > 0 && !TextUtils.isEmpty(tagName)) {
                tags = new PoTags(tagId, tagName);
            }
            if (tags != null) {
                tagsList.add(tags);
            }
            entity.setPo_tags(tagsList);
            List<AttachEntity> attachList = new ArrayList<>();
            // Type 2 adds one attachment of type 3 whose url and thumb are the stored string
            // itself, not parsed. Type 1 parses a JSON list of image paths and compresses each
            // one, using the returned file path and size. Any other type adds no attachments.
            if (paiUploadEntity.getType() == 2) {
                AttachEntity attachEntity = new AttachEntity();
                attachEntity.setType(3);
                attachEntity.setThumb_url(paiUploadEntity.getMSeletedImg());
                attachEntity.setUrl(paiUploadEntity.getMSeletedImg());
                attachList.add(attachEntity);
            } else if (paiUploadEntity.getType() == 1) {
                List<String> strings = getMSelectImg(paiUploadEntity.getMSeletedImg());
                if (strings != null && strings.size() > 0) {
                    for (int i = 0; i < strings.size(); i++) {
                        uploadImageBean bean = BitmapUtils.saveCompressImage(strings.get(i));
                        AttachEntity attachEntity = new AttachEntity();
                        attachEntity.setType(1);
                        attachEntity.setThumb_url(bean.getFilepath());
                        attachEntity.setUrl(bean.getFilepath());
                        attachEntity.setHeight(bean.getHeight());
                        attachEntity.setWidth(bean.getWidth());
                        attachList.add(attachEntity);
                    }
                }
            }
            entity.setPo_attaches(attachList);
            PoRewarderInfoEntity infoEntity = new PoRewarderInfoEntity();
            // The default reward prompt is replaced by the user's gold slogan when one is set.
            String ask_reward_text = "赏个咖啡钱，支持我继续创作吧";
            if (!TextUtils.isEmpty(MyApplication.getInstance().getUserinfo().getGoldslogan())) {
                ask_reward_text = MyApplication.getInstance().getUserinfo().getGoldslogan();
            }
            infoEntity.setAsk_reward_text(ask_reward_text);
            // Empty lists and an empty ShareEntity give the adapter non-null collections to
            // render.
            infoEntity.setPo_rewarders(new ArrayList<>());
            infoEntity.setReward_text("");
            entity.setPo_reward_info(infoEntity);
            entity.setPo_hot_replies(new ArrayList<>());
            entity.setPo_like_users(new ArrayList<>());
            entity.setPo_replies(new ArrayList<>());
            entity.setShare(new ShareEntity());
            adapter.addAllData(entity);
        }
        mLoadingView.dismissLoadingView();
    }

    /**
     * 弹出分享
     */
    private void showShareDialog() {
        // The dialog exists only after a page-0 response that carries share data; until then a
        // please-wait toast is shown.
        if (shareDialog == null) {
            ToastUtil.TShort(PaiDetailsActivity.this, "正在从服务器获取数据中，请稍等。。。");
        } else {
            shareDialog.show();
        }
    }

    /**
     * 获取拍的数据
     */
    private void getData() {
        System.out.print(157);
        if (adapter != null) {
            // Footer codes used in this method: 1 while loading, 0 when a full page came back, 2
            // when there are no more replies, 4 when page 0 had no replies, and 3 on any failure.
            adapter.notifyFooterState(new FooterEntity(1));
        }
        // All three parameters are sent as strings, and the load-all flag is "1" only on page 0.
        podetailCall = RetrofitUtils.creatApi(PaiService.class).getPoDetail(po_id + "", page + "", isLoadAll() + "");
        podetailCall.enqueue(new MyCallback<BaseCallEntity<PaiDetailEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<PaiDetailEntity>> response) {
                mLoadingView.dismissLoadingView();
                ib_toolbar_right.setVisibility(View.VISIBLE);
                // Only page 0 replaces the whole adapter content and binds the bottom bar and
                // share dialog.
                if (page == 0) {
                    PaiDetailEntity paiDetailEntity = response.body().data;
                    if (paiDetailEntity != null) {
                        adapter.addAllData(paiDetailEntity);
                        if (paiDetailEntity.getPo() != null) {
                            setData(paiDetailEntity.getPo());
                        }

                        if (paiDetailEntity.getShare() != null) {
                            // 设置分享数据
                            if (shareDialog == null) {
                                shareDialog = new ShareDialog(PaiDetailsActivity.this);
                            }
                            shareDialog.setPaiDetailData(paiDetailEntity.getPo().getMember_id(), po_id, paiDetailEntity.getCan_manage(), paiDetailEntity.getShare());
                        }
                    }
                }

                // More than 9 replies counts as a full page and enables load-more. For example, 10
                // replies turn it on with footer 0, while 7 replies turn it off with footer 2.
                if (response.body().data != null && response.body().data.getPo_replies() != null && response.body().data.getPo_replies().size() > 0) {
                    // Page 0's replies already arrived through addAllData, so only later pages
                    // append them here.
                    if (page != 0) {
                        adapter.addReplies(response.body().data);
                    }
                    if (response.body().data.getPo_replies().size() > 9) {
                        pullRecyclerView.enableLoadMore(true);
                        adapter.notifyFooterState(new FooterEntity(0));
                    } else {
                        pullRecyclerView.enableLoadMore(false);
                        adapter.notifyFooterState(new FooterEntity(2));
                    }
                } else {
                    pullRecyclerView.enableLoadMore(false);
                    if (page != 0) {
                        adapter.notifyFooterState(new FooterEntity(2));
                    } else {
                        adapter.notifyFooterState(new FooterEntity(4));
                    }
                }
                pullRecyclerView.onRefreshCompleted();
                if (isNeedShowComment) {
                    isNeedShowComment = false;
                    pullRecyclerView.getRecyclerView().scrollToPosition(1);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<PaiDetailEntity>> response) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                mLoadingView.showEmpty("圈子不存在");
            }

            @Override
            public void onFail(String message) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                mLoadingView.showFailed();
                // The retry click shows the loading view and re-runs getData with the current page
                // value.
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

    /**
     * 绑定拍的基本数据
     */
    private void setData(PaiDetailEntity.PoEntity po) {
        // Counts show blank for zero and "999+" above 999. For example, 0 gives "" and 1500 gives
        // "999+". The like and collect tags are also set here from is_liked and is_collected.
        poEntity = po;
        // 回复数量
        tv_reply_num.setText(poEntity.getReply_num() == 0 ? "" : (poEntity.getReply_num() > 999 ? "999+" : poEntity.getReply_num() + ""));
        // 赞数量
        tv_zan_num.setText(poEntity.getLike_num() == 0 ? "" : (poEntity.getLike_num() > 999 ? "999+" : poEntity.getLike_num() + ""));

        // 是否赞过
        if (poEntity.getIs_liked() == 1) {
            rel_zan.setTag(1);
            cb_zan.setImageResource(R.mipmap.icon_podetail_bottom_zaned);
        } else {
            rel_zan.setTag(0);
            cb_zan.setImageResource(R.mipmap.icon_podetail_bottom_zan);
        }

        // 是否收藏过
        if (poEntity.getIs_collected() == 1) {
            cb_collect.setTag(1);
            cb_collect.setImageResource(R.mipmap.icon_podetail_bottom_collected);
        } else {
            cb_collect.setTag(0);
            cb_collect.setImageResource(R.mipmap.icon_podetail_bottom_collect);
        }
        isFirstLoading = false;
    }

    private CommentBox.OnCommentSendClickListener onCommentSendClickListener = new CommentBox.OnCommentSendClickListener() {

        /**
         * 评论内容模块发送按钮回调
         */
        @Override
        public void onCommentSendClick(View v, String po_id, String po_reply_id, String po_reply_name, String commentContent) {
            // Passes the comment box's string ids and text straight through to the reply request.
            requestPo_Reply(po_id, po_reply_id, po_reply_name, commentContent);

        }
    };

    /**
     * 发布拍的回复
     *
     * @param po_id          回复圈子ID
     * @param po_reply_id    回复拍的某个评论的Id
     * @param po_reply_name  回复拍的某个评论的name
     * @param commentContent 回复内容
     */
    private void requestPo_Reply(String po_id, final String po_reply_id, final String po_reply_name, final String commentContent) {
        // Nothing is sent for empty text or a post id of "0", which is an unpublished post.
        if (TextUtils.isEmpty(commentContent) || TextUtils.equals(po_id, "0")) {
            return;
        }
        replyCall = RetrofitUtils.creatApi(PaiService.class).replyPo(commentContent, po_id, po_reply_id);
        replyCall.enqueue(new MyCallback<BaseCallEntity<Integer>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<Integer>> response) {
                widget_comment.clearDraft();
                widget_comment.dismissCommentBox(true);
                ToastUtil.TShort(PaiDetailsActivity.this, "回复成功");
                OtherLoginEntity user = MyApplication.getInstance().getUserinfo();
                int is_owner = 0;
                // The new reply is marked as the owner's when the current user's uid equals the
                // adapter's member id.
                if (adapter.getMemberId() == user.getUid()) {
                    is_owner = 1;
                }
                int reply_id = 0;
                // A non-numeric reply id falls back to 0.
                try {
                    reply_id = Integer.parseInt(po_reply_id);
                } catch (NumberFormatException e) {
                }
                // The reply is inserted locally with id 0 and the "just now" time instead of
                // reloading the list.
                PoRepliesEntity repliesEntity = new PoRepliesEntity(0, commentContent, user.getUid(), user.getUsername(), user.getIcon(), user.getGender(), user.getLevel(), reply_id, po_reply_name, is_owner, 0, 0, "刚刚");
                adapter.addReplies(repliesEntity);
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<Integer>> response) {
                // Shows the server's status code and error text.
                ToastUtil.TShort(PaiDetailsActivity.this, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(PaiDetailsActivity.this, message + "");
            }
        });
    }

    private void requestCollect() {
        if (poEntity == null) {
            return;
        }
        // One ProgressDialog is created lazily and shared by collect and uncollect. Each callback
        // dismisses it, and onDestroy dismisses it too.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("正在加载中");
        progressDialog.show();
        collectCall = RetrofitUtils.creatApi(PaiService.class).collectPo(poEntity.getId());
        collectCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                ToastUtil.TShort(PaiDetailsActivity.this, "收藏成功");
                cb_collect.setEnabled(true);
                // On success the icon set by the click handler is kept, and only the tag is
                // updated.
                cb_collect.setTag(1);
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                ToastUtil.TShort(PaiDetailsActivity.this, response.body().getStatus() + " " + response.body().getError());
                cb_collect.setEnabled(true);
                // On failure the tag and icon go back to not collected, undoing the optimistic
                // change.
                cb_collect.setTag(0);
                cb_collect.setImageResource(R.mipmap.icon_podetail_bottom_collect);
                cb_collect.setEnabled(true);
            }

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                ToastUtil.TShort(PaiDetailsActivity.this, message + "");
                cb_collect.setEnabled(true);
                cb_collect.setTag(0);
                cb_collect.setImageResource(R.mipmap.icon_podetail_bottom_collect);
                cb_collect.setEnabled(true);
            }
        });
    }

    private void requestDeleteCollect() {
        if (poEntity == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("正在加载中");
        progressDialog.show();
        deleteCollectCall = RetrofitUtils.creatApi(PaiService.class).deleteCollectPo(poEntity.getId());
        deleteCollectCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                ToastUtil.TShort(PaiDetailsActivity.this, "取消收藏成功");
                cb_collect.setEnabled(true);
                // On success the icon is already the uncollected one, so only the tag changes.
                cb_collect.setTag(0);
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                ToastUtil.TShort(PaiDetailsActivity.this, response.body().getStatus() + " " + response.body().getError());
                cb_collect.setEnabled(true);
                // On failure the collected tag and icon are restored.
                cb_collect.setTag(1);
                cb_collect.setImageResource(R.mipmap.icon_podetail_bottom_collected);
                cb_collect.setEnabled(true);
            }

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                ToastUtil.TShort(PaiDetailsActivity.this, message + "");
                cb_collect.setEnabled(true);
                cb_collect.setTag(1);
                cb_collect.setImageResource(R.mipmap.icon_podetail_bottom_collected);
                cb_collect.setEnabled(true);
            }
        });
    }

    /**
     * No progress dialog is used here; rel_zan stays disabled until one of the callbacks
     * re-enables it.
     */
    private void requestZan() {
        if (poEntity == null) {
            return;
        }
        zanCall = RetrofitUtils.creatApi(PaiService.class).likePo(poEntity.getId() + "");
        zanCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                rel_zan.setEnabled(true);
                rel_zan.setTag(1);
                // The adapter is told to add the like to its own data.
                adapter.addLikeData();
                ToastUtil.TShort(PaiDetailsActivity.this, "点赞成功");
            }


            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(PaiDetailsActivity.this, response.body().getStatus() + " " + response.body().getError());
                rel_zan.setTag(0);
                rel_zan.setEnabled(true);
                cb_zan.setImageResource(R.mipmap.icon_podetail_bottom_zan);
                // Restores the count from poEntity, undoing the +1 shown at click time.
                tv_zan_num.setText(poEntity.getLike_num() + "");
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(PaiDetailsActivity.this, message + "");
                rel_zan.setTag(0);
                rel_zan.setEnabled(true);
                cb_zan.setImageResource(R.mipmap.icon_podetail_bottom_zan);
                tv_zan_num.setText(poEntity.getLike_num() + "");
            }
        });
    }


    /**
     * Page 0 requests the full post (1), and later pages request replies only (0).
     */
    private int isLoadAll() {
        if (page == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onRefresh(int action) {
        // A pull resets to page 0, and any other action, such as load-more, moves to the next
        // page.
        if (action == PullRecyclerView.ACTION_PULL_TO_REFRESH) {
            page = 0;
            isFirstLoading = true;
        } else {
            page++;
        }
        getData();
    }

    /**
     * 监听触摸事件
     */
    @Override
    public boolean onTouch(MotionEvent ev) {
        // Returning true consumes the touch, so the first tap outside the box only closes it.
        if (widget_comment != null && widget_comment.isShowing()) {
            widget_comment.dismissCommentBox(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancels every request started here that may still be running, before the views go away.
        if (podetailCall != null) podetailCall.cancel();
        if (collectCall != null) collectCall.cancel();
        if (deleteCollectCall != null) deleteCollectCall.cancel();
        if (zanCall != null) zanCall.cancel();
        if (replyCall != null) replyCall.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        if (adapter != null) {
            adapter.destory();
        }
        super.onDestroy();
        // Unregistered after super.onDestroy, pairing with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示评论框
     */
    private void showCommitWidget(CommitEntity commitEntity) {
        // Opens or closes the comment box for the given post, passing the reply target in the
        // entity.
        widget_comment.toggleCommentBox(commitEntity.getPo_id(), commitEntity, false);
    }

    @Override
    public void onCommentShowClick(View v, String reply_username, int po_id, int po_reply_id) {
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setPo_id(po_id);
        commitEntity.setPo_reply_id(po_reply_id);
        commitEntity.setReply_username(reply_username + "");
        showCommitWidget(commitEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows that return through activity results reach
        // the SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Parses a JSON array of strings, and a null input returns null. Callers check for null or
     * empty before using the result.
     */
    private List<String> getMSelectImg(String mSeletedImg) {
        Gson gson = new Gson();
        return gson.fromJson(mSeletedImg, new TypeToken<List<String>>() {
        }.getType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaiDetailDeleteEvent event) {
        // Closes the page when a post-deleted event arrives.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaiRewardEvent event) {
        // Applies reward updates only when the event is for this post.
        if (event != null && event.getPo_id() == po_id && event.getEntity() != null) {
            adapter.setRewardData(event.getEntity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_UploadPaiResultEvent event) {
        Log.d(TAG, "QfH5_UploadPaiResultEvent");
        // Acts only in preview mode while still waiting, that is while po_id is 0. Once a real id
        // is set, later events are ignored.
        if (publishDataId <= 0 || po_id != 0) {
            return;
        }
        // A sid of 0 keeps the local preview with refresh off and send status (1, 0). Any other
        // sid becomes po_id, and the page then loads from the server.
        if (event.getSid() == 0) {
            pullRecyclerView.enablePullToRefresh(false);
            adapter.setSendStatus(1, 0);
        } else {
            pullRecyclerView.enablePullToRefresh(true);
            // Registers this activity again as the refresh listener before setRefreshing starts
            // the first server load.
            pullRecyclerView.setOnRefreshListener(this);
            po_id = event.getSid();
            adapter.setSendStatus(0, po_id);
            pullRecyclerView.setRefreshing();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shareDialog != null) {
            // Closes the share dialog's own progress indicator when the page stops.
            shareDialog.dismissProgressDialog();
        }
    }
}
