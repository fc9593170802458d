/*
 * Feeds a ViewPager with one leading add-car page followed by one page per car in the home data.
 * Page 0 holds the add-car card and, for logged-in members whose authentication value is 1, a
 * driver-licence summary. Each later page shows the plate, series, logo, violation count and fine
 * of car position-1. addData stores both the whole HomeEntity and its car list, then forces every
 * page to be rebuilt, because getItemPosition returns POSITION_NONE. instantiateItem inflates and
 * attaches each page, and destroyItem detaches it.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.home.HomeEntity;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeMyCarPagerAdapter extends PagerAdapter {


    /**
     * Page index i maps to car index i-1, because page 0 is the add-car page. getCars may set this
     * to null, which getCount handles.
     */
    private List<HomeEntity.Cars> infos = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The last entity given to addData, possibly null. Page 0 reads authentication and licence
     * data from it both when built and when its card is clicked.
     */
    private HomeEntity homeEntity;

    public HomeMyCarPagerAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // One extra page is always reserved for adding a car, so a null or empty list still yields
        // one page. For example, 3 cars give 4 pages.
        return infos == null ? 1 : (infos.size() + 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        if (position == 0) {
            view = inflater.inflate(R.layout.item_homefragment_pager_addcar, container, false);
            CardView cardView_addCar = (CardView) view.findViewById(R.id.cardview_addcar);
            TextView tv_jiazhishengxinxi = (TextView) view.findViewById(R.id.tv_jiazhishengxinxi);
            LinearLayout ll_driver_info = (LinearLayout) view.findViewById(R.id.ll_driver_info);
            // Logged-out users never see driver info. Logged-in users see it only when the entity
            // exists and its authentication value is 1.
            if (!MyApplication.isLogin()) {
                ll_driver_info.setVisibility(View.GONE);
            } else {
                if (homeEntity != null && homeEntity.getMember_authentication() == 1) {
                    ll_driver_info.setVisibility(View.VISIBLE);
                    // With licence data, the text joins status, points deducted and expiry date,
                    // and tapping it opens the driver screen. Without licence data, a fixed
                    // message is shown and no listener is attached here.
                    if(homeEntity.getLicense_info()!= null){
                        tv_jiazhishengxinxi.setText("驾驶证信息:" + homeEntity.getLicense_info().getZT() + "/扣" + homeEntity.getLicense_info().getLJJF() + "分/有效期至" + homeEntity.getLicense_info().getYXQZ());
                        tv_jiazhishengxinxi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.jumpMyDriverActivity(mContext);
                            }
                        });
                    }else{
                        tv_jiazhishengxinxi.setText("驾驶证信息：未查询到相关数据");
                    }
                } else {
                    ll_driver_info.setVisibility(View.GONE);
                }
            }
            cardView_addCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(mContext);
                    } else {
                        // Authentication value 4 shows a dialog that either opens identity
                        // verification or just dismisses. Any other value, or a missing entity,
                        // opens the add-car screen with null, meaning no existing car.
                        if (homeEntity != null && homeEntity.getMember_authentication() == 4) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("为保护您的信息安全，请先完善身份信息，方可使用此功能");
                            builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    IntentUtils.jumpVerifyNameActivity(mContext);
                                }
                            });
                            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog mdialog = builder.create();
                            mdialog.show();

                        } else {
                            IntentUtils.jumpAddCarActivity(mContext, null);
                        }
                    }
                }
            });
        } else {
            view = inflater.inflate(R.layout.item_homefragment_pager_mycar, container, false);
            TextView tv_chepaihaoma = (TextView) view.findViewById(R.id.tv_chepaihaoma);
            ImageView imv_edit = (ImageView) view.findViewById(R.id.imv_edit);
            TextView tv_xinghao = (TextView) view.findViewById(R.id.tv_xinghao);
            SimpleDraweeView my_image_view = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
            TextView tv_weizhang_num = (TextView) view.findViewById(R.id.tv_weizhang_num);
            TextView tv_nodeal_content = (TextView) view.findViewById(R.id.tv_nodeal_content);

            // Offset by one for the leading page; for example, page 2 shows the car at index 1.
            tv_chepaihaoma.setText("" + infos.get(position - 1).getPlate_number());
            tv_xinghao.setText("" + infos.get(position - 1).getSeries());

            ImageLoader.load(my_image_view, "" + infos.get(position - 1).getLogo());


            tv_weizhang_num.setText("" + infos.get(position - 1).getWFZGS());
            tv_nodeal_content.setText("罚款 " + infos.get(position - 1).getWFZJE() + "元");

            imv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing opens the add-car screen prefilled with this car's info. When the
                    // info is null, the tap does nothing.
                    if (infos.get(position - 1).getInfo() != null) {
                        IntentUtils.jumpAddCarActivity(mContext, infos.get(position - 1).getInfo());
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening violations needs both the plate prefix and the plate number. The
                    // number is upper-cased before it is passed on, and a toast appears if either
                    // value is missing.
                    HomeEntity.Cars.CarsInfos carsInfos = infos.get(position - 1).getInfo();
                    if (carsInfos == null || TextUtils.isEmpty(carsInfos.getPlate_number()) || TextUtils.isEmpty(carsInfos.getPlate_number_prefix())) {
                        ToastUtil.TShort(mContext, "缺少参数");
                    } else {
                        IntentUtils.jumpVehicleViolationActivity(mContext, carsInfos.getPlate_number_prefix(), carsInfos.getPlate_number().toUpperCase(), carsInfos.getCar_type());
                    }
                }
            });

        }

        // The page is attached to the container before being returned as the key. destroyItem
        // later removes this same view.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged. That is how page 0 picks up new login and licence state.
        return POSITION_NONE;
    }

    /**
     * A null argument still clears homeEntity, but keeps the old car list and triggers no refresh.
     * A non-null argument replaces both and rebuilds all pages.
     */
    public void addData(HomeEntity datas) {
        homeEntity = datas;
        if (datas != null) {
            infos = datas.getCars();
            notifyDataSetChanged();
        }
    }
}
