/*
 * Shows map search results (PoiItem) as numbered rows with address, distance, first phone number
 * and an optional business-detail link, and lets each row start a call, a route view, GPS
 * navigation or a selection. Callers fill the list through clear and the addData overloads; the
 * second overload also supplies a marker list that is read by the same row index as the POIs. A
 * row tap reports to OnClickMapListener and records the tapped POI, which, like
 * setCurrentChoosePoi, becomes the highlighted row, matched by POI id. Route and navigation both
 * read the location last cached by LocationService at the moment of the click.
 */
package com.quadalio.zongheng.adapter.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.entity.map.MapFragmentMarkersEntity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.Utils;
import com.quadalio.zongheng.widgets.dialog.MarkerBusinessDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<PoiItem> poiItems;
    private OnClickMapListener mListener;
    /**
     * Created on the first tap of a business-detail link and reused for every later row.
     */
    private MarkerBusinessDialog businessDialog;
    /**
     * Entry i describes poiItems entry i; while this is null, every business-detail link stays
     * hidden.
     */
    private List<MapFragmentMarkersEntity.Markers> poiMarkers;
    private LayoutInflater layoutInflater;
    /**
     * The POI drawn with the highlight colour; rows match it by POI id, so a fresh PoiItem for the
     * same place still matches.
     */
    private PoiItem currentChoosePoi;

    public SearchMapAdapter(Context mContext) {
        this.mContext = mContext;
        this.poiItems = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_search_map, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final PoiItem item = poiItems.get(position);
            // Integer addition runs before string concatenation, so position 0 is shown as
            // "1.Title".
            viewHolder.tv_poi_name.setText(position + 1 + "." + item.getTitle());
            viewHolder.tv_poi_address.setText(item.getSnippet());
            // A lone result hides its divider; with two or more results every row shows one,
            // including the last.
            if (poiItems.size() == 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            // A distance of 0 or less clears the text so that a recycled row does not keep an old
            // value.
            if (item.getDistance() > 0) {
                viewHolder.tv_poi_distance.setText(item.getDistance() + "米");
            } else {
                viewHolder.tv_poi_distance.setText("");
            }

            // Only the first of several ';'-separated numbers is shown
            String tel = item.getTel();
            int index = tel.indexOf(";");
            // The test is index > 0, not >= 0: "123;456" becomes "123", but ";456" is shown whole.
            if (index > 0) {
                viewHolder.tv_poi_tel.setText(tel.substring(0, index));
            } else {
                viewHolder.tv_poi_tel.setText(tel);
            }
            // The marker list must cover every position in poiItems, since get(position) is called
            // without a size check; a null entry hides the link just as a null list does.
            if (poiMarkers != null && poiMarkers.get(position) != null) {
                if (TextUtils.isEmpty(poiMarkers.get(position).getMarker_businesses())) {
                    viewHolder.tv_illegal_detail.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_illegal_detail.setVisibility(View.VISIBLE);
                    viewHolder.tv_illegal_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (businessDialog == null) {
                                businessDialog = new MarkerBusinessDialog(mContext);
                            }
                            // The marker entry is looked up again at click time, using the
                            // position captured when the row was bound.
                            businessDialog.showMyDialog(item.getTitle(), poiMarkers.get(position).getMarker_businesses());
                        }
                    });
                }
            } else {
                viewHolder.tv_illegal_detail.setVisibility(View.GONE);
            }

            // Dials the text on screen, which is the already trimmed first number, and does
            // nothing when it is empty.
            viewHolder.tv_poi_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String tel = viewHolder.tv_poi_tel.getText().toString();
                    if (!TextUtils.isEmpty(tel)) {
                        IntentUtils.jumpCall(mContext, tel);
                    }
                }
            });
            if (currentChoosePoi != null && TextUtils.equals(currentChoosePoi.getPoiId(), item.getPoiId())) {
                viewHolder.ll_root_view.setBackgroundColor(mContext.getResources().getColor(R.color.color_f0f5fc));
            } else {
                // Opaque white resets rows that are recycled from a highlighted position.
                viewHolder.ll_root_view.setBackgroundColor(0xffffffff);
            }
            viewHolder.ll_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AMapLocation aMapLocation = LocationService.getInstance().getLastLocationData();
                    // POI coordinates are checked before the location, so a missing point takes
                    // precedence over a missing fix.
                    if (item.getLatLonPoint() == null) {
                        ToastUtil.TShort(mContext, "为获取到经纬度，请稍后再试");
                    } else if (aMapLocation != null) {
                        LatLng startLat = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        LatLng endLat = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                        IntentUtils.jumpRouteMapActivity(mContext, startLat, endLat, "" + item.getTitle());
                    } else {
                        ToastUtil.TShort(mContext, "地址获取失败，请稍后再试");
                    }
                }
            });

            viewHolder.ll_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final AMapLocation aMapLocation = LocationService.getInstance().getLastLocationData();

                    // With GPS off, the dialog offers only the location settings screen or
                    // dismissal; navigation does not start on this path.
                    if (!Utils.isGPSOpen(mContext)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("需要打开GPS才能导航，现在打开GPS？");
                        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mContext.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if (item != null && item.getLatLonPoint() != null) {
                        if (aMapLocation != null) {
                            // On this branch the negative button still navigates after dismissing,
                            // while the positive button opens settings instead.
                            if (!Utils.isGPSOpen(mContext)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage("需要打开GPS才能导航，现在打开GPS？");
                                builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        mContext.startActivity(intent);
                                    }
                                });
                                builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        gotoNav(aMapLocation, item);
                                    }
                                });
                                builder.create().show();
                            } else {
                                gotoNav(aMapLocation, item);
                            }
                        } else {
                            ToastUtil.TShort(mContext, "地址获取失败，请稍后再试");
                        }
                    } else {
                        ToastUtil.TShort(mContext, "为获取到经纬度，请稍后再试");
                    }
                }
            });

            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a listener the tap is ignored and the highlight does not move.
                    if (mListener != null) {
                        mListener.onClick(item, position);
                        currentChoosePoi = item;
                        // A full rebind removes the colour from the old highlighted row and
                        // applies it to the new one.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Starts at the cached location and ends at the POI point; callers have already checked that
     * both are non-null.
     */
    private void gotoNav(AMapLocation aMapLocation, PoiItem item) {
        IntentUtils.jumpGPSNaviActivity(mContext,
                aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                0, 0,
                item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
    }

    /**
     * Empties the list without notifying; the marker list and the highlighted POI are kept.
     */
    public void clear() {
        poiItems.clear();
    }

    /**
     * Appends; null or empty input changes nothing and sends no notification.
     */
    public void addData(List<PoiItem> entity) {
        if (entity != null && entity.size() != 0) {
            poiItems.addAll(entity);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends items but replaces the marker list outright, so the new marker list must line up
     * with the whole accumulated item list, not just this batch.
     */
    public void addData(List<PoiItem> entity, List<MapFragmentMarkersEntity.Markers> poiMarkers) {
        if (entity != null && entity.size() != 0) {
            poiItems.addAll(entity);
            this.poiMarkers = poiMarkers;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the matching POI id; it returns 0 both when item is null or absent and
     * when the match is the first row.
     */
    public int setCurrentChoosePoi(PoiItem item) {
        currentChoosePoi = item;
        notifyDataSetChanged();
        if (item != null) {
            for (int i = 0; i < poiItems.size(); i++) {
                if (poiItems.get(i).getPoiId().equals(item.getPoiId()))
                    return i;
            }
        }
        return 0;
    }

    public void setOnClickMapListener(OnClickMapListener listener) {
        this.mListener = listener;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view
     * hierarchy again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_poi_name;
        private TextView tv_poi_distance;
        private TextView tv_poi_address;
        private TextView tv_poi_tel;
        private LinearLayout ll_go;
        private LinearLayout ll_navigation;
        private LinearLayout ll_root_view;
        private LinearLayout ll_content;
        private TextView tv_illegal_detail;
        private View line;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_poi_name = (TextView) itemView.findViewById(R.id.tv_poi_name);
            tv_poi_distance = (TextView) itemView.findViewById(R.id.tv_poi_distance);
            tv_poi_address = (TextView) itemView.findViewById(R.id.tv_poi_address);
            tv_poi_tel = (TextView) itemView.findViewById(R.id.tv_poi_tel);
            tv_illegal_detail = (TextView) itemView.findViewById(R.id.tv_illegal_detail);
            ll_go = (LinearLayout) itemView.findViewById(R.id.ll_go);
            ll_navigation = (LinearLayout) itemView.findViewById(R.id.ll_navigation);
            ll_root_view = (LinearLayout) itemView.findViewById(R.id.ll_root_view);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Receives the tapped POI and the position it was bound at.
     */
    public interface OnClickMapListener {

        void onClick(PoiItem poi, int position);
    }
}
