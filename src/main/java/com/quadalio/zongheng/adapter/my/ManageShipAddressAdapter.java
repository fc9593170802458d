/*
 * Backs the manage-addresses list, where each row shows a receiver, phone and address and offers
 * set-default, edit and delete actions. The fragment loads rows through addData, which replaces
 * the shared list. Each row's handlers first send the user to login when MyApplication.isLogin()
 * is false. Set-default and delete enqueue a Retrofit call and show one shared progress dialog; on
 * success they change the in-memory list, redraw it and set RESULT_OK on the hosting activity.
 * Delete is confirmed in one reused two-button dialog, and when a deletion empties the list the
 * optional OnClickDeleteListener is called.
 */
package com.quadalio.zongheng.adapter.my;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.my.MyShippingAddressEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的地址-管理地址
 */
public class ManageShipAddressAdapter extends BaseAdapter {
    /**
     * Fragment host: supplies the Context for inflating, dialogs and toasts, the activity whose
     * result is set, and the launch target for the edit screen.
     */
    private BaseFragment context;
    /**
     * Rows in display order; bound positions index into it, and both network callbacks change it
     * before redrawing.
     */
    private List<MyShippingAddressEntity> shippingAddressEntityList;
    private LayoutInflater layoutInflater;
    /**
     * Delete confirmation dialog, created on the first delete tap and then reused; its button
     * listeners are replaced on every tap, so OK acts on the row tapped last.
     */
    private com.quadalio.zongheng.widgets.dialog.Custom2btnDialog dialog;
    /**
     * Latest set-default request, reassigned on each tap.
     */
    private Call<BaseCallEntity> call;
    private Call<BaseCallEntity<Integer>> deleteCall;
    /**
     * Created lazily by whichever of setDefaultAddress or deleteAddress runs first, then shared;
     * every callback path of both dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Optional; while null, nothing is told when a deletion empties the list.
     */
    private OnClickDeleteListener onClickDeleteListener;

    // 设置删除监听
    public void setOnClickDeleteListener(OnClickDeleteListener onClickDeleteListener) {
        this.onClickDeleteListener = onClickDeleteListener;
    }

    @Override
    protected int getDataCount() {
        return shippingAddressEntityList != null ? shippingAddressEntityList.size() : 0;
    }

