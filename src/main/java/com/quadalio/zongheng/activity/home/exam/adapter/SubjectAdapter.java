/*
 * Supplies numbered cells to an AdapterView, one per ExamDbEntity, each colored by that entry's
 * answer state. addData swaps in a new list and triggers a redraw. getView reuses recycled cells
 * through a ViewHolder, then applies the state style and the 1-based number.
 */
package com.quadalio.zongheng.activity.home.exam.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.home.exam.ExamDbEntity;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseAdapter {
    private List<ExamDbEntity> infos;
    private LayoutInflater inflater;
    private Context mContext;

    public SubjectAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        infos = new ArrayList<>();
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up here. A
     * null argument is ignored and the old data stays.
     */
    public void addData(List<ExamDbEntity> data) {
        if (data != null) {
            infos = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses convertView when one is given, reading its ViewHolder from the tag, so findViewById
     * runs only for newly inflated cells.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_subjectadapter, parent, false);
            holder = new ViewHolder();
            holder.tv_pos = (TextView) convertView.findViewById(R.id.tv_pos);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExamDbEntity choosequestioninfo = infos.get(position);

        /** 0 默认，1答题正确，2答题错误 */
        switch (choosequestioninfo.getState()) {
            case 0:
                holder.tv_pos.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                holder.tv_pos.setBackgroundResource(R.drawable.bg_exam_subject_tv);
                break;
            case 1:
                holder.tv_pos.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                holder.tv_pos.setBackgroundResource(R.drawable.bg_exam_subject_tv_yes);
                break;
            case 2:
                holder.tv_pos.setTextColor(ContextCompat.getColor(mContext, R.color.color_ef5c5c));
                holder.tv_pos.setBackgroundResource(R.drawable.bg_exam_subject_tv_no);
                break;
        }

        // Labels are 1-based: position 0 shows "1" and position 9 shows "10".
        holder.tv_pos.setText(position + 1 + "");
        return convertView;
    }

    static class ViewHolder {
        TextView tv_pos;
    }
}
