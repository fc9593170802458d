/*
 * Lists road rescue providers in a single row layout and lets a logged-in user phone one of them
 * from its row. Each bind fills the row from roadRescueEntities and attaches a fresh listener to
 * the phone field that captures that row's entity. A tap checks login, then the number, then the
 * CALL_PHONE permission. Only after starting the call does it send a request for that provider's
 * id through MapService. The request's callbacks are empty, so its result never changes the
 * screen.
 */
package com.quadalio.zongheng.adapter.first;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MapService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.home.RoadRescueEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RoadRescueAdapter extends BaseAdapter {
    private List<RoadRescueEntity> roadRescueEntities;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holds the most recent rescue-call request. Each requestCall replaces it.
     */
    private Call<BaseCallEntity> call;

    public RoadRescueAdapter(Context context) {
        this.context = context;
        roadRescueEntities = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return roadRescueEntities != null ? roadRescueEntities.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View layout = layoutInflater.inflate(R.layout.item_road_rescue, parent, false);
        return new ItemViewHolder(layout);
    }

    class ItemViewHolder extends BaseViewHolder {
        private SimpleDraweeView smv_image;
        private ImageView iv_recommend;
        private TextView tv_title;
        private TextView tv_phone;
        private TextView tv_content;
        private TextView tv_distance;

        public ItemViewHolder(View itemView) {
            super(itemView);
            smv_image = itemView.findViewById(R.id.smv_image);
            iv_recommend = itemView.findViewById(R.id.iv_recommend);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }

        @Override
        public void onBindViewHolder(int position) {
            final RoadRescueEntity roadRescueEntity = roadRescueEntities.get(position);
            smv_image.setImageURI(Uri.parse(roadRescueEntity.getMarker_logo()));
            tv_title.setText(roadRescueEntity.getMarker_name());
            tv_phone.setText(roadRescueEntity.getMarker_tel());
            tv_content.setText(roadRescueEntity.getMarker_desc());
            tv_distance.setText(roadRescueEntity.getMarker_distance() );
            // Only a marker_recommend of exactly 1 shows the badge. Both branches set visibility
            // because rows are reused.
            if(roadRescueEntity.getMarker_recommend() == 1){
                iv_recommend.setVisibility(View.VISIBLE);
            }else {
                iv_recommend.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so the captured entity always matches the row
            // now shown.
            tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to login before the number or permission
                    // is checked.
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(context);
                        return;
                    }
                    if (TextUtils.isEmpty(roadRescueEntity.getMarker_tel())) {
                        ToastUtil.TShort(context, "号码不能为空");
                        return;
                    }
                    // The number is trimmed first, so " 12345 " dials tel:12345.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + roadRescueEntity.getMarker_tel().trim()));
                    // The permission is only checked here. Without it a toast is shown, no call
                    // starts, and requestCall is skipped.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.TShort(context, "没有打电话权限");
                    } else {
                        context.startActivity(intent);
                        requestCall(roadRescueEntity.getMarker_id());
                    }
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Empties the list without notifying the view. The next addData call refreshes it.
     */
    public void clear() {
        roadRescueEntities.clear();
    }

    /**
     * Appends and refreshes the whole list. A null batch is ignored.
     */
    public void addData(List<RoadRescueEntity> newData) {
        if (newData != null) {
            roadRescueEntities.addAll(newData);
            notifyDataSetChanged();
        }
    }

    /**
     * Sends the report for rescueId asynchronously through enqueue. The success, other and failure
     * callbacks all do nothing.
     */
    private void requestCall(int rescueId) {
        call = RetrofitUtils.creatApi(MapService.class).requestRescueCall(rescueId);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
            }

            @Override
            public void onFail(String errorEvent) {
            }
        });
    }
}
