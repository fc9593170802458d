/*
 * Shows the user's saved drafts in a swipe-menu list and picks one of three row layouts by the
 * draft's type: 1 for pictures, 2 for video, and anything else text only. onCreateContentView and
 * onCompatCreateViewHolder both switch on the view type from getItemViewType, so each layout is
 * paired with its holder class. Binding always fills the title, the time and a click that reopens
 * the matching publish screen. For picture and video drafts it then adds a 200x200 thumbnail.
 */
package com.quadalio.zongheng.adapter.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.pai.PaiUploadEntity;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.TimeUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心，草稿箱
 */

@SuppressWarnings("unchecked")
public class MyDraftAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder>{
    private static final String TAG = "MyDraftAdapter";

    Context mContext;
    List<PaiUploadEntity>infos;
    ProgressDialog dialog;

    private LayoutInflater layoutInflater;



    /**
     * 将图片和视频草稿分开展示，区分不同的item类型
     */
    private static final int TYPE_ITEM = 0; // 不含图片的item
    private static final int TYPE_IMAGE_ITEM = 1;   // 含有图片的item
    private static final int TYPE_VIDEO_ITEM = 2;   // 含有视频的item



    public MyDraftAdapter(Context mContext) {
        this.mContext = mContext;
        infos = new ArrayList<>();
        dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent. The layout chosen here must match the holder
        // that onCompatCreateViewHolder builds for the same viewType, because the image and video
        // holders look up draft_image.
        View realItemView;

        switch (viewType) {
            case TYPE_IMAGE_ITEM:
                realItemView = layoutInflater.inflate(R.layout.item_my_draft_image, parent, false);
                break;
            case TYPE_VIDEO_ITEM:
                realItemView = layoutInflater.inflate(R.layout.item_my_draft_video, parent, false);
                break;
            default:
                realItemView = layoutInflater.inflate(R.layout.item_my_draft, parent, false);
                break;
        }

        return realItemView;
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // The image and video holders extend MyViewHolder, so every holder built here passes the
        // instanceof MyViewHolder check in onBindViewHolder.
        MyViewHolder holder;
        switch (viewType) {
            case TYPE_IMAGE_ITEM:
                holder = new ImageViewHolder(realContentView);
                break;
            case TYPE_VIDEO_ITEM:
                holder = new VideoViewHolder(realContentView);
                break;
            default:
                holder = new MyViewHolder(realContentView);
                break;
        }

        return holder;
    }

