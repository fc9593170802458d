/*
 * Lets the user publish a recorded video post. The screen replays the video and collects text, one
 * topic and an optional place, then either stores the post locally and opens its detail page, or,
 * on back, offers to keep it as a draft. A positive "pid" extra makes getPublishFailure restore a
 * saved draft (text, video path, place, topic); without one, the video path comes from the
 * "videoPath" extra. onResume keeps requesting recommended topics until a request gets an answer,
 * and schedules playback, which onStop cancels. The selected topic lives in mTagId/mTagName and is
 * mirrored both as one object in the edit text and as the selected chip in the TopicView.
 */
package com.quadalio.zongheng.activity.pai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.rendara.sdk.cambase.CameraServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.TopicEntity;
import com.quadalio.zongheng.entity.pai.PaiUploadEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.GsonUtil;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.NetworkUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.REditText;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;
import com.quadalio.zongheng.widgets.dialog.CustomTitleDialog;
import com.quadalio.zongheng.widgets.topicview.TopicView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发布视频拍拍
 */
public class PaiPublishVideoActivity extends BaseActivity implements TopicView.OnSelectedListener, View.OnClickListener {
    private static final String TAG = PaiPublishVideoActivity.class.getSimpleName();
    /**
     * Request code for the place picker opened from the address view; onActivityResult matches the
     * result on it.
     */
    private static final int RESULT_POS = 0x209;
    private REditText edittext;
    private TextView tv_address, tv_publish;
    private ImageView imv_del_address, imv_video_holder;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TopicView topicview;
    private VideoView videoView;
    /**
     * Coordinates are kept as strings, and empty means no place; the address delete button resets
     * them to empty.
     */
    private String latitude = "", lontitude = "";
    /**
     * TopicView position of the currently selected chip, or -1 when none; used to unselect the
     * earlier chip when another is picked.
     */
    private int tag_unselect = -1;
    private String mTagId, mTagName;// 选中的话题
    private String videoPath;// 视频路径
    /**
     * Draft id from the "pid" extra, 0 when absent; a positive value makes getPublishFailure
     * restore that record and insertIntoDraft replace it.
     */
    private Long pid;// 草稿ID
    private Call<BaseCallEntity<List<TopicEntity>>> tagCall = null;// 标签接口请求
    private Custom2btnDialog dialog;
    /**
     * Becomes true once the topic request gets any server answer; while it is false, onResume and
     * the publish button request again and publishing is refused.
     */
    private boolean hasIntent = false;
    private CustomTitleDialog titleDialog;
    private CameraServer cameraServer;
    /**
     * Carries the delayed playback start; onStop removes every pending callback from it.
     */
    private final Handler videoHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_pai_publish_video);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        edittext = (REditText) findViewById(R.id.edittext);
        tv_address = (TextView) findViewById(R.id.tv_address);
        imv_del_address = (ImageView) findViewById(R.id.imv_del_address);
        topicview = (TopicView) findViewById(R.id.topicview);
        videoView = (VideoView) findViewById(R.id.videoview);
        imv_video_holder = (ImageView) findViewById(R.id.imv_video_holder);
        progressBar = (ProgressBar) findViewById(R.id.pgb_holder);

        setBaseBackToolbar(toolbar, getResources().getString(R.string.po_name));
        topicview.setOnSelectedListener(this);
        tv_publish.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        imv_del_address.setOnClickListener(this);
        // The draft is restored before the location check, so a draft with a saved place keeps its
        // coordinates and initLocation is skipped.
        getPublishFailure();
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(lontitude))
            initLocation();

        // Deleting the topic object from the text also unselects the matching TopicView chip; a
        // non-numeric mTagId falls back to id 0.
        edittext.setOndeleteObjectListener(new REditText.OndeleteObjectListener() {
            @Override
            public void OnDelete(String objectText) {
                if (objectText.contains(mTagName)) {
                    int tag_id = 0;
                    try {
                        tag_id = Integer.parseInt(mTagId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    topicview.setUnSelectedTopic(tag_id);
                }
            }
        });

        //摄像头连接状态
        cameraServer = CameraServer.intance();
        // hasIntent is left false on both paths, so onResume still requests topics.
        if (cameraServer != null) {
            hasIntent = false;
            if (cameraServer.getCurrentConnectCamera() != null) {
                hasIntent = false;
            }
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // A cached location from the service is used if present; otherwise locating starts, and
        // the first fix with error code 0 stops the service, caches the fix and fills the
        // coordinates and place name, while a non-zero code only shows a toast and logs.
        AMapLocation mapLocation = LocationService.getInstance().getLocationData();
        if (mapLocation != null) {
            latitude = String.valueOf(mapLocation.getLatitude());
            lontitude = String.valueOf(mapLocation.getLongitude());
            setLocationTextview(mapLocation.getPoiName());
        } else {
            LocationService.getInstance().startLocation(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            LocationService.getInstance().stopLocation();
                            LocationService.getInstance().setaMapLocation(aMapLocation);
                            latitude = String.valueOf(aMapLocation.getLatitude());
                            lontitude = String.valueOf(aMapLocation.getLongitude());
                            setLocationTextview(aMapLocation.getPoiName());
                        } else {
                            ToastUtil.TShortLocation(PaiPublishVideoActivity.this, aMapLocation.getErrorCode());
                            LogUtil.e("AmapError", "location Error, ErrCode:"
                                    + aMapLocation.getErrorCode() + ", errInfo:"
                                    + aMapLocation.getErrorInfo());
                        }
                    }
                }
            });
        }
    }

    /**
     * 拍拍发布失败
     */
    private void getPublishFailure() {
        if (getIntent() != null) {
            // A missing extra yields 0, which takes the new-video branch below.
            pid = getIntent().getLongExtra("pid", 0);
            if (pid > 0) {
                PaiUploadEntity entity = DBService.getPaiUploadEntity(pid);
                if (entity != null) {
                    edittext.setText(entity.getContent());
                    videoPath = entity.getMSeletedImg();
                    if (!TextUtils.isEmpty(entity.getAddress())) {
                        latitude = entity.getLatitude();
                        lontitude = entity.getLongitude();
                        setLocationTextview(entity.getAddress());
                    }

                    if (!TextUtils.isEmpty(entity.getTags())) {
                        // Tag ids and names are stored as JSON string arrays (see
                        // getTags/getTagName), and only the first entry of each is used.
                        List<String> strId = getMSelectImg(entity.getTags());

                        // 解析标签ID
                        int tag_id = 0;
                        String tag_name = "";
                        if (strId != null && strId.size() > 0) {
                            try {
                                tag_id = Integer.parseInt(strId.get(0));
                            } catch (NumberFormatException e) {
                            }
                        }

                        List<String> strName = getMSelectImg(entity.getTagName());
                        // 解析标签名
                        if (strName != null && strName.size() > 0) {
                            tag_name = strName.get(0);
                        }

                        // A topic is restored only when the id parses to non-zero and the name is
                        // non-empty; e.g. ids ["12"] and names ["cat"] put topic 12 named cat back
                        // into the text.
                        if (tag_id != 0 && !TextUtils.isEmpty(tag_name)) {
                            mTagId = strId.get(0);
                            mTagName = strName.get(0);

                            // 保证edittext 只有一个话题
                            edittext.deleteObject();
                            TopicEntity topicEntity = new TopicEntity();
                            topicEntity.setTag_id(tag_id);
                            topicEntity.setObjectText(tag_name);

                            edittext.setObject(topicEntity);
                        }
                    }
                }
            } else {
                // New post: the path comes straight from the caller.
                videoPath = getIntent().getStringExtra("videoPath");
            }
        }
    }

    private void startVideo(final String mVideoPath) {
        // Playback starts one second later and swaps the placeholder image and progress bar for
        // the VideoView; onResume calls this on every resume, so the video starts again after
        // returning.
        videoHandler.postDelayed(new Runnable() {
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

    private void getTopicData() {
        tagCall = RetrofitUtils.creatApi(PaiService.class).tagRecommend();
        tagCall.enqueue(new MyCallback<BaseCallEntity<List<TopicEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<TopicEntity>>> response) {
                // Any server answer marks the topics as loaded; only onFail leaves a retry for
                // later.
                hasIntent = true;
                if (response.body() != null) {
                    for (TopicEntity entity : response.body().getData()) {
                        // Removes every '#' so names are bare, matching insertIntoDraft, which
                        // searches the text for the name wrapped as #name#.
                        entity.setTag_name(entity.getTag_name().replaceAll("#", ""));
                    }
                    topicview.setTopic(response.body().getData());
                    // For a restored draft, its topic is selected in the freshly loaded list.
                    if (pid != 0) {
                        int tag_id = 0;
                        try {
                            tag_id = Integer.parseInt(mTagId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (tag_id != 0)
                            topicview.setSelectedTopic(tag_id);
                    }
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<List<TopicEntity>>> response) {
                hasIntent = true;
            }

            @Override
            public void onFail(String message) {
                hasIntent = false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_POS:
                    // The picker returns the address and coordinates; missing coordinates become
                    // empty strings.
                    String poiname = data.getExtras().getString("address");
                    latitude = data.getExtras().getString("latitude", "");
                    lontitude = data.getExtras().getString("lontitude", "");
                    setLocationTextview(poiname);
                    break;
            }
        } else
            LogUtil.e("PaiPublishVideoActivity", "resultCode!=RESULT_OK");
    }

    /**
     * 设置地址textview显示
     */
    private void setLocationTextview(String poiName) {
        if (poiName != null) {
            // The placeholder text means no place and gets the grey icon without a delete button;
            // any other name gets the active icon and a delete button. A null name leaves the view
            // unchanged.
            if (poiName.equals("所在位置")) {
                imv_del_address.setVisibility(View.GONE);

                Drawable drawable = ContextCompat.getDrawable(PaiPublishVideoActivity.this, R.mipmap.icon_address_unpress);
                // setCompoundDrawables draws only with bounds set, so they are taken from the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_address.setCompoundDrawables(drawable, null, null, null);
                tv_address.setText(poiName);
            } else {
                imv_del_address.setVisibility(View.VISIBLE);

                Drawable drawable = ContextCompat.getDrawable(PaiPublishVideoActivity.this, R.mipmap.icon_address);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_address.setCompoundDrawables(drawable, null, null, null);
                tv_address.setText(poiName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selected-media list and stops location updates and any pending topic
        // request when the screen is destroyed.
        MyApplication.clearSelectedImg();
        LocationService.getInstance().stopLocation();
        if (tagCall != null)
            tagCall.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume");
        // Topics are requested again on each resume until one request has been answered.
        if (!hasIntent) {
            getTopicData();
        }

        if (!TextUtils.isEmpty(videoPath)) {
            startVideo(videoPath);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a playback start still waiting from onResume, so it cannot run after the screen is
        // hidden.
        videoHandler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    /**
     * 发布视频操作
     */
    private void publishPo() {
        // A publish stores status 0 and a draft stores status 2 (see onBackPressedSupport); the
        // returned row id is handed to the detail screen.
        Long publishId = insertIntoDraft(0);
        MyApplication.getmSeletedImg().clear();// 清空数组
        IntentUtils.jumpPai_Detail(PaiPublishVideoActivity.this, 0, publishId);
        finish();
    }

    private void showTopicChooseDialog() {
        if (titleDialog == null)
            titleDialog = new CustomTitleDialog(PaiPublishVideoActivity.this);
        // The first button ("choose topic") only closes the dialog so the user can pick one; the
        // second ("later") publishes without a topic.
        titleDialog.showInfo("你还未选择话题", "加入话题，寻找志同道合的人", "选择话题", "以后再说");

        titleDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
            }
        });

        titleDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
                publishPo();
            }
        });
    }

    /**
     * 获得标签（只能选择一个标签）
     */
    private String getTags() {
        // Produces a JSON array with at most one id, e.g. ["12"], or [] with no topic;
        // getPublishFailure reads it back through getMSelectImg.
        List<String> tags = new ArrayList<String>();
        if (!TextUtils.isEmpty(mTagId))
            tags.add(mTagId);
        return GsonUtil.getGson().toJson(tags);
    }

    /**
     * 获得标签（只能选择一个标签）
     */
    private String getTagName() {
        List<String> tags = new ArrayList<String>();
        if (!TextUtils.isEmpty(mTagName))
            tags.add(mTagName);
        return GsonUtil.getGson().toJson(tags);
    }

    /**
     * 获取地址，地址不能为“所在位置”
     */
    private String getAddress() {
        // A blank view or the placeholder text counts as no address and gives an empty string.
        if (!TextUtils.isEmpty(tv_address.getText().toString().trim())
                && !tv_address.getText().toString().trim().equals("所在位置"))
            return tv_address.getText().toString();
        return "";
    }

    /**
     * 话题的点击事件
     *
     * @param position 第几个位置
     * @param tag_id   话题ID
     * @param tag_name 话题名
     */
    @Override
    public void onSelectedClick(int position, int tag_id, String tag_name) {
        // Only one topic may be selected: picking another position unselects the earlier chip, and
        // the edit text's previous topic object is replaced.
        if (tag_unselect != -1 && tag_unselect != position) {
            //取消之前选择
            topicview.changeSelectState(tag_unselect, false);
        }
        tag_unselect = position;
        mTagId = "" + tag_id;
        mTagName = "" + tag_name;
        Log.e(TAG, "onSelectedClick-->tag_name=" + tag_name);
        // 保证edittext 只有一个话题
        edittext.deleteObject();
        TopicEntity entity = new TopicEntity();
        entity.setTag_id(tag_id);
        entity.setObjectText(tag_name);

        edittext.setObject(entity);
    }

    @Override
    public void onUnSelectedClick(int position, int tag_id, String tag_name) {
        // Clears the topic state and removes its object from the text; the position marker is
        // reset only when it points at this chip.
        if (tag_unselect == position)
            tag_unselect = -1;
        mTagId = "";
        mTagName = "";
        Log.e(TAG, "onUnSelectedClick-->tag_name=" + tag_name);
        TopicEntity entity = new TopicEntity();
        entity.setTag_id(tag_id);
        entity.setObjectText(tag_name);
        edittext.deleteObject(entity);
    }

    /**
     * Parses a JSON string array such as ["12"] into a list; a null input gives null, which
     * callers check for.
     */
    private List<String> getMSelectImg(String mSeletedImg) {
        Gson gson = new Gson();
        return gson.fromJson(mSeletedImg, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public void onClick(View v) {
        // Every click needs a signed-in user; otherwise the login screen opens instead.
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(PaiPublishVideoActivity.this);
        } else {
            switch (v.getId()) {
                case R.id.imv_del_address:
                    imv_del_address.setVisibility(View.GONE);
                    Drawable drawable = ContextCompat.getDrawable(PaiPublishVideoActivity.this, R.mipmap.icon_address_unpress);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_address.setCompoundDrawables(drawable, null, null, null);
                    tv_address.setText("所在位置");
                    latitude = "";
                    lontitude = "";
                    break;
                case R.id.tv_address:
                    // The current address text goes to the picker, and its answer comes back in
                    // onActivityResult under RESULT_POS.
                    startActivityForResult(new Intent(PaiPublishVideoActivity.this, PaiChoosePoiActivity.class)
                            .putExtra("address", "" + tv_address.getText().toString()), RESULT_POS);
                    break;
                case R.id.tv_publish:
                    if (!NetworkUtils.isNetworkConnected()) {
                        Toast.makeText(this, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Without loaded topics, publishing is refused and a new request starts.
                    if (!hasIntent) {
                        getTopicData();
                        Toast.makeText(this, "没有可用网络，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 如果没有标签也要提示进话题
                    if (TextUtils.isEmpty(mTagId)) {
                        // With no topic the user is asked first; the dialog's second button still
                        // publishes.
                        showTopicChooseDialog();
                        return;
                    } else
                        publishPo();
                    break;
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Back never leaves directly: one reused dialog either saves a draft with status 2 or
        // discards it, then finishes.
        if (dialog == null)
            dialog = new Custom2btnDialog(PaiPublishVideoActivity.this);
        dialog.showInfo("是否保存至草稿箱", "是", "否");

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                insertIntoDraft(2);
                finish();
            }
        });

        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private Long insertIntoDraft(int status) {
        String content = edittext.getText().toString().trim();
        // The old draft row is deleted before the new one is inserted, so a restored draft is
        // replaced rather than duplicated.
        if (pid > 0) {
            DBService.deletePaiUploadEntity(pid);
        }
        //去掉话题
        if (!TextUtils.isEmpty(mTagId)) {
            // Removes the first #name# topic marker from the text, with its trailing space if
            // present; e.g. "#cat# hello" with name cat becomes "hello".
            String objectText = "#" + mTagName + "#" + " ";
            int start = content.indexOf(objectText);
            if (start > -1) {
                content = content.substring(0, start) + content.substring(start + objectText.length(), content.length());
            } else {
                objectText = "#" + mTagName + "#";
                start = content.indexOf(objectText);
                if (start > -1) {
                    content = content.substring(0, start) + content.substring(start + objectText.length(), content.length());
                }
            }
        }
        // Type 2 and an empty image field go with the video path; the coordinates are passed
        // longitude first.
        return DBService.insertPaiUploadEntity(status, 2, "", content, getTags(), getTagName(), videoPath, lontitude, latitude, getAddress());
    }
}
