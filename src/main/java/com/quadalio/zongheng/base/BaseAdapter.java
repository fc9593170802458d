/*
 * Adds a load-more footer row after a subclass's data rows and handles taps on both. getItemCount
 * is the data count plus one, and getItemViewType marks the last slot as the footer.
 * onCreateViewHolder builds the footer itself and wraps each data holder in a click handler. The
 * footer reads the adapter-wide footerState on bind, so notifyFooterState both changes its text
 * and decides whether a tap is forwarded.
 */
package com.quadalio.zongheng.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.FooterEntity;

/**
 * List adapter with a footer row always at the last position. Subclasses give the data rows
 * (getDataCount, getDataViewType, onCreateNormalViewHolder); the footer shows the load state set
 * with notifyFooterState: 0 load more, 1 loading, 2 no more, 3 failed (tap to retry), 4 blank.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Subclass view types must differ from this value; otherwise onCreateViewHolder would build a
     * footer holder for a data row.
     */
    protected static final int TYPE_FOOTER = 0x7f0ff001;

    /**
     * Starts at 0, so a new list shows the load-more text.
     */
    private int footerState = 0;
    private View.OnClickListener onFooterClickListener;
    private OnClickItemListener onClickItemListener;

    /**
     * Told after a data row has handled a tap (index = the row's position).
     */
    public interface OnClickItemListener {
        void OnClick(int index);
    }

    protected abstract int getDataCount();

    protected abstract BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    protected int getDataViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // With no data, the footer is still present at position 0.
        return getDataCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 data rows give 6 items. Position 5 is the footer, and positions 0 to 4 are
        // passed to the subclass.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getDataViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.widget_pull_to_refresh_footer, parent, false));
        }
        final BaseViewHolder holder = onCreateNormalViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder handles the tap first. The listener then gets the position read at
                // tap time rather than bind time, so inserts and removals since binding are
                // accounted for.
                holder.onClick(v);
                int position = holder.getAdapterPosition();
                // NO_POSITION is returned while the row is being removed or before a pending
                // layout settles; such taps are not reported.
                if (onClickItemListener != null && position != RecyclerView.NO_POSITION) {
                    onClickItemListener.OnClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    /**
     * Stores the footer state and rebinds only the footer row.
     */
    public void notifyFooterState(FooterEntity footerEntity) {
        // footerEntity must not be null; only its type is read.
        footerState = footerEntity.getType();
        notifyItemChanged(getItemCount() - 1);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        onClickItemListener = listener;
    }

    /**
     * Set by PullRecyclerView: a tap on the footer in state 0 or 3 asks it to load the next page.
     */
    public void setOnFooterClickListener(View.OnClickListener listener) {
        onFooterClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // the footer takes a whole row in a grid
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // The previous lookup is kept so data rows keep their span sizes; only the footer
            // spans all columns.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so the footer is marked full-span on its own layout
        // params each time it attaches.
        if (holder instanceof FooterViewHolder && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    class FooterViewHolder extends BaseViewHolder {
        private TextView tv_footer;
        private ProgressBar progressBar;

        FooterViewHolder(View itemView) {
            super(itemView);
            tv_footer = (TextView) itemView.findViewById(R.id.tv_footer);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }

        @Override
        public void onBindViewHolder(int position) {
            progressBar.setVisibility(footerState == 1 ? View.VISIBLE : View.GONE);
            switch (footerState) {
                case 0:
                    tv_footer.setText(R.string.footer_loadmore);
                    break;
                case 1:
                    tv_footer.setText(R.string.footer_loading);
                    break;
                case 2:
                    tv_footer.setText(R.string.footer_nomore);
                    break;
                case 3:
                    tv_footer.setText(R.string.footer_again);
                    break;
                // States above 3, such as 4, give blank text, and the spinner is hidden because
                // the state is not 1.
                default:
                    tv_footer.setText("");
                    break;
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Only load more (0) and failed (3) forward the tap; a tap while loading or after the
            // last page does nothing.
            if ((footerState == 0 || footerState == 3) && onFooterClickListener != null) {
                onFooterClickListener.onClick(view);
            }
        }
    }
}
