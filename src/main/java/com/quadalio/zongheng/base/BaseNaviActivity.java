/*
 * Builds driving routes from the intent's start, waypoint and end points and from four
 * route-preference flags. onCreate reads the flags from shared preferences and shows any that are
 * on. The settings popup edits the flags and two map display toggles, saves the flags and calls
 * startCalculate again. The report popup sends a typed traffic report with the current position. A
 * successful reply opens a second popup whose cancel button counts down from ten seconds through a
 * shared handler and runnable. onDestroy stops that countdown, dismisses any popup that is showing
 * and cancels the last report request.
 */
package com.quadalio.zongheng.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.apiservice.MapService;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.TTSControllers;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.ToastRoute;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Navigation screen base class that keeps the route preferences, recalculates driving routes and
 * shows the report and settings popups. Subclasses create the navi objects and views; initData fills
 * the route lists from the intent.
 */
public class BaseNaviActivity extends Activity {

    /**
     * Position sent with traffic reports. initData sets it only when a start point is given; while
     * it is null, publishTaffic falls back to LocationService's last location.
     */
    protected NaviLatLng myLatLng;

    protected AMapNavi mAMapNavi;

    /**
     * The end point is set by every initData call. The start point stays null when the intent has
     * no usable start coordinates.
     */
    protected NaviLatLng mEndLatlng = null;
    protected NaviLatLng mStartLatlng = null;
    /**
     * Stays null until initData runs, and startCalculate returns early while it is null. A fresh
     * list is built on each initData call, so a waypoint from an earlier intent is dropped.
     */
    protected List<NaviLatLng> mWayPointList;
    /**
     * Both lists are passed straight to calculateDriveRoute. initData clears them before
     * refilling, so calling it again does not stack up points.
     */
    protected List<NaviLatLng> sList = new ArrayList<NaviLatLng>();
    protected List<NaviLatLng> eList = new ArrayList<NaviLatLng>();

    /**
     * These four flags are loaded in onCreate, overwritten by the settings popup's close button
     * and turned into a strategy in startCalculate.
     */
    protected boolean congestion; // 躲避拥堵
    protected boolean cost; // 避免收费
    protected boolean hightspeed; // 高速优先
    protected boolean avoidhightspeed; // 不走高速

    protected TTSControllers mTtsManager;
    protected AMapNaviView mAMapNaviView;
    protected ImageButton imb_report;

    /**
     * Each popup is built on its first show and then reused. onDestroy dismisses and clears only
     * the ones that are showing at that moment.
     */
    private PopupWindow popupWindowReport = null;
    private PopupWindow popupWindowReportSuccess = null;
    private PopupWindow popupWindowSetting = null;

    private RelativeLayout rl_camera;
    private RelativeLayout rl_route;
    private ImageView iv_camera;
    private ImageView iv_route;
    private CheckBox cb_one;
    private CheckBox cb_two;
    private CheckBox cb_three;
    private CheckBox cb_four;
    private TextView tv_camera;
    private TextView tv_route;

    private Button btn_cancel;
    private Button btn_ok;

    /**
     * Holds the latest report request so onDestroy can cancel it. Each publishTaffic call replaces
     * it.
     */
    private Call<BaseCallEntity<Integer>> call;

