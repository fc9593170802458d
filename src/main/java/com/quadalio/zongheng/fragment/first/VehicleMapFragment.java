/*
 * Shows one traffic record for a vehicle on an AMap map, with a single marker, a custom info
 * window and buttons for paying and appealing. The arguments bundle supplies plate_number, jkbh
 * and jdsbh. initLazyView sets up the map and picks which lookup to run, and a successful response
 * goes to bindData, which sets the button states and fine text and then places the marker.
 * onMapLoaded places the marker again, so the camera is centred whether the map load or the
 * network response arrives last. An EventBus subscription is registered in init and removed in
 * onDestroy, and pending requests are cancelled there too.
 */
package com.quadalio.zongheng.fragment.first;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.common.AppConfig;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.home.IllegalPictureEntity;
import com.quadalio.zongheng.entity.home.VehicleMapEntity;
import com.quadalio.zongheng.event.home.ShenShuEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is its own click listener, info window adapter and marker and map listener, so
 * every map callback reads the shared mapEntity and screenMarker fields.
 */
public class VehicleMapFragment extends BaseFragment implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {
    /**
     * The single marker for the record. addMarkerInScreenCenter replaces it rather than adding
     * another, and onMarkerClick toggles its info window.
     */
    private Marker screenMarker = null;
    private AMap aMap;
    private UiSettings mUiSettings;
    private Toolbar toolbar;
    private ImageButton imb_location;
    private ImageView btn_add, btn_reduce;
    private TextView tv_shensu, tv_fine;
    private Button tv_pay;
    /**
     * Holds whichever record lookup ran last, including a retry, so onDestroy can cancel it.
     */
    private Call<BaseCallEntity<VehicleMapEntity>> call;
    private Call<BaseCallEntity<IllegalPictureEntity>> photoCall;
    /**
     * Lookup keys read from the arguments. When both are non-empty, jkbh takes priority over
     * jdsbh, and both are passed on to the payment and report screens.
     */
    private String jkbh, jdsbh;
    /**
     * Set only when bindData enables payment; otherwise it stays null, and onClick checks it
     * before opening the web page.
     */
    private String pay_link;
    /**
     * Null until a lookup succeeds with data. The click handlers, the info window and the marker
     * code all check it before use.
     */
    private VehicleMapEntity mapEntity;

    /**
     * Callers put plate_number, jkbh and jdsbh in the bundle, and initLazyView reads them.
     */
    public static VehicleMapFragment newInstance(Bundle bundle) {
        VehicleMapFragment fragment = new VehicleMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_vehicle_map;
    }

    @Override
    protected void init(View view) {
        // Registration here pairs with the unregister in onDestroy and enables the ShenShuEvent
        // subscriber below.
        EventBus.getDefault().register(this);
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        imb_location = (ImageButton) view.findViewById(R.id.imb_location);
        btn_add = (ImageView) view.findViewById(R.id.btn_add);
        btn_reduce = (ImageView) view.findViewById(R.id.btn_reduce);

        tv_shensu = (TextView) view.findViewById(R.id.tv_shensu);
        tv_fine = (TextView) view.findViewById(R.id.tv_fine);
        tv_pay = (Button) view.findViewById(R.id.tv_pay);
        // Runs only after all the view lookups, because it attaches listeners to these views.
        initLazyView();
    }

