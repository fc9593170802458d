/*
 * Lists car types by name in a plain RecyclerView, reusing the province row layout. A tap on a row
 * passes that row's CarTypeEntity to the listener set through setOnClickItemListener, and taps do
 * nothing while no listener is set. addData appends non-empty lists and redraws; clear empties
 * without redrawing.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.home.CarTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车类型
 */
public class CarTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CarTypeEntity> carTypeList;
    private LayoutInflater layoutInflater;

    public CarTypeAdapter(Context context) {
        this.context = context;
        carTypeList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return carTypeList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses item_address_province, so that layout must keep a TextView with id tv_name.
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_address_province, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final CarTypeEntity entity = carTypeList.get(position);
            viewHolder.tv_name.setText(entity.getName());
            viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after the rows
                    // are bound still receives the clicks.
                    if (listener != null) listener.onClick(entity);
                }
            });
        }
    }

    /**
     * No notify here, so a later addData is what refreshes the view.
     */
    public void clear() {
        carTypeList.clear();
    }

    public void addData(List<CarTypeEntity> entity) {
        // Null or empty input is ignored with no redraw.
        if (entity != null && entity.size() != 0) {
            carTypeList.addAll(entity);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View root_view;
        TextView tv_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root_view=itemView;
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Optional and null until setOnClickItemListener is called. Passing null turns the row clicks
     * off again.
     */
    private OnClickItemListener listener;

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public interface OnClickItemListener {
        void onClick(CarTypeEntity type);
    }
}
