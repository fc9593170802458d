/*
 * ViewPager adapter for the advert carousel on the pai home screen. Each page is an inflated image
 * built from one AdvertTurnsEntity, and a tap passes that entity's link fields to
 * Utils.toTypeIntent. addData swaps the list without notifying, so the caller must call
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, that call rebuilds every
 * page.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.pai.AdvertTurnsEntity;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子首页头部的广告轮播图。点击按 connect_to 跳转。
 */
public class AdvertTurnsItemsEntityViewProviderAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 and no pages are built before the first addData.
     */
    private List<AdvertTurnsEntity> infos = new ArrayList<>();

    public AdvertTurnsItemsEntityViewProviderAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on every refresh, so replaced adverts do not keep old images.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_advertturns_pager, container, false);
        SimpleDraweeView sdv_image = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
        // Final so that the click listener reads this page's own entity.
        final AdvertTurnsEntity entity = infos.get(position);
        // Concatenating with "" passes the string "null" rather than a null reference when the
        // logo is missing.
        ImageLoader.load(sdv_image, "" + entity.getLogo());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.toTypeIntent(mContext, entity.getConnect_to(), entity.getData_id(), entity.getTitle(), entity.getData_link(), entity.getNeed_login(), entity.getNeed_authentication());
            }
        });
        // The pager shows only views added to the container; the same view is returned as the page
        // key, which isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Reverses the addView in instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Replaces the adverts, because the header holder calls this on every bind. The caller
     * notifies. A null list is ignored.
     */
    public void addData(List<AdvertTurnsEntity> datas) {
        if (datas != null) {
            infos.clear();
            infos.addAll(datas);
        }
    }
}