    private void initLazyView() {
        // Without arguments there is no map setup, no lookup and no listeners; only the pay button
        // is disabled at the end.
        if (getArguments() != null) {
            String plate_number = getArguments().getString("plate_number");
            jkbh = getArguments().getString("jkbh");
            jdsbh = getArguments().getString("jdsbh");

            setBaseBackToolbar(toolbar, plate_number);

            // The null check stops the listeners and the default camera from being set twice. The
            // camera starts at AppConfig.CHANGZHOU, zoom 17, until the record's own position
            // arrives.
            if (aMap == null) {
                aMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment)).getMap();
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppConfig.CHANGZHOU, 17));
                aMap.setOnMarkerClickListener(this);
                aMap.setOnInfoWindowClickListener(this);
                aMap.setInfoWindowAdapter(this);
                aMap.setOnMapLoadedListener(this);
            }
            // These settings hide the built-in zoom, location and scale controls, because the
            // layout has its own zoom and relocate buttons.
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setZoomPosition(1);
            mUiSettings.setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(false);
            mUiSettings.setScaleControlsEnabled(false);

            // The loading view is shown before the request; each callback then either dismisses it
            // or switches it to the failed state.
            mLoadingView.showLoading();

            // Example: jkbh "" and jdsbh "X" gives getJdsbhData("X"). If both are empty, the
            // failed state is shown and no retry listener is set here.
            if (!TextUtils.isEmpty(jkbh)) {
                getJKBHData(jkbh);
            } else if (!TextUtils.isEmpty(jdsbh)) {
                getJdsbhData(jdsbh);
            } else {
                mLoadingView.showFailed();
            }

            imb_location.setOnClickListener(this);
            btn_add.setOnClickListener(this);
            btn_reduce.setOnClickListener(this);

            tv_shensu.setOnClickListener(this);
            tv_pay.setOnClickListener(this);
        }
        // The pay button stays disabled until bindData finds a pay link. This line runs even when
        // there are no arguments.
        tv_pay.setEnabled(false);
    }

    /**
     * Stores the request in the shared call field. The retry listeners call this method again with
     * the same key, which replaces that field.
     */
    private void getJKBHData(String jkbh) {
        call = RetrofitUtils.creatApi(HomeService.class).getIllegalDetailbByJkbh(jkbh);
        call.enqueue(new MyCallback<BaseCallEntity<VehicleMapEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<VehicleMapEntity>> response) {
                mLoadingView.dismissLoadingView();
                // Success with null data only dismisses the loading view, so the buttons and the
                // default camera stay as initLazyView left them.
                if (response.body().getData() != null) {
                    bindData(response);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<VehicleMapEntity>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getJKBHData(jkbh);
                    }
                });
            }

            @Override
            public void onFail(String failStr) {
                ToastUtil.TShort(_mActivity, "" + failStr);
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getJKBHData(jkbh);
                    }
                });
            }
        });
    }

    /**
     * Same flow as getJKBHData, but it looks the record up by jdsbh and retries with that key.
     */
    private void getJdsbhData(String jdsbh) {
        call = RetrofitUtils.creatApi(HomeService.class).getIllegalDetailbByJdsbh(jdsbh);
        call.enqueue(new MyCallback<BaseCallEntity<VehicleMapEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<VehicleMapEntity>> response) {
                mLoadingView.dismissLoadingView();
                if (response.body().getData() != null) {
                    bindData(response);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<VehicleMapEntity>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getJdsbhData(jdsbh);
                    }
                });
            }

            @Override
            public void onFail(String failStr) {
                ToastUtil.TShort(_mActivity, "" + failStr);
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getJdsbhData(jdsbh);
                    }
                });
            }
        });
    }

    /**
     * The record's status decides the appeal button: 0, 3 and 6 enable it, and 1, 2, 4 and 5
     * disable it with the already-appealed text. Any other value leaves the button as the layout
     * defines it.
     */
    private void bindData(Response<BaseCallEntity<VehicleMapEntity>> response) {
        mapEntity = response.body().getData();
        if (mapEntity.getStatus() == 0 || mapEntity.getStatus() == 3 || mapEntity.getStatus() == 6) {
            tv_shensu.setText("申诉");
            tv_shensu.setBackgroundResource(R.drawable.bg_exam_pos);
            tv_shensu.setEnabled(true);
        } else if (mapEntity.getStatus() == 1 || mapEntity.getStatus() == 2 || mapEntity.getStatus() == 4 || mapEntity.getStatus() == 5) {
            tv_shensu.setText("已申诉");
            tv_shensu.setBackgroundResource(R.drawable.corner_ccc_big);
            tv_shensu.setEnabled(false);
        }

        // Payment is enabled only when ZXJK equals "1" and the pay link is non-empty. For example,
        // ZXJK "1" with an empty link still gives the gray, disabled button.
        if (mapEntity.getZXJK().equals("1") && !TextUtils.isEmpty(mapEntity.getPay_link())) {
            pay_link = mapEntity.getPay_link();
            tv_pay.setBackgroundResource(R.drawable.selector_corner_2eb);
            tv_pay.setEnabled(true);
        } else {
            tv_pay.setBackgroundResource(R.drawable.corner_gray);
            tv_pay.setEnabled(false);
        }

        // Example: WFJE 200 gives "罚款 ￥200", with "￥200" drawn in color_fd5657 by getBrief.
        tv_fine.setText(getBrief("罚款 ", "￥" + mapEntity.getWFJE()));
        // The marker comes last because showing its info window renders from mapEntity, which is
        // set above.
        addMarkerInScreenCenter();
    }

    /**
     * 在屏幕中心添加marker
     */
    private void addMarkerInScreenCenter() {
        // This null guard covers onMapLoaded firing before the lookup has returned.
        if (mapEntity != null) {
            LatLng latlng = new LatLng(mapEntity.getLat(), mapEntity.getLng());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));

            // Any earlier marker is removed first, so only one marker is on the map. The 0.5/0.5
            // anchor centres the icon on the coordinate.
            if (screenMarker != null) {
                screenMarker.remove();
            }
            screenMarker = aMap.addMarker(new MarkerOptions().title("车辆").anchor(0.5f, 0.5f).
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_end)));
            screenMarker.setPosition(latlng);
            // Showing the window makes the map call getInfoWindow, which renders the current
            // mapEntity.
            screenMarker.showInfoWindow();
            // A zero latitude or longitude still places the marker at that coordinate, but the
            // user gets a warning toast.
            if (mapEntity.getLat() == 0 || mapEntity.getLng() == 0) {
                ToastUtil.TShort(_mActivity, "未获取到经纬度");
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // changeCamera applies the zoom step at once, without animation.
                changeCamera(CameraUpdateFactory.zoomIn(), null);
                break;
            case R.id.btn_reduce:
                changeCamera(CameraUpdateFactory.zoomOut(), null);
                break;
            case R.id.imb_location:
                // Relocating only moves the camera back to the record's position at zoom 17. It
                // does not recreate the marker or its info window.
                if (mapEntity != null) {
                    ToastUtil.TShort(_mActivity, "重新定位");
                    LatLng latLng = new LatLng(mapEntity.getLat(), mapEntity.getLng());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                } else {
                    ToastUtil.TShort(_mActivity, "未获取到经纬度");
                }
                break;
            case R.id.tv_pay:
                // Paying and appealing both require login. A user who is not logged in is sent to
                // the login screen, and the handler returns.
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(_mActivity);
                    return;
                }
                if (!TextUtils.isEmpty(pay_link)) {
                    Intent intent = new Intent(_mActivity, WebviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", pay_link);
                    // The keys here are upper-case JKBH and JDSBH, unlike the lower-case keys
                    // passed to VehicleReportFragment.
                    bundle.putString("JKBH", jkbh);
                    bundle.putString("JDSBH", jdsbh);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.TShort(_mActivity, "未获取到缴费地址");
                }
                break;
            case R.id.tv_shensu:
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(_mActivity);
                    return;
                }
                if (mapEntity != null) {
                    // Status 6 shows a toast with the on-site appeal instructions instead of
                    // opening the report screen. bindData keeps the button enabled for this
                    // status.
                    if (mapEntity.getStatus() == 6) {
                        Toast.makeText(_mActivity, "您网上申诉的次数已达上限，若仍有疑议，\n请携带相关资料至车管所1号楼1号窗现场申诉", Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("jkbh", jkbh);
                        bundle.putString("jdsbh", jdsbh);
                        // Pushes the report screen with the same keys this screen was opened with.
                        start(VehicleReportFragment.newInstance(bundle));
                    }
                }
                break;
        }
    }

    @Override
    public void onMapLoaded() {
        // Re-places the marker once the map is ready. If the record has not loaded yet, the
        // mapEntity check makes this a no-op.
        addMarkerInScreenCenter();
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on each call. Its width is 280dp converted to pixels by dip2px,
        // and its height wraps the content.
        View infoWindow = LayoutInflater.from(_mActivity).inflate(R.layout.map_illegal_info, null);
        infoWindow.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(_mActivity, 280), LinearLayout.LayoutParams.WRAP_CONTENT));
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole window.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the single marker's window. Returning true consumes the click, so the map skips
        // its default marker-click handling.
        if (screenMarker.isInfoWindowShown()) {
            screenMarker.hideInfoWindow();
        } else {
            screenMarker.showInfoWindow();
        }
        return true;
    }

    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {
        // Fills an inflated map_illegal_info view. The three rows get a fixed width, and the text
        // fields use "" + value, so a null field shows as "null".
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);

        // setViewStyle makes each row 258dp wide (280 minus 22) with wrap-content height.
        setViewStyle(view.findViewById(R.id.ll_address));
        setViewStyle(view.findViewById(R.id.ll_content));
        setViewStyle(view.findViewById(R.id.ll_time));

        // Example: "现场照片：" has 5 characters, so getColorSpan colours characters 5 to 9, the "点击查看"
        // part, with color_507daf.
        tv_photo.setText(getColorSpan("现场照片：", "点击查看"));

        if (mapEntity != null) {
            tv_address.setText("" + mapEntity.getWFDZ());
            tv_content.setText("" + mapEntity.getWFXWNR());
            tv_time.setText("" + mapEntity.getWFSJ());
        }

        //关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenMarker.hideInfoWindow();
            }
        });

        //点击查看照片
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo lookup uses the loaded record's JKBH, so a screen opened with only
                // jdsbh asks for it too. The window only shows once the record has loaded.
                getIlleagPhoto(mapEntity.getJKBH());
            }
        });
    }


    /**
     * Stores the request in photoCall so onDestroy can cancel it. On success, each picture string
     * becomes an AttachEntity(str, 1), and the viewer opens at index 0.
     */
    private void getIlleagPhoto(String jkbh) {
        photoCall = RetrofitUtils.creatApi(HomeService.class).getIllegalPicture(jkbh);
        photoCall.enqueue(new MyCallback<BaseCallEntity<IllegalPictureEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<IllegalPictureEntity>> response) {
                if (response.body().getData() != null) {
                    List<String> piclist = response.body().getData().getJLJH();
                    // Example: three strings give three entities opened at position 0. A null or
                    // empty list only shows the empty-data toast.
                    if (piclist != null && piclist.size() > 0) {
                        List<AttachEntity> list = new ArrayList<>();
                        for (String str : piclist) {
                            list.add(new AttachEntity(str, 1));
                        }
                        IntentUtils.jumpPhoto_See_Save(_mActivity, 0, list);
                    } else {
                        ToastUtil.TShort(_mActivity, "数据为空");
                    }
                } else {
                    ToastUtil.TShort(_mActivity, "数据为空");
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<IllegalPictureEntity>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String failStr) {
                ToastUtil.TShort(_mActivity, "" + failStr);
            }
        });
    }

    /**
     * Colours only the second string. The span runs from text.length() to the end, and
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
     */
    public SpannableString getColorSpan(String text, String text2) {
        String underline = text + text2;
        SpannableString spanstr = new SpannableString(underline);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(_mActivity, R.color.color_507daf));
        spanstr.setSpan(span, text.length(), text.length() + text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanstr;
    }

    /**
     * Same as getColorSpan but with color_fd5657. Example: "罚款 " has 3 characters and "￥200" has
     * 4, so the span covers characters 3 to 7.
     */
    public SpannableString getBrief(String text, String text2) {
        String underline = text + text2;
        SpannableString spanstr = new SpannableString(underline);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(_mActivity, R.color.color_fd5657));
        spanstr.setSpan(span, text.length(), text.length() + text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanstr;
    }


    /**
     * Applies the update immediately with moveCamera, without animation.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.moveCamera(update);
    }

    private void setViewStyle(View view) {
        // The cast requires the row's parent to be a LinearLayout; otherwise this throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = DensityUtils.dip2px(_mActivity, 280 - 22);
        view.setLayoutParams(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShenShuEvent message) {
        tv_shensu.setBackgroundResource(R.drawable.corner_ccc_big);
        tv_shensu.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        // Cancels both pending requests before the fragment is destroyed. Either field may still
        // be null if its request never started.
        if (call != null) {
            call.cancel();
        }
        if (photoCall != null) {
            photoCall.cancel();
        }
        super.onDestroy();
        // Unregistering runs after super.onDestroy, which ends the subscription that began in
        // init.
        EventBus.getDefault().unregister(this);
    }
}
