/*
 * Opens a user's home page for the uid given in the intent extras, and forwards activity results
 * to the sharing SDK.
 */
package com.quadalio.zongheng.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.my.MyPersonHomeFragment;
import com.umeng.socialize.UMShareAPI;

/**
 * 个人主页
 */
public class MyPersonHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my_person_home);

        if (savedInstanceState == null){
            Bundle extras = getIntent().getExtras();
            // A missing bundle and a missing key both give 0, which counts as no uid: a toast is
            // shown and no fragment is loaded, while the activity stays open.
            int uid = extras != null ? extras.getInt("uid", 0) : 0;
            if (uid == 0){
                Toast.makeText(this, "uid不能为空，请联系管理员", Toast.LENGTH_SHORT).show();
            }else {
                loadRootFragment(R.id.fl_container_start, MyPersonHomeFragment.newInstance(uid));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing results on lets the UMeng share API complete the callbacks of sharing flows
        // started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
