package com.quadalio.zongheng.adapter.pai;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.photoview.PhotoImageView;

import java.util.List;

/**
 * 已选图片的大图浏览。列表项可以是本地路径（带或不带 file://）或网络地址。
 * 列表与 PreviewPhotoActivity 共用同一个对象，删除后 notifyDataSetChanged 会重建所有页面。
 */
public class PreviewPhotoAdapter extends PagerAdapter {

    private Activity activity;
    private List<String> infos;

    public PreviewPhotoAdapter(Activity activity, List<String> infos) {
        this.activity = activity;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after every change, so a deleted picture does not stay on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoImageView photoImageView = new PhotoImageView(container.getContext());
        String path = "" + infos.get(position);
        // A bare path is a local file; anything with a scheme is used as it is.
        if (!path.contains("://")) {
            path = "file://" + path;
        }
        photoImageView.loadImage(new AttachEntity(path, 1), activity);
        container.addView(photoImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoImageView;
    }
}
