/*
 * Screen for setting up a driving route from a start point, an optional middle point and an end
 * point, with saved home and company shortcuts and route-preference toggles. Each point button or
 * shortcut stores its view id in selectedViewId and opens SearchRouteActivity for a result;
 * onActivityResult reads that id to decide which coordinate pair and label to fill. Coordinates
 * are kept in double fields where 0 means unset, and the start comes either from the launching
 * intent or from a one-shot AMap location fix. Driving a chosen route saves it through DBService
 * unless an identical entry is already listed, then opens RestRouteShowActivity, while the home
 * and company shortcuts start navigation from the device position through IntentUtils. Route
 * preferences live in SharedPreferences, are mirrored into four booleans, and are edited in a
 * popup that is built once.
 */
package com.quadalio.zongheng.activity.map;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.map.RouteMapAdapter;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.map.RouteMapEntity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.Utils;

import java.util.List;

/**
 * 地图导航
 */
public class RouteMapActivity extends BaseActivity implements AMapLocationListener {


    private Toolbar route_toolbar;

    private Button btn_start, btn_end, btn_mid;

    private ImageButton imb_reverse;

    /**
     * ll_root is the anchor the preference popup is shown against; ll_address_mid is the
     * middle-point row toggled by iv_address_add.
     */
    private LinearLayout ll_nav_set, ll_address_mid, ll_root;

    /**
     * tv_nav is shown only when no preference is set; otherwise each of the four tag views is
     * shown when its matching flag is true.
     */
    private TextView tv_nav, tv_duobiyongdu, tv_bimianshoufei, tv_buzougaosu, tv_gaosuyouxian;

    /**
     * Home and company shortcuts: the rows start navigation, and the iv_set_ images edit the saved
     * address through the same search flow.
     */
    private RelativeLayout rel_goHome, rel_goCompany;
    private TextView tv_homeAddress, tv_companyAddress;
    private ImageView iv_address_add, iv_set_home, iv_set_com;

    private TextView tv_driver;//驾车

    /**
     * Created on the first showDialog call and reused afterwards; dismissed when the location
     * callback arrives.
     */
    private ProgressDialog progressDialog = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Created lazily in startLocation with this activity as listener, then stopped, destroyed and
     * cleared in onDestroy.
     */
    private AMapLocationClient mLocationClient = null;

    //选择导航类型的popupwindow
    private CheckBox cb_one, cb_two, cb_three, cb_four;
    /**
     * These four flags mirror the SharedPreferences keys duobiyongdu, bimianshoufei, gaosuyouxian
     * and buzougaosu, and map to cb_one, cb_two, cb_four and cb_three respectively.
     */
    private boolean congestion;             //躲避拥堵
    private boolean cost;                   //避免收费
    private boolean hightspeed;             //高速优先
    private boolean avoidhightspeed;        //不走高速


    /**
     * Each animator is built on first use and bound to the view passed at that time, then reused
     * on later calls.
     */
    private ObjectAnimator start_animation = null, close_animation = null;

    private RecyclerView recyclerView;
    /**
     * The adapter's data is the list hasSameRoute scans to detect routes already saved.
     */
    private RouteMapAdapter adapter;


    /**
     * Device position, used only by the home and company shortcuts; it is filled from the intent
     * start or a location fix, and 0 means unknown.
     */
    private double mylat = 0D;//我的位置
    private double mylong = 0D;
    /**
     * Filled lazily from the saved string preferences or from a search result; 0 means not loaded
     * yet.
     */
    private double homelat = 0D;//我的家
    private double homelong = 0D;
    private double comPanylat = 0D;//我的公司
    private double comPanylong = 0D;

    /**
     * Start, middle and end pairs use 0 as the unset marker, so the drive button rejects a route
     * while either start or end coordinate is 0.
     */
    private double startlat = 0D;//起点
    private double startlong = 0D;
    /**
     * The middle pair is reset to 0 whenever the middle row is hidden, so a hidden middle point is
     * never passed on.
     */
    private double midlat = 0D;//中间点
    private double midlong = 0d;
    private double endlat = 0D;//终点
    private double endlong = 0D;
    /**
     * Read only from the launching intent; it sets the initial end label and nothing else.
     */
    private String endAddress;

