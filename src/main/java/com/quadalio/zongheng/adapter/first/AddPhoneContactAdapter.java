/*
 * Shows the user's phone contacts as rows of avatar, name and phone name, and lets each row follow
 * or unfollow that contact. Tapping the follow icon sends the user to login when not signed in;
 * otherwise it calls followOther. For an unfollowed entry followOther sends addFollow at once, and
 * for a followed one it sends deleteFollow after the dialog is confirmed. A successful reply, or
 * one of two specific status codes, flips the entry's is_follow in place, redraws the list and
 * sets isChanged. Opening a contact's home page also sets isChanged, so the host can ask
 * afterwards whether anything may need refreshing. Only the latest request is kept in followCall,
 * and that is the one cancelCall can cancel.
 */
package com.quadalio.zongheng.adapter.first;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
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
import com.quadalio.zongheng.entity.my.AddPhoneContactEntity;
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

public class AddPhoneContactAdapter extends BaseAdapter {

    /**
     * The constructor creates the list and nothing here sets it back to null.
     */
    private List<AddPhoneContactEntity> contactList;
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Each new follow or unfollow request overwrites this reference, so cancelCall reaches only
     * the most recent one.
     */
    private Call<BaseCallEntity> followCall;
    private ProgressDialog progressDialog;

    private UnFollowDialog dialog;
    /**
     * Set to true after a successful follow change or after opening a home page, and never reset
     * to false within this class.
     */
    private boolean isChanged;

    public AddPhoneContactAdapter(Context context) {
        this.context = context;
        contactList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        // The list is never null after construction, so in practice this is just its size.
        return contactList != null ? contactList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_add_phone_contact, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Empties the list without notifyDataSetChanged, so the old rows stay on screen until a later
     * addData with a non-null list redraws.
     */
    public void clear() {
        contactList.clear();
    }

    /**
     * A null list is ignored and causes no redraw. An empty list still triggers
     * notifyDataSetChanged.
     */
    public void addData(List<AddPhoneContactEntity> list) {
        if (list != null) {
            contactList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * When is_follow is 0, the follow request is sent at once. Any other value first asks for
     * confirmation in UnFollowDialog. position indexes contactList. One ProgressDialog is created
     * lazily and shared by both paths.
     */
    private void followOther(final int uid, final int is_follow, final int position) {
        // The entry is captured before the request starts, so the callbacks update this object
        // even if the list has changed by the time the reply arrives.
        final AddPhoneContactEntity target = contactList.get(position);
        // The spinner is built before the branch, so the confirm-button handler below can rely on
        // it being non-null.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        if (is_follow == 0) {
            progressDialog.setMessage("正在关注...");
            progressDialog.show();
            followCall = RetrofitUtils.creatApi(UserService.class).addFollow(String.valueOf(uid));
            followCall.enqueue(new MyCallback<BaseCallEntity>() {
                @Override
                public void onSuc(Response<BaseCallEntity> response) {
                    // The entry is updated in place and the whole list is redrawn, because only
                    // this row's icon changes and no per-item notify is used.
                    target.setIs_follow(1);
                    progressDialog.dismiss();
                    notifyDataSetChanged();
                    isChanged = true;
                }

                @Override
                public void onSucOther(Response<BaseCallEntity> response) {
                    progressDialog.dismiss();
                    // A response with status 1013 is handled exactly like success and marks the
                    // entry followed. Any other status is shown as the status number plus the
                    // error text. The body is read without a null check.
                    if (response.body().getStatus() == 1013) {
                        target.setIs_follow(1);
                        notifyDataSetChanged();
                        isChanged = true;
                    } else {
                        ToastUtil.TShort(context, response.body().getStatus() + " " + response.body().getError());
                    }
                }

                @Override
                public void onFail(String message) {
                    progressDialog.dismiss();
                    // Appending "" prints a null message as the text "null" instead of passing
                    // null to the toast.
                    ToastUtil.TShort(context, message + "");
                }
            });
        } else {
            // One dialog is reused across rows. The confirm listener is replaced on every call, so
            // it always captures this call's uid and target.
            if (dialog == null) dialog = new UnFollowDialog(context);
            dialog.getSureButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    progressDialog.setMessage("正在取消关注...");
                    progressDialog.show();
                    followCall = RetrofitUtils.creatApi(UserService.class).deleteFollow(String.valueOf(uid));
                    followCall.enqueue(new MyCallback<BaseCallEntity>() {
                        @Override
                        public void onSuc(Response<BaseCallEntity> response) {
                            progressDialog.dismiss();
                            target.setIs_follow(0);
                            notifyDataSetChanged();
                            isChanged = true;
                        }

                        @Override
                        public void onSucOther(Response<BaseCallEntity> response) {
                            progressDialog.dismiss();
                            // Status 1014 is handled like a successful unfollow and marks the
                            // entry not followed. Other statuses are shown as a toast.
                            if (response.body().getStatus() == 1014) {
                                target.setIs_follow(0);
                                notifyDataSetChanged();
                                isChanged = true;
                            } else {
                                ToastUtil.TShort(context, response.body().getStatus() + " " + response.body().getError());
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            progressDialog.dismiss();
                            ToastUtil.TShort(context, message + "");
                        }
                    });
                }
            });
            dialog.show();
        }

    }

    /**
     * Cancels only the last enqueued request and leaves any progress or confirm dialog as it is.
     */
    public void cancelCall() {
        if (followCall != null) followCall.cancel();
    }

    public boolean isChanged() {
        return isChanged;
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
        public void onBindViewHolder(final int position) {
            // For a null entry nothing is rebound, so a recycled row keeps the avatar, text and
            // click handler from its previous binding.
            final AddPhoneContactEntity entity = contactList.get(position);
            if (entity != null) {
                smv_user_head.setImageURI(Uri.parse(entity.getMember_icon()));
                tv_name.setText(entity.getMember_name());
                tv_signature.setText(entity.getPhone_name());
                // Only the value 1 shows the followed icon. Every other value shows the unfollow
                // icon.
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
                            // is_follow is read from the entity at click time, not at bind time,
                            // so after a flip the next tap takes the opposite path even before the
                            // row is rebound.
                            followOther(entity.getMember_id(), entity.getIs_follow(), position);
                        }

                    }
                });
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Marks the list as changed on every home-page visit, whether or not a follow state
            // changed there.
            IntentUtils.jumpMyHome(context, contactList.get(position).getMember_id());
            isChanged = true;
        }
    }

}
