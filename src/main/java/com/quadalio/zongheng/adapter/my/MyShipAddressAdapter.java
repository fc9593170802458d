/*
 * Backs a picker list of shipping addresses inside an Activity. Each row shows the receiver, the
 * mobile number and the address title, and default addresses get a colored prefix. Tapping a row
 * hands that entry back to the caller. addData replaces the whole list, while clear empties it;
 * both work on one ArrayList created in the constructor. getItemByAddressId resolves an id against
 * the loaded list and falls back to the default entry.
 */
package com.quadalio.zongheng.adapter.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.my.MyShippingAddressEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyShipAddressAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<MyShippingAddressEntity> addressEntityList;
    /**
     * Kept as an Activity because a row click sets the result on it and then finishes it.
     */
    private Activity context;
    /**
     * Built once and reused for the prefix of every default row.
     */
    private ForegroundColorSpan redSpan;

    public MyShipAddressAdapter(Activity context) {
        this.context = context;
        this.addressEntityList = new ArrayList<MyShippingAddressEntity>();
        this.layoutInflater = LayoutInflater.from(context);
        redSpan = new ForegroundColorSpan(Color.parseColor("#ff6633"));
    }

    @Override
    protected int getDataCount() {
        return addressEntityList != null ? addressEntityList.size() : 0;
    }

    @Override
    public int getItemCount() {
        // Counts only the list entries, the same as getDataCount.
        return addressEntityList != null ? addressEntityList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_my_ship_address, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Empties the list and notifies, so the rows leave the screen at once.
     */
    public void clear() {
        addressEntityList.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces rather than appends: old rows are dropped first, so a reload never duplicates
     * entries. A null list is ignored and nothing is notified.
     */
    public void addData(List<MyShippingAddressEntity> list) {
        if (list != null) {
            addressEntityList.clear();
            addressEntityList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_address_detail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_address_detail = (TextView) itemView.findViewById(R.id.tv_address_detail);
        }

        @Override
        public void onBindViewHolder(final int position) {
            MyShippingAddressEntity info = addressEntityList.get(position);
            tv_name.setText(info.getReceiver());
            tv_phone.setText(info.getMobile());
            SpannableString ss;
            // The prefix is six characters, so the span from 0 to 6 colors exactly the prefix and
            // leaves the title in the normal color. EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge out of the span.
            if (info.getIs_default() == 1) {
                ss = new SpannableString("[默认地址]" + info.getTitle());
                ss.setSpan(redSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss = new SpannableString(info.getTitle());
            }
            tv_address_detail.setText(ss);
        }

        @Override
        public void onItemClick(View view, int position) {
            // Reuses the Intent that launched the Activity to carry the result. The entity must
            // implement Serializable, or the cast throws ClassCastException.
            Intent intent = context.getIntent();
            intent.putExtra("address", (Serializable) addressEntityList.get(position));
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
    }

    /**
     * Never returns null. It returns the first entry whose address id matches, otherwise the first
     * default entry, otherwise a new empty entity. With ids 3 and 7 and entry 7 marked default,
     * aid 5 returns entry 7; an empty list returns the fresh entity.
     */
    public MyShippingAddressEntity getItemByAddressId(int aid) {
        if (addressEntityList != null && addressEntityList.size() > 0) {
            for (MyShippingAddressEntity infoEntity : addressEntityList) {
                if (infoEntity.getAddress_id() == aid) {
                    return infoEntity;
                }
            }
            // no match for the id: fall back to the default address
            for (MyShippingAddressEntity infoEntity : addressEntityList) {
                if (infoEntity.getIs_default() == 1) {
                    return infoEntity;
                }
            }
        }
        return new MyShippingAddressEntity();
    }
}
