/*
 * Builds a post from text, up to nine images, an optional location and at most one topic, then
 * saves it through DBService and either opens the detail screen or keeps it as a draft. The chosen
 * images live in the shared list returned by MyApplication.getmSeletedImg(), which the grid, the
 * preview and selection screens and the save path all read, and onDestroy clears. A topic is held
 * in three places that must agree: mTagId/mTagName, one object inside the REditText, and the
 * selected item in TopicView. On start, intent extras and an optional draft row keyed by pid
 * refill the form before topics load and the location is looked up. Publishing and saving a draft
 * both end in insertIntoDraft, with first argument 0 or 2.
 */
package com.quadalio.zongheng.activity.pai;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.photo.SelectPhotoActivity;
import com.quadalio.zongheng.adapter.pai.PaiPublish_PhotoAdapter;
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
 * 拍友圈-发布
 */

public class PaiPublishActivity extends BaseActivity implements TopicView.OnSelectedListener, View.OnClickListener {
    private Toolbar toolbar;
    private TextView tv_publish, tv_address;
    private REditText edittext;
    private GridView photo_gridview;
    private PaiPublish_PhotoAdapter photo_adapter;
    private ImageView imv_del_address;
    private TopicView topicview;
    /**
     * Coordinates are kept as strings, and an empty string means no location. They are written by
     * the location lookup, the POI picker and draft restore, cleared by the delete-address button,
     * and passed unchanged to insertIntoDraft.
     */
    private String latitude = "", lontitude = "";
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so they must
     * stay distinct.
     */
    private static final int RESULT_SELECT = 520, RESULT_POS = 521, RESULT_PREVIEW = 522, RESULT_TAG = 523;
    private CustomTitleDialog titleDialog;
    /**
     * TopicView position of the currently selected topic, or -1 when none is known;
     * onSelectedClick uses it to turn off the previous item so only one stays selected.
     */
    private int tag_unselect = -1;

    private Call<BaseCallEntity<List<TopicEntity>>> tagCall = null;
    /**
     * Draft row id from the "pid" extra, 0 when not editing a draft. The topic callback checks it,
     * and insertIntoDraft deletes that row before writing a new one.
     */
    private Long pid;

    /**
     * The current topic; an empty or null id means no topic. The id decides whether publishing
     * first asks the user to pick one.
     */
    private String mTagId;
    private String mTagName;

