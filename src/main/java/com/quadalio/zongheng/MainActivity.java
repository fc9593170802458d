/*
 * Hosts five tab fragments and switches between them by showing one and hiding the other, while
 * the bottom bar's selected state follows currentPosition. A tap on a tab that needs login while
 * logged out goes to login instead, and loginPendingPosition remembers that tab until a LoginEvent
 * switches to it or a LoginCancelEvent drops it. onCreate starts up to four requests, whose
 * results go into MyApplication's static state or SharedPreferences. EventBus events drive the
 * intro overlay, base-setting retries and login changes. onDestroy unregisters from EventBus,
 * cancels the calls and resets the base-setting flag if it was still in flight.
 */
package com.quadalio.zongheng;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.apiservice.SettingService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.entity.home.BaseSettingEntity;
import com.quadalio.zongheng.entity.home.DownloadEntity;
import com.quadalio.zongheng.entity.home.StartEntity;
import com.quadalio.zongheng.event.LoginCancelEvent;
import com.quadalio.zongheng.event.LoginEvent;
import com.quadalio.zongheng.event.LoginOutEvent;
import com.quadalio.zongheng.event.home.BaseSettingEvent;
import com.quadalio.zongheng.event.home.IntrosEvent;
import com.quadalio.zongheng.fragment.first.HomeFragment;
import com.quadalio.zongheng.fragment.fourth.LiveFragment;
import com.quadalio.zongheng.fragment.map.MapFragment;
import com.quadalio.zongheng.fragment.my.MyFragment;
import com.quadalio.zongheng.fragment.pai.PaiFragment;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.GsonUtil;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.Utils;
import com.quadalio.zongheng.widgets.BottomBarTab;
import com.quadalio.zongheng.widgets.dialog.DownloadDialog;
import com.quadalio.zongheng.widgets.dialog.NewGiftDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.yokeyword.fragmentation.SupportFragment;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 主页：底部五个tab（首页、地图、圈子、发现、我的），tab之间用 show/hide 切换
 */
public class MainActivity extends BaseActivity {

    /**
     * The same key is written in onSaveInstanceState and read back in initFragments, so a restored
     * activity reopens the same tab.
     */
    private static final String KEY_POSITION = "currentPosition";
    // 各tab第一次显示时的引导文字，下标与 IntrosEvent 的 index 一致；地图（1）的引导是 MapFragment 搜索按钮上的高亮
    private static final String[] INTROS = {
            "首页：天气、违章查询、驾考和资讯都在这里",
            null,
            "圈子：看看车友们的动态，也可以发布自己的",
            "发现：热门活动，右上角可以扫一扫"};

    /**
     * The indices match mTabs and the IntrosEvent index: 0 home, 1 map, 2 circle, 3 discover, 4
     * my.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    private BottomBarTab[] mTabs;
    /**
     * initBottomBar reads this to mark the selected tab, so initFragments must run first to
     * restore it.
     */
    private int currentPosition = 0;
    // Tab the user tapped while logged out; shown once login succeeds, dropped when login closes.
    private int loginPendingPosition = -1;

    private View fl_intros;
    private TextView tv_intros;

