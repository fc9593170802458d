/*
 * Lists blacklisted users and lets a signed-in user remove one. The remove icon opens a shared
 * confirm dialog; confirming calls removeBlack, which sends the server request and, on success,
 * also removes the account from the NIM SDK blacklist, drops the entry locally and redraws. Rows
 * are counted, created and bound through BaseAdapter's getDataCount, onCreateNormalViewHolder and
 * the holder's onBindViewHolder and onItemClick hooks. cancelCall stops the most recent removal
 * request.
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.setting.BlackListEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.UserLevelView;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BlackListAdapter extends BaseAdapter {
    private static final String TAG = BlackListAdapter.class.getSimpleName();
    private Context context;
    private List<BlackListEntity> blackList;
    private LayoutInflater layoutInflater;
    /**
     * One confirm dialog serves all rows; its button listeners are reset on every show, so OK acts
     * on the row tapped last.
     */
    private Custom2btnDialog dialog;
    /**
     * Created on the first removal and reused afterwards.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds only the latest removal request, so cancelCall reaches that one and not earlier
     * requests still running.
     */
    private Call<BaseCallEntity> call;
    /**
     * Notified after every successful removal, when set.
     */
    private OnClickEmptyListener onClickEmptyListener;

    public BlackListAdapter(Context context) {
        this.context = context;
        this.blackList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return blackList != null ? blackList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_black_list, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder {

        private SimpleDraweeView smv_user_head;
        private TextView tv_name;
        private TextView tv_signature;
        private UserLevelView user_level_view;
        private ImageView iv_follow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            smv_user_head = (SimpleDraweeView) itemView.findViewById(R.id.smv_user_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_signature = (TextView) itemView.findViewById(R.id.tv_signature);
            user_level_view = (UserLevelView) itemView.findViewById(R.id.user_level_view);
            iv_follow = (ImageView) itemView.findViewById(R.id.iv_follow);
        }

        @Override
        public void onBindViewHolder(int position) {
            final BlackListEntity entity = blackList.get(position);
            if (entity != null) {
                smv_user_head.setImageURI(Uri.parse(entity.getIcon()));
                tv_name.setText(entity.getUsername());
                if (!TextUtils.isEmpty(entity.getSignature())) {
                    tv_signature.setText(entity.getSignature());
                } else {
                    // A null or empty signature falls back to a placeholder string resource.
                    tv_signature.setText(R.string.string_empty_signature);
                }
                user_level_view.setText(entity.getGender(), entity.getLevel());

                iv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Signed-out users are sent to login instead of seeing the dialog.
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(context);
                        } else {
                            if (dialog == null) {
                                dialog = new Custom2btnDialog(context);
                            }
                            dialog.showInfo("确定要移出吗？", "确定", "取消");
                            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // position is the index captured when this row was bound;
                                    // removeBlack reads the entry at that index when OK is
                                    // pressed.
                                    removeBlack(position);
                                }
                            });
                        }
                    }
                });
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Opens the home page of the user at the tapped position, by uid.
            IntentUtils.jumpMyHome(context, blackList.get(position).getUid());
        }
    }

    /**
     * Empties the list without notifying; the next addData call redraws.
     */
    public void clear() {
        blackList.clear();
    }

    /**
     * Appends; an empty non-null list still triggers a redraw, while null does nothing.
     */
    public void addData(List<BlackListEntity> list) {
        if (list != null) {
            blackList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Shows progress and sends the server removal for the row's uid, then handles success, a
     * non-success response and failure, and each outcome closes the progress dialog first.
     */
    private void removeBlack(final int position) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("正在移出黑名单");
        progressDialog.show();
        final BlackListEntity entity = blackList.get(position);
        call = RetrofitUtils.creatApi(MyService.class).removePersonBlack(entity.getUid());
        call.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                // The entry captured at request time is removed, whatever its index is now.
                removeNimBlackList(String.valueOf(entity.getUid()));
                blackList.remove(entity);
                notifyDataSetChanged();
                ToastUtil.TShort(context, "移出黑名单成功");
                if (onClickEmptyListener != null) {
                    onClickEmptyListener.onClick();
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                // Shows the status and error text taken from the response body.
                ToastUtil.TShort(context, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                ToastUtil.TShort(context, "" + message);
            }
        });
    }

    /**
     * Runs asynchronously; each of the three callbacks only writes a log line with the account.
     */
    private void removeNimBlackList(final String account) {
        NIMClient.getService(FriendService.class).removeFromBlackList(account)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.e(TAG, "网易云信，移出" + account + "onSuccess");
                    }

                    @Override
                    public void onFailed(int i) {
                        LogUtil.e(TAG, "网易云信，移出" + account + "onFailed");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        LogUtil.e(TAG, "网易云信，移出" + account + "onException");
                    }
                });
    }

    /**
     * Does nothing when no removal has been started.
     */
    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }

    public interface OnClickEmptyListener {
        void onClick();
    }

    private void setOnClickEmptyListener(OnClickEmptyListener onClickEmptyListener) {
        this.onClickEmptyListener = onClickEmptyListener;
    }
}
