package com.quadalio.zongheng.adapter.live;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.live.LiveItemEntity;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages of a live row (type 1). Each page is one child image; a tap opens the target
 * described by the entry, as the grid cells in LiveItemAdapter do.
 */
public class LiveViewPageViewAdapter extends PagerAdapter {

    private Context context;
    private List<LiveItemEntity> itemEntityList;
    private LayoutInflater layoutInflater;

    public LiveViewPageViewAdapter(Context context) {
        this.context = context;
        itemEntityList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemEntityList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The holder clears and refills this adapter on every bind, so all pages are rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.item_live_viewpager_item, container, false);
        SimpleDraweeView smv_image = (SimpleDraweeView) view.findViewById(R.id.smv_image);
        final LiveItemEntity liveItemEntity = itemEntityList.get(position);
        ImageLoader.load(smv_image, "" + liveItemEntity.getImage());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.toTypeIntent(context, liveItemEntity.getType(), liveItemEntity.getData_id(), liveItemEntity.getTitle(), liveItemEntity.getUrl(), liveItemEntity.getNeed_login(), liveItemEntity.getNeed_authentication());
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Does not notify. addData with a non-null list refreshes the pages.
     */
    public void clear() {
        itemEntityList.clear();
    }

    /**
     * Appends to the current entries. A null list is ignored.
     */
    public void addData(List<LiveItemEntity> list) {
        if (list != null) {
            itemEntityList.addAll(list);
            notifyDataSetChanged();
        }
    }
}