    /**
     * 从 intent 的 startlat/startlong、midlat/midlong、endlat/endlong 填起点、途经点和终点列表
     */
    protected void initData() {
        double startlat = getIntent().getDoubleExtra("startlat", 0);
        double startlong = getIntent().getDoubleExtra("startlong", 0);
        double midlat = getIntent().getDoubleExtra("midlat", 0);
        double midlong = getIntent().getDoubleExtra("midlong", 0);
        double endlat = getIntent().getDoubleExtra("endlat", 0);
        double endlong = getIntent().getDoubleExtra("endlong", 0);

        // 起点为0时起点列表为空，导航引擎从当前位置出发
        sList.clear();
        // Both coordinates must be nonzero, so a start with lat 30.5 and long 0 is treated as
        // absent and the start list stays empty.
        if (startlat != 0 && startlong != 0) {
            mStartLatlng = new NaviLatLng(startlat, startlong);
            sList.add(mStartLatlng);
            myLatLng = mStartLatlng;
        }
        mWayPointList = new ArrayList<NaviLatLng>();
        if (midlat != 0 && midlong != 0) {
            mWayPointList.add(new NaviLatLng(midlat, midlong));
        }
        eList.clear();
        // The end point is always added with whatever the extras hold. Absent extras give the
        // point (0, 0).
        mEndLatlng = new NaviLatLng(endlat, endlong);
        eList.add(mEndLatlng);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys must match the ones saved by the settings popup's close button, or a saved
        // choice would not come back on the next screen.
        congestion = SharedPreferencesUtil.getBoolean("duobiyongdu");
        cost = SharedPreferencesUtil.getBoolean("bimianshoufei");
        hightspeed = SharedPreferencesUtil.getBoolean("gaosuyouxian");
        avoidhightspeed = SharedPreferencesUtil.getBoolean("buzougaosu");

        // The toast appears only when at least one flag is on. With congestion and cost on, the
        // string is "已使用 躲避拥堵/避免收费/", and the trailing slash is then removed.
        if (congestion || cost || avoidhightspeed || hightspeed) {
            String str = "已使用 " + (congestion ? "躲避拥堵/" : "") + (cost ? "避免收费/" : "") + (avoidhightspeed ? "不走高速/" : "") + (hightspeed ? "高速优先/" : "");
            // This cannot go below zero, because reaching here means at least one label, each
            // ending in "/", was appended.
            str = str.substring(0, str.length() - 1);
            ToastRoute.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing until a subclass has set mAMapNavi and initData has built mWayPointList. It can
     * be called again at any time to reroute with the current flags.
     */
    protected void startCalculate() {
        if (mAMapNavi == null || sList == null || eList == null || mWayPointList == null) {
            return;
        }

        // If strategyConvert throws, strategy stays 0 and the route is still requested with it.
        int strategy = 0;
        try {
            //最后一个参数为true时代表多路径，否则代表单路径
            strategy = mAMapNavi.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);
    }

    /**
     * On first call, inflates the report menu and wires each option to dismiss the menu and call
     * publishTaffic with its type: traffic 1, dowork 2, jam 3, water 4, road 5, police 6.
     */
    protected void showReportPopWindow() {
        if (popupWindowReport == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popwindow_map_report, null);
            LinearLayout ll_traffic = (LinearLayout) popupView.findViewById(R.id.ll_traffic);
            LinearLayout ll_road = (LinearLayout) popupView.findViewById(R.id.ll_road);
            LinearLayout ll_dowork = (LinearLayout) popupView.findViewById(R.id.ll_dowork);
            LinearLayout ll_jam = (LinearLayout) popupView.findViewById(R.id.ll_jam);
            LinearLayout ll_water = (LinearLayout) popupView.findViewById(R.id.ll_water);
            LinearLayout ll_police = (LinearLayout) popupView.findViewById(R.id.ll_police);
            Button btn_cancel = (Button) popupView.findViewById(R.id.btn_cancel);
            // Full-screen, focusable popup. Setting a background drawable together with outside
            // touch lets taps outside the popup close it.
            popupWindowReport = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
            popupWindowReport.setTouchable(true);
            popupWindowReport.setOutsideTouchable(true);
            popupWindowReport.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));
            popupWindowReport.setAnimationStyle(R.style.dir_popupwindow_anim);
            ll_traffic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowReport.dismiss();
                    publishTaffic(1);
                }
            });
            ll_road.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowReport.dismiss();
                    publishTaffic(5);
                }
            });
            ll_dowork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowReport.dismiss();
                    publishTaffic(2);
                }
            });
            ll_jam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowReport.dismiss();
                    publishTaffic(3);
                }
            });
            ll_water.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowReport.dismiss();
                    publishTaffic(4);
                }
            });
            ll_police.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowReport.dismiss();
                    publishTaffic(6);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowReport.dismiss();
                }
            });
        }
        // Without the navi view nothing is shown, though the popup is still built for later calls.
        if (mAMapNaviView != null) {
            popupWindowReport.showAtLocation(mAMapNaviView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The type and reportId are carried to the report traffic screen if the user taps ok. The
     * buttons are kept in fields because the countdown runnable rewrites the cancel button's text.
     */
    protected void showReportSuccessPopWindow(final int type, final int reportId) {
        if (popupWindowReportSuccess == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popwindow_map_report_success, null);
            btn_cancel = (Button) popupView.findViewById(R.id.btn_cancel);
            btn_ok = (Button) popupView.findViewById(R.id.btn_ok);
            popupWindowReportSuccess = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindowReportSuccess.setTouchable(true);
            popupWindowReportSuccess.setOutsideTouchable(true);
            popupWindowReportSuccess.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));
            popupWindowReportSuccess.setAnimationStyle(R.style.dir_popupwindow_anim);
            // The handler is created only here, bound to the calling thread's looper. The runnable
            // and onDestroy rely on this having run first.
            handler = new Handler();

        }
        if (mAMapNaviView != null) {
            // Each show resets the countdown to ten seconds. It also reattaches both listeners, so
            // they capture this call's type and reportId.
            cancelTime = 10;
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Zeroing the count and removing the callback together stop the countdown, so
                    // it cannot later dismiss the popup or toast a second time.
                    cancelTime = 0;
                    handler.removeCallbacks(runnable);
                    popupWindowReportSuccess.dismiss();
                    ToastUtil.TShort(BaseNaviActivity.this, "感谢您的上报");
                }
            });
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelTime = 0;
                    handler.removeCallbacks(runnable);
                    popupWindowReportSuccess.dismiss();
                    IntentUtils.jumpMapReportTrafficActivity(BaseNaviActivity.this, type, reportId);
                }
            });
            popupWindowReportSuccess.showAtLocation(mAMapNaviView, Gravity.BOTTOM, 0, 0);
            // Removing before posting keeps a second report from running two countdowns at once,
            // which would count down twice per second.
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    /**
     * The popup is built once. Its checkbox listeners only recolor text and keep options
     * exclusive; nothing is applied to navigation until the close button is pressed.
     */
    protected void showSettingPopupWindow() {
        if (popupWindowSetting == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popwindow_map_setting, null);
            rl_camera = (RelativeLayout) popupView.findViewById(R.id.rl_camera);
            rl_route = (RelativeLayout) popupView.findViewById(R.id.rl_route);
            iv_camera = (ImageView) popupView.findViewById(R.id.iv_camera);
            iv_route = (ImageView) popupView.findViewById(R.id.iv_route);
            cb_one = (CheckBox) popupView.findViewById(R.id.cb_one);
            cb_two = (CheckBox) popupView.findViewById(R.id.cb_two);
            cb_three = (CheckBox) popupView.findViewById(R.id.cb_three);
            cb_four = (CheckBox) popupView.findViewById(R.id.cb_four);
            tv_camera = (TextView) popupView.findViewById(R.id.tv_camera);
            tv_route = (TextView) popupView.findViewById(R.id.tv_route);
            Button btn_resume = (Button) popupView.findViewById(R.id.btn_resume);
            Button btn_close = (Button) popupView.findViewById(R.id.btn_close);
            popupWindowSetting = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindowSetting.setTouchable(true);
            popupWindowSetting.setOutsideTouchable(true);
            popupWindowSetting.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));
            popupWindowSetting.setAnimationStyle(R.style.dir_popupwindow_anim);
            // Checked text is green and unchecked text is gray. The same colors are reapplied each
            // time the popup is shown.
            cb_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        cb_one.setTextColor(Color.parseColor("#2eb66a"));
                    } else {
                        cb_one.setTextColor(Color.parseColor("#333333"));
                    }
                }
            });
            cb_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking avoid-toll clears highway-first.
                    if (b) {
                        cb_four.setChecked(false);
                        cb_two.setTextColor(Color.parseColor("#2eb66a"));
                    } else {
                        cb_two.setTextColor(Color.parseColor("#333333"));
                    }
                }
            });
            cb_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        cb_four.setChecked(false);
                        cb_three.setTextColor(Color.parseColor("#2eb66a"));
                    } else {
                        cb_three.setTextColor(Color.parseColor("#333333"));
                    }
                }
            });
            // Checking highway-first clears both avoid-toll and avoid-highway, so through this
            // popup it is never saved together with either of them.
            cb_four.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        cb_two.setChecked(false);
                        cb_three.setChecked(false);
                        cb_four.setTextColor(Color.parseColor("#2eb66a"));
                    } else {
                        cb_four.setTextColor(Color.parseColor("#333333"));
                    }
                }
            });
            // The Boolean tag on rl_camera holds the pending camera-info choice. The tag is seeded
            // before every show, so the cast never sees a null tag.
            rl_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((Boolean) rl_camera.getTag()) {
                        rl_camera.setTag(false);
                        rl_camera.setBackgroundResource(R.drawable.corner_ccc);
                        tv_camera.setTextColor(Color.parseColor("#333333"));
                        iv_camera.setVisibility(View.GONE);
                    } else {
                        rl_camera.setTag(true);
                        rl_camera.setBackgroundResource(R.drawable.corner_2eb);
                        tv_camera.setTextColor(Color.parseColor("#2eb66a"));
                        iv_camera.setVisibility(View.VISIBLE);
                    }
                }
            });
            rl_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((Boolean) rl_route.getTag()) {
                        rl_route.setTag(false);
                        rl_route.setBackgroundResource(R.drawable.corner_ccc);
                        tv_route.setTextColor(Color.parseColor("#333333"));
                        iv_route.setVisibility(View.GONE);
                    } else {
                        rl_route.setTag(true);
                        rl_route.setBackgroundResource(R.drawable.corner_2eb);
                        tv_route.setTextColor(Color.parseColor("#2eb66a"));
                        iv_route.setVisibility(View.VISIBLE);
                    }
                }
            });
            btn_resume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowSetting.dismiss();
                    IntentUtils.jumpRoadRescueActivity(BaseNaviActivity.this);
                }
            });
            // Copies the checkboxes into the flags first, so the save and the recalculation both
            // use the new values. It then applies the two display toggles from the tags.
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    congestion = cb_one.isChecked();
                    cost = cb_two.isChecked();
                    avoidhightspeed = cb_three.isChecked();
                    hightspeed = cb_four.isChecked();

                    // The keys are the same ones onCreate reads, so the choice carries over to
                    // later navigation screens.
                    SharedPreferencesUtil.saveBoolean("duobiyongdu", congestion);
                    SharedPreferencesUtil.saveBoolean("bimianshoufei", cost);
                    SharedPreferencesUtil.saveBoolean("buzougaosu", avoidhightspeed);
                    SharedPreferencesUtil.saveBoolean("gaosuyouxian", hightspeed);

                    startCalculate();

                    if (mAMapNaviView != null) {
                        mAMapNaviView.getViewOptions().setCameraInfoUpdateEnabled((Boolean) rl_camera.getTag());
                        mAMapNaviView.getMap().setTrafficEnabled((Boolean) rl_route.getTag());
                    }
                    popupWindowSetting.dismiss();
                }
            });

        }
        // Every show re-syncs the tags, visuals and checkboxes from the live view and the flag
        // fields. Edits left by closing the popup without the close button are therefore
        // discarded.
        if (mAMapNaviView != null) {
            rl_camera.setTag(mAMapNaviView.getViewOptions().isCameraInfoUpdateEnabled());
            rl_route.setTag(mAMapNaviView.getMap().isTrafficEnabled());

            if (mAMapNaviView.getViewOptions().isCameraInfoUpdateEnabled()) {
                rl_camera.setBackgroundResource(R.drawable.corner_2eb);
                tv_camera.setTextColor(Color.parseColor("#2eb66a"));
                iv_camera.setVisibility(View.VISIBLE);
            } else {
                rl_camera.setBackgroundResource(R.drawable.corner_ccc);
                tv_camera.setTextColor(Color.parseColor("#333333"));
                iv_camera.setVisibility(View.GONE);
            }

            if (mAMapNaviView.getMap().isTrafficEnabled()) {
                rl_route.setBackgroundResource(R.drawable.corner_2eb);
                tv_route.setTextColor(Color.parseColor("#2eb66a"));
                iv_route.setVisibility(View.VISIBLE);
            } else {
                rl_route.setBackgroundResource(R.drawable.corner_ccc);
                tv_route.setTextColor(Color.parseColor("#333333"));
                iv_route.setVisibility(View.GONE);
            }

            // The order matters because setChecked fires the listeners. Setting cb_two to true
            // clears cb_four, and then cb_four is set from hightspeed.
            cb_one.setChecked(congestion);
            cb_two.setChecked(cost);
            cb_three.setChecked(avoidhightspeed);
            cb_four.setChecked(hightspeed);

            // Colors are set explicitly because setChecked does not fire the listener when the
            // state is unchanged, which would leave stale colors.
            if (congestion) {
                cb_one.setTextColor(Color.parseColor("#2eb66a"));
            } else {
                cb_one.setTextColor(Color.parseColor("#333333"));
            }
            if (cost) {
                cb_two.setTextColor(Color.parseColor("#2eb66a"));
            } else {
                cb_two.setTextColor(Color.parseColor("#333333"));
            }
            if (avoidhightspeed) {
                cb_three.setTextColor(Color.parseColor("#2eb66a"));
            } else {
                cb_three.setTextColor(Color.parseColor("#333333"));
            }
            if (hightspeed) {
                cb_four.setTextColor(Color.parseColor("#2eb66a"));
            } else {
                cb_four.setTextColor(Color.parseColor("#333333"));
            }
            popupWindowSetting.showAtLocation(mAMapNaviView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Sends the type as a string and the longitude before the latitude; the other fields are sent
     * empty or zero. Success opens the countdown popup with the server's returned id, and other
     * outcomes show a toast.
     */
    protected void publishTaffic(final int type) {
        double lat = 0;
        double lon = 0;
        if (myLatLng == null) {
            lat = LocationService.getInstance().getLastLocationData().getLatitude();
            lon = LocationService.getInstance().getLastLocationData().getLongitude();
        } else {
            lat = myLatLng.getLatitude();
            lon = myLatLng.getLongitude();
        }
        call = RetrofitUtils.creatApi(MapService.class).uploadTrafficReport(String.valueOf(type), "", String.valueOf(lon), String.valueOf(lat), "", "", "", "", "", 0);
        call.enqueue(new MyCallback<BaseCallEntity<Integer>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<Integer>> response) {
                // The response body's data is passed as the reportId for the follow-up screen.
                showReportSuccessPopWindow(type, response.body().getData());
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<Integer>> response) {
                // A reply that is not treated as success shows its status and error text instead
                // of the popup.
                ToastUtil.TShort(MyApplication.getmContext(),
                        response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(MyApplication.getmContext(),
                        "" + message);
            }
        });
    }


    /**
     * Seconds left on the success popup's cancel button. The show method, both buttons and
     * onDestroy all write it.
     */
    private int cancelTime = 10;
    private Handler handler;
    /**
     * Each run shows the remaining seconds, decrements the count and reschedules itself one second
     * later. Starting from 10, runs show 10s down to 1s, and the eleventh run, about ten seconds
     * after showing, dismisses the popup with a thanks toast.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (cancelTime > 0) {
                btn_cancel.setText("取消（" + cancelTime + "s）");
                cancelTime--;
                handler.postDelayed(this, 1000);
            } else {
                popupWindowReportSuccess.dismiss();
                ToastUtil.TShort(BaseNaviActivity.this, "感谢您的上报");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The countdown is stopped before the handler is dropped. A queued run would otherwise
        // call postDelayed on a null handler.
        if (handler != null) {
            cancelTime = 0;
            handler.removeCallbacks(runnable);
            handler = null;
        }
        if (popupWindowReport != null && popupWindowReport.isShowing()) {
            popupWindowReport.dismiss();
            popupWindowReport = null;
        }
        if (popupWindowReportSuccess != null && popupWindowReportSuccess.isShowing()) {
            popupWindowReportSuccess.dismiss();
            popupWindowReportSuccess = null;
        }
        if (popupWindowSetting != null && popupWindowSetting.isShowing()) {
            popupWindowSetting.dismiss();
            popupWindowSetting = null;
        }
        super.onDestroy();

        // Cancels the latest report request so its reply is not handled for a destroyed screen.
        if (call != null) {
            call.cancel();
        }
    }
}
