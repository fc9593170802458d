/*
 * Lists the full business search results one title per row, with a section header shown only above
 * the first row. addData appends entries and stores the query that getColorSpan colors in each
 * title, and tapping a row opens that business's target through Utils.toTypeIntent.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.home.SearchBusinessEntity;
import com.quadalio.zongheng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类 描 述：搜索商家更多
 */
public class SearchBusinessAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Accumulates across addData calls until clear is called.
     */
    private List<SearchBusinessEntity> businessEntities;

    private String searchText;

    public SearchBusinessAdapter(Context context) {
        this.context = context;
        businessEntities = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The base class sizes the list from this count.
     */
    @Override
    protected int getDataCount() {
        return null != businessEntities ? businessEntities.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_search_business_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Empties the list without notifying, so the view keeps the old rows until the next addData or
     * another refresh.
     */
    public void clear() {
        businessEntities.clear();
    }

    /**
     * Appends rather than replaces; a null list is ignored, but an empty one still updates the
     * query and refreshes the view.
     */
    public void addData(List<SearchBusinessEntity> searchBusinessEntities, String searchText) {
        if(null != searchBusinessEntities) {
            this.searchText = searchText;
            businessEntities.addAll(searchBusinessEntities);
            notifyDataSetChanged();
        }
    }


    class ItemViewHolder extends BaseViewHolder {

        private LinearLayout ll_business;
        private TextView tv_business_title;
        private TextView tv_title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_business_title = itemView.findViewById(R.id.tv_business_title);
            tv_title = itemView.findViewById(R.id.tv_title);
            ll_business = itemView.findViewById(R.id.ll_business);
        }

        @Override
        public void onBindViewHolder(final int position) {
            final SearchBusinessEntity businessEntity = businessEntities.get(position);
            // The header belongs only to position 0; it is re-set on every bind because holders
            // are recycled.
            if (position == 0) {
                tv_business_title.setVisibility(View.VISIBLE);
            } else {
                tv_business_title.setVisibility(View.GONE);
            }
            tv_title.setText(getColorSpan(businessEntity.getTitle()));
            ll_business.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the entity's connect_to, url and login and authentication flags,
                    // with 0 and an empty string in the id and title slots.
                    Utils.toTypeIntent(context, businessEntity.getConnect_to(), 0, "",
                            businessEntity.getUrl(), businessEntity.getNeed_login(), businessEntity.getNeed_authentication());
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Colors the first case-sensitive occurrence of searchText in str; str must be non-null
     * because indexOf is called on it.
     */
    private SpannableString getColorSpan(String str) {
        SpannableString spannableString = new SpannableString(str);
        if (!TextUtils.isEmpty(searchText)) {
            int start = str.indexOf(searchText);
            if (start >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_507daf)), start,
                        start + searchText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
