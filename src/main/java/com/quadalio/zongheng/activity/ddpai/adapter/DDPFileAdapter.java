/*
 * Backs a grid of dashcam photos and videos: each cell shows a thumbnail, a video marker, a
 * timestamp and, in select mode, a checkbox. The selection is kept as its own list. setData prunes
 * it to the files still shown. toggle and select-all refresh the grid and report to
 * OnDDPSelectFilesLinstener. Clearing the selection reports noSelectAll to OnNoFileListener, which
 * is also told when the file list is empty.
 */
package com.quadalio.zongheng.activity.ddpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.myinterface.OnDDPSelectFilesLinstener;
import com.quadalio.zongheng.myinterface.OnNoFileListener;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.TimeUtils;
import com.rendara.sdk.cam.resmgr.model.BaseFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录仪本地图片/视频的网格适配器，编辑模式下可多选
 */
public class DDPFileAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Not null after setData, which replaces a null list with an empty one.
     */
    private List<BaseFile> files = new ArrayList<>();
    /**
     * Membership relies on BaseFile equality through contains, remove and retainAll.
     */
    private List<BaseFile> selected = new ArrayList<>();
    private boolean selectMode;
    private OnDDPSelectFilesLinstener selectListener;
    private OnNoFileListener noFileListener;

    public DDPFileAdapter(Context context, OnDDPSelectFilesLinstener selectListener, OnNoFileListener noFileListener) {
        this.mContext = context;
        this.selectListener = selectListener;
        this.noFileListener = noFileListener;
    }

    public void setData(List<BaseFile> list) {
        // The caller's list is kept as given, so later changes to it appear on the next refresh.
        files = list == null ? new ArrayList<BaseFile>() : list;
        // 已不在列表中的文件不再算作选中
        selected.retainAll(files);
        notifyDataSetChanged();
        // This fires on every setData call with an empty or null list, including repeated calls.
        if (files.isEmpty() && noFileListener != null) {
            noFileListener.noFileListener();
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode drops the selection and reports noSelectAll; entering it changes no
        // selection.
        if (!selectMode) {
            clearSelect();
        }
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public List<BaseFile> getSelected() {
        // Returns the live list, so callers that modify it skip the refresh and listener calls.
        return selected;
    }

    /**
     * 点击某个文件：选中或取消选中
     */
    public void toggle(BaseFile file) {
        if (selected.contains(file)) {
            selected.remove(file);
        } else {
            selected.add(file);
        }
        notifyDataSetChanged();
        if (selectListener != null) {
            // Passes the file just toggled, together with whether the selection now covers the
            // whole list.
            selectListener.onSelectClick(isAllSelected(), file);
        }
    }

    public void selectAll(boolean all) {
        if (all) {
            selected.clear();
            selected.addAll(files);
            notifyDataSetChanged();
            // null stands for "no single file" in the select-all report.
            if (selectListener != null) selectListener.onSelectClick(true, null);
        } else {
            // Deselecting all reports noSelectAll instead of onSelectClick.
            clearSelect();
            notifyDataSetChanged();
        }
    }

    private void clearSelect() {
        selected.clear();
        if (noFileListener != null) noFileListener.noSelectAll();
    }

    public boolean isAllSelected() {
        // Compares sizes: with 3 files and 3 selected it returns true. An empty list gives false.
        return !files.isEmpty() && selected.size() == files.size();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public BaseFile getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in their tag instead of looking up their views
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ddp_file, parent, false);
            holder = new ViewHolder();
            holder.sdv_thumb = (SimpleDraweeView) convertView.findViewById(R.id.sdv_thumb);
            holder.imv_video = (ImageView) convertView.findViewById(R.id.imv_video);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseFile file = files.get(position);
        // 视频用缩略图，图片直接用本地文件
        String thumb = file.isVideo() ? file.fileThumb : file.filePath;
        ImageLoader.loadResize(holder.sdv_thumb, thumb == null ? "" : "file://" + thumb);
        holder.imv_video.setVisibility(file.isVideo() ? View.VISIBLE : View.GONE);
        holder.tv_time.setText(TimeUtils.millis2String(file.time, "yyyy-MM-dd HH:mm:ss"));
        holder.cb_select.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The checked state is set on every bind, because a recycled row still carries the state
        // of its previous item.
        holder.cb_select.setChecked(selected.contains(file));
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_thumb;
        ImageView imv_video;
        CheckBox cb_select;
        TextView tv_time;
    }
}
