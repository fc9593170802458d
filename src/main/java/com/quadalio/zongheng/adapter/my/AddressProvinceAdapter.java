/*
 * Displays address areas by name and reports a tapped row's AddressAreaEntity to
 * ClickAddressListener; addData replaces the whole list on each call.
 */
package com.quadalio.zongheng.adapter.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.my.AddressAreaEntity;

import java.util.ArrayList;
import java.util.List;

public class AddressProvinceAdapter extends RecyclerView.Adapter {

    private static final String TAG = AddressProvinceAdapter.class.getSimpleName();
    Context mContext;
    List<AddressAreaEntity> infos;
    private LayoutInflater layoutInflater;
    /**
     * Optional; rows tapped while this is null do nothing.
     */
    private ClickAddressListener listener;

    public AddressProvinceAdapter(Context mContext) {
        this.mContext = mContext;
        this.infos = new ArrayList<>();
        layoutInflater = LayoutInflater.from(mContext);
    }

    public interface ClickAddressListener {
        void onClickAddressListener(AddressAreaEntity info);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.item_address_province, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Final so that the click handler reports the entity bound to this row in this bind.
            final AddressAreaEntity info = infos.get(position);
            viewHolder.tv_name.setText(info.getName());
            viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClickAddressListener(info);
                    }
                }
            });
        }
    }

    /**
     * Clears first, so each call shows exactly the given areas. Expects a non-null list, since it
     * goes straight to addAll.
     */
    public void addData(List<AddressAreaEntity> info) {
        infos.clear();
        infos.addAll(info);
        notifyDataSetChanged();
    }

    public void setOnClickAddressListener(ClickAddressListener listener) {
        this.listener = listener;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        View root_view;
        TextView tv_name;

        MyViewHolder(View view) {
            super(view);
            // The whole inflated row is the click target, not just the name text.
            root_view = view;
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
