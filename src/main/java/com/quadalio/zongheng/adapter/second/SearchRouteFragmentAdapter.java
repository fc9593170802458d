/*
 * Lists input-tip suggestions from the AMap search library while a route's start or end point is
 * being chosen. Each row shows a Tip's name and a district-address line. addData replaces the
 * list, getView fills rows through a holder kept in the row's tag, and getItem returns the Tip for
 * a clicked position.
 */
package com.quadalio.zongheng.adapter.second;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.quadalio.zongheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择路线起终点时的输入提示列表：名称和区域-地址，点击由SearchRouteActivity处理
 */
public class SearchRouteFragmentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Set to an empty list in the constructor, so getCount is 0 until addData and never
     * dereferences null.
     */
    private List<Tip> infos;

    public SearchRouteFragmentAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.infos = new ArrayList<>();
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
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_searchroute_list, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Tip tip = infos.get(i);
        holder.tv_name.setText("" + tip.getName());
        // Null parts become empty strings, so the join below never prints null.
        String district = tip.getDistrict() == null ? "" : tip.getDistrict();
        String address = tip.getAddress() == null ? "" : tip.getAddress();
        // The dash appears only when both parts exist. District A with address B shows A-B, A
        // alone shows just A, and two empty parts leave the line blank.
        if (TextUtils.isEmpty(district) || TextUtils.isEmpty(address)) {
            holder.tv_address.setText(district + address);
        } else {
            holder.tv_address.setText(district + "-" + address);
        }
        return view;
    }

    /**
     * 整体替换，调用方的列表直接使用（点击位置和它一致）
     */
    public void addData(List<Tip> t) {
        // A null list leaves the current rows in place.
        if (t != null) {
            this.infos = t;
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView tv_name, tv_address;
    }
}
