/*
 * Shows a local preview of the last stored pai upload while it is being sent. onCreate shows the
 * loading view, and initView binds the widgets and calls queryDb, which reads every stored
 * PaiUploadEntity and passes the last one to setData. setData fills the author, text, location and
 * either a video or an image grid from the entity, stores its id in pid and starts UpLoadService
 * with that id. The send and delete buttons act on that same pid; every other handled view only
 * shows an under-review toast. An EventBus result event, received between onCreate and onDestroy,
 * shows or hides the resend bar.
 */
package com.quadalio.zongheng.activity.pai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PaiDetailsFalseDefaultImageAdapter;
import com.quadalio.zongheng.adapter.pai.PaiDetailsFalseOneImageAdapter;
import com.quadalio.zongheng.adapter.pai.PaiDetailsFalseTwoImageAdapter;
import com.quadalio.zongheng.apiservice.UpLoadService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.pai.PaiUploadEntity;
import com.quadalio.zongheng.event.webview.QfH5_UploadPaiResultEvent;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.MatcherStringUtils;
import com.quadalio.zongheng.widgets.NameLevelTextView;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 派详情
 */

public class PaiDetailsFalseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PaiDetailsFalseActivity.class.getSimpleName();

    private Toolbar toolbar;

    private SimpleDraweeView sdv_head;
    private NameLevelTextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_location;
    private RecyclerView recyclerView;
    private VideoView videoView;
    private RelativeLayout rl_video;
    private TextView tv_send;
    private TextView tv_delete;
    private TextView tv_reward;
    private TextView tv_po_report;
    private TextView tv_ask_reward;
    private RelativeLayout rel_commit;
    private RelativeLayout rel_zan;
    private ImageView imv_video_holder;
    private ImageView imv_share;
    private ImageView cb_collect;
    private ProgressBar progressBar;
    private LinearLayout ll_resend;
    private Button btn_commit;

    /**
     * Delete confirmation dialog, created on the first delete click and reused after that.
     */
    private Custom2btnDialog dialog;
    /**
     * Id of the displayed upload, set in setData and read by the send and delete handlers.
     */
    private Long pid;
    /**
     * setData creates only one of these three adapters, chosen by the image count.
     */
    private PaiDetailsFalseOneImageAdapter oneImageAdapter = null;
    private PaiDetailsFalseTwoImageAdapter twoImageAdapter = null;
    private PaiDetailsFalseDefaultImageAdapter defaultImageAdapter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_paidetailsfalse);
        // Registered here and unregistered in onDestroy, so the bus drops this activity when it is
        // destroyed.
        EventBus.getDefault().register(this);
        // Dismissed only at the end of setData; if no upload is stored, the loading view stays
        // shown.
        mLoadingView.showLoading();
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sdv_head = (SimpleDraweeView) findViewById(R.id.sdv_head);
        tv_name = (NameLevelTextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        tv_po_report = (TextView) findViewById(R.id.tv_po_report);
        tv_ask_reward = (TextView) findViewById(R.id.tv_ask_reward);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        videoView = (VideoView) findViewById(R.id.videoView);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        rel_commit = (RelativeLayout) findViewById(R.id.rel_commit);
        rel_zan = (RelativeLayout) findViewById(R.id.rel_zan);
        imv_video_holder = (ImageView) findViewById(R.id.imv_video_holder);
        imv_share = (ImageView) findViewById(R.id.imv_share);
        cb_collect = (ImageView) findViewById(R.id.cb_collect);
        progressBar = (ProgressBar) findViewById(R.id.pgb_holder);
        ll_resend = (LinearLayout) findViewById(R.id.ll_resend);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        setBaseBackToolbar(toolbar, "详情");
        // Must come after the findViewById calls, because setData writes into these views.
        queryDb();
        tv_send.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_reward.setOnClickListener(this);
        tv_po_report.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        rel_commit.setOnClickListener(this);
        rel_zan.setOnClickListener(this);
        cb_collect.setOnClickListener(this);
        imv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Send and delete act on the local upload; every other handled view, and any other id,
        // only shows a toast.
        switch (v.getId()) {
            case R.id.rel_commit:
            case R.id.rel_zan:
            case R.id.cb_collect:
            case R.id.imv_share:
            case R.id.tv_reward:
            case R.id.tv_po_report:
            case R.id.btn_commit:
                Toast.makeText(this, "圈子正在审核，请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            // Highlights delete and dims send before asking. On OK the stored row for pid is
            // removed and the screen closes.
            case R.id.tv_delete:
                tv_send.setTextColor(getResources().getColor(R.color.color_999999));
                tv_delete.setTextColor(getResources().getColor(R.color.color_222222));
                tv_send.setBackgroundColor(0);
                tv_delete.setBackgroundResource(R.drawable.corner_222);
                if (dialog == null) {
                    dialog = new Custom2btnDialog(this);
                }
                dialog.showInfo("确定删除？", "确定", "取消");
                // The listeners are set again on each click and replace the earlier ones on the
                // reused dialog.
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        DBService.deletePaiUploadEntity(pid);
                        finish();
                    }
                });
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            // Highlights send and restarts the upload service for the current id; nothing starts
            // when pid is not positive.
            case R.id.tv_send:
                tv_send.setTextColor(getResources().getColor(R.color.color_222222));
                tv_delete.setTextColor(getResources().getColor(R.color.color_999999));
                tv_send.setBackgroundResource(R.drawable.corner_222);
                tv_delete.setBackgroundColor(0);
                if (pid > 0) {
                    jumpService(pid);
                }
                break;
            default:
                Toast.makeText(this, "圈子正在审核，请稍后再试", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 查询数据库
     */
    private void queryDb() {
        List<PaiUploadEntity> paiUploadEntities = DBService.getAllPaiUploadEntity();
        // A null or empty list is only logged. Otherwise only the last element of the list is
        // shown, and earlier entries are ignored.
        if (paiUploadEntities == null || paiUploadEntities.isEmpty()) {
            LogUtil.e("", "暂无数据,数据库空");
        } else {
            PaiUploadEntity paiUploadEntity = paiUploadEntities.get(paiUploadEntities.size() - 1);
            setData(paiUploadEntity);
        }
    }

    /**
     * 设置数据
     *
     * @param paiUploadEntity entity
     */
    private void setData(PaiUploadEntity paiUploadEntity) {
        // The header comes from the logged-in user, not from the entity; the + "" turns a null
        // icon or name into the text null.
        ImageLoader.load(sdv_head, MyApplication.getInstance().getUserinfo().getIcon() + "");
        tv_name.setTextNickLevel((MyApplication.getInstance().getUserinfo().getUsername() + ""), MyApplication.getInstance().getUserinfo().getLevel(), MyApplication.getInstance().getUserinfo().getGender(), 13, 10, true);
        // The time label is fixed text; no time is read from the entity.
        tv_time.setText("刚刚");
        boolean selectTagName = false;
        // The tag name field holds a JSON string array; only its first entry is shown.
        List<String> strName = getMSelectImg(paiUploadEntity.getTagName());
        if (strName != null && strName.size() > 0) {
            selectTagName = true;
        }
        /*
         * 设置文本
         */
        if (!TextUtils.isEmpty(paiUploadEntity.getContent()) || selectTagName == true) {
            if (selectTagName == true) {

                // Example: tags ["travel"] with content "hi" give "#travel#hi"; a null content
                // adds nothing after the second #.
                tv_content.setText(MatcherStringUtils.getPaiPublishText(this,"#" + strName.get(0) + "#" + (paiUploadEntity.getContent() == null ? "" : paiUploadEntity.getContent())));
            } else {
                // Content is non-empty in this branch, because no tag was selected.
                tv_content.setText("" + (paiUploadEntity.getContent()));
            }
            tv_content.setVisibility(View.VISIBLE);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        /*
         * 设置位置信息
         */
        if (!TextUtils.isEmpty(paiUploadEntity.getAddress()) && !paiUploadEntity.getAddress().equals("所在位置")) {
            tv_location.setText("" + paiUploadEntity.getAddress());
            tv_location.setVisibility(View.VISIBLE);
        } else {
            tv_location.setVisibility(View.GONE);
        }
        /*
         * video
         */
        if (paiUploadEntity.getType() == 2) {
            recyclerView.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            startVideo(paiUploadEntity.getMSeletedImg());//type:2 video
        } else {
            // An empty field or the literal [] means no images, and the list is left without an
            // adapter.
            if (!TextUtils.isEmpty(paiUploadEntity.getMSeletedImg()) && !(paiUploadEntity.getMSeletedImg().equals("[]"))) {
                List<String> imgs = getMSelectImg(paiUploadEntity.getMSeletedImg());
                LogUtil.e("setData", "选择了图片==》" + paiUploadEntity.getMSeletedImg());
                // Layout follows the count: one image goes in a vertical list, two in a 2-column
                // grid, and any other count in a 3-column grid. For example, ["a","b","c"] gives
                // three columns.
                switch (imgs.size()) {
                    case 1:
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                        oneImageAdapter = new PaiDetailsFalseOneImageAdapter();
                        recyclerView.setAdapter(oneImageAdapter);
                        oneImageAdapter.addData(imgs);
                        break;
                    case 2:
                        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                        twoImageAdapter = new PaiDetailsFalseTwoImageAdapter();
                        recyclerView.setAdapter(twoImageAdapter);
                        twoImageAdapter.addData(imgs);
                        break;
                    default:
                        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                        defaultImageAdapter = new PaiDetailsFalseDefaultImageAdapter();
                        recyclerView.setAdapter(defaultImageAdapter);
                        defaultImageAdapter.addData(imgs);
                        break;
                }
            } else {
                LogUtil.e("setData", "没有选择图片");
            }
        }
        String goldslogan = "赏个咖啡钱，支持我继续创作吧";
        // Falls back to the fixed slogan when there is no user info or its slogan is null or
        // empty.
        if (MyApplication.getInstance().getUserinfo() != null && MyApplication.getInstance().getUserinfo().getGoldslogan() != null && !TextUtils.isEmpty(MyApplication.getInstance().getUserinfo().getGoldslogan())) {
            goldslogan = MyApplication.getInstance().getUserinfo().getGoldslogan();
        }
        tv_ask_reward.setText(goldslogan);
        mLoadingView.dismissLoadingView();

        // pid is set before the service starts so that the later send and delete actions use this
        // same id. Each run of setData starts the upload.
        pid = paiUploadEntity.getId();
        jumpService(pid);
    }

    /**
     * Waits 1000 ms on a Handler bound to the calling thread's looper, which here is the main
     * thread, then plays the path and swaps the placeholder and progress bar for the video view.
     */
    private void startVideo(final String mVideoPath) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(mVideoPath);
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
                imv_video_holder.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Parses a JSON string array such as ["a.jpg","b.jpg"] into a list; the TypeToken keeps the
     * List<String> element type for Gson.
     */
    private List<String> getMSelectImg(String mSeletedImg) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(mSeletedImg, type);
    }

    /**
     * The id goes in the "id" extra. Calling startService again while the service is running
     * delivers a new start request to the same service.
     */
    private void jumpService(Long id) {
        Intent intent = new Intent(this, UpLoadService.class);
        intent.putExtra("id", id);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so views can be changed directly. A sid of 0 shows the resend bar,
     * and any other sid hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QfH5_UploadPaiResultEvent event) {
        Log.d(TAG, "QfH5_UploadPaiResultEvent");
        if (event.getSid() == 0) {
            ll_resend.setVisibility(View.VISIBLE);
        } else {
            ll_resend.setVisibility(View.GONE);
        }
    }
}
