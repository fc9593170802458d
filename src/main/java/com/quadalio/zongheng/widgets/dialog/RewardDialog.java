/*
 * Lets the user send gold to another user for a post, either by picking one of five preset amounts
 * or by typing a custom one. The selected preset index and the typed amount exclude each other:
 * picking a tile clears the field, and typing clears the tile. Both paths enable the reward button
 * or gray it out. showDialog fills in the recipient and stores the post and user ids. The reward
 * button checks the amount, shows a progress dialog and sends the request, and every request
 * callback closes that progress dialog. dismiss clears both text fields so the next showing starts
 * empty.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.entity.pai.PoRewarderInfoEntity;
import com.quadalio.zongheng.event.pai.PaiRewardEvent;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Use:           打赏弹框
 */

public class RewardDialog extends Dialog {

    private Context mContext;
    private ImageView iv_close;
    private SimpleDraweeView smv_head;
    private TextView tv_username;
    private TextView tv_reward_publish;
    private EditText et_reward_des;
    private EditText et_gold_num;
    private Button btn_reward;
    /**
     * Holds the five preset tiles; tile i stands for glodList[i].
     */
    private LinearLayout[] ll_gold_num;
    private Call<BaseCallEntity<PoRewarderInfoEntity>> call;
    private ProgressDialog progressDialog;

    /**
     * -1 means no preset is chosen and the typed amount is used. Any other value is an index into
     * both ll_gold_num and glodList.
     */
    private int currentIndex = -1;
    /**
     * Preset amounts, in the same order as the tiles.
     */
    private int[] glodList = {1, 5, 10, 15, 20};

    /**
     * Set by showDialog and sent with the request. to_uid also drives the self-reward check.
     */
    private int to_uid, po_id;


