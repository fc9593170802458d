package com.quadalio.zongheng.activity.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册照片适配器 多选
 */
public class PhotoAdapter extends BaseAdapter {


    private List<String> mImgPaths;
    /**
     * Starts empty so the click handlers can use the list when the caller passes null.
     */
    private List<String> mSelectPath = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * "allimgs" means the paths are full paths; any other value is a directory that each entry is
     * joined to with "/".
     */
    private String mDitPath;
    private Context mContext;
    private Handler handler;
    /**
     * Screen width in pixels, used to make each cell a square one third of the width.
     */
    private int windowWidth;
    private Activity activity;
    private int maxcount;

    public PhotoAdapter(Context context, List<String> mDatas, String dirpath, List<String> mSelectPath, Handler handler, Activity activity, int maxcount) {
        mContext = context;
        this.activity = activity;
        this.handler = handler;
        mDitPath = dirpath;
        mImgPaths = mDatas;
        if (mSelectPath != null) {
            this.mSelectPath = mSelectPath;
        }
        // A maxcount of zero or less falls back to 9.
        if (maxcount <= 0) {
            this.maxcount = 9;
        } else {
            this.maxcount = maxcount;
        }
        mInflater = LayoutInflater.from(context);
        windowWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        // The extra slot is the camera tile, and it appears only when there is at least one image.
        // Example: 5 paths give 6 cells, while 0 paths give no cells and no camera tile.
        return mImgPaths.size() > 0 ? mImgPaths.size() + 1 : mImgPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Views are recycled, and the holder is kept in the view's tag so the child lookups run
        // only once per inflated view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_photo_activity, parent, false);
            holder = new ViewHolder();
            holder.item_image = (SimpleDraweeView) convertView.findViewById(R.id.item_image);
            holder.mSelect = (ImageButton) convertView.findViewById(R.id.id_item_select);
            holder.item_take_photo_image = (SimpleDraweeView) convertView.findViewById(R.id.item_take_photo_image);
            // Example: a width of 1080 gives 359-pixel cells.
            convertView.setLayoutParams(new AbsListView.LayoutParams(windowWidth / 3 - 1, windowWidth / 3 - 1));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            try {
                holder.mSelect.setVisibility(View.GONE);
                holder.item_image.setVisibility(View.GONE);
                holder.item_take_photo_image.setVisibility(View.VISIBLE);
                holder.item_take_photo_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 1567 is the message the handler's owner reacts to for the camera tile.
                        handler.sendEmptyMessage(1567);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A recycled view may last have been the camera tile or a selected photo, so
                // visibility, the icon and the overlay are reset before binding.
                holder.item_take_photo_image.setVisibility(View.GONE);
                holder.item_image.setVisibility(View.VISIBLE);
                holder.mSelect.setVisibility(View.VISIBLE);
                holder.mSelect.setImageResource(R.mipmap.picture_unselected);
                holder.item_image.setColorFilter(null);
                //设置ImageView的内容
                String filePath;
                if (mDitPath.equals("allimgs")) {
                    // position - 1 skips the camera tile, so cell 1 maps to path 0.
                    filePath = "file://" + mImgPaths.get(position - 1);
                } else {
                    filePath = "file://" + mDitPath + "/" + mImgPaths.get(position - 1);
                }
                Uri uri = Uri.parse(filePath);
                // Decodes the image at about 200x200; setOldController reuses the drawee's
                // existing controller when the view is recycled.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(200, 200))
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder().
                        setOldController(holder.item_image.getController())
                        .setImageRequest(request)
                        .build();
                holder.item_image.setController(controller);

                // Copied to finals so the anonymous listeners can capture the path and holder of
                // this bind.
                final String finalFilePath = filePath;

                //选择框的操作
                final ViewHolder holder1 = holder;
                holder.mSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counted before the add or remove: global selections plus this adapter's.
                        int size = MyApplication.getmSeletedImg().size() + mSelectPath.size();
                        if (mSelectPath.contains(finalFilePath)) {
                            mSelectPath.remove(finalFilePath);
                            holder1.item_image.setColorFilter(null);
                            holder1.mSelect.setImageResource(R.mipmap.picture_unselected);
                            Message msg = new Message();
                            msg.what = SelectPhotoActivity.CHANGE_NUM;
                            // arg1 holds only this adapter's count, not MyApplication's.
                            msg.arg1 = mSelectPath.size();
                            handler.sendMessage(msg);
                        } else {
                            // Example: maxcount 9 with 2 chosen globally and 7 here gives 9 >= 9,
                            // so the toast shows and nothing is added.
                            if (size >= maxcount) {
                                Toast.makeText(mContext, "已达到最高选择数量", Toast.LENGTH_SHORT).show();
                            } else {
                                mSelectPath.add(finalFilePath);
                                // The translucent dark overlay and the selected icon mark the
                                // chosen cell.
                                holder1.item_image.setColorFilter(Color.parseColor("#77000000"));
                                holder1.mSelect.setImageResource(R.mipmap.pictures_selected);
                                Message msg = new Message();
                                msg.what = SelectPhotoActivity.CHANGE_NUM;
                                msg.arg1 = mSelectPath.size();
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });

                //当前是否选中
                if (mSelectPath.contains(filePath)) {
                    // Only the selected state is set here; the unselected look was applied above.
                    LogUtil.e("filePath", "存在==》" + filePath);
                    holder.item_image.setColorFilter(Color.parseColor("#77000000"));
                    holder.mSelect.setImageResource(R.mipmap.pictures_selected);
                }

                //图片预览
                holder.item_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A copy of the paths is stored for the preview screen to read; position -
                        // 1 is the photo's index and 888 is the request code.
                        MyApplication.getInstance().setImagPathInPhone(new ArrayList<>(mImgPaths));
                        IntentUtils.jumpPhoto_Select_See(activity, position - 1, mDitPath + "", mSelectPath, 888);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    public List<String> getmSelectPath() {
        return mSelectPath == null ? null : mSelectPath;
    }

    public void setmSelectPath(List<String> mSelectPath) {
        // null clears the current list in place instead of replacing it; the refresh redraws every
        // cell's overlay.
        if (mSelectPath != null) {
            this.mSelectPath = mSelectPath;
        } else {
            this.mSelectPath.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Child views of one cell, stored in its tag.
     */
    private class ViewHolder {
        SimpleDraweeView item_image;
        ImageButton mSelect;
        SimpleDraweeView item_take_photo_image;
    }


}
