/*
 * Lists car series with image and name under sticky headers, grouping rows by parent id and
 * titling each group with the parent name. Tapping a series while logged in adds its id and name
 * to the activity's launching Intent, returns it with RESULT_OK and finishes the activity;
 * otherwise it goes to login. addData appends non-empty lists and redraws, while clear empties
 * without redrawing.
 */
package com.quadalio.zongheng.adapter.first;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.home.CarSeriesEntity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车品牌 区
 */
public class CarManufacturerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {

    private List<CarSeriesEntity> carSeriesList;
    private LayoutInflater layoutInflater;
    /**
     * Kept as an Activity rather than a plain Context because the click handler needs getIntent,
     * setResult and finish.
     */
    private Activity context;

    public CarManufacturerAdapter(Activity context) {
        this.context = context;
        carSeriesList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same pid share one header only when they are adjacent, for example three
        // consecutive rows with pid 12 show a single header, so the data must arrive grouped by
        // pid.
        return carSeriesList.get(position).getPid();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeadViewHolder(layoutInflater.inflate(R.layout.item_car_brand_head, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadViewHolder viewHolder = (HeadViewHolder) holder;
        // The header text comes from pName of the row the header is bound to.
        viewHolder.tv_title.setText(carSeriesList.get(position).getpName());
    }

    @Override
    public int getItemCount() {
        return carSeriesList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_car_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final CarSeriesEntity entity = carSeriesList.get(position);
            viewHolder.smv_image.setImageURI(Uri.parse(entity.getImage()));
            viewHolder.tv_name.setText(entity.getName());
            viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.isLogin()) {
                        // Reuses the Intent that started this activity, so any extras it carried
                        // go back to the caller along with car_id and car_name.
                        Intent intent = context.getIntent();
                        intent.putExtra("car_id", entity.getId());
                        intent.putExtra("car_name", entity.getName());
                        context.setResult(Activity.RESULT_OK, intent);
                        // Finishing right after setResult delivers the id and name to the
                        // starter's onActivityResult.
                        context.finish();
                    } else {
                        IntentUtils.jumpLogin(context);
                    }
                }
            });
        }
    }

    /**
     * Does not notify the adapter, so the view keeps its old rows until the next addData.
     */
    public void clear() {
        carSeriesList.clear();
    }

    public void addData(List<CarSeriesEntity> entity) {
        // Null or empty input is ignored and causes no redraw.
        if (entity != null && entity.size() != 0) {
            carSeriesList.addAll(entity);
            notifyDataSetChanged();
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View root_view;
        private SimpleDraweeView smv_image;
        private TextView tv_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root_view = itemView;
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            smv_image = (SimpleDraweeView) itemView.findViewById(R.id.smv_image);
        }
    }
}
