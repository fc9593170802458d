/*
 * Lists the full user search results one per row, with avatar and name, and a section header shown
 * only above the first row. addData appends users and stores the query that getColorSpan colors in
 * each name. Tapping a row opens that user's home through IntentUtils.jumpMyHome with the user's
 * data_id.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.net.Uri;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.home.SearchUserEntity;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类 描 述：搜索用户逻辑更多
 */
public class SearchUserAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Accumulates across addData calls until clear is called.
     */
    private List<SearchUserEntity> searchUserEntities;

    private String searchText;

    public SearchUserAdapter(Context context) {
        this.context = context;
        searchUserEntities = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return null != searchUserEntities ? searchUserEntities.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_search_user_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Empties the list without notifying, so the old rows stay visible until the next addData or
     * another refresh.
     */
    public void clear() {
        searchUserEntities.clear();
    }

    /**
     * Appends rather than replaces; a null list is ignored, but an empty one still updates the
     * query and refreshes the view.
     */
    public void addData(List<SearchUserEntity> searchUserEntities, String searchText) {
        if(null != searchUserEntities) {
            this.searchText = searchText;
            this.searchUserEntities.addAll(searchUserEntities);
            notifyDataSetChanged();
        }
    }


    class ItemViewHolder extends BaseViewHolder {

        private LinearLayout ll_user;
        private TextView tv_user_header;
        private TextView tv_name;
        private SimpleDraweeView smv_head;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ll_user = itemView.findViewById(R.id.ll_user);
            tv_user_header = itemView.findViewById(R.id.tv_user_header);
            tv_name = itemView.findViewById(R.id.tv_name);
            smv_head = itemView.findViewById(R.id.smv_head);
        }

        @Override
        public void onBindViewHolder(final int position) {
            final SearchUserEntity searchUserEntity = searchUserEntities.get(position);
            // The header shows only at position 0 and is reset on every bind because holders are
            // recycled.
            if (position == 0) {
                tv_user_header.setVisibility(View.VISIBLE);
            } else {
                tv_user_header.setVisibility(View.GONE);
            }
            tv_name.setText(getColorSpan(searchUserEntity.getTitle()));
            // The icon string is parsed as a URI for the image view to load.
            smv_head.setImageURI(Uri.parse(searchUserEntity.getIcon()));
            ll_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the tapped user's home by data_id.
                    IntentUtils.jumpMyHome(context, searchUserEntity.getData_id());
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Colors the first case-sensitive occurrence of searchText in str; with query "ab", "xaby"
     * colors indices 1 to 3 exclusive. str must be non-null because indexOf is called on it.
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
