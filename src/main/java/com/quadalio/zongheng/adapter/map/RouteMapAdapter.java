/*
 * Shows saved route searches as rows followed by one footer that either clears the whole history
 * or reports that there is none. Each row's text joins start, optional middle and end addresses,
 * with the separators drawn as arrow icons and the end address colored by getImageSpan; tapping a
 * row parses six coordinate strings and opens the route display activity. The footer's clear
 * action, after a confirmation dialog that is created once and reused, empties the in-memory list,
 * refreshes the view and deletes all stored routes through DBService.
 */
package com.quadalio.zongheng.adapter.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.map.RestRouteShowActivity;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.map.RouteMapEntity;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import java.util.ArrayList;
import java.util.List;

public class RouteMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<RouteMapEntity> routeMapEntities;
    private LayoutInflater layoutInflater;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;
    private OnClickItemListener onClickItemListener;
    /**
     * Created lazily on the first footer tap and reused afterwards.
     */
    private Custom2btnDialog dialog;
    /**
     * Arrow icon shared by every ImageSpan this adapter builds.
     */
    private Drawable drawable;

    public RouteMapAdapter(Context context) {
        this.context = context;
        routeMapEntities = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
        drawable = context.getResources().getDrawable(R.mipmap.icon_arraw_right1);
        // ImageSpan draws within the drawable's bounds, which default to zero size, so they are
        // set to the intrinsic size once here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, e.g. with 3 routes getItemCount is 4 and
        // position 3 is the footer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty history still shows one row.
        return routeMapEntities.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_FOOTER ?
                new FooterViewHolder(layoutInflater.inflate(R.layout.item_searchfragment_bottom, parent, false)) :
                new ItemViewHolder(layoutInflater.inflate(R.layout.item_route_map, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Item positions line up with list indices because the footer comes after all of them.
            final RouteMapEntity mapEntity = routeMapEntities.get(position);
            // Example: start A, middle M, end B gives "A * M * B"; with no middle it is "A * B".
            // The asterisks are later replaced by arrow icons.
            String name = mapEntity.getStartAddress() + " * ";
            if (!TextUtils.isEmpty(mapEntity.getMidAddress())) {
                name += mapEntity.getMidAddress() + " * ";
            }
            name += mapEntity.getEndAddress();

            // 文字颜色设置
            viewHolder.tv_name.setText(getImageSpan(name, mapEntity.getEndAddress()));

            viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any coordinate that fails to parse as a double aborts the launch; the error
                    // is only printed and nothing opens.
                    try {
                        Intent intent = new Intent(context, RestRouteShowActivity.class);
                        intent.putExtra("startlat", Double.parseDouble(mapEntity.getStartLat()));
                        intent.putExtra("startlong", Double.parseDouble(mapEntity.getStartLong()));
                        // Middle coordinates are parsed for every route, so each route needs
                        // parseable mid values to open, even without a middle address.
                        intent.putExtra("midlat", Double.parseDouble(mapEntity.getMidLat()));
                        intent.putExtra("midlong", Double.parseDouble(mapEntity.getMidLong()));
                        intent.putExtra("endlat", Double.parseDouble(mapEntity.getEndLat()));
                        intent.putExtra("endlong", Double.parseDouble(mapEntity.getEndLong()));
                        context.startActivity(intent);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });


        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;

            // With history present the footer becomes an enabled clear button; otherwise it is
            // disabled and shows the empty text.
            if (routeMapEntities != null && routeMapEntities.size() > 0) {
                viewHolder.tv_empty_content.setText("清空搜索记录");
                viewHolder.root_view.setEnabled(true);
                viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog == null) {
                            dialog = new Custom2btnDialog(context);
                        }
                        // The OK and Cancel listeners are set again on every show, replacing those
                        // from earlier taps on the same dialog.
                        dialog.showInfo("是否清空搜索记录", "确定", "取消");
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Memory is cleared and the view notified before the stored routes
                                // are deleted, so the footer rebinds straight to its empty,
                                // disabled state.
                                routeMapEntities.clear();
                                notifyDataSetChanged();
                                DBService.deleteAllRouteMap();
                            }
                        });
                        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                viewHolder.tv_empty_content.setText("暂无搜索记录");
                // Disabling the footer stops a listener left from an earlier bind from firing when
                // the list is empty.
                viewHolder.root_view.setEnabled(false);
            }
        }
    }

    public void clear() {
        // Does not notify the view.
        routeMapEntities.clear();
    }

    public void addData(List<RouteMapEntity> entity) {
        // Null or empty input is ignored, so it can never wipe the shown history; otherwise the
        // list is replaced rather than appended to.
        if (entity != null && entity.size() != 0) {
            routeMapEntities.clear();
            routeMapEntities.addAll(entity);
            notifyDataSetChanged();
        }
    }

    public List<RouteMapEntity> getData() {
        // Returns the backing list itself rather than a copy.
        return routeMapEntities;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        View root_view;
        TextView tv_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root_view = itemView;
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        View root_view;
        TextView tv_empty_content;

        public FooterViewHolder(View itemView) {
            super(itemView);
            root_view = itemView;
            tv_empty_content = (TextView) itemView.findViewById(R.id.tv_empty_content);
        }
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void OnClick(String content);
    }

    private SpannableString getImageSpan(String name, String endAddress) {
        SpannableString spannableString = new SpannableString(name);
        // The first occurrence of the end address gets the dark color; e.g. in "A * B" it is found
        // at index 4 and colored over 4 to 5.
        int end = name.indexOf(endAddress);
        if (end >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_222222)), end, end + endAddress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A star at index 0 gets no icon, since only a positive index passes the check below.
        int start = name.indexOf("*");

        if (start > 0) {
            ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imgSpan, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        // The search for the second star starts after the first; in "A * M * B" the stars are at 2
        // and 6, and with only one star this finds -1 and adds nothing.
        int mid = name.indexOf("*", start+1);
        if (mid != -1) {
            ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imgSpan, mid, mid + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
