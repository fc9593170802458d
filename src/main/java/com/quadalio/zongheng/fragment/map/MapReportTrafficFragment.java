/*
 * Builds and submits a traffic report form. The event type passed in the arguments (1 to 6) sets
 * the toolbar title, which lane tiles are shown and the labels of three effect toggles. The
 * position comes from LocationService: the cached fix first, otherwise the last fix plus a fresh
 * location request, and a place picked in MapChooseFragment can replace it. Clicks fill one shared
 * MapReportTrafficEntity with the effect flags, a single lane and a camera photo, rotated when
 * BitmapUtils reports an angle. Save hands the entity to UpLoadService, and a ReportTrafficEvent
 * received on the main thread closes the progress dialog and, on status 0, finishes the activity.
 */
package com.quadalio.zongheng.fragment.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.apiservice.UpLoadService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.map.MapReportTrafficEntity;
import com.quadalio.zongheng.event.map.ReportTrafficEvent;
import com.quadalio.zongheng.utils.BitmapUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.FileUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the one click listener for every interactive view and dispatches on the view id in
 * onClick, so a new clickable view needs both a listener in initLazyView and a case in that
 * switch.
 */
public class MapReportTrafficFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MapReportTrafficFragment.class.getSimpleName();
    private Toolbar toolbar;
    /**
     * These are parallel arrays: index i of rl_road, iv_road and tv_road is one lane tile, in the
     * order rl_road_two, rl_road_left, rl_road_mid, rl_road_right. Index i of the closure arrays
     * is the toggle that drives effect flag i + 1.
     */
    private RelativeLayout[] rl_road;
    private RelativeLayout[] rl_closure;
    private ImageView[] iv_road;
    private ImageView[] iv_closure;
    private TextView[] tv_road;
    private TextView[] tv_closure;
    private TextView tv_address_detail;
    private EditText et_detail;
    private SimpleDraweeView smv_image;
    private LinearLayout ll_choose_address;
    private LinearLayout ll_detail;
    private Button btn_save;

    /**
     * Holds the single entity that every click writes into and that save sends. It is reused, so a
     * second save sends the same object with whatever selections are current.
     */
    private MapReportTrafficEntity trafficEntity = new MapReportTrafficEntity();
    private int chooseRoad;
    private int selectedRoad;
    private Custom2btnDialog dialog;
    private ProgressDialog progressDialog;
    /**
     * Stays null until a fix is known, either cached or delivered by the listener, and save
     * refuses to upload while it is null. A place picked by hand does not set it.
     */
    private AMapLocation mapLocation;
    /**
     * These stay 0 until a fix or a picked place sets them, and they are sent as strings with the
     * report.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Used as the request code for startForResult with MapChooseFragment, and matched again in
     * onFragmentResult.
     */
    private static final int REQUEST_MAP = 2001;
    /**
     * Holds the address text sent as the report address. While it is empty the map chooser will
     * not open, because an empty value means no location is known yet.
     */
    private String currentDescription;

    /**
     * initLazyView reads the keys "reportId" and "eventType" from this bundle, so callers must put
     * them there.
     */
    public static MapReportTrafficFragment newInstance(Bundle bundle){
        MapReportTrafficFragment fragment = new MapReportTrafficFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_map_report_traffic;
    }

    @Override
    protected void init(View rootView) {
        // This registration is paired with unregister in onDestroy. Without that, EventBus would
        // keep delivering ReportTrafficEvent to a destroyed fragment.
        EventBus.getDefault().register(this);
        initView(rootView);
    }

    private void initView(View rootView) {
        // The array sizes are fixed at 4 lanes and 3 toggles. Every index used by chooseRoad
        // (position - 1) and by the closure cases must stay below these sizes.
        rl_road = new RelativeLayout[4];
        rl_closure = new RelativeLayout[3];
        iv_road = new ImageView[4];
        iv_closure = new ImageView[3];
        tv_road = new TextView[4];
        tv_closure = new TextView[3];

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        rl_road[0] = (RelativeLayout) rootView.findViewById(R.id.rl_road_two);
        rl_road[1] = (RelativeLayout) rootView.findViewById(R.id.rl_road_left);
        rl_road[2] = (RelativeLayout) rootView.findViewById(R.id.rl_road_mid);
        rl_road[3] = (RelativeLayout) rootView.findViewById(R.id.rl_road_right);
        rl_closure[0] = (RelativeLayout) rootView.findViewById(R.id.rl_closure_temp);
        rl_closure[1] = (RelativeLayout) rootView.findViewById(R.id.rl_closure_long);
        rl_closure[2] = (RelativeLayout) rootView.findViewById(R.id.rl_closure_daypart);
        iv_road[0] = (ImageView) rootView.findViewById(R.id.iv_road_two);
        iv_road[1] = (ImageView) rootView.findViewById(R.id.iv_road_left);
        iv_road[2] = (ImageView) rootView.findViewById(R.id.iv_road_mid);
        iv_road[3] = (ImageView) rootView.findViewById(R.id.iv_road_right);
        iv_closure[0] = (ImageView) rootView.findViewById(R.id.iv_closure_temp);
        iv_closure[1] = (ImageView) rootView.findViewById(R.id.iv_closure_long);
        iv_closure[2] = (ImageView) rootView.findViewById(R.id.iv_closure_daypart);
        tv_road[0] = (TextView) rootView.findViewById(R.id.tv_road_two);
        tv_road[1] = (TextView) rootView.findViewById(R.id.tv_road_left);
        tv_road[2] = (TextView) rootView.findViewById(R.id.tv_road_mid);
        tv_road[3] = (TextView) rootView.findViewById(R.id.tv_road_right);
        tv_closure[0] = (TextView) rootView.findViewById(R.id.tv_closure_temp);
        tv_closure[1] = (TextView) rootView.findViewById(R.id.tv_closure_long);
        tv_closure[2] = (TextView) rootView.findViewById(R.id.tv_closure_daypart);
        tv_address_detail = (TextView) rootView.findViewById(R.id.tv_address_detail);
        et_detail = (EditText) rootView.findViewById(R.id.et_detail);
        smv_image = (SimpleDraweeView) rootView.findViewById(R.id.smv_image);
        ll_choose_address = (LinearLayout) rootView.findViewById(R.id.ll_choose_address);
        ll_detail = (LinearLayout) rootView.findViewById(R.id.ll_detail);
        btn_save = (Button) rootView.findViewById(R.id.btn_save);
        //懒加载
        initLazyView();
    }

    private void initLazyView(){
        // With no arguments nothing is configured and no click listeners are attached, so the form
        // cannot be used.
        Bundle bundle = getArguments();
        if (bundle != null){
            // A missing reportId is stored as 0.
            trafficEntity.setReport_id(bundle.getInt("reportId", 0));
            int eventType = bundle.getInt("eventType", 0);
            // An event type outside 1 to 6 returns before the location lookup and before the
            // listeners are set, which leaves the form shown but inert.
            if (eventType < 1 || eventType > 6){
                return;
            }
            // The type is stored as text, for example 3 becomes "3".
            trafficEntity.setEvent_type(String.valueOf(eventType));
            // Types 1, 2, 5 and 6 show four lanes. Types 3 and 4 relabel the second tile as
            // same-direction and hide the mid and right tiles, so only lane positions 1 and 2 can
            // be picked. Type 6 hides ll_detail and leaves the closure labels as the layout
            // defines them.
            switch (eventType){
                case 1:
                    setBaseBackToolbar(toolbar, "事故");
                    tv_road[0].setText("对向\n车道");
                    tv_road[1].setText("左侧\n车道");
                    tv_road[2].setText("中间\n车道");
                    tv_road[3].setText("右侧\n车道");
                    rl_road[0].setVisibility(View.VISIBLE);
                    rl_road[1].setVisibility(View.VISIBLE);
                    rl_road[2].setVisibility(View.VISIBLE);
                    rl_road[3].setVisibility(View.VISIBLE);
                    ll_detail.setVisibility(View.VISIBLE);
                    tv_closure[0].setText("单车事故");
                    tv_closure[1].setText("多车事故");
                    tv_closure[2].setText("严重事故");
                    break;
                case 2:
                    setBaseBackToolbar(toolbar, "施工");
                    tv_road[0].setText("对向\n车道");
                    tv_road[1].setText("左侧\n车道");
                    tv_road[2].setText("中间\n车道");
                    tv_road[3].setText("右侧\n车道");
                    rl_road[0].setVisibility(View.VISIBLE);
                    rl_road[1].setVisibility(View.VISIBLE);
                    rl_road[2].setVisibility(View.VISIBLE);
                    rl_road[3].setVisibility(View.VISIBLE);
                    ll_detail.setVisibility(View.VISIBLE);
                    tv_closure[0].setText("影响通行");
                    tv_closure[1].setText("无法通行");
                    tv_closure[2].setText("长期施工");
                    break;
                case 3:
                    setBaseBackToolbar(toolbar, "拥堵");
                    tv_road[0].setText("对向\n车道");
                    tv_road[1].setText("同向\n车道");
                    rl_road[0].setVisibility(View.VISIBLE);
                    rl_road[1].setVisibility(View.VISIBLE);
                    rl_road[2].setVisibility(View.GONE);
                    rl_road[3].setVisibility(View.GONE);
                    ll_detail.setVisibility(View.VISIBLE);
                    tv_closure[0].setText("轻微拥堵");
                    tv_closure[1].setText("严重拥堵");
                    tv_closure[2].setText("几乎不动");
                    break;
                case 4:
                    setBaseBackToolbar(toolbar, "积水");
                    tv_road[0].setText("对向\n车道");
                    tv_road[1].setText("同向\n车道");
                    rl_road[0].setVisibility(View.VISIBLE);
                    rl_road[1].setVisibility(View.VISIBLE);
                    rl_road[2].setVisibility(View.GONE);
                    rl_road[3].setVisibility(View.GONE);
                    ll_detail.setVisibility(View.VISIBLE);
                    tv_closure[0].setText("影响通行");
                    tv_closure[1].setText("无法通行");
                    tv_closure[2].setText("长期积水");
                    break;
                case 5:
                    setBaseBackToolbar(toolbar, "封路");
                    tv_road[0].setText("对向\n车道");
                    tv_road[1].setText("左侧\n车道");
                    tv_road[2].setText("中间\n车道");
                    tv_road[3].setText("右侧\n车道");
                    rl_road[0].setVisibility(View.VISIBLE);
                    rl_road[1].setVisibility(View.VISIBLE);
                    rl_road[2].setVisibility(View.VISIBLE);
                    rl_road[3].setVisibility(View.VISIBLE);
                    ll_detail.setVisibility(View.VISIBLE);
                    tv_closure[0].setText("临时封路");
                    tv_closure[1].setText("长期封路");
                    tv_closure[2].setText("分时段封路");
                    break;
                case 6:
                    setBaseBackToolbar(toolbar, "管制");
                    tv_road[0].setText("对向\n车道");
                    tv_road[1].setText("左侧\n车道");
                    tv_road[2].setText("中间\n车道");
                    tv_road[3].setText("右侧\n车道");
                    rl_road[0].setVisibility(View.VISIBLE);
                    rl_road[1].setVisibility(View.VISIBLE);
                    rl_road[2].setVisibility(View.VISIBLE);
                    rl_road[3].setVisibility(View.VISIBLE);
                    ll_detail.setVisibility(View.GONE);
                    break;
            }
            //获取当前位置
            mapLocation = LocationService.getInstance().getLocationData();
            // The cached fix is preferred. Its POI name is shown to the user, while its full
            // address becomes the description that is sent.
            if (mapLocation != null){
                currentLatitude = mapLocation.getLatitude();
                currentLongitude = mapLocation.getLongitude();
                currentDescription = mapLocation.getAddress();
                tv_address_detail.setText(mapLocation.getPoiName());
            }else {
                // This falls back to the last known fix for an immediate value, but a fresh
                // request is still started below in either case.
                mapLocation = LocationService.getInstance().getLastLocationData();
                if (mapLocation != null){
                    currentLatitude = mapLocation.getLatitude();
                    currentLongitude = mapLocation.getLongitude();
                    currentDescription = mapLocation.getAddress();
                    tv_address_detail.setText(mapLocation.getPoiName());
                }
                // Only an error-free fix (error code 0) is accepted. That fix stops location
                // updates, is cached in LocationService, and overwrites the coordinates and
                // address, including a place already picked by hand if the fix arrives later. An
                // error shows a toast and logs, without stopping updates here.
                LocationService.getInstance().startLocation(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        //定位成功回调信息，设置相关消息
                        if (aMapLocation != null) {
                            if(aMapLocation.getErrorCode()==0){
                                mapLocation = aMapLocation;
                                LocationService.getInstance().stopLocation();
                                LocationService.getInstance().setaMapLocation(aMapLocation);
                                currentLatitude = mapLocation.getLatitude();
                                currentLongitude = mapLocation.getLongitude();
                                currentDescription = mapLocation.getAddress();
                                tv_address_detail.setText(aMapLocation.getPoiName());
                            } else {
                                //定位失败
                                ToastUtil.TShortLocation(_mActivity, aMapLocation.getErrorCode());
                                LogUtil.e("AmapError","location Error, ErrCode:"
                                        + aMapLocation.getErrorCode() + ", errInfo:"
                                        + aMapLocation.getErrorInfo());
                            }
                        }
                    }
                });
            }
            //监听
            for (RelativeLayout rl : rl_road){
                // Listeners go on all four lane tiles, including the ones hidden for types 3 and
                // 4. Views set to GONE receive no clicks, so hidden lanes cannot be selected.
                rl.setOnClickListener(this);
            }
            for (RelativeLayout rl : rl_closure){
                rl.setOnClickListener(this);
            }
            smv_image.setOnClickListener(this);
            ll_choose_address.setOnClickListener(this);
            btn_save.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        //隐藏软键盘
        hideSoftInput();
        // The keyboard is hidden first, so every click, even one that does nothing else, closes
        // the soft input.
        switch (v.getId()){
            case R.id.btn_save:
                // A user who is not logged in is sent to the login screen and nothing is uploaded.
                if (!MyApplication.isLogin()){
                    IntentUtils.jumpLogin(_mActivity);
                    return;
                }
                // The check uses mapLocation rather than the coordinates, so a picked place alone
                // does not allow upload until a real fix has arrived.
                if (mapLocation == null){
                    ToastUtil.TShort(_mActivity, "正在获取经纬度");
                    return;
                }
                //上传
                if (progressDialog == null) {
                    // The dialog is created once and reused. It stays shown until onMessageEvent
                    // dismisses it.
                    progressDialog = new ProgressDialog(_mActivity);
                }
                progressDialog.setMessage("正在上传中");
                progressDialog.show();
                //路况影响
                String effect = "[";
                if (trafficEntity.getEffect_1() == 1){
                    effect += "1";
                }
                if (trafficEntity.getEffect_2() == 1){
                    effect += ",2";
                }
                if (trafficEntity.getEffect_3() == 1){
                    effect += ",3";
                }
                effect = effect.replace("[,", "["); // no comma before the first choice taken
                effect += "]";
                trafficEntity.setEffect(effect);
                // The text is read even for type 6, where ll_detail is hidden, in which case it is
                // whatever the field holds.
                trafficEntity.setEvent_desc(et_detail.getText().toString());
                // The coordinates and address sent are the current ones: the fix, or a place
                // picked in MapChooseFragment.
                trafficEntity.setLng(String.valueOf(currentLongitude));
                trafficEntity.setLat(String.valueOf(currentLatitude));
                // road_id is always sent as an empty string from this form.
                trafficEntity.setRoad_id("");
                trafficEntity.setAddress(currentDescription);
                // Type 104 and the entity are the only extras passed. The outcome comes back to
                // this fragment only as a ReportTrafficEvent.
                Intent intent = new Intent(_mActivity, UpLoadService.class);
                intent.putExtra("type", 104);
                intent.putExtra("entity", trafficEntity);
                _mActivity.startService(intent);
                break;
            case R.id.ll_choose_address:
                if (!TextUtils.isEmpty(currentDescription)){
                    // The current coordinates are passed to the chooser, and its answer arrives in
                    // onFragmentResult under REQUEST_MAP.
                    startForResult(MapChooseFragment.newInstance(currentLatitude, currentLongitude), REQUEST_MAP);
                }else {
                    ToastUtil.TShort(_mActivity, "正在获取当前地址位置中，请稍等");
                }
                break;
            // Each closure toggle flips its effect flag between 0 and 1 and restyles its tile. On
            // means the green background, a visible check image and green text; off means the grey
            // background, a hidden image and dark text. Here rl_closure_daypart is index 2, which
            // drives effect_3.
            case R.id.rl_closure_daypart:
                if (trafficEntity.getEffect_3() == 0){
                    trafficEntity.setEffect_3(1);
                    rl_closure[2].setBackgroundResource(R.drawable.corner_2eb);
                    iv_closure[2].setVisibility(View.VISIBLE);
                    tv_closure[2].setTextColor(Color.parseColor("#2eb66a"));
                }else {
                    trafficEntity.setEffect_3(0);
                    rl_closure[2].setBackgroundResource(R.drawable.corner_ccc);
                    iv_closure[2].setVisibility(View.GONE);
                    tv_closure[2].setTextColor(Color.parseColor("#333333"));
                }
                break;
            // rl_closure_long is index 1 and drives effect_2, with the same on and off styling.
            case R.id.rl_closure_long:
                if (trafficEntity.getEffect_2() == 0){
                    trafficEntity.setEffect_2(1);
                    rl_closure[1].setBackgroundResource(R.drawable.corner_2eb);
                    iv_closure[1].setVisibility(View.VISIBLE);
                    tv_closure[1].setTextColor(Color.parseColor("#2eb66a"));
                }else {
                    trafficEntity.setEffect_2(0);
                    rl_closure[1].setBackgroundResource(R.drawable.corner_ccc);
                    iv_closure[1].setVisibility(View.GONE);
                    tv_closure[1].setTextColor(Color.parseColor("#333333"));
                }
                break;
            // rl_closure_temp is index 0 and drives effect_1. It is the only effect written
            // without a leading comma in the save list.
            case R.id.rl_closure_temp:
                if (trafficEntity.getEffect_1() == 0){
                    trafficEntity.setEffect_1(1);
                    rl_closure[0].setBackgroundResource(R.drawable.corner_2eb);
                    iv_closure[0].setVisibility(View.VISIBLE);
                    tv_closure[0].setTextColor(Color.parseColor("#2eb66a"));
                }else {
                    trafficEntity.setEffect_1(0);
                    rl_closure[0].setBackgroundResource(R.drawable.corner_ccc);
                    iv_closure[0].setVisibility(View.GONE);
                    tv_closure[0].setTextColor(Color.parseColor("#333333"));
                }
                break;
            // A lane click stores street_position as text and highlights that tile alone. The
            // mapping is two to 1, left to 2, mid to 3 and right to 4, each value one more than
            // the tile's array index.
            case R.id.rl_road_left:
                trafficEntity.setStreet_position("2");
                chooseRoad(2);
                break;
            case R.id.rl_road_mid:
                trafficEntity.setStreet_position("3");
                chooseRoad(3);
                break;
            case R.id.rl_road_right:
                trafficEntity.setStreet_position("4");
                chooseRoad(4);
                break;
            case R.id.rl_road_two:
                trafficEntity.setStreet_position("1");
                chooseRoad(1);
                break;
            case R.id.smv_image:
                // Once a photo is attached, retaking it needs confirmation. The dialog is created
                // once, and its button listeners are set again on every click, replacing the
                // earlier ones.
                if (!TextUtils.isEmpty(trafficEntity.getAttach())){
                    //拍照Dialog
                    if (dialog == null){
                        dialog = new Custom2btnDialog(_mActivity);
                    }
                    dialog.showInfo("是否要更换照片？", "确定", "取消");
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            openCamera();
                        }
                    });

                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }else {
                    openCamera();
                }
                break;
        }
    }

    /**
     * 选择道路
     * @param position 车道序号，从1开始
     */
    private void chooseRoad(int position){
        // selectedRoad holds the selected lane as a 1-based position, with 0 meaning none yet, so
        // index position - 1 into rl_road, iv_road and tv_road. Only one lane can be selected at a
        // time: the old one is reset before the new one is highlighted. Clicking the selected lane
        // again changes nothing.
        if (selectedRoad != position){
            if (selectedRoad > 0){
                rl_road[selectedRoad - 1].setBackgroundResource(R.drawable.corner_ccc);
                iv_road[selectedRoad - 1].setVisibility(View.GONE);
                tv_road[selectedRoad - 1].setTextColor(Color.parseColor("#333333"));
            }
            rl_road[position - 1].setBackgroundResource(R.drawable.corner_2eb);
            iv_road[position - 1].setVisibility(View.VISIBLE);
            tv_road[position - 1].setTextColor(Color.parseColor("#2eb66a"));
            selectedRoad = position;
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        try {
            // The photo is written to a temp file, so the camera is only offered when external
            // storage is mounted.
            boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // A null result means no app can handle image capture, so a toast is shown
                // instead.
                if (cameraIntent.resolveActivity(_mActivity.getPackageManager()) != null) {
                    // The temp path is kept in MyApplication because the camera result may carry
                    // no data. onActivityResult and goToCropActivity read it back from there.
                    String mTmpFile = FileUtils.createTmpFile(_mActivity).getAbsolutePath();
                    Log.e("openCamera", "mTmpFile==>" + mTmpFile);
                    MyApplication.getInstance().setTempAvatarPath(mTmpFile);
                    // Before Android N a file Uri is passed. From N on, a file Uri in an intent
                    // raises FileUriExposedException, so a MediaStore row is inserted with DATA
                    // set to the temp path and its content Uri is passed instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        //通过FileUri.SCHEME_FILE方式访问
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTmpFile)));
                    } else {
                        //7.0及以上通过ContentProvider的方式访问
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, mTmpFile);
                        // 写入图片
                        Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    // The request code 2040 must match the case in onActivityResult.
                    startActivityForResult(cameraIntent, 2040);
                } else {
                    Toast.makeText(_mActivity, "没有系统相机", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(_mActivity, R.string.read_sdcard_failure, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(_mActivity, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2040:
                // A cancelled capture changes nothing, and any earlier attachment stays in place.
                if (resultCode == Activity.RESULT_OK) {
                    // 回调可能没有Data，此时使用临时文件路径
                    Uri cameraCaptureUri;
                    if (data != null && data.getData() != null) {
                        Log.e("onActivityResult", "2040==>不为null");
                        cameraCaptureUri = data.getData();
                    } else {
                        Log.e("onActivityResult", "2040==>为null");
                        String path = MyApplication.getInstance().getTempAvatarPath();
                        cameraCaptureUri = Uri.fromFile(new File(path));
                    }
                    Log.e("onActivityResult", "camera===>>" + cameraCaptureUri.toString());
                    goToCropActivity(cameraCaptureUri);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A map result counts only if it has a "title". Missing coordinates then default to 0.
        // mapLocation is not touched, so the save check still depends on a real fix.
        switch (requestCode){
            case REQUEST_MAP:
                if (data != null){
                    double latitude = data.getDouble("latitude", 0);
                    double longitude = data.getDouble("longitude", 0);
                    String title = data.getString("title");
                    if (title != null){
                        currentLatitude = latitude;
                        currentLongitude = longitude;
                        currentDescription = title;
                        tv_address_detail.setText(title);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void goToCropActivity(Uri uri) {
        if (uri == null) {
            Toast.makeText(_mActivity, "无法裁剪", Toast.LENGTH_SHORT).show();
            return;
        }
        // When the Uri cannot be resolved to a path, the temp file path is used instead.
        String originalPath = BitmapUtils.getFilePathFromUri(_mActivity, uri);
        String resultPath = MyApplication.getInstance().getTempAvatarPath();
        if (originalPath == null) {
            originalPath = resultPath;
        }
        //获取图片角度
        int degree = BitmapUtils.getBitmapDegree(originalPath);

        // For a non-zero EXIF angle, the image is decoded scaled to the screen size, rotated, and
        // written back over originalPath as JPEG at quality 100. Either way the attachment path
        // becomes originalPath.
        if (degree != 0) {//需要旋转
            File mImageFile = new File(originalPath);
            Bitmap bitmap = BitmapUtils.getScaledBitmap(originalPath, DensityUtils.getScreenWidth(_mActivity), DensityUtils.getScreenHeight(_mActivity));
            //旋转相应的角度
            bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, degree);
            try {
                //保存到指定目录
                FileOutputStream bos = new FileOutputStream(mImageFile);
                //写入文件
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The attachment always points at the original file. Only its contents change when a
        // rotation was needed.
        resultPath = originalPath;
        trafficEntity.setAttach(resultPath);
        smv_image.setImageURI(Uri.parse("file://" + resultPath));
    }

    // 信息事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReportTrafficEvent event) {
        Log.d(TAG, "ReportTrafficEvent");
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if (event.getStatus() == 0){
            _mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops event delivery. stopLocation also ends a location request started in
        // initLazyView that has not yet produced an error-free fix.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        LocationService.getInstance().stopLocation();
    }
}
