/*
 * Lists a plate's unprocessed violations inside a fragment. Each row can open payment, a map of
 * the location or the evidence photos. The fragment supplies the Context for inflation, colours,
 * dialogs and intents, and it also starts the payment page. Each bound row reads its entity from
 * illegalsEntityList, and the online-payment flag ZXJK decides both which pay label is shown and
 * what a tap on the row does. Photo taps go to getIlleagPhoto, which queries the server by JKBH
 * and, if pictures come back, opens a photo viewer at the first one.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.quadalio.zongheng.activity.home.WebviewActivity;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.home.IllegalPictureEntity;
import com.quadalio.zongheng.entity.home.VehicleViolationIllegalsEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.CustomTitleDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VehicleViolationAdapter extends BaseAdapter {
    private BaseFragment context;
    private String plate_number;
    /**
     * Built on the first tap of a row that cannot be paid online and reused after that.
     */
    private CustomTitleDialog dialog;

    private List<VehicleViolationIllegalsEntity> illegalsEntityList;
    private LayoutInflater layoutInflater;
    /**
     * Holds only the most recent photo request; each tap on a photo button replaces it.
     */
    private Call<BaseCallEntity<IllegalPictureEntity>> call;

    public VehicleViolationAdapter(BaseFragment context, String plate_number) {
        this.context = context;
        this.plate_number = plate_number;
        illegalsEntityList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context.getContext());
    }

    @Override
    protected int getDataCount() {
        return illegalsEntityList != null ? illegalsEntityList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_vehicle_violation, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Empties the list and refreshes the rows at once.
     */
    public void clear() {
        illegalsEntityList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends and refreshes. A null list is ignored with no refresh, so the earlier rows stay.
     */
    public void addData(List<VehicleViolationIllegalsEntity> list) {
        if (list != null) {
            illegalsEntityList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Colours just the value after the prefix. For example, "扣分 " plus "3" gives "扣分 3" with the
     * span over indices 3 to 4. A null value appears as "null".
     */
    public SpannableString getBrief(String prefix, String suffix) {
        SpannableString spannableString = new SpannableString(prefix + suffix);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color
                .color_fd5657)), prefix.length(), (prefix + suffix).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    class ItemViewHolder extends BaseViewHolder {
        private TextView tv_time;
        private TextView tv_car_type;
        private TextView tv_pay;
        private TextView tv_pay_cancel;
        private TextView tv_road;
        private TextView tv_address;
        private TextView tv_status;
        private TextView tv_point;
        private TextView tv_fine;
        private TextView tv_photo;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_car_type = (TextView) itemView.findViewById(R.id.tv_car_type);
            tv_pay = (TextView) itemView.findViewById(R.id.tv_pay);
            tv_pay_cancel = (TextView) itemView.findViewById(R.id.tv_pay_cancel);
            tv_road = (TextView) itemView.findViewById(R.id.tv_road);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_point = (TextView) itemView.findViewById(R.id.tv_point);
            tv_fine = (TextView) itemView.findViewById(R.id.tv_fine);
            tv_photo = (TextView) itemView.findViewById(R.id.tv_photo);
        }

        @Override
        public void onBindViewHolder(int position) {
            final VehicleViolationIllegalsEntity entity = illegalsEntityList.get(position);
            tv_time.setText(entity.getWFSJ());

            // Only a ZXJK of exactly "1" shows tv_pay; any other value, including an empty one,
            // shows tv_pay_cancel. Both branches clear tv_car_type, so a recycled view keeps no
            // text from a previous row.
            if (entity.getZXJK().equals("1")) {
                tv_car_type.setText("");
                tv_pay.setVisibility(View.VISIBLE);
                tv_pay_cancel.setVisibility(View.GONE);
            } else {
                tv_car_type.setText("");
                tv_pay.setVisibility(View.GONE);
                tv_pay_cancel.setVisibility(View.VISIBLE);
            }

            tv_road.setText(entity.getWFDZ());
            tv_address.setText(entity.getWFXWNR());
            // Appeal status 2 gets its own label and colour. Every other status, including zero,
            // is shown with the unprocessed label.
            if (entity.getAppeal_status() == 2) {
                tv_status.setTextColor(Color.parseColor("#ff795c"));
                tv_status.setText("申诉中");
            } else {
                tv_status.setTextColor(Color.parseColor("#fd7778"));
                tv_status.setText("未处理");
            }

            // Records with no points value hide the points line instead of showing an empty
            // coloured span.
            if (TextUtils.isEmpty(entity.getWFJF())) {
                tv_point.setVisibility(View.GONE);
            } else {
                tv_point.setVisibility(View.VISIBLE);
                tv_point.setText(getBrief("扣分 ", entity.getWFJF()));
            }
            tv_fine.setText(getBrief("罚款 ", entity.getWFJE()));



            // The listeners are set again on each bind so they capture this row's entity.
            // Otherwise a recycled view would act on the record it showed before.
            tv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getIlleagPhoto(entity.getJKBH());
                }
            });
            // 违法地点：在地图上查看
            tv_road.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.jumpVehicleMapActivity(context.getContext(), plate_number, entity.getJKBH(), entity.getJDSBH());
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {
            VehicleViolationIllegalsEntity entity = illegalsEntityList.get(position);
            // Uses the same "1" test as binding. A row showing the pay label opens WebviewActivity
            // with the pay link and the two record numbers, and any other row shows a one-button
            // notice.
            if (entity.getZXJK().equals("1")) {
                Intent intent = new Intent(context.getContext(), WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", entity.getPay_link());
                bundle.putString("JKBH", entity.getJKBH());
                bundle.putString("JDSBH", entity.getJDSBH());
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                if (dialog == null) {
                    dialog = new CustomTitleDialog(context.getContext());
                }
                dialog.showOneBtn("暂不支持缴费", "请自行前往线下窗口缴费", "知道了");
                // The listener is set again on every tap, so the reused dialog's OK button
                // dismisses it each time.
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }


    }

    /**
     * Fetches the evidence pictures for one record by its JKBH. The results arrive in the
     * callbacks rather than as a return value.
     */
    private void getIlleagPhoto(String jkbh) {
        call = RetrofitUtils.creatApi(HomeService.class).getIllegalPicture(jkbh);
        call.enqueue(new MyCallback<BaseCallEntity<IllegalPictureEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<IllegalPictureEntity>> response) {
                // A missing data object and a null or empty picture list both end in the same
                // empty-data toast.
                if( response.body().getData()!=null){
                    List<String> piclist = response.body().getData().getJLJH();
                    if(piclist!=null&&piclist.size()>0){
                        List<AttachEntity> list = new ArrayList<AttachEntity>();
                        // Each picture string is wrapped in an AttachEntity with 1 as the second
                        // argument, and the viewer opens at index 0.
                        for(String str:piclist){
                            list.add(new AttachEntity(str, 1));
                        }
                        IntentUtils.jumpPhoto_See_Save(VehicleViolationAdapter.this.context.getContext(), 0, list);
                    }else{
                        ToastUtil.TShort(VehicleViolationAdapter.this.context.getContext(),"数据为空");
                    }
                }else{
                    ToastUtil.TShort(VehicleViolationAdapter.this.context.getContext(),"数据为空");
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<IllegalPictureEntity>> response) {
                // Shows the body's status and error text joined by one space.
                ToastUtil.TShort(VehicleViolationAdapter.this.context.getContext(),  response.body().getStatus() + " " +
                        response.body().getError());
            }

            @Override
            public void onFail(String message) {
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null to the toast.
                ToastUtil.TShort(VehicleViolationAdapter.this.context.getContext(), "" + message);
            }
        });
    }
}
