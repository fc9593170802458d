/*
 * Keeps one list of live activities, in the order they were added, and treats the last one as the
 * top. It also owns the single "logged in on another device" dialog. Adding or removing an
 * activity dismisses and drops that dialog, so the next showLoginOutDialog builds it again on
 * whatever activity is then on top. The dialog's OK button opens login from the top activity and
 * finishes the other activities.
 */
package com.quadalio.zongheng.widgets;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.event.LoginOutEvent;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理最上层activity 例如dialog messagebox等统一管理
 */
public class AtyContainer {
    /**
     * A single instance is created eagerly; the activity list itself is static, so all callers
     * share it.
     */
    private static AtyContainer instance = new AtyContainer();
    /**
     * Insertion order matters: the last element is the top activity. ArrayList allows duplicates,
     * and remove deletes only the first match.
     */
    private static List<Activity> activityStack = new ArrayList<Activity>();
    private Custom2btnDialog dialog;


    private AtyContainer() {
        super();
    }

    public static AtyContainer getInstance() {
        return instance;
    }

    public void addActivity(Activity aty) {

        // Dropping the reference here, not only dismissing, makes the next dialog attach to the
        // new top activity.
        dismissDialog();
        dialog = null;

        activityStack.add(aty);

    }

    public void removeActivity(Activity aty) {

        dismissDialog();
        dialog = null;

        activityStack.remove(aty);
    }

    /**
     * The list is cleared right away, so getCurrentActvity returns null afterwards even though
     * finish() only asks each activity to close.
     */
    public void finishAllActivity() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }

        activityStack.clear();
    }

    /**
     * Returns null when no activity has been added.
     */
    public Activity getCurrentActvity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;

    }

    public void showLoginOutDialog() {

        if (activityStack == null || activityStack.size() <= 0) {
            return;
        }

        // Returns early while logged in, so the login state must already be cleared before this
        // call for the dialog to show.
        if (MyApplication.isLogin()) {  //未登录时才显示弹框
            return;
        }

        boolean isNeedShowDialog = false;

        // A new dialog is built only when none exists or the old one is hidden; a visible dialog
        // blocks duplicates and a repeated event.
        if (dialog == null) {
            isNeedShowDialog = true;
        }

        if (dialog != null && !dialog.isShowing()) {
            isNeedShowDialog = true;
        }

        if (isNeedShowDialog) {

            // Attached to the current top activity. Together with setCanceledOnTouchOutside(false)
            // and the key listener, only the OK button closes it.
            dialog = new Custom2btnDialog(activityStack.get(activityStack.size() - 1));
            dialog.showOneBtn("检测到账号在其他设备登录", "知道了");
            dialog.setCanceledOnTouchOutside(false);
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    IntentUtils.jumpLogin(activityStack.get(activityStack.size() - 1));

                    // Login is started before the others finish, and the list is not cleared here.
                    finishAllActivityExceptMain();

                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Swallows the first back-key event (repeat count 0) so back cannot close the
                    // dialog; other key events return false.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        // 拦截返回键
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // Posted once for each newly built dialog, not on calls that return early.
            EventBus.getDefault().post(new LoginOutEvent());
        }

    }

    public void finishAllActivityExceptMain() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                // The instanceof checks also keep subclasses of MainActivity and LoginActivity.
                if (!(activityStack.get(i) instanceof MainActivity) && !(activityStack.get(i) instanceof LoginActivity)) {
                    activityStack.get(i).finish();
                }
            }
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();
        }
    }

    private boolean isNeedToObserve() {
        if (activityStack != null && activityStack.size() > 0) {

            Activity activity = activityStack.get(activityStack.size() - 1);

            if (activity.getComponentName().getClassName().equals("com.quadalio.zongheng.activity.login.LoginActivity") || activity.getComponentName().getClassName().equals("com.quadalio.zongheng.activity.start.StartActivity") ||
                    activity.getComponentName().getClassName().equals("com.quadalio.zongheng.activity.login.RegisterActivity") || activity.getComponentName().getClassName().equals("com.quadalio.zongheng.activity.login.ForgetPasswordActivity")) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Matches the exact class name, so a subclass of MainActivity does not count; an empty list
     * returns false.
     */
    public boolean checkExistMain() {
        boolean isActivity = false;
        for (Activity activity : activityStack) {
            if (activity.getComponentName().getClassName().equals(MainActivity.class.getName())) {
                isActivity = true;
                break;
            }
        }

        return isActivity;
    }


}
