/*
 * Feeds a list view with one row per marker category, showing the category name and, in brackets,
 * how many markers it holds. addData swaps in a new list and redraws, and getView reuses rows
 * through a ViewHolder kept in each row's tag.
 */
package com.quadalio.zongheng.adapter.second;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.map.MapFragmentMarkersEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页覆盖物弹窗的分类列表：每行一个分类（分类名和点位数），点击由MapFragment处理
 */
public class Map_PopupWindowMarkersAdapter extends BaseAdapter {

    private Context mContext;

    private List<MapFragmentMarkersEntity> infos = new ArrayList<>();
    private LayoutInflater inflater;

    public Map_PopupWindowMarkersAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_popwindow_map_markers, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MapFragmentMarkersEntity entity = infos.get(i);
        // Concatenating with an empty string means setText always receives a String, even when the
        // name is null.
        holder.tv_name.setText("" + entity.getCategory_name());
        // A category with a null marker list shows (0); one with three markers shows (3).
        int count = entity.getMarkers() == null ? 0 : entity.getMarkers().size();
        holder.tv_count.setText("(" + count + ")");
        return view;
    }

    public void addData(List<MapFragmentMarkersEntity> t) {
        // 整体替换，null 时清空
        this.infos = t == null ? new ArrayList<MapFragmentMarkersEntity>() : t;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_name, tv_count;
    }
}
