/*
 * Backs the map search screen's swipe-menu list, which has a fixed header row of category
 * shortcuts, one row per saved search record, and a fixed footer that offers to clear the history.
 * getItemCount adds two to the record count, and getItemViewType maps each adapter position to a
 * type. onCreateContentView and onCompatCreateViewHolder then turn that type into a layout and a
 * holder, and onBindViewHolder fills the holder and wires its clicks. Record rows use position
 * minus one as their index into infos, a list that addData replaces as a whole. Record taps go out
 * through the item listener, and the header's collection entry goes out through OnClickListener.
 */
package com.quadalio.zongheng.adapter.second;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.map.SearchSaveEntity;
import com.quadalio.zongheng.myinterface.OnItemClickListener;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 地图搜索记录定位框 搜索框 其他信息存放处
 */
public class MapSearchAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {

    /**
     * adapter加载type类型
     */
    public static final int Type_Normal = 1;            // 正常信息
    /**
     * Types 2 and 3 inflate the same layout and use the same holder, so they differ only as
     * RecyclerView view types.
     */
    public static final int Type_Location = 2;           // 位置：未收藏
    public static final int Type_Location_Collected = 3; // 位置：已收藏
    public static final int Type_Search = 4;             // 搜索记录
    public static final int Type_Bottom = 5;             // 尾部信息


    /**
     * Built once from the constructor's context and reused for every row type.
     */
    private LayoutInflater inflater;

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * 收藏按钮点击回调
     */
    public interface OnClickListener {

        public void onClick(View view);
    }

    /**
     * Receives taps on the header's collection entry; when it is null, those taps do nothing.
     */
    private OnClickListener mOnClickListener;
    /**
     * 数据集合
     */
    private List<SearchSaveEntity> infos;

