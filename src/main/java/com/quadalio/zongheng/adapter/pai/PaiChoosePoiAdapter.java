/*
 * Lists places to choose as a post's location: a fixed first row meaning no location is shown,
 * then one row per point of interest. Tapping a row ends the hosting activity with a RESULT_OK
 * intent carrying the chosen address and the coordinates handed to addData, so addData must run
 * before any tap. The check mark follows selectAddress: a place row is marked when its title
 * equals it, and the first row when it is empty or the placeholder text.
 */
package com.quadalio.zongheng.adapter.pai;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiChoosePoiActivity;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PaiChoosePoiAdapter extends BaseAdapter {
    private static final int TYPE_NO = 1;//不显示位置
    private static final int TYPE_ITEM = 2;

    private PaiChoosePoiActivity activity;
    private List<PoiItem> infos = new ArrayList<PoiItem>();
    public PaiChoosePoiAdapter(PaiChoosePoiActivity activity){
        this.activity = activity;
    }

    @Override
    protected int getDataCount() {
        // One more than the number of places because of the fixed first row. For example, 3 places
        // give 4 rows, and a null list still gives the first row alone.
        return infos != null ? infos.size()+1 : 1;
    }

    @Override
    protected int getDataViewType(int position) {
        return position == 0 ? TYPE_NO : TYPE_ITEM;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paichoosepoi, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paichoosepoi_no, parent, false);
            return new NoViewHolder(view);
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        TextView poi_info, poi_location;
        ImageView ic_choose;

        public ItemViewHolder(View itemView) {
            super(itemView);
            poi_info = (TextView) itemView.findViewById(R.id.poi_info);
            poi_location = (TextView) itemView.findViewById(R.id.poi_location);
            ic_choose = (ImageView) itemView.findViewById(R.id.ic_choose);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Shifts by one past the first row, so position 2 shows the place at index 1.
            PoiItem info = infos.get(position -1);
            poi_info.setText("" + info.getTitle());
            poi_location.setText("" + info.getSnippet());

            // Matches by title text, with a null title compared as the string "null"; every place
            // that shares the selected title gets the mark.
            if((""+info.getTitle()).equals(selectAddress)){
                ic_choose.setVisibility(View.VISIBLE);
            }else{
                ic_choose.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The coordinates come from the point set by addData rather than from the tapped
                // place, and are sent as text under the keys shown.
                intent.putExtra("address", "" + infos.get(position - 1).getTitle());
                intent.putExtra("latitude", "" + latLonPoint.getLatitude());
                intent.putExtra("lontitude", "" + latLonPoint.getLongitude());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

        }
    }

    class NoViewHolder extends BaseViewHolder {
        TextView poi_info;
        ImageView ic_choose;

        public NoViewHolder(View itemView) {
            super(itemView);
            poi_info = (TextView) itemView.findViewById(R.id.poi_info);
            ic_choose = (ImageView) itemView.findViewById(R.id.ic_choose);
        }

        @Override
        public void onBindViewHolder(int position) {
            poi_info.setText("不显示位置");

            if(TextUtils.isEmpty(selectAddress) || selectAddress.equals("所在位置")){
                ic_choose.setVisibility(View.VISIBLE);
            }else{
                ic_choose.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Sends the placeholder text as the address, the same value that marks this row as
                // selected when the list is built again.
                intent.putExtra("address", "所在位置");
                intent.putExtra("latitude", "" + latLonPoint.getLatitude());
                intent.putExtra("lontitude", "" + latLonPoint.getLongitude());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
        }
    }
    /**
     * Both are set by addData on every call, even when its list is null.
     */
    private String selectAddress = null;
    private LatLonPoint latLonPoint = null;

    public void addData(List<PoiItem> datas,String selectAddress,LatLonPoint latLonPoint) {
        this.selectAddress = selectAddress;
        this.latLonPoint = latLonPoint;
        if (datas != null) {
            infos.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the places without notifying the view; the fixed first row remains.
     */
    public void clear() {
        infos.clear();
    }
}
