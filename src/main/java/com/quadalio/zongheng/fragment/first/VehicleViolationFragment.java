/*
 * Violation list for one licence plate, loaded page by page from HomeService into a
 * PullRecyclerView. Pull-to-refresh and load-more both go through onRefresh, which sets the page
 * index and calls getData. getData cancels any request still running before it sends a new one. A
 * first-page response clears the list and fills the optional ad banner and the summary line of
 * unhandled count and fine. Every response sets the footer state and turns load-more on or off. A
 * ViewStub empty view is inflated on first need and shown again whenever no records arrive.
 */
package com.quadalio.zongheng.fragment.first;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.VehicleViolationAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.home.VehicleViolationAdvertEntity;
import com.quadalio.zongheng.entity.home.VehicleViolationBriefEntity;
import com.quadalio.zongheng.entity.home.VehicleViolationEntity;
import com.quadalio.zongheng.recyclerview.PullRecyclerView;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 车辆违章页面
 */
public class VehicleViolationFragment extends BaseFragment implements View.OnClickListener, PullRecyclerView.OnRecyclerRefreshListener {

    private View rootView;
    private Toolbar toolbar;
    private PullRecyclerView pullRecyclerView;
    private ImageView iv_close_ad;
    private TextView tv_ad_detail;
    private LinearLayout ll_ad;
    private TextView tv_illegal;
    private TextView tv_fine;
    private TextView tv_upload;

    private VehicleViolationAdapter adapter;

    /**
     * Read from the arguments. The prefix and number together form the plate, and both must be
     * non-empty or the host activity is finished.
     */
    private String plate_number_prefix, plate_number, car_type;
    /**
     * Zero-based page index sent to the server: reset to 0 on pull-to-refresh, incremented on
     * load-more.
     */
    private int page = 0;
    /**
     * Null until showEmptyView first inflates the stub. After that, non-null means ll_empty_view
     * exists and can be hidden or shown.
     */
    private ViewStub vs_empty_view;

    public static VehicleViolationFragment newInstance(Bundle bundle) {
        VehicleViolationFragment fragment = new VehicleViolationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_vehicle_violation;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        rootView = view;
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        ll_ad = (LinearLayout) view.findViewById(R.id.ll_ad);
        iv_close_ad = (ImageView) view.findViewById(R.id.iv_close_ad);
        tv_ad_detail = (TextView) view.findViewById(R.id.tv_ad_detail);
        tv_illegal = (TextView) view.findViewById(R.id.tv_illegal);
        tv_fine = (TextView) view.findViewById(R.id.tv_fine);
        tv_upload = (TextView) view.findViewById(R.id.tv_upload);

        initLazyView();
    }

    private void initLazyView() {
        if (getArguments() != null) {
            plate_number_prefix = getArguments().getString("plate_number_prefix");
            plate_number = getArguments().getString("plate_number");
            car_type = getArguments().getString("car_type");
        }

        // A missing prefix or number shows a toast and finishes the whole host activity. None of
        // the list setup below runs in that case.
        if (TextUtils.isEmpty(plate_number_prefix) || TextUtils.isEmpty(plate_number)) {
            ToastUtil.TShort(_mActivity, "车牌号不能为空");
            _mActivity.finish();
        } else {
            // Example: prefix "苏D" and number "ab123" give the title "苏DAB123". Only the number is
            // upper-cased.
            setBaseBackToolbar(toolbar, plate_number_prefix + plate_number.toUpperCase());

            adapter = new VehicleViolationAdapter(this,plate_number_prefix+plate_number);
            pullRecyclerView.setOnRefreshListener(this);
            pullRecyclerView.setLayoutManager(getLayoutManager());
            pullRecyclerView.setAdapter(adapter);
            pullRecyclerView.enableLoadMore(true);
            pullRecyclerView.setRefreshing();
            mLoadingView.showLoading();

            iv_close_ad.setOnClickListener(this);
            tv_upload.setOnClickListener(this);

            // Zero placeholders stay on screen until a first-page response with a brief replaces
            // them.
            tv_illegal.setText(getBrief("未处理违法 ", "0"));
            tv_fine.setText(getBrief("罚款 ", "￥0"));
        }
    }


    /**
     * The one outstanding request, kept so it can be cancelled when a new page is requested and in
     * onDestroy.
     */
    private Call<BaseCallEntity<VehicleViolationEntity>> call;

