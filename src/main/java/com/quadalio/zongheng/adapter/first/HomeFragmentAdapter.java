/*
 * Home-screen RecyclerView adapter whose rows come from a list of row types rather than a data
 * list. buildTypes always emits the car pager and the module row. It then adds the news, pai and
 * shop sections only for lists that are non-empty in the current HomeEntity. getItemCount and
 * getItemViewType read that type list, and onCreateViewHolder picks a holder for each type. Each
 * section holder builds its nested adapter once in its constructor, and onBindViewHolder only
 * hands it the matching part of homeEntity. addData is the only way to replace the entity; it
 * rebuilds the types and refreshes the whole list.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.home.HomeEntity;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表：我的车轮播、功能入口（天气、车讯、驾考、救援、维修、随手拍、商城、金币），
 * 以及有数据时才显示的资讯、圈子、商品三个版块。
 */
public class HomeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values serve both as view types and as entries in types; the order of the adds in
     * buildTypes decides the display order, not these numbers.
     */
    private static final int TYPE_CAR = 0;
    private static final int TYPE_MODULE = 1;
    private static final int TYPE_NEWS = 2;
    private static final int TYPE_PAI = 3;
    private static final int TYPE_SHOP = 4;

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null until the first addData; the car and module rows still show meanwhile.
     */
    private HomeEntity homeEntity;
    /**
     * Row types in display order, rebuilt by addData.
     */
    private List<Integer> types = new ArrayList<>();

    public HomeFragmentAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        // Built here so the car and module rows show before any data arrives.
        buildTypes();
    }

    /**
     * Car and module rows always show. The three lists show only when the server sent items.
     */
    private void buildTypes() {
        // Cleared first so that repeated calls replace the rows rather than append to them. For
        // example, an entity with news and products but no pos gives [CAR, MODULE, NEWS, SHOP],
        // which is four rows.
        types.clear();
        types.add(TYPE_CAR);
        types.add(TYPE_MODULE);
        if (homeEntity != null) {
            if (homeEntity.getNews() != null && !homeEntity.getNews().isEmpty()) {
                types.add(TYPE_NEWS);
            }
            if (homeEntity.getPos() != null && !homeEntity.getPos().isEmpty()) {
                types.add(TYPE_PAI);
            }
            if (homeEntity.getProductions() != null && !homeEntity.getProductions().isEmpty()) {
                types.add(TYPE_SHOP);
            }
        }
    }

    @Override
    public int getItemCount() {
        // From 2 to 5: the two fixed rows plus one for each non-empty section.
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes types directly, so the view type is the stored constant.
        return types.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // NEWS, PAI and SHOP inflate the same section layout; each holder class sets its own
        // title, more link and layout manager.
        switch (viewType) {
            case TYPE_CAR:
                return new CarViewHolder(inflater.inflate(R.layout.item_homefragment_car, parent, false));
            case TYPE_MODULE:
                return new ModuleViewHolder(inflater.inflate(R.layout.item_homefragment_module, parent, false));
            case TYPE_NEWS:
                return new NewsViewHolder(inflater.inflate(R.layout.item_homefragment_section, parent, false));
            case TYPE_PAI:
                return new PaiViewHolder(inflater.inflate(R.layout.item_homefragment_section, parent, false));
            case TYPE_SHOP:
            // Any unknown type also gets a shop holder.
            default:
                return new ShopViewHolder(inflater.inflate(R.layout.item_homefragment_section, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A section type is in types only when homeEntity is non-null and that list is non-empty,
        // and addData never stores null, so the section lists exist when bound.
        switch (getItemViewType(position)) {
            case TYPE_CAR:
                ((CarViewHolder) holder).carPagerAdapter.addData(homeEntity);
                break;
            case TYPE_NEWS:
                ((NewsViewHolder) holder).newsAdapter.addDatas(homeEntity.getNews());
                break;
            case TYPE_PAI:
                ((PaiViewHolder) holder).paiAdapter.addDatas(homeEntity.getPos());
                break;
            case TYPE_SHOP:
                ((ShopViewHolder) holder).shopAdapter.addDatas(homeEntity.getProductions());
                break;
            // The module row has no data to bind; its listeners are set once in its holder
            // constructor.
            default:
                break;
        }
    }

    /**
     * 我的车：第 0 页是添加车辆/驾驶证信息，之后每页一辆车
     */
    class CarViewHolder extends RecyclerView.ViewHolder {
        ViewPager viewpager_car;
        HomeMyCarPagerAdapter carPagerAdapter;

        public CarViewHolder(View itemView) {
            super(itemView);
            viewpager_car = (ViewPager) itemView.findViewById(R.id.viewpager_car);
            // 10 dp gap between car pages, converted to pixels for the current screen density.
            viewpager_car.setPageMargin(DensityUtils.dip2px(mContext, 10));
            // One pager adapter per holder, created with the holder and refilled on each bind.
            carPagerAdapter = new HomeMyCarPagerAdapter(mContext);
            viewpager_car.setAdapter(carPagerAdapter);
        }
    }

    /**
     * 功能入口
     */
    class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * All eight entries share this holder as their listener, and onClick sorts them by view
         * id.
         */
        public ModuleViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.tv_weather).setOnClickListener(this);
            itemView.findViewById(R.id.tv_news).setOnClickListener(this);
            itemView.findViewById(R.id.tv_exam).setOnClickListener(this);
            itemView.findViewById(R.id.tv_rescue).setOnClickListener(this);
            itemView.findViewById(R.id.tv_repair).setOnClickListener(this);
            itemView.findViewById(R.id.tv_suishoupai).setOnClickListener(this);
            itemView.findViewById(R.id.tv_shop).setOnClickListener(this);
            itemView.findViewById(R.id.tv_gold).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The seven-argument toTypeIntent calls are the entries that the inline comments mark
            // as needing login.
            switch (v.getId()) {
                case R.id.tv_weather:
                    IntentUtils.jumpWeatherActivity(mContext);//天气
                    break;
                case R.id.tv_news:
                    IntentUtils.jumpNewsActivity(mContext);//车讯
                    break;
                case R.id.tv_exam:
                    Utils.toTypeIntent(mContext, 19, 0, "", "", 1, 0);//驾考，需要登录
                    break;
                case R.id.tv_rescue:
                    Utils.toTypeIntent(mContext, 16, 0, "", "");//道路救援
                    break;
                case R.id.tv_repair:
                    Utils.toTypeIntent(mContext, 17, 0, "", "");//维修保养
                    break;
                case R.id.tv_suishoupai:
                    Utils.toTypeIntent(mContext, 8, 0, "", "");//随手拍
                    break;
                case R.id.tv_shop:
                    Utils.toTypeIntent(mContext, 6, 0, "", "", 1, 0);//车商城，需要登录
                    break;
                case R.id.tv_gold:
                    Utils.toTypeIntent(mContext, 7, 0, "", "", 1, 0);//金币兑换，需要登录
                    break;
            }
        }
    }

    /**
     * 资讯版块，"更多"进入资讯列表
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        HomeFragmentNewsAdapter newsAdapter;

        public NewsViewHolder(View itemView) {
            super(itemView);
            TextView tv_section_title = (TextView) itemView.findViewById(R.id.tv_section_title);
            TextView tv_section_more = (TextView) itemView.findViewById(R.id.tv_section_more);
            RecyclerView recyclerview_section = (RecyclerView) itemView.findViewById(R.id.recyclerview_section);
            tv_section_title.setText("车讯");
            // Turns on the shared layout's more link and points it at the news list.
            tv_section_more.setVisibility(View.VISIBLE);
            tv_section_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.jumpNewsActivity(mContext);
                }
            });
            recyclerview_section.setLayoutManager(new LinearLayoutManager(mContext));
            // With nested scrolling off, the inner list moves with the outer RecyclerView instead
            // of scrolling on its own.
            recyclerview_section.setNestedScrollingEnabled(false);
            newsAdapter = new HomeFragmentNewsAdapter(mContext);
            recyclerview_section.setAdapter(newsAdapter);
        }
    }

    /**
     * 圈子版块，横向滑动
     */
    class PaiViewHolder extends RecyclerView.ViewHolder {
        HomeFragmentPaiAdapter paiAdapter;

        public PaiViewHolder(View itemView) {
            super(itemView);
            TextView tv_section_title = (TextView) itemView.findViewById(R.id.tv_section_title);
            TextView tv_section_more = (TextView) itemView.findViewById(R.id.tv_section_more);
            RecyclerView recyclerview_section = (RecyclerView) itemView.findViewById(R.id.recyclerview_section);
            tv_section_title.setText("圈子");
            // This section has no more link.
            tv_section_more.setVisibility(View.GONE);
            // Horizontal strip; unlike the news and shop lists, nested scrolling is left on here.
            recyclerview_section.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            paiAdapter = new HomeFragmentPaiAdapter(mContext);
            recyclerview_section.setAdapter(paiAdapter);
        }
    }

    /**
     * 商品版块，"更多"进入车商城（需要登录）
     */
    class ShopViewHolder extends RecyclerView.ViewHolder {
        HomeFragmentShopAdapter shopAdapter;

        public ShopViewHolder(View itemView) {
            super(itemView);
            TextView tv_section_title = (TextView) itemView.findViewById(R.id.tv_section_title);
            TextView tv_section_more = (TextView) itemView.findViewById(R.id.tv_section_more);
            RecyclerView recyclerview_section = (RecyclerView) itemView.findViewById(R.id.recyclerview_section);
            tv_section_title.setText("车商城");
            tv_section_more.setVisibility(View.VISIBLE);
            tv_section_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same target and arguments as the module row's 车商城 entry.
                    Utils.toTypeIntent(mContext, 6, 0, "", "", 1, 0);
                }
            });
            // Two products per grid row.
            recyclerview_section.setLayoutManager(new GridLayoutManager(mContext, 2));
            recyclerview_section.setNestedScrollingEnabled(false);
            shopAdapter = new HomeFragmentShopAdapter(mContext);
            recyclerview_section.setAdapter(shopAdapter);
        }
    }

    /**
     * Keeps the entity for every row and rebuilds the row list. A null entity keeps the current
     * rows.
     */
    public void addData(HomeEntity datas) {
        if (datas != null) {
            homeEntity = datas;
            buildTypes();
            // A full refresh, because rows can be inserted or removed when a section becomes empty
            // or non-empty; each visible holder rebinds and refills its nested adapter.
            notifyDataSetChanged();
        }
    }
}