    /**
     * Set just before each search launch so onActivityResult knows which button or shortcut the
     * returned place belongs to.
     */
    private int selectedViewId;//记录被选中的view

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routemap);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        route_toolbar = (Toolbar) findViewById(R.id.route_toolbar);
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_end = (Button) findViewById(R.id.btn_end);
        btn_mid = (Button) findViewById(R.id.btn_mid);
        imb_reverse = (ImageButton) findViewById(R.id.imb_reverse);
        ll_nav_set = (LinearLayout) findViewById(R.id.ll_nav_set);
        ll_address_mid = (LinearLayout) findViewById(R.id.ll_address_mid);
        tv_nav = (TextView) findViewById(R.id.tv_nav);
        tv_duobiyongdu = (TextView) findViewById(R.id.tv_duobiyongdu);
        tv_bimianshoufei = (TextView) findViewById(R.id.tv_bimianshoufei);
        tv_buzougaosu = (TextView) findViewById(R.id.tv_buzougaosu);
        tv_gaosuyouxian = (TextView) findViewById(R.id.tv_gaosuyouxian);

        rel_goHome = (RelativeLayout) findViewById(R.id.rel_goHome);
        rel_goCompany = (RelativeLayout) findViewById(R.id.rel_goCompany);
        tv_homeAddress = (TextView) findViewById(R.id.tv_homeAddress);
        tv_companyAddress = (TextView) findViewById(R.id.tv_companyAddress);
        iv_address_add = (ImageView) findViewById(R.id.tv_address_add);
        iv_set_home = (ImageView) findViewById(R.id.iv_set_home);
        iv_set_com = (ImageView) findViewById(R.id.iv_set_com);

        tv_driver = (TextView) findViewById(R.id.tv_driver);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Views must be bound before these calls. initLatLng may start a location request whose
        // callback writes btn_start. initSearchHistory creates the adapter, which onResume and
        // hasSameRoute both need.
        initViewAndListener();
        initNavSet();
        initLatLng();
        initSearchHistory();
    }

    private void initSearchHistory() {
        adapter = new RouteMapAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a route saved just before opening RestRouteShowActivity
        // shows up in the list on return.
        List<RouteMapEntity> list = DBService.getAllRouteMap();
        adapter.addData(list);
    }

    @Override
    protected void onDestroy() {
        // Stopping and destroying the client first keeps a late location callback from touching
        // this activity's views after it is gone.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // A popup still on screen is dismissed here so its window does not outlive the activity.
        if (nav_PopWindow != null && nav_PopWindow.isShowing()) {
            nav_PopWindow.dismiss();
        }
        super.onDestroy();
    }

    private void initViewAndListener() {
        setBaseBackToolbarGreen(route_toolbar, "起始设置");

        tv_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only start and end are required; a middle point of 0 is passed along as "no
                // middle point".
                if (startlat == 0D || startlong == 0D || endlat == 0D || endlong == 0D) {
                    ToastUtil.TShort(RouteMapActivity.this, "请选择起点和终点！");
                    return;
                }
                // With GPS off the user is asked first: the positive button only opens location
                // settings and drive must be tapped again, while the negative button continues
                // without GPS.
                boolean isOpen = Utils.isGPSOpen(RouteMapActivity.this);
                if (!isOpen) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RouteMapActivity.this);
                    builder.setMessage("需要打开GPS才能导航，现在打开GPS？");
                    builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });

                    builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Same save-and-launch as the GPS-on branch. Coordinates become
                            // strings through concatenation, e.g. 39.915 becomes "39.915" and an
                            // unset middle 0D becomes "0.0", which is the form hasSameRoute
                            // compares.
                            if (hasSameRoute(startlat + "", startlong + "", midlat + "", midlong + "", endlat + "", endlong + "") == false)
                                DBService.insertRouteMap(startlat + "", startlong + "", btn_start.getText().toString(), midlat + "", midlong + "",
                                        btn_mid.getText().toString(), endlat + "", endlong + "", btn_end.getText().toString());
                            Intent intent = new Intent(RouteMapActivity.this, RestRouteShowActivity.class);
                            intent.putExtra("startlat", startlat);
                            intent.putExtra("startlong", startlong);
                            intent.putExtra("midlat", midlat);
                            intent.putExtra("midlong", midlong);
                            intent.putExtra("endlat", endlat);
                            intent.putExtra("endlong", endlong);
                            intent.putExtra("sAddress", btn_start.getText().toString());
                            intent.putExtra("eAddress", btn_end.getText().toString());
                            startActivity(intent);
                        }
                    });

                    builder.create().show();
                } else {
                    // A route is saved only when no listed entry matches all six coordinate
                    // strings; the address labels play no part in the match.
                    if (hasSameRoute(startlat + "", startlong + "", midlat + "", midlong + "", endlat + "", endlong + "") == false)
                        DBService.insertRouteMap(startlat + "", startlong + "", btn_start.getText().toString(), midlat + "", midlong + "", btn_mid.getText().toString(), endlat + "", endlong + "", btn_end.getText().toString());
                    // Coordinates travel as double extras and the addresses as the current button
                    // texts; the middle label is not passed on.
                    Intent intent = new Intent(RouteMapActivity.this, RestRouteShowActivity.class);
                    intent.putExtra("startlat", startlat);
                    intent.putExtra("startlong", startlong);
                    intent.putExtra("midlat", midlat);
                    intent.putExtra("midlong", midlong);
                    intent.putExtra("endlat", endlat);
                    intent.putExtra("endlong", endlong);
                    intent.putExtra("sAddress", btn_start.getText().toString());
                    intent.putExtra("eAddress", btn_end.getText().toString());
                    startActivity(intent);
                }


            }
        });


        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedViewId must be set before the search starts, because the result handler
                // switches on it.
                selectedViewId = btn_start.getId();
                stattSearchRouteActivity(btn_start.getText().toString().trim());
            }
        });
        btn_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedViewId = btn_end.getId();
                stattSearchRouteActivity(btn_end.getText().toString().trim());
            }
        });
        btn_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedViewId = btn_mid.getId();
                stattSearchRouteActivity(btn_mid.getText().toString().trim());
            }
        });


        imb_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Swaps only the start and end pairs and labels; the middle point stays, and
                // mylat/mylong stay at the device position so the shortcuts are not affected.
                String sAddress = btn_start.getText().toString() + "";
                String eAddress = btn_end.getText().toString() + "";
                double swaplat = startlat, swaplong = startlong;
                startlat = endlat;
                startlong = endlong;
                endlat = swaplat;
                endlong = swaplong;
                btn_start.setText(eAddress);
                btn_end.setText(sAddress);

            }
        });

        ll_nav_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNavSetting();
            }
        });


        // Saved addresses are read once at setup; later edits arrive through onActivityResult,
        // which updates the TextViews and preferences directly.
        final String homeAddress = SharedPreferencesUtil.getString("homeAddress");
        final String comPanyAddress = SharedPreferencesUtil.getString("comPanyAddress");
        tv_homeAddress.setText("" + homeAddress);
        tv_companyAddress.setText("" + comPanyAddress);

        rel_goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both shortcuts and their edit icons require login and otherwise hand off to the
                // login screen.
                if (MyApplication.isLogin() == false) {
                    IntentUtils.jumpLogin(RouteMapActivity.this);
                } else {

                    // With no saved address the tap becomes "set home": the search result is
                    // stored by the rel_goHome case of onActivityResult.
                    if (TextUtils.isEmpty(tv_homeAddress.getText().toString().trim())) {
                        selectedViewId = rel_goHome.getId();
                        stattSearchRouteActivity("");
                    } else {
                        // Coordinates are parsed from saved strings only while the fields are
                        // still 0, e.g. a saved "39.915" becomes 39.915; a parse failure resets
                        // both to 0 so the check below stops the flow.
                        if (homelat == 0D || homelong == 0D) {

                            try {
                                homelat = Double.parseDouble(SharedPreferencesUtil.getString("homelat"));
                                homelong = Double.parseDouble(SharedPreferencesUtil.getString("homelong"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                homelat = 0D;
                                homelong = 0D;
                            }
                        }

                        // Navigation starts from the device position, not from the start button,
                        // so it needs a location from the intent or a fix as well as the home
                        // pair.
                        if (mylat == 0D || mylong == 0D || homelat == 0D || homelong == 0D) {
                            LogUtil.e("onClick", mylat + "|" + mylong + "|" + homelat + "|" + homelong);
                            ToastUtil.TShort(RouteMapActivity.this, "请选择起点和终点！");
                            return;
                        }


                        boolean isOpen = Utils.isGPSOpen(RouteMapActivity.this);
                        if (!isOpen) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RouteMapActivity.this);
                            builder.setMessage("需要打开GPS才能导航，现在打开GPS？");
                            // As with the drive button, the positive choice only opens settings
                            // and does not navigate.
                            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });

                            builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Choosing to ignore GPS still starts navigation.
                                    gotoMyNav();
                                }
                            });

                            builder.create().show();
                        } else {
                            gotoMyNav();
                        }

                    }
                }
            }
        });


        iv_set_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.isLogin() == false) {
                    IntentUtils.jumpLogin(RouteMapActivity.this);
                } else {
                    // Uses the rel_goHome id so the result is saved exactly as when an empty home
                    // row is tapped, with the current address prefilled.
                    selectedViewId = rel_goHome.getId();
                    stattSearchRouteActivity("" + tv_homeAddress.getText().toString().trim());
                }
            }
        });


        rel_goCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.isLogin() == false) {
                    IntentUtils.jumpLogin(RouteMapActivity.this);
                } else {

                    // Company flow mirrors home, using the comPanyAddress, comPanylat and
                    // comPanylong preference keys.
                    if (TextUtils.isEmpty(tv_companyAddress.getText().toString().trim())) {
                        selectedViewId = rel_goCompany.getId();
                        stattSearchRouteActivity("");
                    } else {

                        // Same lazy parse as home: it runs only while the cached company pair is
                        // still 0.
                        if (comPanylat == 0D || comPanylong == 0D) {
                            try {
                                comPanylat = Double.parseDouble(SharedPreferencesUtil.getString("comPanylat"));
                                comPanylong = Double.parseDouble(SharedPreferencesUtil.getString("comPanylong"));

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                comPanylat = 0D;
                                comPanylong = 0D;
                            }
                        }
                        if (mylat == 0D || mylong == 0D || comPanylat == 0D || comPanylong == 0D) {
                            ToastUtil.TShort(RouteMapActivity.this, "请选择起点和终点！");
                            return;
                        }


                        boolean isOpen = Utils.isGPSOpen(RouteMapActivity.this);
                        if (!isOpen) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RouteMapActivity.this);
                            builder.setMessage("需要打开GPS才能导航，现在打开GPS？");
                            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });

                            builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    gotoCompany();
                                }
                            });

                            builder.create().show();
                        } else {
                            gotoCompany();
                        }
                    }
                }
            }
        });

        iv_set_com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (MyApplication.isLogin() == false) {
                    IntentUtils.jumpLogin(RouteMapActivity.this);
                } else {
                    // Shares rel_goCompany's id so onActivityResult saves the result as the
                    // company address.
                    selectedViewId = rel_goCompany.getId();
                    stattSearchRouteActivity("" + tv_companyAddress.getText().toString().trim());
                }
            }
        });

        iv_address_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the row rotates the icon back, resets the middle pair to 0 and clears its
                // label, so drive and the saved route treat it as absent; a middle set and then
                // hidden is stored as "0.0".
                if (ll_address_mid.getVisibility() == View.VISIBLE) {
                    closeFabAnimator(v);
                    ll_address_mid.setVisibility(View.GONE);
                    midlat = 0D;
                    midlong = 0d;
                    btn_mid.setText("");
                } else {
                    // Showing the row rotates the icon only; the middle pair stays 0 until a
                    // search result fills it.
                    startFabAnimator(v);
                    ll_address_mid.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Navigates from the device position to the company; the zeros fill the middle-point slots,
     * the same value this class uses for no middle point.
     */
    private void gotoCompany() {
        IntentUtils.jumpGPSNaviActivity(this, mylat, mylong, 0, 0, comPanylat, comPanylong);
    }


    /**
     * Same as gotoCompany but to the home pair.
     */
    private void gotoMyNav() {
        IntentUtils.jumpGPSNaviActivity(this, mylat, mylong, 0, 0, homelat, homelong);
    }

    /**
     * Scans the adapter list and stops at the first entry whose six coordinate strings all equal
     * the arguments; an empty list gives false. Because values are compared as text, 39.9 and
     * 39.90 both become "39.9" and match.
     */
    private boolean hasSameRoute(String startlat, String startlong, String midlat, String midlong, String endlat, String endlong) {
        List<RouteMapEntity> list = adapter.getData();
        boolean found = false;
        for (RouteMapEntity entity : list) {
            if (entity.getStartLat().equals(startlat) && entity.getStartLong().equals(startlong) && entity.getMidLat().equals(midlat) &&
                    entity.getMidLong().equals(midlong) && entity.getEndLat().equals(endlat) && entity.getEndLong().equals(endlong)) {
                found = true;
                break;
            }
        }
        return found;
    }


    private void startFabAnimator(View view) {

        // The keyframes 0, -155, -135 overshoot and settle at -135, which is where
        // closeFabAnimator starts.
        if (start_animation == null)
            start_animation = ObjectAnimator.ofFloat(view, "rotation", 0, -155, -135);
        start_animation.setDuration(500);
        start_animation.start();
    }

    private void closeFabAnimator(View view) {
        if (close_animation == null)
            close_animation = ObjectAnimator.ofFloat(view, "rotation", -135, 20, 0);
        close_animation.setDuration(500);
        close_animation.start();
    }

    /**
     * Built on the first showNavSetting call and kept for reuse; onDestroy dismisses it if it is
     * showing.
     */
    private PopupWindow nav_PopWindow = null;

    private void showNavSetting() {

        // The first call inflates the layout and wires the listeners; later calls skip straight to
        // re-syncing and showing.
        if (nav_PopWindow == null) {
            View navset_view = LayoutInflater.from(this).inflate(R.layout.pop_selectnavroute, null);
            cb_one = (CheckBox) navset_view.findViewById(R.id.cb_one);
            cb_two = (CheckBox) navset_view.findViewById(R.id.cb_two);
            cb_three = (CheckBox) navset_view.findViewById(R.id.cb_three);
            cb_four = (CheckBox) navset_view.findViewById(R.id.cb_four);
            Button btn_ok = (Button) navset_view.findViewById(R.id.btn_ok);

            // Initial states are applied before any listener is attached, so no exclusivity or
            // color change fires here.
            cb_one.setChecked(congestion);
            cb_two.setChecked(cost);
            cb_three.setChecked(avoidhightspeed);
            cb_four.setChecked(hightspeed);

            // cb_one takes part in no exclusion; its listener only switches the text color.
            cb_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cb_one.setTextColor(Color.parseColor("#2eb66a"));
                    } else {
                        cb_one.setTextColor(Color.parseColor("#333333"));
                    }
                }
            });


            // cb_two and cb_three each clear cb_four, and cb_four clears both. Example: with two
            // and three checked, checking four unchecks both; then checking three unchecks four.
            // Unchecking fires the other box's listener, which updates its color.
            cb_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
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

            // Only OK commits the boxes to the fields and preferences; dismissing any other way
            // discards edits, because each show resets the boxes from the fields.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    congestion = cb_one.isChecked();
                    cost = cb_two.isChecked();
                    avoidhightspeed = cb_three.isChecked();
                    hightspeed = cb_four.isChecked();

                    SharedPreferencesUtil.saveBoolean("duobiyongdu", congestion);
                    SharedPreferencesUtil.saveBoolean("bimianshoufei", cost);
                    SharedPreferencesUtil.saveBoolean("buzougaosu", avoidhightspeed);
                    SharedPreferencesUtil.saveBoolean("gaosuyouxian", hightspeed);

                    setNavSet();
                    nav_PopWindow.dismiss();
                }
            });

            // A focusable, outside-touchable popup with a background drawable is closed by tapping
            // outside it.
            nav_PopWindow = new PopupWindow(navset_view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            nav_PopWindow.setTouchable(true);
            nav_PopWindow.setOutsideTouchable(true);
            nav_PopWindow.setBackgroundDrawable(ContextCompat.getDrawable(RouteMapActivity.this, R.color.transparent));
        }

        // Re-syncs on every show. setChecked fires a listener only when the state changes, so the
        // colors below are also set explicitly for boxes whose state did not change.
        cb_one.setChecked(congestion);
        cb_two.setChecked(cost);
        cb_three.setChecked(avoidhightspeed);
        cb_four.setChecked(hightspeed);
        if (congestion)
            cb_one.setTextColor(Color.parseColor("#2eb66a"));
        else
            cb_one.setTextColor(Color.parseColor("#333333"));
        if (cost)
            cb_two.setTextColor(Color.parseColor("#2eb66a"));
        else
            cb_two.setTextColor(Color.parseColor("#333333"));
        if (avoidhightspeed)
            cb_three.setTextColor(Color.parseColor("#2eb66a"));
        else
            cb_three.setTextColor(Color.parseColor("#333333"));
        if (hightspeed)
            cb_four.setTextColor(Color.parseColor("#2eb66a"));
        else
            cb_four.setTextColor(Color.parseColor("#333333"));

        // Shown at the bottom of ll_root, full width and as tall as its content.
        nav_PopWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);        //设置layout在PopupWindow中显示的位置
    }


    /**
     * 设置导航模式
     */
    private void initNavSet() {
        // Starts from the no-preference look and then reveals tags only if at least one stored
        // flag is true.
        tv_nav.setVisibility(View.VISIBLE);
        tv_duobiyongdu.setVisibility(View.GONE);
        tv_bimianshoufei.setVisibility(View.GONE);
        tv_buzougaosu.setVisibility(View.GONE);
        tv_gaosuyouxian.setVisibility(View.GONE);


        // Fills the four flags from preferences; the popup and setNavSet later work from these
        // fields.
        congestion = SharedPreferencesUtil.getBoolean("duobiyongdu");
        cost = SharedPreferencesUtil.getBoolean("bimianshoufei");
        hightspeed = SharedPreferencesUtil.getBoolean("gaosuyouxian");
        avoidhightspeed = SharedPreferencesUtil.getBoolean("buzougaosu");


        // If any flag is set, the generic label is hidden and exactly the set flags' tags are
        // shown.
        if (congestion || cost || hightspeed || avoidhightspeed) {
            tv_nav.setVisibility(View.GONE);
            tv_duobiyongdu.setVisibility(congestion == true ? View.VISIBLE : View.GONE);
            tv_bimianshoufei.setVisibility(cost == true ? View.VISIBLE : View.GONE);
            tv_gaosuyouxian.setVisibility(hightspeed == true ? View.VISIBLE : View.GONE);
            tv_buzougaosu.setVisibility(avoidhightspeed == true ? View.VISIBLE : View.GONE);
        }
    }


    private void setNavSet() {
        // Same visibility rule as initNavSet, but driven by the fields just committed by the
        // popup's OK button rather than by preferences.
        tv_nav.setVisibility(View.VISIBLE);
        tv_duobiyongdu.setVisibility(View.GONE);
        tv_bimianshoufei.setVisibility(View.GONE);
        tv_buzougaosu.setVisibility(View.GONE);
        tv_gaosuyouxian.setVisibility(View.GONE);

        if (congestion || cost || hightspeed || avoidhightspeed) {
            tv_nav.setVisibility(View.GONE);
            tv_duobiyongdu.setVisibility(congestion == true ? View.VISIBLE : View.GONE);
            tv_bimianshoufei.setVisibility(cost == true ? View.VISIBLE : View.GONE);
            tv_gaosuyouxian.setVisibility(hightspeed == true ? View.VISIBLE : View.GONE);
            tv_buzougaosu.setVisibility(avoidhightspeed == true ? View.VISIBLE : View.GONE);

        }
    }


    private void initLatLng() {
        // Missing extras default to 0, which leaves the point unset.
        startlat = getIntent().getDoubleExtra("slat", 0);
        startlong = getIntent().getDoubleExtra("slong", 0);
        endlat = getIntent().getDoubleExtra("elat", 0);
        endlong = getIntent().getDoubleExtra("elong", 0);
        endAddress = getIntent().getStringExtra("endAddress");
        // Copying the start into the device position lets the shortcuts work without waiting for a
        // location fix.
        mylat = startlat;
        mylong = startlong;

        // Without a start from the intent, the label is cleared and a location fix is requested;
        // onLocationChanged fills both pairs.
        if (startlat != 0 && startlong != 0) {
            btn_start.setText("我的位置");
        } else {
            btn_start.setText("");
            startLocation();
        }

        // The end label is shown only when the address and both coordinates are present; the
        // coordinates are kept either way.
        if (TextUtils.isEmpty(endAddress) || endlat == 0 || endlong == 0) {
            btn_end.setText("");
        } else {
            btn_end.setText("" + endAddress);
        }

    }


    private void stattSearchRouteActivity(String content) {
        // Request code 651 pairs with the check in onActivityResult; the current text is passed as
        // content to prefill the search.
        Intent intent = new Intent(RouteMapActivity.this, SearchRouteActivity.class);
        intent.putExtra("content", "" + content);
        startActivityForResult(intent, 651);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only request 651 with result code 652; anything else falls through to super.
        if (requestCode == 651 && resultCode == 652) {
            if (intent == null || intent.getExtras().isEmpty() == true) {
                LogUtil.d("data", "data=null");
            } else {

                // The returned name defaults to an empty string, and lat and long default to 0,
                // which counts as unset.
                String name = intent.getExtras().getString("name", "");
                // Route points update only fields and labels; the home and company cases also
                // persist name and coordinates.
                switch (selectedViewId) {
                    case R.id.btn_start:
                        startlat = intent.getDoubleExtra("lat", 0);
                        startlong = intent.getDoubleExtra("long", 0);
                        btn_start.setText(name.trim() + "");
                        break;
                    case R.id.btn_mid:
                        midlat = intent.getDoubleExtra("lat", 0);
                        midlong = intent.getDoubleExtra("long", 0);
                        btn_mid.setText(name.trim() + "");
                        break;
                    case R.id.btn_end:
                        endlat = intent.getDoubleExtra("lat", 0);
                        endlong = intent.getDoubleExtra("long", 0);
                        btn_end.setText(name.trim() + "");
                        break;
                    case R.id.rel_goCompany:
                        tv_companyAddress.setText(name + "");
                        comPanylat = intent.getDoubleExtra("lat", 0);
                        comPanylong = intent.getDoubleExtra("long", 0);

                        // Coordinates are saved as strings, e.g. "31.2304", which is the form the
                        // company shortcut parses back with Double.parseDouble.
                        SharedPreferencesUtil.saveString("comPanyAddress", name);
                        SharedPreferencesUtil.saveString("comPanylat", "" + intent.getDoubleExtra("lat", 0));
                        SharedPreferencesUtil.saveString("comPanylong", "" + intent.getDoubleExtra("long", 0));
                        break;
                    case R.id.rel_goHome:
                        tv_homeAddress.setText(name + "");
                        homelat = intent.getDoubleExtra("lat", 0);
                        homelong = intent.getDoubleExtra("long", 0);

                        // Setting the fields here as well means the next home tap skips the lazy
                        // parse from preferences.
                        SharedPreferencesUtil.saveString("homeAddress", name);
                        SharedPreferencesUtil.saveString("homelat", "" + intent.getDoubleExtra("lat", 0));
                        SharedPreferencesUtil.saveString("homelong", "" + intent.getDoubleExtra("long", 0));
                        break;
                    default:
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * 定位
     */
    private void startLocation() {
        // The progress dialog stays up until onLocationChanged dismisses it.
        showDialog("正在定位……");                //获取地址
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            // High-accuracy mode with setOnceLocationLatest asks for a single fix.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocationLatest(true);
        }
        // The client is created once and reused if locating is started again.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(mLocationOption);
        }
        // Results arrive on onLocationChanged, since this activity is the registered listener.
        mLocationClient.startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Error code 0 is success: both the start pair and the device position take the fix. Any
        // other code is shown as a toast with its code and text.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                startlat = aMapLocation.getLatitude();
                startlong = aMapLocation.getLongitude();
                mylat = startlat;
                mylong = startlong;
                btn_start.setText("我的位置");

            } else {
                ToastUtil.TShort(this, aMapLocation.getErrorCode() + " " + aMapLocation.getErrorInfo());
            }
        } else {
            ToastUtil.TShort(this, "定位失败");
        }

        // Runs on every outcome, so the dialog closes on success, error and a null location alike.
        dismissDialog();
    }

    private void dismissDialog() {
        // Safe to call when the dialog was never created or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showDialog(String content) {
        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        // A blank message keeps the dialog's previous text instead of clearing it.
        if (!TextUtils.isEmpty(content.trim())) {
            progressDialog.setMessage(content);
        }
        progressDialog.show();
    }
}
