/*
 * Backs a photo grid for a report. Each entry in infos is a local file path, shown as a thumbnail
 * with a delete button, and the literal string "add" marks an extra add tile. The constructor
 * seeds that tile, and addList inserts new paths at the front so the tile stays after them.
 * clearAdd resets the grid to just the tile. Deleting a photo also removes the same index from the
 * application's selected-image list, so the two lists are kept in step by position.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VehicleReportAdapter extends BaseAdapter {
    /**
     * View types 1 and 2 lie within 0 to getViewTypeCount()-1, which with a count of 3 is 0 to 2;
     * this is the range ListView needs for recycling by type.
     */
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_ADD = 2;
    private List<String> infos = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    public VehicleReportAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        infos.add("add");
    }

    @Override
    public int getCount() {
        return infos != null ? infos.size() : 0;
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
    public int getItemViewType(int position) {
        // Any entry equal to "add" is drawn as the add tile, whatever its position.
        if (infos.get(position).equals("add"))
            return TYPE_ADD;
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final int type = getItemViewType(position);
        ViewHolder holder = null;

        // ListView recycles views per view type, so a recycled view has the same type as the row
        // and its tag holds the fields for that type.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.item_paipublish_photoadapter, null);
                    holder.sdv_photo = (SimpleDraweeView) convertView.findViewById(R.id.sdv_photo);
                    holder.sdv_del = (SimpleDraweeView)convertView. findViewById(R.id.sdv_del);
                    break;
                case TYPE_ADD:
                    convertView = mInflater.inflate(R.layout.item_vehicle_report_add, null);
                    holder.img_add = (SimpleDraweeView) convertView.findViewById(R.id.img_add);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The add tile needs no per-position binding, so only photo rows are filled in here.
        switch (type) {
            case TYPE_ITEM:
               // Each path is turned into a file URI and loaded through ImageLoader with the sizes
               // 200 and 200.
               ImageLoader.loadResize(holder.sdv_photo,"file://" + infos.get(position),200,200 );
                // A new listener is set on every bind so that it captures this row's position
                // rather than the position the view first showed.
                holder.sdv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        try {
                            MyApplication.getInstance().getmSeletedImg().remove(position);
                            infos.remove(position);
                            // Restores the add tile when a deletion leaves a photo in last place.
                            // For example, [a, b] minus index 1 gives [a], then "add" is appended
                            // to make [a, "add"]. By contrast, [a, "add"] minus index 0 gives
                            // ["add"] with nothing appended, and an emptied list stays empty.
                            if (infos.size() > 0 && !infos.get(infos.size() - 1).equals("add"))
                                infos.add("add");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                    }
                });

                break;
        }

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_photo, sdv_del;
       SimpleDraweeView img_add;
    }

    static class ViewHolder2 {
        SimpleDraweeView img_add;
    }

    public List<String> getInfos() {
        return infos;
    }


    /**
     * Appends at the end, after any add tile already present.
     */
    public void addItem(String data) {
        infos.add(data);
        notifyDataSetChanged();
    }

    public void addList(List<String> data) {
        infos.addAll(0, data);
        notifyDataSetChanged();
    }

    public void clear() {
        infos.clear();
        notifyDataSetChanged();
    }

    public void clearAdd() {
        infos.clear();
        infos.add("add");
        notifyDataSetChanged();
    }
}
