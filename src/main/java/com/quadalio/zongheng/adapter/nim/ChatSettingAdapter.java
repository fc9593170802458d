/*
 * Shows notification settings as named on/off switches, followed by one footer row, and sends each
 * switch flip to the server. getItemCount adds one to the data size and getItemViewType marks the
 * last position as the footer, so an empty list still shows the footer alone. A switch change
 * first updates the local entity, then requests the change through SettingService. Failures only
 * raise a toast and leave the local value as it was set.
 */
package com.quadalio.zongheng.adapter.nim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.SettingService;
import com.quadalio.zongheng.entity.nim.ChatSettingEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.SwitchView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChatSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the two view types this adapter creates. Any other type would make
     * onCreateViewHolder return null.
     */
    private final int ITEM_TYPE_NORMAL = 1204;
    private final int ITEM_TYPE_FOOTVIEW = 1203;
    private Context mContext;
    private List<ChatSettingEntity> datas;
    private String TAG;
    /**
     * Holds only the latest request; each switch change overwrites it.
     */
    private Call<BaseCallEntity> call;

    public ChatSettingAdapter(Context context) {
        mContext = context;
        datas = new ArrayList<ChatSettingEntity>();
        TAG = getClass().getName();
    }

    @Override
    public int getItemViewType(int position) {
        // With three settings getItemCount is 4, so position 3 gives 3 + 1 == 4 and becomes the
        // footer, while positions 0 to 2 are settings.
        return (position + 1 == getItemCount()) ? ITEM_TYPE_FOOTVIEW : ITEM_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_NORMAL) {//正常布局
            View view_normal = LayoutInflater.from(mContext).inflate(R.layout.item_chat_setting, parent, false);
            holder = new MyViewHolder(view_normal);
        } else if (viewType == ITEM_TYPE_FOOTVIEW) {//尾布局
            View view_footview = LayoutInflater.from(mContext).inflate(R.layout.item_chat_setting_footer, parent, false);
            holder = new FooterViewHolder(view_footview);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.tv_name.setText(datas.get(position).getName());
            // Any value other than 1 shows the switch as off.
            if (datas.get(position).getValue() == 1) {
                viewHolder.switch_view.toggleSwitch(true);
            } else {
                viewHolder.switch_view.toggleSwitch(false);
            }
            // A new listener is set on each bind, replacing the one left from this view's previous
            // row, and it captures this bind's position.
            viewHolder.switch_view.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView view) {
                    // Moves the switch itself, then stores the new value so a later rebind draws
                    // the same state, then sends the key with 1. toggleToOff does the same with 0.
                    view.toggleSwitch(true);
                    datas.get(position).setValue(1);
                    changeMessageStatus(datas.get(position).getKey(), 1);
                }

                @Override
                public void toggleToOff(SwitchView view) {
                    view.toggleSwitch(false);
                    datas.get(position).setValue(0);
                    changeMessageStatus(datas.get(position).getKey(), 0);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            LogUtil.i("onBindViewHolder", "FooterViewHolder");
        }
    }

    /**
     * Nothing changes on success. Other server statuses show the status and error in a toast, and
     * a request failure shows its message.
     */
    private void changeMessageStatus(String item, int is_ignore) {
        call = RetrofitUtils.creatApi(SettingService.class).requestNoticeSetting(item, is_ignore);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {

            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(mContext, "" + message);
            }
        });
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        SwitchView switch_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            switch_view = (SwitchView) itemView.findViewById(R.id.switch_view);
        }
    }

    /**
     * Appends. Null or empty input adds nothing but still notifies, so the footer is drawn.
     */
    public void addData(List<ChatSettingEntity> new_datas) {
        if (null != new_datas && new_datas.size() != 0) {
            this.datas.addAll(new_datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Plus one for the footer row, which is always present.
        return datas.size() + 1;
    }
}
