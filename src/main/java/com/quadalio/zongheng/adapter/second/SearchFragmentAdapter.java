/*
 * Shows the input-tip suggestions from the AMap search service as a list and highlights the
 * current search keyword in each name. addData sets the keyword and the list together before a
 * refresh, and getView reads both. Each row has two actions, and both need the tip to carry a
 * point: the search icon opens the search map with a single marker built from the tip, and the
 * address area opens a route to it. After either action, the registered OnClickItemListener
 * receives the row index.
 */
package com.quadalio.zongheng.adapter.second;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.map.MapFragmentMarkersEntity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater inflater;


    private List<Tip> infos;


    public SearchFragmentAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.infos = new ArrayList<>();
        // The green used to highlight keyword matches in tip names.
        color = Color.rgb(46, 182, 106);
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
        return 0;
    }

    /**
     * When null or empty, names are shown without highlighting; it is set only through addData.
     */
    private String searchString;

    private int color = 0;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_searchfragment_list, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            holder.iv_search = (ImageView) view.findViewById(R.id.iv_search);
            holder.ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // 设置字体颜色
        if (TextUtils.isEmpty(searchString)) {
            holder.tv_name.setText("" + infos.get(i).getName());
        } else {
            String patterStr = "" + searchString;
            SpannableString spannableString = null;
            try {
                // Any exception or null result from SpanUtils falls back to the plain name, so a
                // failed highlight never leaves the row blank.
                spannableString = SpanUtils.getKeyWordSpan(color, infos.get(i).getName(), patterStr, false, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tv_name.setText(spannableString != null ? (CharSequence) spannableString : "" + infos.get(i).getName());
        }
        // Shown as district, then "-", then address; a null part appears as the text "null".
        holder.tv_address.setText(infos.get(i).getDistrict() + "-" + infos.get(i).getAddress());
        holder.iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapFragmentMarkersEntity markersEntity = new MapFragmentMarkersEntity();
                List<MapFragmentMarkersEntity.Markers> markers = new ArrayList<>();
                Tip entity = infos.get(i);
                // Tips without a point are ignored on both actions, and the listener is not called
                // for them either.
                if (entity.getPoint() != null) {
                    double lat = entity.getPoint().getLatitude();
                    double lng = entity.getPoint().getLongitude();
                    // The marker constructor receives longitude before latitude here, with id 0
                    // and empty strings in the other two text slots.
                    MapFragmentMarkersEntity.Markers marker = new MapFragmentMarkersEntity.Markers(0, entity.getName(), "", entity.getAddress(), "", lng, lat);
                    markers.add(marker);
                    markersEntity.setMarkers(markers);
                    IntentUtils.jumpSearchMapActivity(mContext, "" + entity.getName(), markersEntity, false);
                    if (listener != null) {
                        listener.OnClick(i);
                    }
                }


            }
        });
        holder.ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = "" + infos.get(i).getName();
                if (infos.get(i).getPoint() != null) {
                    double lat = infos.get(i).getPoint().getLatitude();
                    double lng = infos.get(i).getPoint().getLongitude();
                    IntentUtils.jumpRouteMapActivity(mContext, null, new LatLng(lat, lng), "" + name);
                    if (listener != null) {
                        listener.OnClick(i);
                    }
                }

            }
        });
        return view;
    }


    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * 接口回调
     */
    public interface OnClickItemListener {
        public void OnClick(int position);
    }

    /**
     * Optional; when null, both row actions still navigate but notify no one.
     */
    private OnClickItemListener listener;

    public void addData(String s, List<Tip> t) {
        // The keyword and the list are replaced together, so the highlighting always matches the
        // tips being shown.
        this.searchString = s;
        this.infos = t;
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView tv_name, tv_address;
        ImageView iv_search;
        LinearLayout ll_address;
    }
}