    /**
     * infos starts empty, so before any data arrives the list still shows two rows, the header and
     * the footer.
     */
    public MapSearchAdapter(Context context, SupportActivity _Activity) {
        this.mContext = context;
        this._Activity = _Activity;
        infos = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 点击收藏事件
     */
    public void setOnCollectDilaogClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * 加载数据 整体替换
     */
    public void addData(List<SearchSaveEntity> datas) {
        // A null argument is ignored and the previous records stay. Otherwise the given list
        // object itself becomes infos, so later clear() calls in this adapter also empty the
        // caller's list.
        if (datas != null) {
            infos = datas;
            notifyDataSetChanged();
        }
    }

    /**
     * 数据条数加上首尾两项
     */
    @Override
    public int getItemCount() {
        // For example, with 3 records there are 5 positions: 0 is the header, 1 to 3 are records,
        // and 4 is the footer.
        return infos == null ? 2 : infos.size() + 2;
    }

    /**
     * 根据位置返回item类型
     */
    @Override
    public int getItemViewType(int position) {
        // Worked case with 3 records: position 0 gives Type_Normal, position 4 (count 5 minus 1)
        // gives Type_Bottom, and position 2 reads infos.get(1).
        int type = 0;
        if (position == 0) {
            type = Type_Normal;
        } else if (position == getItemCount() - 1) {
            type = Type_Bottom;
        } else {
            SearchSaveEntity entity = infos.get(position - 1);
            // A record becomes a location row only when both latitude and longitude are non-zero;
            // if either is zero, it is shown as a plain search-text row.
            if (entity.getLatitude() != 0 && entity.getLongitude() != 0) {
                // A collect value of 0 means not collected, and any other value gives the
                // collected type.
                if (entity.getCollect() == 0) {
                    type = Type_Location;
                } else {
                    type = Type_Location_Collected;
                }
            } else {
                type = Type_Search;
            }
        }
        return type;
    }

    /**
     * 按viewType创建内容布局
     */
    @Override
    public View onCreateContentView(ViewGroup parent, final int viewType) {
        View inflate = null;
        // Only the five constants returned by getItemViewType reach this switch; any other value
        // would leave the view null.
        switch (viewType) {
            case Type_Normal:
                inflate = inflater.inflate(R.layout.item_searchfragment_normal, parent, false);
                break;
            case Type_Location:
                inflate = inflater.inflate(R.layout.item_searchfragment_location, parent, false);
                break;
            case Type_Location_Collected:
                inflate = inflater.inflate(R.layout.item_searchfragment_location, parent, false);
                break;
            case Type_Search:
                inflate = inflater.inflate(R.layout.item_searchfragment_search, parent, false);
                break;
            case Type_Bottom:
                inflate = inflater.inflate(R.layout.item_searchfragment_bottom, parent, false);
                break;
        }
        return inflate;
    }

    /**
     * 按viewType创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, final int viewType) {
        // Must stay in step with onCreateContentView, because each holder looks up ids that exist
        // only in the layout chosen there for the same type.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case Type_Normal:
                viewHolder = new NormalViewHolder(realContentView);
                break;
            case Type_Location:
                viewHolder = new LocationViewHolder(realContentView);
                break;
            case Type_Location_Collected:
                viewHolder = new LocationViewHolder(realContentView);
                break;
            case Type_Search:
                viewHolder = new SearchViewHolder(realContentView);
                break;
            case Type_Bottom:
                viewHolder = new BottomViewHolder(realContentView);
                break;
        }
        return viewHolder;
    }

    /**
     * 填数据
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binding dispatches on the holder class rather than the view type, so both location types
        // get identical binding here.
        if (holder instanceof NormalViewHolder) {
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            normalViewHolder.tv_food.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each category shortcut opens the search map with a fixed keyword through
                    // intentSearch.
                    intentSearch("美食");
                }
            });
            normalViewHolder.tv_hotel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intentSearch("酒店");
                }
            });
            normalViewHolder.tv_bus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intentSearch("公交");
                }
            });
            normalViewHolder.tv_bank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intentSearch("银行");
                }
            });
            normalViewHolder.tv_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intentSearch("景点");
                }
            });
            normalViewHolder.tv_oil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intentSearch("加油站");
                }
            });
            normalViewHolder.tv_hospital.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intentSearch("医院");
                }
            });
            normalViewHolder.tv_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The collection entry has no behaviour of its own and only forwards the view
                    // to the registered listener.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(view);
                    }
                }
            });
        } else if (holder instanceof LocationViewHolder) {
            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
            // Held final so the click handlers below act on the record bound at this moment. The
            // "" + prefix turns a null name or address into the text "null" instead of passing
            // null to setText.
            final SearchSaveEntity info = infos.get(position - 1);
            locationViewHolder.tv_name.setText("" + info.getName());
            locationViewHolder.tv_address.setText("" + info.getAddress());
            locationViewHolder.iv_gohere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the route map with a null first argument and the record's coordinates
                    // and name as the destination.
                    IntentUtils.jumpRouteMapActivity(mContext, null, new LatLng(info.getLatitude(), info.getLongitude()), "" + info.getName());
                }
            });
            locationViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Reports the index into infos, not the adapter position; for example, a
                        // tap on position 1 reports 0.
                        mOnItemClickListener.onItemClick(position - 1);
                    }
                }
            });
        } else if (holder instanceof SearchViewHolder) {
            SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
            SearchSaveEntity info = infos.get(position - 1);
            // Unlike the location rows, the name is set without the "" + prefix.
            searchViewHolder.tv_name.setText(info.getName());
            searchViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position - 1);
                    }
                }
            });
        } else if (holder instanceof BottomViewHolder) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            // The footer's text and enabled state follow whether any records exist. Because every
            // notifyDataSetChanged rebinds it, the footer switches to its empty state right after
            // a clear.
            if (infos != null && infos.size() > 0) {
                bottomViewHolder.tv_empty_content.setText("清空搜索记录");
                bottomViewHolder.root_view.setEnabled(true);
                bottomViewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is created on the first tap and then reused, and both button
                        // listeners are reattached on every tap.
                        if (dialog == null) {
                            dialog = new Custom2btnDialog(mContext);
                        }
                        dialog.showInfo("是否清空搜索记录", "确定", "取消");
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Deletes the stored records through DBService, then empties the
                                // in-memory list and refreshes, so only the header and footer
                                // remain.
                                DBService.deleteSearchSave();
                                infos.clear();
                                notifyDataSetChanged();
                            }
                        });
                        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                bottomViewHolder.tv_empty_content.setText("暂无搜索记录");
                // With no records, the footer row is disabled and gets no new click listener.
                bottomViewHolder.root_view.setEnabled(false);
            }
        }
    }


    private void intentSearch(String s) {
        // Passes the keyword with a null second argument and false for the flag; the "" + prefix
        // keeps the text non-null.
        IntentUtils.jumpSearchMapActivity(mContext, "" + s, null, false);
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView tv_food, tv_hotel, tv_bus, tv_bank, tv_view, tv_oil, tv_hospital, tv_collection;

        public NormalViewHolder(View itemView) {
            super(itemView);
            tv_food = (TextView) itemView.findViewById(R.id.tv_food);
            tv_hotel = (TextView) itemView.findViewById(R.id.tv_hotel);
            tv_bus = (TextView) itemView.findViewById(R.id.tv_bus);
            tv_bank = (TextView) itemView.findViewById(R.id.tv_bank);
            tv_view = (TextView) itemView.findViewById(R.id.tv_view);
            tv_oil = (TextView) itemView.findViewById(R.id.tv_oil);
            tv_hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
            tv_collection = (TextView) itemView.findViewById(R.id.tv_collection);
        }
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll_item;
        TextView tv_name, tv_address;
        ImageView iv_gohere;

        public LocationViewHolder(View itemView) {
            super(itemView);
            ll_item = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            iv_gohere = (ImageView) itemView.findViewById(R.id.iv_gohere);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll_item;
        TextView tv_name;

        public SearchViewHolder(View itemView) {
            super(itemView);
            ll_item = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {
        TextView tv_empty_content;
        View root_view;

        public BottomViewHolder(View itemView) {
            super(itemView);
            // The whole footer row, not just its text, is the click target that opens the clear
            // dialog.
            root_view = itemView;
            tv_empty_content = (TextView) itemView.findViewById(R.id.tv_empty_content);
        }
    }

    /**
     * Shared by every footer binding so that repeated taps reuse one dialog instance.
     */
    private Custom2btnDialog dialog;
    private SupportActivity _Activity;
}
