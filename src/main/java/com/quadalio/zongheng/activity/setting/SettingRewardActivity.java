/*
 * Edits the user's reward slogan, pre-filled from the cached user info, and saves it to the
 * server. Text changes update a length counter, toggle the save button and set isChanged. Saving
 * reaches updateMyReward either through onClick or through the back-press dialog. A successful
 * save writes the slogan into the in-memory user info and the local database before closing the
 * screen, while other outcomes only show a toast.
 */
package com.quadalio.zongheng.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 打赏设置
 */
public class SettingRewardActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText edit_signature;
    private TextView tv_content_length;
    private TextView tv_save;
    private Call<BaseCallEntity> baseCallEntityCall;
    /**
     * Set by every text change after the initial fill and never cleared; onBackPressedSupport
     * reads it to decide whether to ask about saving.
     */
    private boolean isChanged;
    /**
     * Created on the first back press that needs it and reused afterwards.
     */
    private Custom2btnDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_setting_reward);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        edit_signature = (EditText) findViewById(R.id.edit_signature);
        tv_content_length = (TextView) findViewById(R.id.tv_content_length);
        tv_save = (TextView) findViewById(R.id.tv_save);
        initLazyView();
    }

    //初始化View
    private void initLazyView() {
        setBaseBackToolbar(toolbar, "打赏设置");
        tv_save.setOnClickListener(this);
        // Save starts disabled even when a slogan is pre-filled, so nothing can be saved until the
        // text is edited.
        tv_save.setEnabled(false);
        String signature = "";
        if (MyApplication.getUserinfo() != null) {
            signature = MyApplication.getUserinfo().getGoldslogan();
        }
        if(!TextUtils.isEmpty(signature)){
            edit_signature.setText(signature);
            // The counter shows the length over 20, so a 7-character slogan gives (7/20); with no
            // slogan the counter keeps its layout text.
            tv_content_length.setText("(" + signature.length() + "/20)");
        }
        // The watcher is added after the setText above, so filling in the saved slogan neither
        // sets isChanged nor enables saving.
        edit_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isChanged = true;
                tv_content_length.setText("(" + s.length() + "/20)");
                if (s.length() > 0) {
                    tv_save.setTextColor(getResources().getColor(R.color.color_222222));
                    tv_save.setEnabled(true);
                } else {
                    tv_save.setTextColor(getResources().getColor(R.color.color_cccccc));
                    tv_save.setEnabled(false);
                }
            }
        });
    }


    /**
     * 修改打赏语
     */
    private void updateMyReward() {
        final String reward = edit_signature.getText().toString();
        if (!TextUtils.isEmpty(reward)) {
            baseCallEntityCall = RetrofitUtils.creatApi(MyService.class).updateMyReward(reward);
            baseCallEntityCall.enqueue(new MyCallback<BaseCallEntity>() {
                @Override
                public void onSuc(Response<BaseCallEntity> response) {
                    ToastUtil.TShort(SettingRewardActivity.this, "设置成功");
                    // Updating the cached user and the database keeps the new slogan for the next
                    // visit, since this screen pre-fills from the cached user info.
                    MyApplication.getInstance().getUserinfo().setGoldslogan(reward);
                    DBService.changeUserGold(reward);
                    finish();
                }

                @Override
                public void onSucOther(Response<BaseCallEntity> response) {
                    // Shows the server's status code and error text, separated by a space.
                    ToastUtil.TShort(SettingRewardActivity.this, response.body().getStatus()+" "+response.body().getError());
                }

                @Override
                public void onFail(String message) {
                    ToastUtil.TShort(SettingRewardActivity.this, "" + message);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(this);
        } else {
            switch (v.getId()) {
                case R.id.tv_save:
                    if (!TextUtils.isEmpty(edit_signature.getText())) {
                        updateMyReward();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Only edited, non-empty text triggers the prompt; unedited text, or a field the user has
        // emptied, leaves at once through the default back handling.
        if (isChanged && !TextUtils.isEmpty(edit_signature.getText())) {
            if(dialog==null){
                dialog = new Custom2btnDialog(this);
            }
            dialog.showInfo("是否保存修改？", "保存", "取消");
            // The listeners are set again on every prompt, replacing the earlier ones on the
            // reused dialog.
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save closes the screen only when the request succeeds; on failure the toast
                    // shows and the user stays here.
                    updateMyReward();
                    dialog.dismiss();
                }
            });
            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel throws away the edit and leaves without saving.
                    finish();
                    dialog.dismiss();
                }
            });
        } else {
            super.onBackPressedSupport();
        }
    }
}
