/*
 * Shows the saved search queries followed by one footer row that is always present, even when the
 * list is empty. Tapping a query hands its text to the registered OnClickItemListener. When
 * entries exist, the footer asks for confirmation in a Custom2btnDialog and then empties both the
 * in-memory list and the stored history through DBService; when there are none, it shows an
 * empty-state message and is disabled.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.home.SearchTextEntity;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @类 描 述：搜索记录
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private LayoutInflater layoutInflater;

    private List<SearchTextEntity> searchTextEntities;

    /**
     * Row kinds: saved query rows and the single trailing footer.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;
    private OnClickItemListener onClickItemListener;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        searchTextEntities = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The last position is always the footer; with no entries that is position 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount()-1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Entries plus one footer, so the count is never below 1.
     */
    @Override
    public int getItemCount() {
        return searchTextEntities.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = layoutInflater.inflate(R.layout.item_search_history_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_search_history, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            // Positions before the footer map directly onto list indices.
            itemViewHolder.tv_title.setText(searchTextEntities.get(position).getSearchText());
            itemViewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickItemListener != null) {
                        // Nothing happens on tap until a listener has been set.
                        onClickItemListener.OnClick(searchTextEntities.get(position).getSearchText());
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
            // Footer text and enabled state depend on whether there is anything to clear.
            if (null != searchTextEntities && searchTextEntities.size() > 0) {
                footerViewHolder.tv_empty_content.setText("清空搜索记录");
                footerViewHolder.root_view.setEnabled(true);
                footerViewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//清除历史记录
                        // One dialog is created lazily and reused; its button listeners are
                        // replaced on every show.
                        if (dialog == null) {
                            dialog = new Custom2btnDialog(context);
                        }
                        dialog.showInfo("是否清空搜索记录", "确定", "取消");
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The list is emptied and redrawn before the stored history is
                                // deleted, so the footer switches to its empty state at once.
                                searchTextEntities.clear();
                                notifyDataSetChanged();
                                DBService.deleteSearchTextList();
                            }
                        });

                        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                // Disabling the footer stops it reacting to taps when there is nothing to clear.
                footerViewHolder.tv_empty_content.setText("暂无搜索记录");
                footerViewHolder.root_view.setEnabled(false);
            }
        }
    }

    /**
     * Shared confirmation dialog, created on the first footer tap.
     */
    private Custom2btnDialog dialog;
    /**
     * Empties the list without notifying, so the rows stay on screen until a later refresh.
     */
    public void clear() {
        searchTextEntities.clear();
    }



    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private View root_view;
        public ItemViewHolder(View itemView) {
            super(itemView);
            root_view = itemView;
            tv_title = itemView.findViewById(R.id.tv_title);
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        private View root_view;
        TextView tv_empty_content;
        public FooterViewHolder(View itemView) {
            super(itemView);
            root_view = itemView;
            tv_empty_content = itemView.findViewById(R.id.tv_empty_content);
        }

    }

    /**
     * Appends entries; a null or empty list is ignored and causes no refresh.
     */
    public void addData(List<SearchTextEntity> entity) {
        if(null != entity && entity.size() != 0) {
            searchTextEntities.addAll(entity);
            notifyDataSetChanged();
        }
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
    /**
     * Receives the text of the tapped query.
     */
    public interface OnClickItemListener {
        void OnClick(String text);
    }
}