    /**
     * The calls are kept only so that onDestroy can cancel any that are still pending.
     */
    private Call<BaseCallEntity<BaseSettingEntity>> baseSettingCall;
    private Call<BaseCallEntity<Boolean>> isbanCall;
    private Call<BaseCallEntity<StartEntity>> startCall;
    private Call<BaseCallEntity<DownloadEntity>> updateCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before any request starts; the subscriber methods below depend on it, and
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The order matters: initFragments restores currentPosition, and initBottomBar uses it for
        // the selected state.
        initFragments(savedInstanceState);
        initBottomBar();
        fl_intros = findViewById(R.id.fl_intros);
        tv_intros = (TextView) findViewById(R.id.tv_intros);
        fl_intros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_intros.setVisibility(View.GONE);
            }
        });

        // Requested only in state 0; state 1 means a request is already running, and state 2 means
        // the settings are stored.
        if (MyApplication.getIsGetBaseSetting() == 0) {
            getBaseSetting();
        }
        getUserForbid();
        getStartPicture();
        checkForUpdate();

        // The launch intent is handled last, after the fragments and bottom bar exist.
        parseIntent(getIntent());
    }

    /**
     * A restored activity finds its tab fragments again by the tag loadMultipleRootFragment gave
     * them (the class name), so no second set is added.
     */
    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mFragments[0] = HomeFragment.newInstance();
            mFragments[1] = MapFragment.newInstance();
            mFragments[2] = PaiFragment.newInstance();
            mFragments[3] = LiveFragment.newInstance();
            mFragments[4] = MyFragment.newInstance();
            // The second argument selects index 0 as the fragment shown first; the other four are
            // added hidden.
            loadMultipleRootFragment(R.id.fl_container, 0, mFragments);
        } else {
            Class[] classes = {HomeFragment.class, MapFragment.class, PaiFragment.class, LiveFragment.class, MyFragment.class};
            for (int i = 0; i < classes.length; i++) {
                mFragments[i] = (SupportFragment) getSupportFragmentManager().findFragmentByTag(classes[i].getName());
            }
            // Without a saved value the home tab (0) is used.
            currentPosition = savedInstanceState.getInt(KEY_POSITION, 0);
        }
    }

    private void initBottomBar() {
        LinearLayout ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        mTabs = new BottomBarTab[]{
                new BottomBarTab(this, R.drawable.tab_home, R.drawable.tab_home_selected, "首页"),
                new BottomBarTab(this, R.drawable.tab_map, R.drawable.tab_map_selected, "地图"),
                new BottomBarTab(this, R.drawable.tab_pai, R.drawable.tab_pai_selected, "圈子"),
                new BottomBarTab(this, R.drawable.tab_discover, R.drawable.tab_discover_selected, "发现"),
                new BottomBarTab(this, R.drawable.tab_my, R.drawable.tab_my_selected, "我的", false, true)};
        for (int i = 0; i < mTabs.length; i++) {
            final int position = i;
            mTabs[i].setTabPosition(i);
            // Only the tab at currentPosition starts selected; the others start unselected.
            mTabs[i].setSelected(i == currentPosition);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Width 0 with weight 1 splits the bar's width equally among the five tabs.
            ll_bottom_bar.addView(mTabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void onTabClick(int position) {
        if (position == currentPosition) {
            return;
        }
        // 需要登录的tab：未登录时先去登录，登录成功后再切换过去
        if (mTabs[position].isNeedLogin() && !MyApplication.isLogin()) {
            // For example, a logged-out tap on tab 3 that needs login stores 3 here, opens login,
            // and leaves the current tab shown; onMessageEvent(LoginEvent) later switches to 3.
            loginPendingPosition = position;
            IntentUtils.jumpLogin(this);
            return;
        }
        switchTab(position);
    }

    private void switchTab(int position) {
        // The check is repeated here because the login and logout handlers call switchTab
        // directly, without going through onTabClick.
        if (position == currentPosition) {
            return;
        }
        showHideFragment(mFragments[position], mFragments[currentPosition]);
        mTabs[currentPosition].setSelected(false);
        mTabs[position].setSelected(true);
        // currentPosition is updated last because the two lines above need the old value to hide
        // and deselect the previous tab.
        currentPosition = position;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes a later getIntent return this new intent instead of the one that first
        // launched the activity.
        setIntent(intent);
        parseIntent(intent);
    }

    /**
     * 开屏广告点击后带来的跳转参数，只处理一次。The plain splash exit carries no extras
     * (connect_to 0), which must not reach toTypeIntent ("参数错误").
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int connect_to = intent.getIntExtra("connect_to", 0);
        if (connect_to != 0) {
            // Removed first so a recreated activity does not open the target again.
            intent.removeExtra("connect_to");
            Utils.toTypeIntent(this, connect_to, intent.getIntExtra("data_id", 0), intent.getStringExtra("title"),
                    intent.getStringExtra("url"), intent.getIntExtra("need_login", 0), intent.getIntExtra("need_authentication", 0));
        }
    }

    /**
     * Same flag as NimMainActivity: 1 while the request runs, 2 once stored, back to 0 on error so
     * a BaseSettingEvent from a tab's retry button asks again.
     */
    private void getBaseSetting() {
        // Setting state 1 before enqueue makes BaseSettingEvent and the login handlers skip a
        // second request while this one runs.
        MyApplication.setIsGetBaseSetting(1);
        baseSettingCall = RetrofitUtils.creatApi(SettingService.class).getBaseSettingData();
        baseSettingCall.enqueue(new MyCallback<BaseCallEntity<BaseSettingEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<BaseSettingEntity>> response) {
                if (response.body().getData() != null) {
                    MyApplication.setIsGetBaseSetting(2);
                    // 保存配置
                    MyApplication.setBaseSettingEntity(response.body().getData());
                } else {
                    // A successful reply without data goes back to state 0, so a later
                    // BaseSettingEvent can retry.
                    MyApplication.setIsGetBaseSetting(0);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<BaseSettingEntity>> response) {
                MyApplication.setIsGetBaseSetting(0);
                ToastUtil.TShort(MainActivity.this, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                MyApplication.setIsGetBaseSetting(0);
                // Prefixing "" turns a null message into the text "null" instead of passing null
                // to the toast.
                ToastUtil.TShort(MainActivity.this, "" + message);
            }
        });
    }

    /**
     * 是否被禁言：0 未知，1 未禁言，2 禁言；只在未知时请求
     */
    private void getUserForbid() {
        if (MyApplication.getUserForbidChat() != 0) {
            return;
        }
        isbanCall = RetrofitUtils.creatApi(MyService.class).getUserIsban();
        isbanCall.enqueue(new MyCallback<BaseCallEntity<Boolean>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<Boolean>> response) {
                Boolean isban = response.body().getData();
                // Only a true value marks the user as banned: true gives 2, while false or null
                // gives 1.
                MyApplication.setUserForbidChat(isban != null && isban ? 2 : 1);
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<Boolean>> response) {
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * 缓存开屏页数据（Json），下次启动时 StartFragment 读取 "StartEntity"
     */
    private void getStartPicture() {
        startCall = RetrofitUtils.creatApi(HomeService.class).getStartPictureData();
        startCall.enqueue(new MyCallback<BaseCallEntity<StartEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<StartEntity>> response) {
                StartEntity entity = response.body().getData();
                // No picture from the server clears the cache, so the next splash shows none.
                SharedPreferencesUtil.saveString("StartEntity", entity != null ? GsonUtil.getGson().toJson(entity) : "");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<StartEntity>> response) {
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * 检查更新，有新版本时弹出下载对话框
     */
    private void checkForUpdate() {
        // If the package lookup fails, the update check is still sent, with an empty version name.
        String versionName = "";
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateCall = RetrofitUtils.creatApi(HomeService.class).checkForUpdate(versionName);
        updateCall.enqueue(new MyCallback<BaseCallEntity<DownloadEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<DownloadEntity>> response) {
                DownloadEntity entity = response.body().getData();
                // A dialog appears only when a non-empty download url is returned and the activity
                // is not finishing, so no dialog is attached to a closing window.
                if (entity != null && !TextUtils.isEmpty(entity.getUrl()) && !isFinishing()) {
                    new DownloadDialog(MainActivity.this).showDownloadDialog(entity.getContent(), entity.getUrl());
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<DownloadEntity>> response) {
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * 新手引导，点击任意处关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntrosEvent event) {
        int index = event.getIndex();
        // Index 1 has no text overlay and goes to MapFragment instead; the cast relies on slot 1
        // always holding a MapFragment.
        if (index == 1) {
            ((MapFragment) mFragments[1]).showIntros();
        } else if (index >= 0 && index < INTROS.length && INTROS[index] != null) {
            tv_intros.setText(INTROS[index]);
            fl_intros.setVisibility(View.VISIBLE);
            // bringToFront draws the overlay above the fragment container so that it covers the
            // current tab.
            fl_intros.bringToFront();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseSettingEvent event) {
        // An event that arrives during a request (1) or after success (2) starts nothing.
        if (MyApplication.getIsGetBaseSetting() == 0) {
            getBaseSetting();
        }
    }

    /**
     * 登录成功：切到登录前点击的tab；注册的新用户弹出新手礼包。The base settings hold the user's
     * real-name state, so they are fetched again for the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // -1 means no tab is waiting for login.
        if (loginPendingPosition >= 0) {
            switchTab(loginPendingPosition);
            loginPendingPosition = -1;
        }
        // Unlike onCreate, state 2 also fetches again here, because the stored settings belong to
        // the previous user; only a request already in flight (1) is not repeated.
        if (MyApplication.getIsGetBaseSetting() != 1) {
            getBaseSetting();
        }
        if (event.isRegister()) {
            NewGiftDialog.Builder.create().show(getSupportFragmentManager());
        }
    }

    /**
     * LoginActivity closed (posted after a LoginEvent too): the tapped tab is forgotten and the
     * current one stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginCancelEvent event) {
        loginPendingPosition = -1;
    }

    /**
     * 退出登录：停在需要登录的tab时回到首页，并重新获取基本设置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent event) {
        // A logged-out user cannot stay on a login-only tab; if the current tab is already 0,
        // switchTab does nothing.
        if (mTabs[currentPosition].isNeedLogin()) {
            switchTab(0);
        }
        if (MyApplication.getIsGetBaseSetting() != 1) {
            getBaseSetting();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initFragments can restore the same tab after recreation.
        outState.putInt(KEY_POSITION, currentPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending requests are cancelled so their callbacks do not toast on a destroyed activity.
        if (baseSettingCall != null) {
            baseSettingCall.cancel();
            // A cancelled request never reaches its callbacks, so state 1 would stay forever and
            // block every future getBaseSetting, whose guards require state 0 (or anything but 1
            // after login).
            if (MyApplication.getIsGetBaseSetting() == 1) {
                MyApplication.setIsGetBaseSetting(0);
            }
        }
        if (isbanCall != null) {
            isbanCall.cancel();
        }
        if (startCall != null) {
            startCall.cancel();
        }
        if (updateCall != null) {
            updateCall.cancel();
        }
    }
}
