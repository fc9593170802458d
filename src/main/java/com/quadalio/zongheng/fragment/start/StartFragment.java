/*
 * Runs the splash screen. init binds the views and checks a fixed set of runtime permissions.
 * StartTimer runs once they are all held, or once the AndPermission callback reports a grant or an
 * ordinary denial. StartTimer reads a cached JSON start entity from SharedPreferences; when it
 * parses, setPicData shows its image and takes the display time from it before the countdown is
 * built. A CountDownTimer writes the remaining seconds into the skip button, while one shared
 * Handler runnable opens MainActivity; tapping the image instead opens the entity's own target
 * through IntentUtils, and onDestroy drops everything still pending.
 */
package com.quadalio.zongheng.fragment.start;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.home.StartEntity;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.GsonUtil;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * Splash screen: it shows a cached start image, counts down, and then opens MainActivity. The
 * countdown starts once the permissions requested in getPermissions are granted or denied (not with
 * "don't ask again", which shows the settings dialog).
 */
public class StartFragment extends BaseFragment {

    private static final String TAG = StartFragment.class.getSimpleName();

    /**
     * Null until StartTimer creates it, and set back to null by every path that cancels it, so
     * each cancel site checks for null first.
     */
    private MyCountDownTimer myCountDownTimer;

    private SimpleDraweeView img_start;
    private TextView start_btn_jump;

    /**
     * Display time in milliseconds; it stays 2000 when no cached entity parses, otherwise
     * setPicData overwrites it with duration times 1000.
     */
    private int showTime = 2000;

    /**
     * Bound to the looper of the thread that constructs the fragment; every delayed jump goes
     * through it so onDestroy can drop them all at once.
     */
    private Handler handler = new Handler();

    /**
     * The same request code is passed to the permission request and to the settings dialog shown
     * after a permanent denial.
     */
    private static final int RC_WRITE_PERM = 100;

    /**
     * Shared by the timed path and the skip button; removeCallbacks(runnable) only matches this
     * exact instance, so it must not be replaced.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (myCountDownTimer != null) {
                myCountDownTimer.cancel();
                myCountDownTimer = null;
            }
            // The splash is left by starting MainActivity and then calling onBackPressedSupport on
            // the host, after the timer is stopped so no tick touches the button afterwards.
            Intent intent = new Intent(_mActivity,MainActivity.class);
            _mActivity.startActivity(intent);
            _mActivity.onBackPressedSupport();
        }
    };


    public static StartFragment newInstance() {

        Bundle args = new Bundle();

        StartFragment fragment = new StartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_start;
    }

    @Override
    protected void init(View view) {
        initView(view);
        getPermissions();
    }

    private void initView(View view) {
        img_start = (SimpleDraweeView) view.findViewById(R.id.img_start);
        start_btn_jump = (TextView) view.findViewById(R.id.start_btn_jump);
        start_btn_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                    myCountDownTimer = null;
                }
                // Removing the pending copy before posting makes the runnable run once now instead
                // of again when the delay expires.
                handler.removeCallbacks(runnable);
                handler.post(runnable);
            }
        });
        // INVISIBLE keeps the button's layout space until StartTimer decides between VISIBLE and
        // GONE.
        start_btn_jump.setVisibility(View.INVISIBLE);

        //设置统计场景类型
        MobclickAgent.setScenarioType(getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * 开启计时器 设置倒计时时间 判断缓存中是否有 开屏页的数据 ，有则 设置开屏页界面，没有则直接跳转到首页
     */
    private void StartTimer() {
        // 获取缓存的开屏页Json字符串
        String startStr = SharedPreferencesUtil.getString("StartEntity");

        if(!TextUtils.isEmpty(startStr)) { // 不为空
            try {
                // A parse failure falls to the catch, which hides the button but still lets the
                // countdown run with the current showTime.
                StartEntity entity = GsonUtil.fromJson(startStr, StartEntity.class);
                if (entity != null) {
                    setPicData(entity);
                }
                start_btn_jump.setVisibility(View.VISIBLE);
            }catch (Exception e){
                LogUtil.e(TAG,e.toString());

                start_btn_jump.setVisibility(View.GONE);
            }
        }else{
            start_btn_jump.setVisibility(View.GONE);
        }

        // Built only after setPicData so a cached duration is already in showTime; creating it
        // earlier would always count the 2000 ms default.
        myCountDownTimer = new MyCountDownTimer(showTime, 1000);
        myCountDownTimer.start();

        // The jump fires one second before the countdown ends: a 3-second duration gives a 3000 ms
        // timer and a jump after 2000 ms, while 0 or 1 second gives a jump after 500 ms.
        if (showTime > 1000) {
            handler.postDelayed(runnable, showTime - 1000);
        } else {
            handler.postDelayed(runnable, 500);
        }

    }

    /**
     * 配置开屏页，设置了点击事件
     * @param entity 缓存的开屏信息
     */
    private void setPicData(final StartEntity entity) {
        if (entity != null) {
            // 倒计时，取出其中的duration字段，表示开屏页展现的时间，单位为秒
            showTime = entity.getDuration()*1000;
            // 设置开屏页展示效果
            img_start.setVisibility(View.VISIBLE);
            // 从Entity中获取开屏页图片地址，取出其中的logo字段
            // 获取屏幕宽高，展示开屏图片
            ImageLoader.loadResize(img_start, "" + entity.getLogo(),
                    DensityUtils.getScreenWidth(_mActivity), DensityUtils.getScreenHeight(_mActivity));
            // 开屏页面点击事件
            img_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击事件具体处理，移除runnable
                    handler.removeCallbacks(runnable);

                    // Posted rather than run inline, with the timed runnable removed both before
                    // and inside it, so the delayed jump to MainActivity cannot also fire.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG, "url=" + entity.getData_link());
                            handler.removeCallbacks(runnable);
                            IntentUtils.jumpMainActivity(_mActivity, entity.getConnect_to(),
                                    entity.getData_id(),entity.getTitle(),
                                    entity.getData_link(), entity.getNeed_login(), entity.getNeed_authentication());
                            _mActivity.onBackPressedSupport();
                        }
                    });

                }
            });
        }
    }

    /**
     * 请求所有权限
     */
    private void getPermissions() {
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        // StartTimer is called here when all of perms are held, else from onSucceed or onFailed.
        if (AndPermission.hasPermission(getContext(), perms)) {
            StartTimer();
        } else {
            // The answer arrives later through listener, which is what calls StartTimer in this
            // branch.
            AndPermission.with(this).requestCode(RC_WRITE_PERM).permission(perms).callback(listener).start();
        }
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            StartTimer();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A denial starts the timer. Permissions denied with "don't ask again" show the
            // settings dialog instead.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                AndPermission.defaultSettingDialog(getActivity(), RC_WRITE_PERM).show();
            } else {
                StartTimer();
            }
        }
    };

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Integer division floors the remainder, so a tick with 2980 ms left shows "2s";
            // onFinish writes the final "0s".
            start_btn_jump.setText((l / 1000) + "s");
        }

        @Override
        public void onFinish() {
            start_btn_jump.setText("0s");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including a jump posted from the image
        // click, so MainActivity is not started after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }
}
