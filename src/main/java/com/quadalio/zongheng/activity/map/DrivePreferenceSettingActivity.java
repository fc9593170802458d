/*
 * Lets the user switch four route options on and off, shows each state as an open or closed icon,
 * and writes every change straight to SharedPreferencesUtil under the option's own key. The
 * booleans are read from storage when the screen is built, flipped by taps on the four rows, and
 * returned to the caller in a RESULT_OK Intent when the user leaves by the toolbar arrow or the
 * back key. Three of the options exclude each other: turning on gaosuyouxian clears bimianshoufei
 * and buzougaosu, and turning on either of those clears gaosuyouxian. duobiyongdu stands alone.
 */
package com.quadalio.zongheng.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;

/**
 * Package:com.quadalio.zongheng.activity.map
 * ClassName:DrivePreferenceSettingActivity
 * 驾车偏好设置
 */
public class DrivePreferenceSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each icon mirrors the boolean of the same name, and every write to a boolean below is paired
     * with a background change so the two stay in step.
     */
    private ImageView iv_duobiyongdu, iv_bimianshoufei, iv_buzougaosu, iv_gaosuyouxian;
    /**
     * These four fields hold the live state. They start false but are overwritten from storage in
     * setPreferenceState before any tap can reach onClick.
     */
    private boolean duobiyongdu = false;
    private boolean bimianshoufei = false;
    private boolean buzougaosu = false;
    private boolean gaosuyouxian = false;

    /**
     * Tappable rows: ll_one to ll_four map, in order, to duobiyongdu, bimianshoufei, buzougaosu
     * and gaosuyouxian in onClick.
     */
    private LinearLayout ll_one, ll_two, ll_three, ll_four;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_drivepreferencesetting);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        iv_duobiyongdu = (ImageView) findViewById(R.id.iv_duobiyongdu);
        iv_bimianshoufei = (ImageView) findViewById(R.id.iv_bimianshoufei);
        iv_buzougaosu = (ImageView) findViewById(R.id.iv_buzougaosu);
        iv_gaosuyouxian = (ImageView) findViewById(R.id.iv_gaosuyouxian);

        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        ll_four = (LinearLayout) findViewById(R.id.ll_four);

        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f2f2f2));
        toolbar.setTitle("驾车偏好设置");
        toolbar.setNavigationIcon(R.mipmap.icon_arrow_left);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_222222));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same result as onBackPressedSupport, so both ways out hand back the
                // four current values; a key added in one place must be added in the other.
                Intent data = new Intent();
                data.putExtra("duobiyongdu", duobiyongdu);
                data.putExtra("bimianshoufei", bimianshoufei);
                data.putExtra("buzougaosu", buzougaosu);
                data.putExtra("gaosuyouxian", gaosuyouxian);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_three.setOnClickListener(this);
        ll_four.setOnClickListener(this);
        // Runs after the views are found, since it sets their icons.
        setPreferenceState();
    }

    /**
     * Loads the four stored flags and sets each icon from them, so a screen the user never touches
     * still returns the stored values.
     */
    private void setPreferenceState() {
        duobiyongdu = SharedPreferencesUtil.getBoolean("duobiyongdu");
        bimianshoufei = SharedPreferencesUtil.getBoolean("bimianshoufei");
        buzougaosu = SharedPreferencesUtil.getBoolean("buzougaosu");
        gaosuyouxian = SharedPreferencesUtil.getBoolean("gaosuyouxian");

        if (duobiyongdu) {
            iv_duobiyongdu.setBackgroundResource(R.mipmap.icon_open);
        } else {
            iv_duobiyongdu.setBackgroundResource(R.mipmap.icon_close);
        }

        if (bimianshoufei) {
            iv_bimianshoufei.setBackgroundResource(R.mipmap.icon_open);
        } else {
            iv_bimianshoufei.setBackgroundResource(R.mipmap.icon_close);
        }

        if (buzougaosu) {
            iv_buzougaosu.setBackgroundResource(R.mipmap.icon_open);
        } else {
            iv_buzougaosu.setBackgroundResource(R.mipmap.icon_close);
        }

        if (gaosuyouxian) {
            iv_gaosuyouxian.setBackgroundResource(R.mipmap.icon_open);
        } else {
            iv_gaosuyouxian.setBackgroundResource(R.mipmap.icon_close);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_one:
                // Flips duobiyongdu alone, with no effect on the other three options.
                if (duobiyongdu) {
                    duobiyongdu = false;
                    iv_duobiyongdu.setBackgroundResource(R.mipmap.icon_close);
                } else {
                    duobiyongdu = true;
                    iv_duobiyongdu.setBackgroundResource(R.mipmap.icon_open);
                }
                SharedPreferencesUtil.saveBoolean("duobiyongdu",duobiyongdu);
                break;

            case R.id.ll_two:
                if (bimianshoufei) {
                    bimianshoufei = false;
                    iv_bimianshoufei.setBackgroundResource(R.mipmap.icon_close);
                } else {
                    bimianshoufei = true;
                    iv_bimianshoufei.setBackgroundResource(R.mipmap.icon_open);

                    // Turning bimianshoufei on forces gaosuyouxian off and saves that too, so
                    // storage does not end up with both set to true. Turning bimianshoufei off
                    // leaves gaosuyouxian as it is.
                    gaosuyouxian = false;
                    iv_gaosuyouxian.setBackgroundResource(R.mipmap.icon_close);
                    SharedPreferencesUtil.saveBoolean("gaosuyouxian",gaosuyouxian);
                }
                SharedPreferencesUtil.saveBoolean("bimianshoufei",bimianshoufei);

                break;

            case R.id.ll_three:
                if (buzougaosu) {
                    buzougaosu = false;
                    iv_buzougaosu.setBackgroundResource(R.mipmap.icon_close);
                } else {
                    buzougaosu = true;
                    iv_buzougaosu.setBackgroundResource(R.mipmap.icon_open);

                    // Same rule as ll_two: turning buzougaosu on turns gaosuyouxian off and saves
                    // it.
                    gaosuyouxian = false;
                    iv_gaosuyouxian.setBackgroundResource(R.mipmap.icon_close);
                    SharedPreferencesUtil.saveBoolean("gaosuyouxian",gaosuyouxian);
                }
                SharedPreferencesUtil.saveBoolean("buzougaosu",buzougaosu);
                break;

            case R.id.ll_four:
                if (gaosuyouxian) {
                    gaosuyouxian = false;
                    iv_gaosuyouxian.setBackgroundResource(R.mipmap.icon_close);
                } else {
                    gaosuyouxian = true;
                    iv_gaosuyouxian.setBackgroundResource(R.mipmap.icon_open);

                    // Example: with bimianshoufei true and gaosuyouxian false, a tap here gives
                    // gaosuyouxian true, bimianshoufei false and buzougaosu false, and all three
                    // are saved.
                    bimianshoufei = false;
                    iv_bimianshoufei.setBackgroundResource(R.mipmap.icon_close);

                    buzougaosu = false;
                    iv_buzougaosu.setBackgroundResource(R.mipmap.icon_close);
                    SharedPreferencesUtil.saveBoolean("bimianshoufei",bimianshoufei);
                    SharedPreferencesUtil.saveBoolean("buzougaosu",buzougaosu);
                }
                // Saved on both branches, whichever way the flag went.
                SharedPreferencesUtil.saveBoolean("gaosuyouxian",gaosuyouxian);
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Mirrors the toolbar handler, and sets the result before handing back-navigation to the
        // base class.
        Intent data = new Intent();
        data.putExtra("duobiyongdu", duobiyongdu);
        data.putExtra("bimianshoufei", bimianshoufei);
        data.putExtra("buzougaosu", buzougaosu);
        data.putExtra("gaosuyouxian", gaosuyouxian);
        setResult(RESULT_OK, data);
        super.onBackPressedSupport();
    }
}
