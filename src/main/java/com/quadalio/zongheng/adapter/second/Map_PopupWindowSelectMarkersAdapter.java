/*
 * Lists map markers inside a popup, one row per marker, showing the name, phone and address, plus
 * the straight-line distance when the user's position is known. getView reuses rows through a
 * ViewHolder kept in the view tag and wires each row's two buttons. The navigation button checks
 * that a position is known and that GPS is on, then starts navigation through gotoNav. Data
 * arrives only through addData, which replaces the whole list.
 */
package com.quadalio.zongheng.adapter.second;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.map.MapFragmentMarkersEntity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Map_PopupWindowSelectMarkersAdapter extends BaseAdapter {

    private Context mContext;

    private LatLng mylatlng;

    private List<MapFragmentMarkersEntity.Markers> infos = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * mylatlng is fixed at construction; when it is null, rows show no distance and navigation
     * only shows an error toast.
     */
    public Map_PopupWindowSelectMarkersAdapter(Context context, LatLng mylatlng) {
        this.mContext = context;
        this.mylatlng = mylatlng;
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
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.popwindow_map_markerclick, null);
            holder.item_root = (LinearLayout) view.findViewById(R.id.item_root);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            holder.tv_tel = (TextView) view.findViewById(R.id.tv_tel);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            holder.btn_gohere = (Button) view.findViewById(R.id.btn_gohere);
            holder.btn_navi = (Button) view.findViewById(R.id.btn_navi);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MapFragmentMarkersEntity.Markers marker = infos.get(i);
        holder.tv_name.setText("" + marker.getMarker_name());
        holder.tv_tel.setText("" + marker.getMarker_tel());
        holder.tv_address.setText("" + marker.getMarker_address());
        if (mylatlng != null) {
            // AMapUtils gives the straight-line distance in metres as a float, and it is shown
            // unrounded with an "m" suffix; for example, 1234.5 becomes "…1234.5m".
            float distance = AMapUtils.calculateLineDistance(mylatlng, new LatLng(marker.getMarker_lat(), marker.getMarker_lng()));
            holder.tv_distance.setText("距您" + (distance + "m"));
        }
        holder.btn_gohere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.TShort(mContext, "去这里");
            }
        });
        holder.btn_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.TShort(mContext, "导航");
                // Navigation needs both the user's position and the marker; without them, only a
                // toast explains that coordinates are missing.
                if (mylatlng != null && marker != null) {
                    // If GPS is off, the user is asked first: the positive button opens the system
                    // location settings without navigating, and the negative button navigates
                    // anyway.
                    if (!Utils.isGPSOpen(mContext)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("需要打开GPS才能导航，现在打开GPS？");
                        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mContext.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                gotoNav(marker);
                            }
                        });
                        builder.create().show();
                    } else {
                        gotoNav(marker);
                    }
                } else {
                    ToastUtil.TShort(mContext, "经纬度不能为空！");
                }
            }
        });

        return view;
    }

    private void gotoNav(MapFragmentMarkersEntity.Markers marker) {
        // The start point is the user's position and the end point is the marker. This relies on
        // the non-null mylatlng check made before gotoNav is called.
        IntentUtils.jumpGPSNaviActivity(mContext, mylatlng.latitude, mylatlng.longitude, 0, 0, marker.getMarker_lat(), marker.getMarker_lng());
    }


    public void addData(List<MapFragmentMarkersEntity.Markers> t) {
        // The given list is stored by reference and the popup refreshes at once.
        this.infos = t;
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView tv_name, tv_distance, tv_tel, tv_address;
        Button btn_gohere, btn_navi;
        LinearLayout item_root;
    }
}
