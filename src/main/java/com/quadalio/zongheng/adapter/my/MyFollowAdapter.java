/*
 * Shows the signed-in user's followed accounts in a list and lets each row follow or unfollow that
 * account. Rows bind entities from myFollowList, and tapping the follow icon goes to the login
 * screen when logged out, or calls followOther with the entity's uid and current flag. A flag of 0
 * sends addFollow straight away; any other value first shows an UnFollowDialog whose confirm
 * button sends deleteFollow. Each request shows the shared progressDialog, and a successful reply
 * changes the flag of every matching row through updateFollowState and then refreshes the list.
 * followCall keeps only the latest request, so cancelCall can stop it.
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

/**
 * 我的关注的适配器
 */
public class MyFollowAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Backing list for all rows. The constructor creates it, so it is never null while clear and
     * addData change it in place.
     */
    private List<MyFollowEntity> myFollowList;

    /**
     * Created on the first followOther call and then reused for both the follow and the unfollow
     * requests.
     */
    private ProgressDialog progressDialog;
    private UnFollowDialog dialog;

    /**
     * Holds only the newest request. Each follow or unfollow overwrites it, so cancelCall can
     * reach only the last one sent.
     */
    private Call<BaseCallEntity> followCall;

    public MyFollowAdapter(Context context) {
        this.context = context;
        this.myFollowList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        // Row count comes straight from the list; the null check returns 0 if the list is ever
        // missing.
        return myFollowList != null ? myFollowList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_my_follow, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Does not call notifyDataSetChanged, so the view only redraws once addData or another
        // notify follows.
        myFollowList.clear();
    }

    /**
     * 添加数据
     */
    public void addData(List<MyFollowEntity> list) {
        // A null list is ignored and causes no redraw. An empty list still triggers
        // notifyDataSetChanged.
        if (list != null) {
            myFollowList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 关注他人
     *
     * @param uid
     * @param is_follow
     */
    private void followOther(final int uid, final int is_follow, final int position) {
        // Lazy creation means the dialog is built with the adapter's context the first time a
        // follow action runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        // Only 0 counts as "not followed" here. Any other value, including 1, takes the unfollow
        // path with its confirmation dialog.
        if (is_follow == 0) {//关注
            progressDialog.setMessage("正在关注...");
            progressDialog.show();
            // The uid is sent as a string, for example 42 becomes "42".
            followCall = RetrofitUtils.creatApi(UserService.class).addFollow("" + uid);
            followCall.enqueue(new MyCallback<BaseCallEntity>() {
                @Override
                public void onSuc(Response<BaseCallEntity> response) {
                    // Rows are found by uid when the response arrives, so the list may change
                    // while the request is in flight.
                    updateFollowState(uid, 1);
                    progressDialog.dismiss();
                    notifyDataSetChanged();
                }

                @Override
                public void onSucOther(Response<BaseCallEntity> response) {
                    progressDialog.dismiss();
                    // Status 1013 is handled like a success and marks the user as followed. Any
                    // other status shows a toast with the status and error text, and the list is
                    // left as it was.
                    if (response.body().getStatus() == 1013) {
                        updateFollowState(uid, 1);
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.TShort(context, response.body().getStatus() + " " + response.body().getError());
                    }
                }

                @Override
                public void onFail(String e) {
                    // On failure the flag is not changed. The "" + e concatenation turns a null
                    // message into the text "null".
                    progressDialog.dismiss();
                    ToastUtil.TShort(context, "" + e);
                }
            });
        } else {//取消关注
            // The dialog is reused, but the sure button gets a fresh listener on every call. It
            // therefore always acts on the latest uid.
            if (dialog == null) {
                dialog = new UnFollowDialog(context);
            }
            dialog.getSureButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation dialog closes before the progress dialog appears, so only
                    // one of them is on screen at a time.
                    dialog.dismiss();
                    progressDialog.setMessage("正在取消关注...");
                    progressDialog.show();
                    followCall = RetrofitUtils.creatApi(UserService.class).deleteFollow("" + uid);
                    followCall.enqueue(new MyCallback<BaseCallEntity>() {
                        @Override
                        public void onSuc(Response<BaseCallEntity> response) {
                            progressDialog.dismiss();
                            updateFollowState(uid, 0);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onSucOther(Response<BaseCallEntity> response) {
                            progressDialog.dismiss();
                            // Status 1014 is treated like a successful unfollow and clears the
                            // flag. Other statuses only show a toast.
                            if (response.body().getStatus() == 1014) {
                                updateFollowState(uid, 0);
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.TShort(context, response.body().getStatus() + " " + response.body().getError());
                            }
                        }

                        @Override
                        public void onFail(String e) {
                            progressDialog.dismiss();
                            ToastUtil.TShort(context, "" + e);
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Sets the flag on every non-null row with this uid, so duplicate entries for one user stay in
     * step. It does not redraw anything, so each caller follows it with notifyDataSetChanged.
     */
    private void updateFollowState(int uid, int isFollow) {
        for (MyFollowEntity item : myFollowList) {
            if (item != null && item.getUid() == uid) {
                item.setIs_follow(isFollow);
            }
        }
    }

    /////////////////////////////// 取消加载   ////////////////////////////////////////////////////////
    public void cancelCall() {
        // Cancels only the most recent request. A dialog still showing is not closed here.
        if (followCall != null) {
            followCall.cancel();
        }
    }

    ///////////////////////////////   list holder   ////////////////////////////////////////////////////////
    class ItemViewHolder extends BaseViewHolder {
        private SimpleDraweeView smv_user_head;
        private TextView tv_name;
        private TextView tv_signature;
        private UserLevelView user_level_view;
        private ImageView iv_follow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once when the holder is created and then reused on every
            // bind.
            smv_user_head = (SimpleDraweeView) itemView.findViewById(R.id.smv_user_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_signature = (TextView) itemView.findViewById(R.id.tv_signature);
            user_level_view = (UserLevelView) itemView.findViewById(R.id.user_level_view);
            iv_follow = (ImageView) itemView.findViewById(R.id.iv_follow);
        }

        @Override
        public void onBindViewHolder(final int position) {
            final MyFollowEntity entity = myFollowList.get(position);
            // A null entity leaves the views as they are, so a recycled holder keeps its earlier
            // content and click listener.
            if (entity != null) {
                smv_user_head.setImageURI(Uri.parse(entity.getIcon()));
                tv_name.setText(entity.getUsername());
                // A null or empty signature shows the placeholder string resource instead.
                if (!TextUtils.isEmpty(entity.getSignature())) {
                    tv_signature.setText(entity.getSignature());
                } else {
                    tv_signature.setText(R.string.string_empty_signature);
                }
                user_level_view.setText(entity.getGender(), entity.getLevel());
                //是否关注
                if (entity.getIs_follow() == 1) {
                    iv_follow.setImageResource(R.mipmap.icon_followed);
                } else {
                    iv_follow.setImageResource(R.mipmap.icon_unfollow);
                }
                //点击关注
                iv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(context);
                        } else {
                            followOther(entity.getUid(), entity.getIs_follow(), position);
                        }
                    }
                });
            }
        }

        /**
         * item 点击事件 回调
         *
         * @param view
         * @param position
         */
        @Override
        public void onItemClick(View view, int position) {
            // Opens the home page of the tapped row's user, using the uid read from the list at
            // that position.
            IntentUtils.jumpMyHome(context, myFollowList.get(position).getUid());
        }
    }
}
