/*
 * Lists car brands grouped under letter headers, with a side index for jumping between letters. On
 * init it links a sticky-header decoration and the SideBar to the adapter, shows the loading view,
 * and downloads the brand data from the URL stored in the app's base settings. A successful body
 * is fed to the adapter one letter group at a time from A to Z. A failure shows a retry panel that
 * runs the same request again. onDestroy cancels the pending call, and the failure handler stays
 * silent for cancelled calls.
 */
package com.quadalio.zongheng.fragment.first;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.CarBrandAdapter;
import com.quadalio.zongheng.apiservice.HomeService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.home.ChooseCarTypeEntity;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.SideBar;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择品牌
 * Use the {@link CarBrandFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CarBrandFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CarBrandAdapter adapter;
    private TextView tv_dialog;
    private SideBar sideBar; // 右侧栏

    /**
     * Held so onDestroy can cancel it; each retry replaces it with the new call.
     */
    private Call<ChooseCarTypeEntity> call;
    /**
     * The decoration reads header data from the adapter, so it is built with the same adapter
     * instance that is set on the list.
     */
    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CarBrandFragment.
     */
    public static CarBrandFragment newInstance() {
        Bundle args = new Bundle();
        CarBrandFragment fragment = new CarBrandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_car_brand;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        tv_dialog = (TextView) rootView.findViewById(R.id.tv_dialog);
        sideBar = (SideBar) rootView.findViewById(R.id.sidebar);
        initLazyView();
    }

    private void initLazyView() {
        adapter = new CarBrandAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.setAdapter(adapter);

        //设置右侧触摸监听
        sideBar.setTextView(tv_dialog);
        // Touching a letter asks the adapter for the first row of that letter's section, using
        // only the first character of the string. A result of -1 means no brand is filed under it,
        // so the list stays where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
        // The loading view stays up until onResponse dismisses it or onFailure replaces it with
        // the failure panel.
        mLoadingView.showLoading(false);
        getData();
    }

    private void getData() {
        // The URL is read from base settings each time getData runs, including on retries.
        call = RetrofitUtils.creatApiNoBaseUrl(HomeService.class).getCarBrandData(MyApplication.getBaseSettingEntity().getCar_series_download_url());
        call.enqueue(new Callback<ChooseCarTypeEntity>() {
            @Override
            public void onResponse(Call<ChooseCarTypeEntity> call, Response<ChooseCarTypeEntity> response) {
                // Dismissed on any HTTP response; with a null body the list is left as it was.
                mLoadingView.dismissLoadingView();
                if (response.body() != null) {
                    ChooseCarTypeEntity entity = response.body();
                    // The list is cleared and then filled in fixed A to Z order, so row positions
                    // follow the alphabet. For example, if A holds 3 brands and B holds 2, B's
                    // rows are positions 3 and 4.
                    adapter.clear();
                    adapter.addData(entity.getA());
                    adapter.addData(entity.getB());
                    adapter.addData(entity.getC());
                    adapter.addData(entity.getD());
                    adapter.addData(entity.getE());
                    adapter.addData(entity.getF());
                    adapter.addData(entity.getG());
                    adapter.addData(entity.getH());
                    adapter.addData(entity.getI());
                    adapter.addData(entity.getJ());
                    adapter.addData(entity.getK());
                    adapter.addData(entity.getL());
                    adapter.addData(entity.getM());
                    adapter.addData(entity.getN());
                    adapter.addData(entity.getO());
                    adapter.addData(entity.getP());
                    adapter.addData(entity.getQ());
                    adapter.addData(entity.getR());
                    adapter.addData(entity.getS());
                    adapter.addData(entity.getT());
                    adapter.addData(entity.getU());
                    adapter.addData(entity.getV());
                    adapter.addData(entity.getW());
                    adapter.addData(entity.getX());
                    adapter.addData(entity.getY());
                    adapter.addData(entity.getZ());
                }
            }

            @Override
            public void onFailure(Call<ChooseCarTypeEntity> call, Throwable t) {
                // Retrofit reports a cancel from onDestroy through onFailure; returning here keeps
                // the toast and failure panel off a destroyed fragment.
                if (call.isCanceled()) {
                    return;
                }
                ToastUtil.TShort(_mActivity, "" + t.getMessage());
                mLoadingView.showFailed(false);
                // Retry shows the loading view again and calls getData, which starts a fresh call.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
