/*
 * Lists the user's fans with avatar, name, signature, level and a follow button whose icon
 * reflects is_follow. Tapping the button while not following disables it and sends a follow
 * request for that user. Tapping it while following, or tapping the row, opens the user's home
 * page. The request reply updates the captured entity and refreshes the list, with a shared
 * progress dialog shown while the request runs. A logged-out tap on the button goes to login
 * instead.
 */
package com.quadalio.zongheng.adapter.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.UserService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.my.MyFollowEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.UserLevelView;
import com.quadalio.zongheng.widgets.dialog.UnFollowDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyFansAdapter extends BaseAdapter {

    private Context                    context;
    private List<MyFollowEntity>       myFollowList;
    private LayoutInflater             layoutInflater;
    /**
     * Holds only the latest follow request, so cancelCall can cancel just that one.
     */
    private Call<BaseCallEntity>       followCall;
    private UnFollowDialog             dialog;
    /**
     * Created on the first follow and reused for later ones.
     */
    private ProgressDialog             progressDialog;

    public MyFansAdapter(Context context) {
        this.context = context;
        myFollowList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return myFollowList != null ? myFollowList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View mView = layoutInflater.inflate(R.layout.item_my_follow, parent, false);
        return new ItemViewHolder(mView);
    }

    /**
     * Empties the list without notifying, so rows update on the next refresh.
     */
    public void clear() {
        myFollowList.clear();
    }

    /**
     * Appends to the list; a null list is ignored.
     */
    public void addData(List<MyFollowEntity> list) {
        if (list != null) {
            myFollowList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Follows uid. The entity at position is captured before the asynchronous call, so the reply
     * updates that object even if the list changes meanwhile, and iv_follow is re-enabled on every
     * outcome.
     */
    private void followOther(int uid, final int position, final ImageView iv_follow) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage("正在关注...");
        progressDialog.show();
        final MyFollowEntity target = myFollowList.get(position);
        followCall = RetrofitUtils.creatApi(UserService.class).addFollow(String.valueOf(uid));
        followCall.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                // On success the captured entity is marked followed, and the refresh redraws its
                // icon.
                iv_follow.setEnabled(true);
                target.setIs_follow(1);
                progressDialog.dismiss();
                notifyDataSetChanged();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                iv_follow.setEnabled(true);
                progressDialog.dismiss();
                // Status 1013 is handled like success and marks the entity followed; any other
                // status shows its code and error text.
                if (response.body().getStatus() == 1013) {
                    target.setIs_follow(1);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.TShort(context, response.body().getStatus() + " " + response.body().getError());
                }
            }

            @Override
            public void onFail(String message) {
                iv_follow.setEnabled(true);
                progressDialog.dismiss();
                // Concatenating with an empty string turns a null message into the text "null".
                ToastUtil.TShort(context, "" + message);
            }
        });
    }

    /**
     * Cancels the most recent follow request if one was made, and does nothing otherwise.
     */
    public void cancelCall() {
        if (followCall != null) {
            followCall.cancel();
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private SimpleDraweeView smv_user_head;
        private TextView   tv_name, tv_signature;
        private UserLevelView user_level_view;
        private ImageView    iv_follow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            smv_user_head = (SimpleDraweeView) itemView.findViewById(R.id.smv_user_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_signature = (TextView) itemView.findViewById(R.id.tv_signature);
            user_level_view = (UserLevelView) itemView.findViewById(R.id.user_level_view);
            iv_follow = (ImageView) itemView.findViewById(R.id.iv_follow);
        }

        @Override
        public void onBindViewHolder(final int position) {
            final MyFollowEntity entity = myFollowList.get(position);
            if (entity != null) {
                smv_user_head.setImageURI(Uri.parse(entity.getIcon()));
                tv_name.setText(entity.getUsername());
                // A null or empty signature shows the placeholder text.
                if (!TextUtils.isEmpty(entity.getSignature())) {
                    tv_signature.setText(entity.getSignature());
                } else {
                    tv_signature.setText(R.string.string_empty_signature);
                }
                user_level_view.setText(entity.getGender(), entity.getLevel());
                // Only the value 1 counts as followed; any other value shows the unfollowed icon.
                if (entity.getIs_follow() == 1) {
                    iv_follow.setImageResource(R.mipmap.icon_followed);
                } else {
                    iv_follow.setImageResource(R.mipmap.icon_unfollow);
                }
                iv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(context);
                        } else {
                            // Only 0 starts a follow; any other value, including 1, opens the
                            // user's home. Disabling the button first blocks repeat taps until the
                            // callback re-enables it.
                            if (entity.getIs_follow() == 0) {
                                iv_follow.setEnabled(false);
                                followOther(entity.getUid(), position, iv_follow);
                            } else {
                                IntentUtils.jumpMyHome(context, myFollowList.get(position).getUid());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // A row tap always opens the user's home, whatever the follow state.
            IntentUtils.jumpMyHome(context, myFollowList.get(position).getUid());
        }
    }
}
