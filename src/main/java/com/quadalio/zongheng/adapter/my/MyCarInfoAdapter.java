/*
 * Shows the user's cars as logo images with plate numbers, and opens the vehicle violation query
 * for a car when its row is tapped. addData replaces the whole list and redraws. The holder reads
 * entries by position for both binding and clicks, so both follow the current list.
 */
package com.quadalio.zongheng.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.my.MyCarInfoEntity;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCarInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows in display order, filled only through addData, which replaces its contents.
     */
    private List<MyCarInfoEntity> carInfoList;
    private LayoutInflater layoutInflater;

    @Override
    protected int getDataCount() {
        return carInfoList != null ? carInfoList.size() : 0;
    }


    public MyCarInfoAdapter(Context context) {
        this.context = context;
        this.carInfoList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_my_car_info, parent, false);
        return new ItemViewHolder(view);
    }

    public void clear() {
        // Empties the list without notifying; the next addData redraws.
        this.carInfoList.clear();
    }

    // 替换全部数据并刷新
    public void addData(List<MyCarInfoEntity> list) {
        // A null list leaves the current rows; an empty one clears them.
        if (list != null) {
            this.carInfoList.clear();
            this.carInfoList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private TextView tv_title;// 车牌号
        private SimpleDraweeView smv_image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            smv_image = (SimpleDraweeView) itemView.findViewById(R.id.smv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void onBindViewHolder(int position) {
            MyCarInfoEntity entity = carInfoList.get(position);
            // The SimpleDraweeView loads the logo from the entity's URI string.
            smv_image.setImageURI(entity.getLogo());
            // Prefix and number are joined by one space, so prefix "A" and number "12345" show as
            // "A 12345".
            tv_title.setText(entity.getPlate_number_prefix() + " " + entity.getPlate_number());
        }

        // item添加单击监听
        @Override
        public void onItemClick(View view, int position) {
            // 跳转到车辆违章查询
            MyCarInfoEntity entity = carInfoList.get(position);

            // Sends prefix, number and car type as separate values, read from the list at the
            // tapped position.
            IntentUtils.jumpVehicleViolationActivity(context, entity.getPlate_number_prefix(),
                    entity.getPlate_number(), entity.getCar_type());
        }
    }

}
