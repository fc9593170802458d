/*
 * Shows a popup list of image folders with a thumbnail, name and picture count, and reports the
 * tapped folder to a listener. The constructor fills in missing display names on the passed beans,
 * sizes the window to full width and 70% of the screen height, and binds an inner adapter to the
 * same list. Taps outside dismiss the window. Dismissal after a selection is left to the listener.
 */
package com.quadalio.zongheng.activity.photo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.photo.FolderBean;
import com.quadalio.zongheng.utils.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 相册文件夹选择弹窗：列出每个文件夹的第一张图片、名称和图片数量，点击后回调选中的文件夹
 */
public class ListImageDirPopWindow extends PopupWindow {

    private Context mContext;
    private ListView mListView;
    /**
     * The caller's list. Names are filled in on these same objects, and the adapter reads from it
     * directly.
     */
    private List<FolderBean> mDatas;
    private int mImageSize;
    private OnDirSelectedListener mListener;

    public interface OnDirSelectedListener {
        void onSelected(FolderBean folderBean);
    }

    public void setOnDirSelectedListener(OnDirSelectedListener listener) {
        mListener = listener;
    }

    public ListImageDirPopWindow(Context context, List<FolderBean> datas) {
        mContext = context;
        mDatas = datas;
        // 扫描时只有"所有图片"设置了名称，其余文件夹用目录名作为显示名称
        for (FolderBean bean : mDatas) {
            if (bean.getName() == null && bean.getDir() != null) {
                // Uses the last path segment. For example, "/storage/DCIM/Camera" becomes
                // "Camera".
                bean.setName(new File(bean.getDir()).getName());
            }
        }
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // One fifth of the screen width. For example, 1080 px wide gives 216 px square thumbnails.
        mImageSize = context.getResources().getDisplayMetrics().widthPixels / 5;

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_list_image_dir, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // For example, a 1920 px tall screen gives a 1344 px popup.
        setHeight((int) (screenHeight * 0.7));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 点击弹窗外部关闭
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches are consumed after dismissing. Other touches go on to the list.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        mListView = (ListView) contentView.findViewById(R.id.lv_dir);
        mListView.setAdapter(new DirAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The list position indexes mDatas directly because the adapter shows it in
                    // the same order.
                    mListener.onSelected(mDatas.get(position));
                }
            }
        });
    }

    private class DirAdapter extends BaseAdapter {

        private LayoutInflater mInflater = LayoutInflater.from(mContext);

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public FolderBean getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused through the holder stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_popup_list_image_dir, parent, false);
                holder = new ViewHolder();
                holder.sdv_dir_image = (SimpleDraweeView) convertView.findViewById(R.id.sdv_dir_image);
                holder.tv_dir_name = (TextView) convertView.findViewById(R.id.tv_dir_name);
                holder.tv_dir_count = (TextView) convertView.findViewById(R.id.tv_dir_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FolderBean bean = getItem(position);
            // Concatenation turns the name into display text.
            holder.tv_dir_name.setText("" + bean.getName());
            // Count followed by the picture unit.
            holder.tv_dir_count.setText(bean.getCount() + "张");
            // A folder without a first image path gets no thumbnail load.
            if (bean.getFirstImgPath() != null) {
                // The path is a local file, so the file scheme is added and the image is decoded
                // at thumbnail size.
                ImageLoader.loadResize(holder.sdv_dir_image, "file://" + bean.getFirstImgPath(), mImageSize, mImageSize);
            }
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView sdv_dir_image;
            TextView tv_dir_name;
            TextView tv_dir_count;
        }
    }
}
