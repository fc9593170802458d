/*
 * Lists SuiShouPai entries inside a BaseFragment. Each row shows a screenshot, two times, an
 * address and a colored status label. A tap pushes a MySSPDetailFragment for that entry's id.
 * addData appends to a list kept for the adapter's lifetime, and clear only empties it. The
 * fragment supplies both the inflater's context and the target for navigation.
 */
package com.quadalio.zongheng.adapter.my;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.my.MySuiShouPaiEntity;
import com.quadalio.zongheng.fragment.my.MySSPDetailFragment;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MySuiShouPaiAdapter extends BaseAdapter {
    private BaseFragment fragment;
    private LayoutInflater layoutInflater;
    private List<MySuiShouPaiEntity> suiShouPaiList;

    /**
     * The fragment must already have a context here, because the LayoutInflater is built from it.
     */
    public MySuiShouPaiAdapter(BaseFragment fragment) {
        this.fragment = fragment;
        this.suiShouPaiList = new ArrayList<MySuiShouPaiEntity>();
        this.layoutInflater = LayoutInflater.from(fragment.getContext());
    }

    @Override
    protected int getDataCount() {
        return suiShouPaiList != null ? suiShouPaiList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_my_suishoupai, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Empties the list without notifying. The view keeps its old rows until something calls
     * notifyDataSetChanged, such as the next addData with a non-null list.
     */
    public void clear() {
        suiShouPaiList.clear();
    }

    /**
     * Appends after the existing entries, so successive pages stack in call order; call clear
     * first to reload from scratch. A null list changes nothing and sends no notify.
     */
    public void addData(List<MySuiShouPaiEntity> list) {
        if (list != null) {
            suiShouPaiList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private SimpleDraweeView smv_image;
        private TextView tv_recently_time;
        private TextView tv_time;
        private TextView tv_address;
        private TextView tv_status;

        public ItemViewHolder(View itemView) {
            super(itemView);
            smv_image = (SimpleDraweeView) itemView.findViewById(R.id.smv_image);
            tv_recently_time = (TextView) itemView.findViewById(R.id.tv_recently_time);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }

        @Override
        public void onBindViewHolder(int position) {
            MySuiShouPaiEntity info = suiShouPaiList.get(position);
            if (!TextUtils.isEmpty(info.getScreenshot())) {
                smv_image.setImageURI(Uri.parse(info.getScreenshot()));
            } else {
                smv_image.setImageURI((Uri) null);
            }
            tv_recently_time.setText(info.getOperated_time());
            tv_time.setText(info.getOccur_time());
            tv_address.setText(info.getAddress());
            // Status codes 1 to 4 each set their own label and color. Any other code leaves the
            // text and color that this view showed for its previous row.
            switch (info.getStatus()) {
                case 1:
                    tv_status.setText("已录用");
                    tv_status.setTextColor(Color.parseColor("#2eb66a"));
                    break;
                case 2:
                    tv_status.setText("待审核");
                    tv_status.setTextColor(Color.parseColor("#ff795c"));
                    break;
                case 3:
                    tv_status.setText("未录用");
                    tv_status.setTextColor(Color.parseColor("#fd5657"));
                    break;
                case 4:
                    tv_status.setText("审核中");
                    tv_status.setTextColor(Color.parseColor("#fda651"));
                    break;
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            int did = suiShouPaiList.get(position).getId();
            // Only a positive id opens the detail fragment, passed in the Bundle under the key
            // "id". Zero or a negative id shows a short toast instead.
            if (did > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", suiShouPaiList.get(position).getId());
                fragment.start(MySSPDetailFragment.newInstance(bundle));
            } else {
                ToastUtil.TShort(fragment.getContext(), "参数错误");
            }
        }
    }
}
