/*
 * Lists car brands with logo and name under sticky letter headers, grouping rows by the first
 * character of each brand's fcode. getPositionForSection maps a letter to the first row starting
 * with it, or -1. Tapping a brand while logged in pushes CarManufacturerFragment with the brand
 * entity in a Bundle under "car"; otherwise it goes to login.
 */
package com.quadalio.zongheng.adapter.first;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.home.CarBrandEntity;
import com.quadalio.zongheng.fragment.first.CarManufacturerFragment;
import com.quadalio.zongheng.utils.IntentUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {

    private static final String TAG = CarBrandAdapter.class.getSimpleName();

    private List<CarBrandEntity> carBrandList;

    /**
     * Used both for its context and to push the next fragment. The constructor inflates from
     * fragment.getContext(), so the fragment must already be attached when the adapter is built.
     */
    private BaseFragment fragment;
    private LayoutInflater layoutInflater;

    public CarBrandAdapter(BaseFragment context) {
        fragment = context;
        carBrandList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(fragment.getContext());
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of fcode's first character, for example "A…" gives
        // 65. The sticky-header decoration starts a new header wherever the id differs from the
        // previous row, so the data must arrive ordered by fcode for each letter to get one
        // header.
        String fcode = carBrandList.get(position).getFcode();
        long headerId;
        try {
            headerId = fcode.charAt(0);
        } catch (Exception e) {
            e.printStackTrace();
            headerId = 0L;
        }
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeadViewHolder(layoutInflater.inflate(R.layout.item_car_brand_head, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadViewHolder viewHolder = (HeadViewHolder) holder;
        // The header shows the whole fcode string of the row it is bound to, not only its first
        // letter.
        viewHolder.tv_title.setText(carBrandList.get(position).getFcode());
    }

    @Override
    public int getItemCount() {
        return carBrandList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_car_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder is ever created, so this check always passes.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final CarBrandEntity entity = carBrandList.get(position);
            viewHolder.smv_image.setImageURI(Uri.parse(entity.getImage()));
            viewHolder.tv_name.setText(entity.getName());
            viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.isLogin()) {
                        // putSerializable only compiles because CarBrandEntity is Serializable.
                        // The next fragment reads the whole entity back under the key "car".
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("car",entity);
                        fragment.start(CarManufacturerFragment.newInstance(bundle));
                    } else {
                        IntentUtils.jumpLogin(fragment.getContext());
                    }
                }
            });
        }
    }

    /**
     * Does not notify the adapter, so the view updates only when a later addData brings data.
     */
    public void clear() {
        carBrandList.clear();
    }

    public void addData(List<CarBrandEntity> entity) {
        // Null or empty input is ignored entirely, with no redraw.
        if (entity != null && entity.size() != 0) {
            carBrandList.addAll(entity);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first position whose fcode starts with the given (upper-case) letter, or -1.
     */
    public int getPositionForSection(int letter) {
        // A linear scan that returns the first match, which relies on the same fcode ordering the
        // headers need.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = carBrandList.get(i).getFcode();
            // The first character is upper-cased here but not in getHeaderId, so "b" and "B" rows
            // have different headers yet both match 'B' (66). An empty or null fcode is skipped.
            if (sortStr == null || sortStr.isEmpty()) {
                continue;
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            // The char is compared to the int by its numeric code, for example 'B' equals 66.
            if (firstChar == letter) {
                return i;
            }
        }

        return -1;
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
