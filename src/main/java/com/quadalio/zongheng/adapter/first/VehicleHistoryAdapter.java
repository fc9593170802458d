/*
 * Shows a plate's traffic-violation records as rows and, on a tap, passes one record to a payment
 * dialog. The adapter owns the list. addData appends to it and refreshes the rows, while clear
 * only empties it, so the rows are redrawn at the next addData call with a non-null list.
 * BaseAdapter gets the row count from getDataCount and a holder from onCreateNormalViewHolder.
 * Each ItemViewHolder then binds its row and handles clicks by reading illegalsEntityList at the
 * given position. The plate number given to the constructor is sent with every dialog.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.home.VehicleViolationIllegalsEntity;
import com.quadalio.zongheng.widgets.dialog.WFPayDialog;
import com.quadalio.zongheng.widgets.dialog.WfPayFailDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists VehicleViolationIllegalsEntity rows in item_vehicle_history. Tapping a row with a pay link opens
 * WFPayDialog.
 */
public class VehicleHistoryAdapter extends BaseAdapter {
    private Context context;
    private String plate_number;

    private List<VehicleViolationIllegalsEntity> illegalsEntityList;
    private LayoutInflater layoutInflater;

    /**
     * Created on the first tap of a payable row and reused for later taps, so one dialog instance
     * serves the whole list.
     */
    private WFPayDialog payDialog;
    private WfPayFailDialog payFailDialog;

    public VehicleHistoryAdapter(Context context, String plate_number) {
        this.context = context;
        this.plate_number = plate_number;
        illegalsEntityList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        // illegalsEntityList is set in the constructor and never reassigned, so this is always its
        // size.
        return illegalsEntityList != null ? illegalsEntityList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_vehicle_history, parent, false);
        return new ItemViewHolder(view);
    }

    public void clear() {
        illegalsEntityList.clear();
    }

    /**
     * Appends rather than replaces, so a second call for the next page extends the list. A null
     * list is ignored and triggers no refresh.
     */
    public void addData(List<VehicleViolationIllegalsEntity> list) {
        if (list != null) {
            illegalsEntityList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Colours only the suffix. For prefix "罚款 " (3 chars) and suffix "200", the text is "罚款 200"
     * and the span covers indices 3 to 6. A null suffix becomes the text "null" through string
     * concatenation.
     */
    public SpannableString getBrief(String prefix, String suffix) {
        SpannableString spannableString = new SpannableString(prefix + suffix);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_fd5657)), prefix
                .length(), (prefix + suffix).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    class ItemViewHolder extends BaseViewHolder {
        private TextView tv_time;
        private TextView tv_road;
        private TextView tv_address;
        private TextView tv_status;
        private TextView tv_fine;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_road = (TextView) itemView.findViewById(R.id.tv_road);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_fine = (TextView) itemView.findViewById(R.id.tv_fine);
        }

        @Override
        public void onBindViewHolder(int position) {
            VehicleViolationIllegalsEntity entity = illegalsEntityList.get(position);
            tv_time.setText(entity.getWFSJ());
            tv_road.setText(entity.getWFDZ());
            // The description is hidden when it is null or empty and made visible again otherwise,
            // since a recycled view may still carry the previous row's visibility.
            if (TextUtils.isEmpty(entity.getWFXWNR())) {
                tv_address.setVisibility(View.GONE);
            } else {
                tv_address.setVisibility(View.VISIBLE);
                tv_address.setText(entity.getWFXWNR());
            }
            tv_fine.setText(getBrief("罚款 ", entity.getWFJE()));
        }

        @Override
        public void onItemClick(View view, int position) {
            VehicleViolationIllegalsEntity entity = illegalsEntityList.get(position);
            // Rows without a pay link do nothing on tap. The amount is passed with the currency
            // sign ￥ in front, so "200" becomes "￥200".
            if (!TextUtils.isEmpty(entity.getPay_link())) {
                if (payDialog == null) {
                    payDialog = new WFPayDialog(context);
                }
                payDialog.showDialog(plate_number, entity.getWFDZ(), entity.getWFXWNR(), "￥" + entity.getWFJE(),
                        entity.getWFJF(), entity.getPay_link(), entity.getJKBH(), entity.getJDSBH());
            }
        }
    }

}
