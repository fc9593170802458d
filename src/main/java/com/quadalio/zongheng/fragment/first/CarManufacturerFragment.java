/*
 * Shows every car series of one brand, flattened into a single sticky-header list. The brand
 * arrives as a Serializable under "car" in the bundle given to newInstance. Each manufacturer's
 * series are tagged with that manufacturer's id and name and appended in order. The list is built
 * once in init from the arguments alone, with no network request.
 */
package com.quadalio.zongheng.fragment.first;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.first.CarManufacturerAdapter;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.home.CarBrandEntity;
import com.quadalio.zongheng.entity.home.CarManufacturerEntity;
import com.quadalio.zongheng.entity.home.CarSeriesEntity;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择品牌、车系
 * Use the {@link CarManufacturerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CarManufacturerFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CarManufacturerAdapter adapter;

    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CarManufacturerFragment.
     */
    public static CarManufacturerFragment newInstance(Bundle bundle) {
        // The caller's bundle is used as the arguments directly; it must hold a CarBrandEntity
        // under "car" for the list to fill.
        CarManufacturerFragment fragment = new CarManufacturerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_car_manufacture;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        initLazyView();
    }

    private void initLazyView() {
        adapter = new CarManufacturerAdapter(_mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.setAdapter(adapter);

        if (getArguments() != null) {
            CarBrandEntity carBrandEntity = (CarBrandEntity) getArguments().getSerializable("car");
            // Flattening example: manufacturers M1 (series s1, s2) and M2 (series s3) give [s1,
            // s2, s3], with s1 and s2 carrying M1's id and name.
            List<CarSeriesEntity> carTypeEntities = new ArrayList<>();
            for (CarManufacturerEntity manufacturerEntity : carBrandEntity.getChild()) {
                for(CarSeriesEntity entity : manufacturerEntity.getChild()){
                    // Parent id and name are copied onto each series so the flat list still
                    // records which manufacturer each came from; this changes the series objects
                    // held inside the passed brand.
                    entity.setPid(manufacturerEntity.getId());
                    entity.setpName(manufacturerEntity.getName());
                    carTypeEntities.add(entity);
                }
            }
            adapter.addData(carTypeEntities);
        }

    }
}