    private void getData() {
        // Cancelling first means a slow reply for an older page cannot land after the newer
        // request, for example a pull-to-refresh during a load-more.
        if (call != null) {
            call.cancel();
        }
        call = RetrofitUtils.creatApi(HomeService.class).getCarIllegalsData(plate_number_prefix, plate_number, page);
        call.enqueue(new MyCallback<BaseCallEntity<VehicleViolationEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<VehicleViolationEntity>> response) {
                mLoadingView.dismissLoadingView();
                if (null != response.body().getData()) {
                    //表示有更多数据
                    VehicleViolationEntity entity = response.body().getData();
                    // Only a hasmore value of 1 lets ads, the summary and items be processed. Any
                    // other value goes to the empty view with load-more turned off.
                    if (entity.getHasmore() == 1) {
                        // Page 0 resets the list, banner and summary; later pages only append
                        // items.
                        if(page == 0){
                            adapter.clear();
                            //判断是否有广告
                            if(null != entity.getAdvert()){
                                final VehicleViolationAdvertEntity advertEntity = entity.getAdvert();
                                // An advert with an empty title hides the banner. A null advert
                                // leaves the banner as it was.
                                if(TextUtils.isEmpty(advertEntity.getTitle())){
                                    ll_ad.setVisibility(View.GONE);
                                }else{
                                    ll_ad.setVisibility(View.VISIBLE);
                                    tv_ad_detail.setText(advertEntity.getTitle());
                                    // 点击广告时跳转
                                    tv_ad_detail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The click handler captures this response's advert,
                                            // so it opens that advert's target even after later
                                            // pages load.
                                            Utils.toTypeIntent(_mActivity,advertEntity.getConnect_to(),advertEntity.getData_id(),"",advertEntity.getData_link());
                                        }
                                    });
                                }
                            }

                            if(null != entity.getBrief()) {
                                VehicleViolationBriefEntity briefEntity = entity.getBrief();
                                tv_illegal.setText(getBrief("未处理违法 ", String.valueOf(briefEntity.getWFZGS())));
                                tv_fine.setText(getBrief("罚款 ", briefEntity.getWFZJE()));
                            }
                        }
                        if (null != entity.getIllegals() && entity.getIllegals().size() > 0) {
                            adapter.addData(entity.getIllegals());
                            // The null check avoids a lookup before the stub is inflated, since
                            // ll_empty_view only exists afterwards.
                            if (vs_empty_view != null) {
                                rootView.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                            }
                            // Example: 10 items sets footer state 0 and keeps load-more on. 9 or
                            // fewer items set state 2 and turn load-more off.
                            if (entity.getIllegals().size() > 9) {
                                adapter.notifyFooterState(new FooterEntity(0));
                                pullRecyclerView.enableLoadMore(true);
                            } else {
                                adapter.notifyFooterState(new FooterEntity(2));
                                pullRecyclerView.enableLoadMore(false);
                            }
                        } else {
                            // An empty or missing item list shows the empty view whatever the page
                            // index.
                            showEmptyView();
                            adapter.notifyFooterState(new FooterEntity(2));
                            pullRecyclerView.enableLoadMore(false);
                        }
                    }else{
                        showEmptyView();
                        adapter.notifyFooterState(new FooterEntity(2));
                        pullRecyclerView.enableLoadMore(false);
                    }
                } else {
                    showEmptyView();
                    adapter.notifyFooterState(new FooterEntity(2));
                    pullRecyclerView.enableLoadMore(false);
                }
                // The refresh indicator is stopped after every branch of a successful reply.
                pullRecyclerView.onRefreshCompleted();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<VehicleViolationEntity>> response) {
                pullRecyclerView.onRefreshCompleted();
                showEmptyView();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed(true, response.body().getError());
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                pullRecyclerView.onRefreshCompleted();
                adapter.notifyFooterState(new FooterEntity(3));
                ToastUtil.TShort(_mActivity, "" + msg);
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(int action) {
        // Action 1 means pull-to-refresh; any other value is treated as load-more.
        if (action == 1) {
            page = 0;
        } else {
            page++;
        }
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_ad:
                ll_ad.setVisibility(View.GONE);
                break;

            case R.id.tv_upload:
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(_mActivity);
                } else {
                    IntentUtils.jumpVehicleHistoryActivity(_mActivity,plate_number_prefix,plate_number,car_type);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a late reply from touching views after the fragment is gone.
        if (call != null) {
            call.cancel();
        }
    }


    private void showEmptyView() {
        // The first call inflates the stub and sets its colour and text once. Later calls only
        // make it visible again; onSuc hides it when items arrive.
        if (vs_empty_view == null) {
            vs_empty_view = (ViewStub) rootView.findViewById(R.id.vs_empty_view);
            vs_empty_view.inflate();
            // The colour and text are set only at inflation; later showings reuse them.
            rootView.findViewById(R.id.ll_empty_view).setBackgroundColor(Color.parseColor("#f2f2f2"));
            TextView tv_empty_content = (TextView) rootView.findViewById(R.id.tv_empty_content);
            tv_empty_content.setText("暂无违法记录");
        } else {
            rootView.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds s1 followed by s2, with only s2 coloured. Example: "罚款 " (3 chars) plus "￥0" (2
     * chars) colours indices 3 to 5.
     */
    public SpannableString getBrief(String s1,String s2){
        SpannableString sp = new SpannableString(s1+s2);
        ForegroundColorSpan fspan = new ForegroundColorSpan(ContextCompat.getColor(_mActivity, R.color.color_fd5657));
        sp.setSpan(fspan, s1.length(), s1.length() + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