    public RewardDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_reward, null);
        setContentView(mContentView);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        ll_gold_num = new LinearLayout[5];
        iv_close = (ImageView) findViewById(R.id.iv_close);
        smv_head = (SimpleDraweeView) findViewById(R.id.smv_head);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_reward_publish = (TextView) findViewById(R.id.tv_reward_publish);
        et_reward_des = (EditText) findViewById(R.id.et_reward_des);
        et_gold_num = (EditText) findViewById(R.id.et_gold_num);
        btn_reward = (Button) findViewById(R.id.btn_reward);
        ll_gold_num[0] = (LinearLayout) findViewById(R.id.ll_gold_num_0);
        ll_gold_num[1] = (LinearLayout) findViewById(R.id.ll_gold_num_1);
        ll_gold_num[2] = (LinearLayout) findViewById(R.id.ll_gold_num_2);
        ll_gold_num[3] = (LinearLayout) findViewById(R.id.ll_gold_num_3);
        ll_gold_num[4] = (LinearLayout) findViewById(R.id.ll_gold_num_4);

        // Each listener keeps its own index and tile, so one class serves all five tiles.
        for (int i = 0; i < ll_gold_num.length; i++) {
            ll_gold_num[i].setOnClickListener(new MyGoldNumOnclickListener(i, ll_gold_num[i]));
        }

        btn_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: zero, negative, above 10000, then giving to
                // oneself. The zero check also catches an empty or unparsable field. Exactly 10000
                // is accepted.
                int gold = getGoldNum();
                if (gold == 0) {
                    Toast.makeText(getContext(), "打赏金额不能为0哦 ", Toast.LENGTH_SHORT).show();
                } else if (gold < 0) {
                    Toast.makeText(getContext(), "打赏金额不能小于0哦", Toast.LENGTH_SHORT).show();
                } else if (gold > 10000) {
                    Toast.makeText(getContext(), "土豪请手下留情，打赏金额只能小于10000哦", Toast.LENGTH_SHORT).show();
                } else if (to_uid == MyApplication.getUserinfo().getUid()) {
                    Toast.makeText(getContext(), "不能给自己打赏哦", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog is created once and reused on later attempts.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(mContext);
                    }
                    progressDialog.setMessage("正在打赏中，请稍等");
                    progressDialog.show();
                    doReward(gold);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        et_gold_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed character drops the preset selection. It restores that tile's normal
                // background and sets currentIndex to -1, so getGoldNum reads the field instead.
                if (s.length() > 0) {
                    if (currentIndex != -1) {
                        ll_gold_num[currentIndex].setBackgroundResource(R.drawable.selector_reward_num);
                        currentIndex = -1;
                    }
                    btn_reward.setBackgroundResource(R.drawable.selector_corner_green);
                    btn_reward.setEnabled(true);

                } else {
                    // An empty field disables the button only when no preset is chosen. When a
                    // tile click clears the field, currentIndex is already set, so the button
                    // stays enabled.
                    if (currentIndex == -1) {
                        btn_reward.setBackgroundResource(R.drawable.corner_gray);
                        btn_reward.setEnabled(false);
                    }

                }
            }
        });
    }

    /**
     * reward_text becomes the hint of the message field and is also sent as the message when the
     * user types nothing. ask_reward_text is shown as plain text.
     */
    public void showDialog(String headUrl, String name, String reward_text, String ask_reward_text, int po_id, int to_uid) {
        smv_head.setImageURI(Uri.parse(headUrl));
        tv_username.setText(name);
        et_reward_des.setHint(reward_text);
        tv_reward_publish.setText(ask_reward_text);

        this.po_id = po_id;
        this.to_uid = to_uid;

        show();
    }


    private void doReward(int gold) {
        String desc = et_reward_des.getText().toString();
        // An empty message is replaced with the hint, which is the reward_text passed to
        // showDialog.
        if (TextUtils.isEmpty(et_reward_des.getText().toString())) {
            desc = et_reward_des.getHint().toString();
        }
        call = RetrofitUtils.creatApi(PaiService.class).requestPaiReward(po_id, to_uid, gold, desc);
        call.enqueue(new MyCallback<BaseCallEntity<PoRewarderInfoEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<PoRewarderInfoEntity>> response) {
                progressDialog.dismiss();
                Toast.makeText(mContext, "打赏成功", Toast.LENGTH_SHORT).show();
                // The event carrying the returned data is posted only when data came back. The
                // dialog is dismissed either way, which clears the fields.
                if (response.body().getData() != null)
                    EventBus.getDefault().post(new PaiRewardEvent(po_id, to_uid, response.body().getData()));
                dismiss();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<PoRewarderInfoEntity>> response) {
                progressDialog.dismiss();
                ToastUtil.TShort(mContext, response.body().getError());
            }

            @Override
            public void onFail(String errorMessage) {
                progressDialog.dismiss();
                ToastUtil.TShort(mContext, errorMessage + "");
            }
        });

    }

    /**
     * Example: with tile 2 selected it returns 10 and ignores the field. With no tile selected and
     * "25" typed, it returns 25. It stays 0 when no tile is selected and the field is empty, or
     * when the text does not parse as an int, such as a number beyond int range.
     */
    private int getGoldNum() {
        int i = 0;
        if (currentIndex == -1) {
            if (!TextUtils.isEmpty(et_gold_num.getText())) {
                try {
                    i = Integer.parseInt(et_gold_num.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            i = glodList[currentIndex];
        }
        return i;
    }

    /**
     * Setting the amount field to empty runs the text watcher, which grays the button only when no
     * preset is chosen. A selected tile keeps its selection.
     */
    @Override
    public void dismiss() {
        et_reward_des.setText("");
        et_gold_num.setText("");
        super.dismiss();

    }

    /**
     * Handles taps on one preset tile and works as a toggle.
     */
    class MyGoldNumOnclickListener implements View.OnClickListener {

        int index;
        LinearLayout ll;

        public MyGoldNumOnclickListener(int index, LinearLayout ll) {
            this.index = index;
            this.ll = ll;

        }

        @Override
        public void onClick(View v) {
            // There are three cases. With nothing selected, this tile is picked. Tapping the
            // selected tile deselects it and disables the button. Tapping a different tile moves
            // the highlight to it. Example: with tile 1 (5 gold) selected, tapping tile 3 restores
            // tile 1, highlights tile 3 and sets currentIndex to 3 (15 gold).
            if (currentIndex == -1) {
                ll.setBackgroundResource(R.drawable.bg_gold_reward_pressed);
                currentIndex = index;
                btn_reward.setBackgroundResource(R.drawable.selector_corner_green);
                btn_reward.setEnabled(true);
            } else if (currentIndex == index) {
                ll.setBackgroundResource(R.drawable.selector_reward_num);
                currentIndex = -1;
                btn_reward.setBackgroundResource(R.drawable.corner_gray);
                btn_reward.setEnabled(false);
            } else {
                ll.setBackgroundResource(R.drawable.bg_gold_reward_pressed);
                ll_gold_num[currentIndex].setBackgroundResource(R.drawable.selector_reward_num);
                currentIndex = index;
                btn_reward.setBackgroundResource(R.drawable.selector_corner_green);
                btn_reward.setEnabled(true);
            }
            // The field is cleared only after currentIndex is updated. The watcher's empty-text
            // branch therefore sees the new selection and does not disable the button for a chosen
            // tile.
            et_gold_num.setText("");
        }
    }
}
