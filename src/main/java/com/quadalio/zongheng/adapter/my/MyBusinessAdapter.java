/*
 * Shows a list of business records, each with title, creation date, remarks and status text, and
 * colours the status by its numeric code. The owner feeds rows through addData, which appends to
 * the list and redraws, while clear empties the list without redrawing. Tapping a row does
 * nothing.
 */
package com.quadalio.zongheng.adapter.my;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.my.MyBusinessEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的业务
 */
public class MyBusinessAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows in display order; addData only appends, so a caller that reloads must call clear first
     * to avoid duplicate rows.
     */
    private List<MyBusinessEntity> myBusinessEntities;
    private LayoutInflater layoutInflater;

    @Override
    protected int getDataCount() {
        return myBusinessEntities != null ? myBusinessEntities.size() : 0;
    }


    public MyBusinessAdapter(Context context) {
        this.context = context;
        this.myBusinessEntities = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from item_my_business, whatever the view type.
        View view = layoutInflater.inflate(R.layout.item_my_business, parent, false);
        return new ItemViewHolder(view);
    }

    public void clear() {
        // No notifyDataSetChanged here; the next addData redraws.
        this.myBusinessEntities.clear();
    }

    public void addData(List<MyBusinessEntity> list) {
        if (list != null) {
            // Appends after the existing rows: 10 loaded rows plus a page of 10 give 20 rows.
            this.myBusinessEntities.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private TextView tv_content, tv_date, tv_status, tv_error;
        private ColorStateList defaultStatusColors;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            // Read before any setTextColor call, so it holds the layout's own colours, which the
            // default branch below restores on recycled rows.
            defaultStatusColors = tv_status.getTextColors();
            tv_error = (TextView) itemView.findViewById(R.id.tv_error);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Remarks and status text are set on every bind, so a recycled row never keeps an
            // earlier row's text.
            MyBusinessEntity entity = myBusinessEntities.get(position);
            tv_content.setText(entity.getTitle());
            tv_date.setText(entity.getCreated_at());
            tv_error.setText(entity.getRemarks());
            tv_status.setText(entity.getStatus_text());
            // Statuses 0–4 set a colour. Rows are recycled, so any other status restores
            // the layout's original colour.
            switch (entity.getStatus()) {
                case 0:
                    tv_status.setTextColor(Color.parseColor("#ff795c"));
                    break;
                case 1:
                    tv_status.setTextColor(Color.parseColor("#2eb66a"));
                    break;
                case 2:
                    tv_status.setTextColor(Color.parseColor("#fda651"));
                    break;
                case 3:
                    tv_status.setTextColor(Color.parseColor("#fd5657"));
                    break;
                case 4:
                    tv_status.setTextColor(Color.parseColor("#fda651"));
                    break;
                default:
                    tv_status.setTextColor(defaultStatusColors);
                    break;
            }

        }

        /**
         * Row taps are deliberately ignored; only binding matters here.
         */
        @Override
        public void onItemClick(View view, int position) {

        }
    }

}