    public ManageShipAddressAdapter(BaseFragment context) {
        this.context = context;
        this.shippingAddressEntityList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context.getContext());
    }

    @Override
    public int getItemCount() {
        return shippingAddressEntityList != null ? shippingAddressEntityList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // One fixed view type, so every row is inflated from item_manage_ship_address.
        return 1;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_manage_ship_address, parent, false);
        return new ItemViewHolder(view);
    }

    public void clear() {
        // Empties the list without notifying, so the screen only changes on the next
        // notifyDataSetChanged, for example from addData.
        this.shippingAddressEntityList.clear();
    }

    public void addData(List<MyShippingAddressEntity> list) {
        // A null list leaves the current rows untouched; a non-null one, even an empty one,
        // replaces them all and redraws.
        if (list != null) {
            this.shippingAddressEntityList.clear();
            this.shippingAddressEntityList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        TextView tv_name;// 名字
        TextView tv_phone;// 电话
        TextView tv_address_detail;// 详细地址
        LinearLayout ll_default;
        TextView tv_edit, tv_delete;
        LinearLayout ll_address;
        ImageView iv_default;

        public ItemViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address_detail = (TextView) view.findViewById(R.id.tv_address_detail);
            ll_default = (LinearLayout) view.findViewById(R.id.ll_default);
            tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
            iv_default = (ImageView) view.findViewById(R.id.iv_default);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Final so the click handlers below can read it; they also capture position as it was
            // when bound.
            final MyShippingAddressEntity shippingAddressEntity = shippingAddressEntityList.get(position);

            tv_name.setText(shippingAddressEntity.getReceiver());
            tv_phone.setText(shippingAddressEntity.getMobile());
            tv_address_detail.setText(shippingAddressEntity.getTitle());
            // 默认地址
            if (shippingAddressEntity.getIs_default() == 1) {
                // The default row shows the chosen icon and its toggle is disabled, so tapping it
                // sends no request; the else branch re-enables the toggle, which matters because
                // row views are recycled.
                iv_default.setImageResource(R.mipmap.icon_address_choose);
                ll_default.setEnabled(false);
            } else {
                iv_default.setImageResource(R.mipmap.icon_address_unchoose);
                ll_default.setEnabled(true);
            }
            ll_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(context.getContext());
                    } else {
                        // A logged-in user sends the set-default request for this row.
                        setDefaultAddress(position);
                    }
                }
            });
            //修改
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(context.getContext());
                    } else {
                        // Opens the edit screen for this row's entity, using the fragment as the
                        // launch context.
                        IntentUtils.jumpAddShipAddressActivity(context, 100, 1, shippingAddressEntityList.get(position));
                    }
                }
            });
            //删除
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(context.getContext());
                    } else {
                        if (dialog == null) {
                            dialog = new Custom2btnDialog(context.getContext());
                        }
                        // Reshowing the shared dialog; the two listeners set next overwrite those
                        // from any earlier tap.
                        dialog.showInfo("确认删除该地址吗？", "确定", "取消");
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closes the dialog before the delete request starts, so the
                                // progress dialog is the only one shown.
                                dialog.dismiss();
                                deleteAddress(position);
                            }
                        });
                        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {
        }
    }

    /**
     * Makes the row at position the only default. The address id is read when the request starts,
     * but the list changes only after success.
     */
    private void setDefaultAddress(final int position) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context.getContext());
            progressDialog.setMessage("正在加载中");
        }
        // Shown before enqueueing and dismissed in onSuc, onSucOther and onFail alike.
        progressDialog.show();
        call = RetrofitUtils.creatApi(MyService.class).updateMyDefaultShipAddressData(shippingAddressEntityList.get(position).getAddress_id());
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                // Clears every other flag so exactly one row is default: with 3 rows and position
                // 2, rows 0 and 1 get 0 and row 2 gets 1.
                for (int i = 0; i < shippingAddressEntityList.size(); i++) {
                    if (i == position) {
                        shippingAddressEntityList.get(i).setIs_default(1);
                    } else {
                        shippingAddressEntityList.get(i).setIs_default(0);
                    }
                }
                // Redraws all rows, so both the old and the new default icons update.
                notifyDataSetChanged();
                // RESULT_OK lets the activity that started this screen see, once it finishes, that
                // the addresses changed.
                context.getActivity().setResult(FragmentActivity.RESULT_OK);
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                progressDialog.dismiss();
                // Server-reported failure: the toast shows the body's status and error joined by a
                // space, and the list is left unchanged.
                ToastUtil.TShort(context.getContext(), response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                // Appending "" turns a null message into the text "null" instead of passing null
                // to the toast.
                ToastUtil.TShort(context.getContext(), message + "");
            }
        });
    }

    /**
     * Deletes the row at position on the server, then removes the same entity locally and applies
     * any new default id the server returns.
     */
    private void deleteAddress(final int position) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context.getContext());
            progressDialog.setMessage("正在加载中");
        }
        progressDialog.show();
        // Holding the entity rather than the index makes the later removal use
        // List.remove(Object), which drops the first element equal to this one.
        final MyShippingAddressEntity deleted = shippingAddressEntityList.get(position);
        deleteCall = RetrofitUtils.creatApi(MyService.class).deleteMyShipAddressData(deleted.getAddress_id());
        deleteCall.enqueue(new MyCallback<BaseCallEntity<Integer>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<Integer>> response) {
                progressDialog.dismiss();
                // The entry captured at request time is removed before the new default is looked
                // up. For example, deleting one of 4 leaves 3 entries.
                shippingAddressEntityList.remove(deleted);
                // 如果返回新的默认地址ID,则将对应地址设为默认
                if (response.body().getData() > 0) {
                    // Data above zero is a new default address id: if it is 57, the remaining row
                    // whose address_id is 57 gets is_default 1; zero or less leaves every flag as
                    // it is.
                    for (MyShippingAddressEntity entity : shippingAddressEntityList) {
                        if (entity.getAddress_id() == response.body().getData()) {
                            entity.setIs_default(1);
                        }
                    }
                }
                // Redraws after both the removal and any default change, so one refresh covers
                // both.
                notifyDataSetChanged();
                context.getActivity().setResult(FragmentActivity.RESULT_OK);
                if (onClickDeleteListener != null) {
                    // The listener fires only when this deletion left the list empty.
                    if (shippingAddressEntityList.size() == 0) {
                        onClickDeleteListener.onClick();
                    }
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<Integer>> response) {
                progressDialog.dismiss();
                // Server-reported failure: nothing is removed, and the toast shows status and
                // error.
                ToastUtil.TShort(context.getContext(), response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                ToastUtil.TShort(context.getContext(), message + "");
            }
        });
    }

    // 删除后地址列表为空时回调
    public interface OnClickDeleteListener {
        public void onClick();
    }
}
