/*
 * Feeds a RecyclerView with one row per day of weather. Each row shows the day label, the
 * temperature range and a day-weather icon. Days are added one at a time through addData, and no
 * member here removes them.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.home.WeatherDayEntity;

import java.util.ArrayList;
import java.util.List;

public class WeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private List<WeatherDayEntity> weatherList;
    private LayoutInflater layoutInflater;

    public WeatherAdapter(Context context) {
        mContext = context;
        weatherList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return weatherList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder, so the instanceof check in binding always
        // passes.
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_weather_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            WeatherDayEntity entity = weatherList.get(position);
            viewHolder.tv_weekday.setText(entity.getDay());
            // The night temperature comes first, so night 12 and day 20 give "12°～20°".
            viewHolder.tv_temperature.setText(entity.getNight_air_temperature() + "°～" + entity
                    .getDay_air_temperature() + "°");
            // The icon address is parsed as a URI and loaded by the Fresco view.
            viewHolder.smv_weather_pic.setImageURI(Uri.parse(entity.getDay_weather_pic()));

        }
    }

    /**
     * A null entity is skipped with no refresh. Otherwise the whole list is redrawn for the one
     * added day.
     */
    public void addData(WeatherDayEntity entity) {
        if (entity != null) {
            weatherList.add(entity);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_weekday;
        private TextView tv_temperature;
        private SimpleDraweeView smv_weather_pic;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_weekday = (TextView) itemView.findViewById(R.id.tv_weekday);
            tv_temperature = (TextView) itemView.findViewById(R.id.tv_temperature);
            smv_weather_pic = (SimpleDraweeView) itemView.findViewById(R.id.smv_weather_pic);
        }
    }

}
