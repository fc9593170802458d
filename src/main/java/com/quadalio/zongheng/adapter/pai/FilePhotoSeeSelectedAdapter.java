package com.quadalio.zongheng.adapter.pai;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.photoview.PhotoImageView;

import java.util.List;

/**
 * 相册多选的大图预览。infos 是文件名（dirpath 为 "allimgs" 时是完整路径）。
 */
public class FilePhotoSeeSelectedAdapter extends PagerAdapter {

    private Activity activity;
    private List<String> infos;
    private String dirpath;

    public FilePhotoSeeSelectedAdapter(Activity activity, List<String> infos, String dirpath) {
        this.activity = activity;
        this.infos = infos;
        this.dirpath = dirpath;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return infos == null ? 0 : infos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoImageView photoImageView = new PhotoImageView(container.getContext());
        // Same path rule as FilePhotoSeeSelectedActivity uses for the selection.
        String path;
        if ("allimgs".equals(dirpath)) {
            path = "file://" + infos.get(position);
        } else {
            path = "file://" + dirpath + "/" + infos.get(position);
        }
        photoImageView.loadImage(new AttachEntity(path, 1), activity);
        container.addView(photoImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view itself is the page key that isViewFromObject compares against.
        return photoImageView;
    }
}