    private static final String TAG = PaiPublishActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_paipublish);
        initView();
    }

    /**
     * Order matters here: initPhoto must create photo_adapter before getPublishFailure, because
     * draft restore clears and refills it. pid is set before the topic request is sent. The
     * location lookup runs only when restore left the coordinates empty.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        edittext = (REditText) findViewById(R.id.edittext);
        photo_gridview = (GridView) findViewById(R.id.photo_gridview);
        tv_address = (TextView) findViewById(R.id.tv_address);
        imv_del_address = (ImageView) findViewById(R.id.imv_del_address);
        topicview = (TopicView) findViewById(R.id.topicview);
        setBaseBackToolbar(toolbar, getResources().getString(R.string.po_name));
        topicview.setOnSelectedListener(this);
        tv_publish.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        imv_del_address.setOnClickListener(this);
        edittext.addTextChangedListener(textWatcher);
        initPhoto();
        getPublishFailure();
        getTopicData();
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(lontitude)) {
            initLocation();
        }
        edittext.setOndeleteObjectListener(new REditText.OndeleteObjectListener() {
            @Override
            public void OnDelete(String objectText) {
                // When the user deletes an object from the editor and its text contains the
                // current topic name, the matching TopicView item is unselected. An id that fails
                // to parse stays 0.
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
    }

    private void initLocation() {
        // The cached fix from LocationService is used when there is one. Otherwise a lookup
        // starts; the first fix with error code 0 stops updates, is cached for later screens and
        // fills the fields. A failed fix only shows a toast and logs, while updates keep running
        // until onDestroy stops them.
        AMapLocation mapLocation = LocationService.getInstance().getLocationData();
        if (mapLocation != null) {
            latitude = String.valueOf(mapLocation.getLatitude());
            lontitude = String.valueOf(mapLocation.getLongitude());
            setLocationTextview(mapLocation.getPoiName());
        } else {
            LocationService.getInstance().startLocation(new AMapLocationListener() {
                @Override
                public void onLocationChanged(final AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            LocationService.getInstance().stopLocation();
                            LocationService.getInstance().setaMapLocation(aMapLocation);
                            latitude = String.valueOf(aMapLocation.getLatitude());
                            lontitude = String.valueOf(aMapLocation.getLongitude());
                            setLocationTextview(aMapLocation.getPoiName());
                        } else {
                            ToastUtil.TShortLocation(PaiPublishActivity.this, aMapLocation.getErrorCode());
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
     * 上次发布失败后的数据恢复
     */
    private void getPublishFailure() {
        // Extras are applied in order, so later steps win: a draft's content replaces the
        // "content" text, and a draft topic replaces the one from "topicId".
        if (getIntent() != null) {
            //回填上次输入的内容
            String content = getIntent().getStringExtra("content");
            if (content != null && !TextUtils.isEmpty(content)) {
                edittext.setText(content);
            }
            // 回填上次选择的图片
            boolean isNeedAddPhoto = getIntent().getBooleanExtra("addPhoto", false);
            if (isNeedAddPhoto) {
                setPhotoData();
            }
            // 需要时直接进入选择图片页面
            boolean isNeedToShowPhoto = getIntent().getBooleanExtra("showPhoto", false);
            if (isNeedToShowPhoto) {
                startActivityForResult(new Intent(this, SelectPhotoActivity.class), RESULT_SELECT);
            }
            // 上次发布选择的话题
            int topicId = getIntent().getIntExtra("topicId", 0);
            if (topicId > 0) {
                mTagName = getIntent().getStringExtra("topicName");
                if (!TextUtils.isEmpty(mTagName)) {
                    mTagId = String.valueOf(topicId);
                    edittext.deleteObject();
                    TopicEntity topicEntity = new TopicEntity();
                    topicEntity.setTag_id(topicId);
                    topicEntity.setObjectText(mTagName);
                    edittext.setObject(topicEntity);
                }
            }
            // 是否有草稿内容，有草稿就回填
            pid = getIntent().getLongExtra("pid", 0);
            if (pid > 0) {
                // The draft row stores images, tag ids and tag names as JSON string arrays, and
                // getMSelectImg parses each one. The shared image list is replaced with the
                // draft's images, and the grid is emptied before setPhotoData rebuilds it.
                PaiUploadEntity entity = DBService.getPaiUploadEntity(pid);
                if (entity != null) {
                    edittext.setText(entity.getContent());
                    List<String> list = getMSelectImg(entity.getMSeletedImg());
                    MyApplication.getmSeletedImg().clear();
                    MyApplication.getmSeletedImg().addAll(list);
                    photo_adapter.clear();
                    setPhotoData();
                    // Coordinates come from the draft only when it stored an address. With no
                    // address they stay empty, so initView still looks up the current location.
                    if (!TextUtils.isEmpty(entity.getAddress())) {
                        latitude = entity.getLatitude();
                        lontitude = entity.getLongitude();
                        setLocationTextview(entity.getAddress());
                    }
                    if (!TextUtils.isEmpty(entity.getTags())) {
                        // Only the first element is used, since getTags/getTagName write at most
                        // one. Example: tags ["12"] and names ["cat"] give tag_id 12 and restore
                        // the topic. An unparsable id stays 0 and no topic is restored.
                        List<String> strId = getMSelectImg(entity.getTags());
                        int tag_id = 0;
                        String tag_name = "";
                        if (strId != null && strId.size() > 0) {
                            try {
                                tag_id = Integer.parseInt(strId.get(0));
                            } catch (NumberFormatException e) {
                            }
                        }
                        List<String> strName = getMSelectImg(entity.getTagName());
                        if (strName != null && strName.size() > 0) {
                            tag_name = strName.get(0);
                        }
                        if (tag_id != 0 && !TextUtils.isEmpty(tag_name)) {
                            mTagId = strId.get(0);
                            mTagName = strName.get(0);
                            edittext.deleteObject();
                            TopicEntity topicEntity = new TopicEntity();
                            topicEntity.setTag_id(tag_id);
                            topicEntity.setObjectText(tag_name);
                            edittext.setObject(topicEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化图片选择框
     */
    private void initPhoto() {
        photo_adapter = new PaiPublish_PhotoAdapter(this);
        photo_gridview.setAdapter(photo_adapter);
        photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item equal to "add" is the add cell and opens image selection. Any other item
                // opens the preview with a copy of the whole shared list, so the shared list
                // changes only when RESULT_PREVIEW comes back.
                if (photo_adapter.getInfos().get(position).equals("add")) {
                    startActivityForResult(new Intent(PaiPublishActivity.this, SelectPhotoActivity.class), RESULT_SELECT);
                } else {
                    ArrayList<String> list = new ArrayList<>(MyApplication.getmSeletedImg());
                    IntentUtils.jumpPhoto_Select_Preview(PaiPublishActivity.this, list, RESULT_PREVIEW);
                }
            }
        });
        photo_adapter.setOnDeleteListener(new PaiPublish_PhotoAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
                // Removing an image may leave nothing to publish, so the button state is computed
                // again.
                changeButtonStatus();
            }
        });
    }

    // 获取话题数据
    private void getTopicData() {
        // Loads recommended topics for TopicView. Every '#' is stripped from each name before
        // display, because the editor itself wraps the name as "#name#".
        tagCall = RetrofitUtils.creatApi(PaiService.class).tagRecommend();
        tagCall.enqueue(new MyCallback<BaseCallEntity<List<TopicEntity>>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<List<TopicEntity>>> response) {
                if (response.body() != null) {
                    for (TopicEntity entity : response.body().getData()) {
                        entity.setTag_name(entity.getTag_name().replaceAll("#", ""));
                    }
                    topicview.setTopic(response.body().getData());
                    // 回填的话题置为选中状态
                    if (pid != 0) {   // 说明在草稿箱里
                        int tag_id = 0;
                        try {
                            tag_id = Integer.parseInt(mTagId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (tag_id != 0) {
                            topicview.setSelectedTopic(tag_id);
                        }
                    }
                }
            }

            // Other responses and failures are ignored, and the topic bar stays empty.
            @Override
            public void onSucOther(Response<BaseCallEntity<List<TopicEntity>>> response) {
            }

            @Override
            public void onFail(String str) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are only logged and change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_SELECT:
                    // setPhotoData reads only the shared list, so it redraws whatever the
                    // selection screen left there.
                    setPhotoData();
                    break;
                case RESULT_PREVIEW:
                    // The preview returns the images it kept under "list", and they replace the
                    // shared list. Null data or a missing extra leaves the images as they were.
                    List<String> infos = data == null ? null : data.getStringArrayListExtra("list");
                    if (infos != null) {
                        MyApplication.clearSelectedImg();
                        MyApplication.getmSeletedImg().addAll(infos);
                        setPhotoData();
                    }
                    break;
                case RESULT_TAG:
                    // The topic picker returns the chosen topic as "pai_tag"; it becomes the post's topic.
                    TopicEntity topic = (TopicEntity) data.getSerializableExtra("pai_tag");
                    onSelectedClick(-1, topic.getTag_id(), topic.getTag_name());
                    topicview.setSelectedTopic(topic.getTag_id());
                    break;
                case RESULT_POS:
                    // The POI picker returns the name and both coordinates; missing coordinates
                    // default to empty, which means no location.
                    String poiname = data.getExtras().getString("address");
                    latitude = data.getExtras().getString("latitude", "");
                    lontitude = data.getExtras().getString("lontitude", "");
                    setLocationTextview(poiname);
                    break;
                default:
                    break;
            }
        } else {
            LogUtil.e("PaiPublishActivity", "resultCode!=RESULT_OK");
        }
    }

    /**
     * "所在位置" is the placeholder label meaning no location: the delete button is hidden and the
     * unpressed icon is shown. Any other name shows the delete button. A null name changes
     * nothing. setBounds is required because setCompoundDrawables draws using the drawable's
     * bounds.
     */
    private void setLocationTextview(String poiName) {
        if (poiName != null) {
            if (poiName.equals("所在位置")) {
                imv_del_address.setVisibility(View.GONE);
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_address_unpress);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_address.setCompoundDrawables(drawable, null, null, null);
                tv_address.setText(poiName);
            } else {
                imv_del_address.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_address);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_address.setCompoundDrawables(drawable, null, null, null);
                tv_address.setText(poiName);
            }
        }
    }

    private void setPhotoData() {
        // Nine images is the cap. At nine or more the adapter is fully cleared; below nine it uses
        // clearAdd. Either way it is refilled from the shared list and the button state is
        // updated. Example: 9 images use clear, 3 use clearAdd.
        if (MyApplication.getmSeletedImg().size() >= 9) {
            photo_adapter.clear();
        } else {
            photo_adapter.clearAdd();
        }
        photo_adapter.addList(MyApplication.getmSeletedImg());
        changeButtonStatus();
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared list here means the next compose screen starts with no images.
        // Location is stopped in case a lookup is still running.
        MyApplication.clearSelectedImg();
        LocationService.getInstance().stopLocation();
        super.onDestroy();
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            changeButtonStatus();
        }
    };

    /**
     * 判断发布状态
     */
    private void publishPo() {
        // Also reached from the topic dialog's "以后再说" button, so it repeats the empty check. The
        // post is saved with type 0, the shared list is emptied, and the detail screen opens with
        // the new row id.
        if (TextUtils.isEmpty(edittext.getText().toString().trim()) && MyApplication.getmSeletedImg().isEmpty()) {
            ToastUtil.TLong(this, "内容或者图片不能为空哦~");
        } else {
            Long publishId = insertIntoDraft(0);
            MyApplication.getmSeletedImg().clear();
            IntentUtils.jumpPai_Detail(this, 0, publishId);
            finish();
        }
    }

    /**
     * 弹出选择话题框
     */
    private void showTopicChooseDialog() {
        // The dialog is created once and reused; both button listeners are set again on every
        // show.
        if (titleDialog == null) {
            titleDialog = new CustomTitleDialog(PaiPublishActivity.this);
        }
        titleDialog.showInfo("你还未选择话题", "加入话题，寻找志同道合的人", "选择话题", "以后再说");
        // "选择话题" closes the dialog and opens the topic picker. "以后再说" publishes without one.
        titleDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
                IntentUtils.jumpPaiTagMoreActivity(PaiPublishActivity.this, RESULT_TAG);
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
     * 存储已选的图片，将数据转为json字符串，存在草稿箱一列中
     */
    private String getmSelectedImg() {
        // Turns the shared image paths into a JSON array string for one draft column;
        // getMSelectImg reads it back.
        return GsonUtil.getGson().toJson(MyApplication.getmSeletedImg());
    }

    /**
     * 标签id，存储为json串
     */
    private String getTags() {
        // Returns "[]" with no topic, or a one-element array such as ["12"]. getTagName follows
        // the same shape.
        List<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(mTagId)) {
            tags.add(mTagId);
        }
        return GsonUtil.getGson().toJson(tags);
    }

    private String getTagName() {
        List<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(mTagName)) {
            tags.add(mTagName);
        }
        return GsonUtil.getGson().toJson(tags);
    }

    private String getAddress() {
        // Returns the label only when it is non-blank and is not the placeholder; otherwise it
        // returns "", so the placeholder is never stored as an address.
        return (!TextUtils.isEmpty(tv_address.getText().toString().trim()) && !tv_address.getText().toString().trim().equals("所在位置")) ? tv_address.getText().toString() : "";
    }

    @Override
    public void onSelectedClick(int position, int tag_id, String tag_name) {
        // Keeps a single selection. Example: with item 2 selected, tapping item 5 turns off item 2
        // and records 5. The topic picker result passes -1, which turns off any recorded item and
        // leaves tag_unselect at -1.
        if (tag_unselect != -1 && tag_unselect != position) {
            topicview.changeSelectState(tag_unselect, false);
        }
        tag_unselect = position;
        mTagId = "" + tag_id;
        mTagName = "" + tag_name;
        Log.e(TAG, "onSelectedClick-->tag_name=" + tag_name);

        // The old topic object is removed before the new one is inserted, so the editor holds at
        // most one.
        edittext.deleteObject();
        TopicEntity entity = new TopicEntity();
        entity.setTag_id(tag_id);
        entity.setObjectText(tag_name);
        edittext.setObject(entity);
    }

    @Override
    public void onUnSelectedClick(int position, int tag_id, String tag_name) {
        // The topic is forgotten, and the editor object with the same id and text is removed.
        if (tag_unselect == position) {
            tag_unselect = -1;
        }
        mTagId = "";
        mTagName = "";
        Log.e(TAG, "onUnSelectedClick-->tag_name=" + tag_name);

        TopicEntity entity = new TopicEntity();
        entity.setTag_id(tag_id);
        entity.setObjectText(tag_name);
        edittext.deleteObject(entity);
    }

    /**
     * json转list
     */
    private List<String> getMSelectImg(String mSeletedImg) {
        // Parses a JSON string array into a List<String>. It is used for image paths, tag ids and
        // tag names. Gson returns null for null input.
        Gson gson = new Gson();
        return gson.fromJson(mSeletedImg, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public void onClick(View v) {
        // Every button on this screen requires login; without it the login screen opens and the
        // click does nothing else.
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(this);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_publish:
                // Empty content is refused. With content but no topic, the user is asked to pick
                // one first; the dialog can still publish without one.
                if (TextUtils.isEmpty(edittext.getText().toString().trim()) && MyApplication.getmSeletedImg().isEmpty()) {
                    ToastUtil.TLong(this, "内容或者图片不能为空哦~");
                } else if (TextUtils.isEmpty(mTagId)) {
                    showTopicChooseDialog();
                } else {
                    publishPo();
                }
                break;
            case R.id.tv_address:
                // The current label goes to the POI picker, and its answer arrives under
                // RESULT_POS.
                startActivityForResult(new Intent(this, PaiChoosePoiActivity.class).putExtra("address", "" + tv_address.getText().toString()), RESULT_POS);
                break;
            case R.id.imv_del_address:
                // Puts the view back in the same state as setLocationTextview("所在位置") and also
                // clears the coordinates, so a saved post has no location.
                imv_del_address.setVisibility(View.GONE);
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_address_unpress);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_address.setCompoundDrawables(drawable, null, null, null);
                tv_address.setText("所在位置");
                latitude = "";
                lontitude = "";
                break;
        }
    }

    /**
     * Enables the publish button and sets its colour according to whether there is anything to
     * post, on each text change, image change and grid delete.
     */
    private void changeButtonStatus() {
        String content = edittext.getText().toString().trim();
        // The topic object is not counted as content. Only the first "#name# " (or "#name#") is
        // dropped. Example: name "abc", text "#abc# hi". The tag is
        // found at 0 and has length 6, so substring(6) gives "hi" and the button is enabled. Text
        // "#abc#" alone with no images leaves it disabled.
        if (!TextUtils.isEmpty(mTagId)) {
            String objectText = "#" + mTagName + "# ";
            int start = content.indexOf(objectText);
            if (start > -1) {
                content = content.substring(0, start) + content.substring(objectText.length() + start, content.length());
            } else {
                String objectText1 = "#" + mTagName + "#";
                int start1 = content.indexOf(objectText1);
                if (start1 > -1) {
                    content = content.substring(0, start1) + content.substring(objectText1.length() + start1, content.length());
                }
            }

        }
        // Enabled when text other than the topic object remains, or when at least one image is
        // chosen.
        if (TextUtils.isEmpty(content.trim()) && MyApplication.getmSeletedImg().isEmpty()) {
            tv_publish.setTextColor(getResources().getColor(R.color.color_cccccc));
            tv_publish.setEnabled(false);
        } else {
            tv_publish.setTextColor(getResources().getColor(R.color.color_222222));
            tv_publish.setEnabled(true);
        }
    }

    /**
     * Back-press prompt, created on first use and reused.
     */
    private Custom2btnDialog dialog;

    @Override
    public void onBackPressedSupport() {
        // Unlike changeButtonStatus, this check counts the topic object as text, so an editor
        // holding only "#abc#" still shows the save prompt.
        if (TextUtils.isEmpty(edittext.getText().toString().trim()) && MyApplication.getmSeletedImg().isEmpty()) {
            super.onBackPressedSupport();

        } else {
            if (dialog == null) {
                dialog = new Custom2btnDialog(this);
            }
            dialog.showInfo("是否保存至草稿箱", "是", "否");
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();//存草稿
                    // Saves with first argument 2, while publishing uses 0. Choosing "否" closes
                    // without saving.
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
    }

    /**
     * @return 保存出去的内容id
     */
    private Long insertIntoDraft(int is_pai_type) {
        // Replaces an edited draft rather than adding another row: the old pid row is deleted
        // before the insert.
        if (pid > 0) {
            DBService.deletePaiUploadEntity(pid);
        }
        int type = 0;
        // type is 1 when any image is chosen, else 0.
        if (MyApplication.getmSeletedImg().size() > 0) {
            type = 1;
        }
        String content = edittext.getText().toString().trim();
        // The topic object is stripped the same way as in changeButtonStatus, so stored content
        // excludes it and the topic is saved only through getTags/getTagName.
        if (!TextUtils.isEmpty(mTagId)) {
            String objectText = "#" + mTagName + "# ";
            int start = content.indexOf(objectText);
            if (start > -1) {
                content = content.substring(0, start) + content.substring(objectText.length() + start, content.length());
            } else {
                String objectText1 = "#" + mTagName + "#";
                int start1 = content.indexOf(objectText1);
                if (start1 > -1) {
                    content = content.substring(0, start1) + content.substring(objectText1.length() + start1, content.length());
                }
            }

        }
        // Returns the new row id from DBService. Note that lontitude is passed before latitude.
        return DBService.insertPaiUploadEntity(is_pai_type, type, "", content, getTags(), getTagName(), getmSelectedImg(), lontitude, latitude, getAddress());
    }
}
