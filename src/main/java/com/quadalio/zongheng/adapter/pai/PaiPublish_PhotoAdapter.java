/*
 * Backs a grid of chosen photos for a post, using the framework BaseAdapter with ListView-style
 * view recycling. The list infos holds local file paths followed by the string add, which
 * getItemViewType maps to an add-button tile. Photo tiles load the file resized to 200 by 200 and
 * carry a delete button. Deleting removes the same index from MyApplication.getmSeletedImg() and
 * from infos, redraws, then calls the OnDeleteListener if one is set. addList inserts new paths at
 * the front so the add entry stays last, and clearAdd resets the list to just that entry.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.text.TextUtils;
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

public class PaiPublish_PhotoAdapter extends BaseAdapter {

    private static final int TYPE_ADD = 2;
    private static final int TYPE_ITEM = 1;

    private List<String> infos = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private OnDeleteListener listener;

    public PaiPublish_PhotoAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        // The add placeholder is present from construction, so getCount is at least one until
        // clear removes it.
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
        // 空项或 "add" 占位项显示为添加按钮
        if (!TextUtils.isEmpty(infos.get(position))) {
            // Example: a list of /p/a.jpg followed by add gives TYPE_ITEM for position 0 and
            // TYPE_ADD for position 1.
            if (("" + infos.get(position)).equals("add")) {
                return TYPE_ADD;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return TYPE_ADD;
        }

    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // A recycled convertView comes from the pool for the same view type, so the holder fields
        // filled when that type was first inflated are the ones present.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.item_paipublish_photoadapter, null);
                    holder.sdv_photo = (SimpleDraweeView) convertView.findViewById(R.id.sdv_photo);
                    holder.sdv_del = (SimpleDraweeView) convertView.findViewById(R.id.sdv_del);
                    break;
                case TYPE_ADD:
                    convertView = mInflater.inflate(R.layout.item_paipublish_photoadapter_add, null);
                    holder.img_add = (SimpleDraweeView) convertView.findViewById(R.id.img_add);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only photo tiles need binding per position; the add tile's content is fixed by its
        // layout.
        switch (type) {
            case TYPE_ITEM:
                ImageLoader.loadResize(holder.sdv_photo, "file://" + infos.get(position), 200, 200);
                // The listener is replaced on every getView call, so the captured position matches
                // the tile's current index.
                holder.sdv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The shared selection list and infos are trimmed at the same index,
                            // which keeps them aligned only while their entries are in the same
                            // order. Any exception is printed, and the redraw and callback still
                            // run.
                            MyApplication.getmSeletedImg().remove(position);
                            infos.remove(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onDelete();
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Returns the live list, add entry included, so changes made by the caller show at the next
     * redraw.
     */
    public List<String> getInfos() {
        return infos;
    }

    public void addItem(String data) {
        infos.add(data);
        notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 keeps a trailing add entry at the end; new paths appear before the
     * existing ones, in the order given.
     */
    public void addList(List<String> data) {
        infos.addAll(0, data);
        notifyDataSetChanged();
    }

    /**
     * Also removes the add entry, leaving an empty grid; clearAdd is the reset that keeps the add
     * tile.
     */
    public void clear() {
        infos.clear();
        notifyDataSetChanged();
    }

    public void clearAdd() {
        infos.clear();
        infos.add("add");
        notifyDataSetChanged();
    }


    static class ViewHolder {
        SimpleDraweeView img_add, sdv_photo, sdv_del;
    }

    static class ViewHolder2 {
        SimpleDraweeView img_add;
    }


    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
