/*
 * Lists activities with a title, start text, logo, status icon and a status-dependent participate
 * button, overriding BaseAdapter's getDataCount and onCreateNormalViewHolder. Rows live in an
 * internal list that addData appends to and clear empties, and each holder binds by reading that
 * list at its position. Only rows with status 1 get a working button, which sends a logged-out
 * user to login and otherwise hands the row's connection type and link to the shared navigation
 * helper.
 */
package com.quadalio.zongheng.adapter.live;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.live.LiveMoreEntity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveMoreAdapter extends BaseAdapter {

    private Context mContext;
    private List<LiveMoreEntity> liveEntityList;
    private LayoutInflater layoutInflater;

    public LiveMoreAdapter(Context context) {
        this.mContext = context;
        liveEntityList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        // Zero when the list is empty.
        return liveEntityList != null ? liveEntityList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Single row type, so viewType is not consulted.
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_live_more, parent, false));
    }

    public void clear() {
        // No notify here; the next addData refreshes the view.
        liveEntityList.clear();
    }

    public void addData(List<LiveMoreEntity> entityList) {
        // Null is ignored; non-null lists are appended after current rows.
        if (entityList != null) {
            liveEntityList.addAll(entityList);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder {

        private TextView tv_title;
        private TextView tv_date;
        private SimpleDraweeView smv_image;
        private Button btn_participate;
        private ImageView iv_status;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            smv_image = (SimpleDraweeView) itemView.findViewById(R.id.smv_image);
            btn_participate = (Button) itemView.findViewById(R.id.btn_participate);
            iv_status = (ImageView) itemView.findViewById(R.id.iv_status);

        }

        @Override
        public void onBindViewHolder(int position) {
            final LiveMoreEntity entity = liveEntityList.get(position);
            tv_title.setText(entity.getTitle());
            // The start field is shown as given, with no date formatting.
            tv_date.setText(entity.getStart());
            // The logo string is parsed as a URI for the drawee view to load.
            smv_image.setImageURI(Uri.parse(entity.getLogo()));
            // Status 1 shows the in-progress icon and the green outlined button. Every other value
            // gets the finished icon, grey styling and a button that does nothing.
            if (entity.getStatus() == 1) {
                iv_status.setImageResource(R.mipmap.icon_activity_progress);
                btn_participate.setBackgroundResource(R.drawable.selector_corner_2eb_hollow);
                btn_participate.setTextColor(Color.parseColor("#2eb66a"));
                btn_participate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Login state is checked at tap time, not bind time, so a user who logs in
                        // after the row was bound goes straight through.
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                        } else {
                            // connect_to is used as the navigation type and data_link as the URL,
                            // unlike the grid items which pass type and url.
                            Utils.toTypeIntent(mContext, entity.getConnect_to(), entity.getData_id(),
                                    entity.getTitle(), entity.getData_link(), entity.getNeed_login(), entity.getNeed_authentication());

                        }

                    }
                });
            } else {
                iv_status.setImageResource(R.mipmap.icon_activity_finish);
                btn_participate.setBackgroundResource(R.drawable.selector_corner_ccc_hollow);
                btn_participate.setTextColor(Color.parseColor("#666666"));
                // Clearing the listener matters because holders are recycled: a finished row
                // reusing a holder from an in-progress row would otherwise keep that row's click
                // action.
                btn_participate.setOnClickListener(null);
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }
}