    /**
     * Unlike addData, which replaces the list, this empties the current list in place and
     * refreshes.
     */
    public void clear(){
        infos.clear();
        notifyDataSetChanged();
    }
    public PaiUploadEntity getItem(int position){
        return infos.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a draft of type 2 maps to TYPE_VIDEO_ITEM, and a draft of type 0 or 3 falls
        // back to TYPE_ITEM.
        return infos.get(position).getType() == 1 ? TYPE_IMAGE_ITEM :
            infos.get(position).getType()==2 ? TYPE_VIDEO_ITEM : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PaiUploadEntity info = infos.get(position);

        // This check holds for all three holder kinds, so title, time and click are bound for
        // every row before any thumbnail.
        if (holder instanceof MyViewHolder){
            MyViewHolder holder1 = (MyViewHolder) holder;
            if (position<infos.size()){
                bindNormalItem(holder1,info);
            }
        }

        if (holder instanceof ImageViewHolder) {
            ImageViewHolder holder1 = (ImageViewHolder) holder;
            if (position<infos.size()) {
                try {
                    // For picture drafts the stored field is a JSON array of paths, and only the
                    // first is shown. A parse error is caught below, and the row then gets no new
                    // thumbnail.
                    List<String> imageUrls = getMSelectImg(info.getMSeletedImg());
                    if (imageUrls!=null && imageUrls.size() > 0) {
                        String url=imageUrls.get(0);
                        if (url.contains("http")){
                            ImageLoader.loadResize(holder1.draft_image, url, 200, 200);
                        }else {
                            ImageLoader.loadResize(holder1.draft_image, "file://" + url, 200, 200);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (holder instanceof VideoViewHolder) {
            VideoViewHolder holder1 = (VideoViewHolder) holder;
            if (position < infos.size()) {
                try {
                    // For video drafts the same field holds a single path or URL rather than JSON,
                    // and it is used directly as the thumbnail source.
                    String videoUrl = info.getMSeletedImg();
                    if (!TextUtils.isEmpty(videoUrl)) {
                        if (videoUrl.contains("http")) {
                            ImageLoader.loadResize(holder1.draft_image, videoUrl, 200, 200);
                        } else {
                            ImageLoader.loadResize(holder1.draft_image, "file://" + videoUrl, 200, 200);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Parses a JSON string array into a List with Gson. A null input gives null, which the caller
     * checks, and malformed input throws, which the caller catches.
     */
    private List<String> getMSelectImg(String imgs){
        Gson gson=new Gson();
        List<String>urls = gson.fromJson(imgs, new TypeToken<List<String>>() {
        }.getType());
        return urls;
    }

    private void bindNormalItem(MyViewHolder viewHolder, final PaiUploadEntity info) {
        String title;
        // An empty content shows the placeholder string instead of a blank title.
        if (!info.getContent().equals("")) {
            title = info.getContent();
        } else {
            title = mContext.getString(R.string.loading_empty);
        }

        viewHolder.draft_title.setText(title);
        // The draft's date is unboxed to a long and formatted by TimeUtils.
        viewHolder.draft_time.setText(TimeUtils.getTimestampString(info.getDate().longValue()));

        viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the app-wide picked images first, so images picked earlier do not carry
                // into the editor being opened.
                MyApplication.clearSelectedImg();
                // Type 2 reopens the video editor with the draft id; any other type opens the
                // picture editor with the same id and fixed default arguments.
                if (info.getType() == 2) {
                    IntentUtils.jumpPaiPublishVideoActivity(mContext, "", info.getId());
                } else {
                    IntentUtils.jumpPai_Publish(mContext, info.getId(), "", false, false, 0, "");
                }
            }
        });

    }

    /**
     * Replaces the data rather than appending. The old list is emptied first unless it is the
     * same object, and the caller's list object is then kept as is. Later changes made through
     * it, deleteItem or clear are shared with the caller.
     */
    public void addData(List<PaiUploadEntity> data){
        if (infos != data) {
            infos.clear();
        }
        infos = data;
        notifyDataSetChanged();
    }

    /**
     * Removes by index, so a position outside 0..size-1 throws IndexOutOfBoundsException. The
     * whole list is refreshed, not just the row.
     */
    public void deleteItem(int position){
        infos.remove(position);
        notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{

        View root_view;
        TextView draft_title,draft_time;

        MyViewHolder(View view){
            super(view);
            root_view = view;
            draft_title = (TextView)view.findViewById(R.id.draft_title);
            draft_time = (TextView)view.findViewById(R.id.draft_time);
        }
    }

    /**
     * Declares its own draft_title, draft_time and root_view, which hide the parent's fields.
     * bindNormalItem writes through the MyViewHolder fields, and super(view) points those at the
     * same views.
     */
    static class ImageViewHolder extends MyViewHolder {
        View root_view;
        TextView draft_title, draft_time;
        SimpleDraweeView draft_image;

        ImageViewHolder(View view) {
            super(view);
            root_view = view;
            draft_title = (TextView) view.findViewById(R.id.draft_title);
            draft_time = (TextView) view.findViewById(R.id.draft_time);
            draft_image = (SimpleDraweeView) view.findViewById(R.id.draft_image);
        }
    }

    /**
     * Has the same shape as ImageViewHolder, with draft_image from the video row layout used for
     * the thumbnail.
     */
    static class VideoViewHolder extends MyViewHolder {
        View root_view;
        TextView draft_title, draft_time;
        SimpleDraweeView draft_image;

        VideoViewHolder(View view) {
            super(view);
            root_view = view;
            draft_title = (TextView) view.findViewById(R.id.draft_title);
            draft_time = (TextView) view.findViewById(R.id.draft_time);
            draft_image = (SimpleDraweeView) view.findViewById(R.id.draft_image);
        }
    }
}
