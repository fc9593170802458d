/*
 * Lets the user pick one of four question banks (1 to 4) and stores the choice as the int
 * "examType" in shared preferences. Tapping an icon only highlights it and updates examType. The
 * confirm button does the actual saving, and only for a logged-in user. If the bank differs from
 * the one loaded at start, a confirmation dialog wipes the stored answer records before saving. If
 * it matches, the choice is saved and the screen closes directly. Either path posts
 * ExamTypeChangedEvent. It also opens ExamActivity when no bank had been stored before.
 */
package com.quadalio.zongheng.activity.home.exam;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.event.home.ExamTypeChangedEvent;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换题库界面
 */
public class ChangeExamTypeActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_ok;
    private SimpleDraweeView sdv_1, sdv_2, sdv_3, sdv_4;
    /**
     * A stored 0 is treated as "no bank chosen yet".
     */
    private int examType = 0;//题库类型 1-4
    /**
     * Keeps the bank loaded in onCreate so confirm can tell whether the choice changed.
     */
    private int historyType = 0;
    /**
     * True when the stored bank was 0. On confirm it also opens the exam screen, since the user
     * has not reached it yet.
     */
    private boolean isfirst = true;//是否第一次进来

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_changeexamtype);
        examType = SharedPreferencesUtil.getInt("examType");
        historyType = examType;
        if (examType == 0) {
            isfirst = true;
        } else {
            isfirst = false;
        }
        initView();
        initData();
        // With a stored 0, the default case highlights the car icon while examType stays 0. The
        // confirm handler later turns that 0 into 1, so the highlight and the saved value agree.
        changeState(examType);
    }


    private void initView() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        tv_ok = (TextView) this.findViewById(R.id.tv_ok);
        sdv_1 = (SimpleDraweeView) this.findViewById(R.id.sdv_1);
        sdv_2 = (SimpleDraweeView) this.findViewById(R.id.sdv_2);
        sdv_3 = (SimpleDraweeView) this.findViewById(R.id.sdv_3);
        sdv_4 = (SimpleDraweeView) this.findViewById(R.id.sdv_4);
        setBaseBackToolbar(toolbar, "切换题库");
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(ChangeExamTypeActivity.this);
                } else {
                    // First visit with no icon tapped: both values become 1, so the dialog is
                    // skipped and bank 1 is saved directly.
                    if (examType == 0) {
                        examType = 1;
                        historyType = 1;
                    }
                    // Example: stored 2, user taps the third icon, then 2 != 3 opens the dialog.
                    // On a first visit with an icon tapped, historyType is 0, so the dialog also
                    // appears.
                    if (historyType != examType) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangeExamTypeActivity.this);
                        builder.setMessage("切换题库将删除之前的答题记录，是否确定切换？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressDialog("正在删除记录……");
                                // All four record tables are cleared before the new type is saved
                                // and announced, so listeners never see the new bank paired with
                                // old answers.
                                DbUtil.getExamDbEntityHelper().deleteAll();
                                DbUtil.getExamOneEntityHelper().deleteAll();
                                DbUtil.getExamFourEntityHelper().deleteAll();
                                DbUtil.getChildBeanHelper().deleteAll();
                                SharedPreferencesUtil.saveInt("examType", examType);
                                // Subscribers receive the new bank number. The activity is not
                                // finished here; dismissProgressDialog closes it after its delay.
                                EventBus.getDefault().post(new ExamTypeChangedEvent(examType));
                                if (isfirst) {
                                    IntentUtils.jumpExamActivity(ChangeExamTypeActivity.this);
                                }
                                dismissProgressDialog();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Same bank as at start: nothing is deleted, and the value is saved and
                        // announced again before closing at once.
                        SharedPreferencesUtil.saveInt("examType", examType);
                        EventBus.getDefault().post(new ExamTypeChangedEvent(examType));
                        if (isfirst) {
                            IntentUtils.jumpExamActivity(ChangeExamTypeActivity.this);
                        }
                        finish();
                    }
                }
            }
        });
        sdv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeState(1);
            }
        });
        sdv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeState(2);
            }
        });
        sdv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeState(3);
            }
        });
        sdv_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeState(4);
            }
        });
    }

    /**
     * Loads the unselected icon into all four views. changeState calls it first to clear the
     * previous highlight.
     */
    private void initData() {
        ImageLoader.load(sdv_1, "res://" + getPackageName() + "/" + R.mipmap.icon_exam_car);
        ImageLoader.load(sdv_2, "res://" + getPackageName() + "/" + R.mipmap.icon_exam_truck);
        ImageLoader.load(sdv_3, "res://" + getPackageName() + "/" + R.mipmap.icon_exam_bus);
        ImageLoader.load(sdv_4, "res://" + getPackageName() + "/" + R.mipmap.icon_exam_motorcycle);
    }

    /**
     * Example: changeState(3) resets all icons, sets examType to 3 and loads the selected bus icon
     * into sdv_3. Any value outside 1 to 4 highlights the car icon but still stores that value in
     * examType.
     */
    private void changeState(int types) {
        initData();
        this.examType = types;
        switch (types) {
            case 1:
                ImageLoader.load(sdv_1, "res://" + getPackageName() + "/" + R.mipmap.icon_exam_car_selected);
                break;
            case 2:
                ImageLoader.load(sdv_2, "res://" + getPackageName() + "/" + R.mipmap.icon_exam_truck_selected);
                break;
            case 3:
                ImageLoader.load(sdv_3, "res://" + getPackageName() + "/" + R.mipmap.icon_exam_bus_selected);
                break;
            case 4:
                ImageLoader.load(sdv_4, "res://" + getPackageName() + "/" + R.mipmap.icon_exam_motorcycle_selected);
                break;
            default:
                ImageLoader.load(sdv_1, "res://" + getPackageName() + "/" + R.mipmap.icon_exam_car_selected);
                break;
        }
    }

    /**
     * Created on first use and reused afterwards.
     */
    private ProgressDialog progressDialog;

    private void showProgressDialog(String s) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Appending "" makes a null message show as the text "null" instead of passing null.
        progressDialog.setMessage(s + "");
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // The dialog stays up for 1000 ms, then the dialog is dismissed and the activity is
            // finished. It is only called after showProgressDialog, so the dialog exists by then.
            tv_ok.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    ChangeExamTypeActivity.this.finish();
                }
            }, 1000);
        }
    }

}
