/*
 * Builds the combined search results list from one SearchEntity: an optional row with up to four
 * matched users, an optional row with up to three matched businesses, one row per news item, and a
 * final row whose view type comes from BaseAdapter. No row list is stored; getItemCount,
 * getItemViewType and NewsViewHolder.onBindViewHolder each derive positions from the same entity,
 * so their header-row counting must stay in step. addData either replaces the whole result or
 * appends news, and records the query that getColorSpan highlights and that the "more" links pass
 * to SearchUserFragment or SearchBusinessFragment.
 */
package com.quadalio.zongheng.adapter.first;

import android.net.Uri;
import android.os.Bundle;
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
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.home.SearchBusinessEntity;
import com.quadalio.zongheng.entity.home.SearchEntity;
import com.quadalio.zongheng.entity.home.SearchNewsEntity;
import com.quadalio.zongheng.entity.home.SearchUserEntity;
import com.quadalio.zongheng.fragment.first.SearchBusinessFragment;
import com.quadalio.zongheng.fragment.first.SearchUserFragment;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类 描 述：搜索和搜索更多adapter
 */
public class SearchAdapter extends BaseAdapter {

    /**
     * View-type codes for the user strip, the business block and a news row; any other code
     * reaching onCreateNormalViewHolder also gets a news row through its else branch.
     */
    private static final int TYPE_USER = 1;
    private static final int TYPE_BUSINESS = 2;
    private static final int TYPE_NEWS = 3;
    /**
     * Hosting fragment: it supplies the Context for inflation, colors and intents, and its start()
     * pushes the "more" result fragments.
     */
    private BaseFragment context;

    /**
     * Holds all three result lists; a list that is null or empty counts as absent everywhere
     * below.
     */
    private SearchEntity searchEntity;

    private LayoutInflater layoutInflater;

    /**
     * Query from the latest addData; read by getColorSpan and, at click time, by both "more"
     * links.
     */
    private String searchText;
    public SearchAdapter(BaseFragment context) {
        this.context = context;
        searchEntity = new SearchEntity();
        layoutInflater = LayoutInflater.from(context.getContext());
    }

    /**
     * Business takes position 0 whenever it has entries, otherwise users do; users sit at position
     * 1 only when both sections exist. Example: 2 businesses, 3 users, 5 news gives 8 rows: 0
     * business, 1 user, 2 to 6 news, 7 from the base class; with users only, 0 is the user strip
     * and 1 is already news.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == getItemCount()-1) {
            type = super.getItemViewType(position);
        } else {
            type = TYPE_NEWS;
            if (position == 0) {
                if (searchEntity.getBusiness() != null && searchEntity.getBusiness().size() > 0) {
                    type = TYPE_BUSINESS;
                } else if (searchEntity.getUser() != null && searchEntity.getUser().size() > 0) {
                    type = TYPE_USER;
                }
            } else if (position == 1) {
                // business comes first, users follow it when both are present
                if (searchEntity.getUser() != null && searchEntity.getUser().size() > 0 && searchEntity.getBusiness() != null && searchEntity.getBusiness().size() > 0) {
                    type = TYPE_USER;
                }
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // One row per non-empty user or business section plus one per news item; with 3 users, no
        // businesses and 4 news this is 1 + 0 + 4, then 6 after the extra row.
        int count = 0;
        if (searchEntity.getUser() != null && searchEntity.getUser().size() > 0) {
            count++;
        }
        if (searchEntity.getBusiness() != null && searchEntity.getBusiness().size() > 0) {
            count++;
        }
        count += searchEntity.getNews() == null ? 0 : searchEntity.getNews().size();
        // The extra final row is the one getItemViewType hands to the base class.
        return count + 1;
    }

    /**
     * Row count is supplied by the overridden getItemCount instead.
     */
    @Override
    protected int getDataCount() {
        return 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_USER) {
            View view = layoutInflater.inflate(R.layout.item_search_user, parent, false);
            return new UserViewHolder(view);
        } else if (viewType == TYPE_BUSINESS) {
            View view = layoutInflater.inflate(R.layout.item_search_business, parent, false);
            return new BusinessViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_search_news, parent, false);
            return new NewsViewHolder(view);
        }
    }

    /**
     * Fixed strip of four avatar slots; each slot is the parallel index across ll_head, tv_name
     * and smv_head.
     */
    class UserViewHolder extends BaseViewHolder {
        TextView tv_search;
        SimpleDraweeView[] smv_head = new SimpleDraweeView[4];
        TextView[] tv_name = new TextView[4];
        LinearLayout[] ll_head = new LinearLayout[4];
        public UserViewHolder(View itemView) {
            super(itemView);
            tv_search = itemView.findViewById(R.id.tv_search);
            ll_head[0] = itemView.findViewById(R.id.ll_head1);
            ll_head[1] = itemView.findViewById(R.id.ll_head2);
            ll_head[2] = itemView.findViewById(R.id.ll_head3);
            ll_head[3] = itemView.findViewById(R.id.ll_head4);

            tv_name[0] = itemView.findViewById(R.id.tv_name1);
            tv_name[1] = itemView.findViewById(R.id.tv_name2);
            tv_name[2] = itemView.findViewById(R.id.tv_name3);
            tv_name[3] = itemView.findViewById(R.id.tv_name4);

            smv_head[0] = itemView.findViewById(R.id.smv_head1);
            smv_head[1] = itemView.findViewById(R.id.smv_head2);
            smv_head[2] = itemView.findViewById(R.id.smv_head3);
            smv_head[3] = itemView.findViewById(R.id.smv_head4);
        }

        @Override
        public void onBindViewHolder(final int position) {
            final List<SearchUserEntity> list = searchEntity.getUser();
            // The holder is recycled, so every slot is hidden first; INVISIBLE rather than GONE
            // keeps the empty slots' width in the strip.
            for (LinearLayout ll : ll_head) {
                ll.setVisibility(View.INVISIBLE);
            }
            // Only the first min(size, 4) users appear here; the rest are reachable through the
            // tv_search link.
            for (int i = 0; i < list.size() && i < ll_head.length; i++) {
                ll_head[i].setVisibility(View.VISIBLE);
                tv_name[i].setText(getColorSpan(list.get(i).getTitle()));
                smv_head[i].setImageURI(Uri.parse(list.get(i).getIcon()));
                // Copy of the loop index so the click listener opens the user at this slot.
                final int finalI = i;
                smv_head[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.jumpMyHome(context.getContext(), list.get(finalI).getData_id());
                    }
                });
            }
            // searchText is read when tapped, so the pushed fragment gets the query from the most
            // recent addData.
            tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("searchText", searchText);
                    context.start(SearchUserFragment.newInstance(b));
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Shows at most three business titles, each opening its own target.
     */
    class BusinessViewHolder extends BaseViewHolder {
        TextView[] tv_title = new TextView[3];
        TextView tv_search;
        public BusinessViewHolder(View itemView) {
            super(itemView);
            tv_title[0] = itemView.findViewById(R.id.tv_title1);
            tv_title[1] = itemView.findViewById(R.id.tv_title2);
            tv_title[2] = itemView.findViewById(R.id.tv_title3);
            tv_search = itemView.findViewById(R.id.tv_search);
        }

        @Override
        public void onBindViewHolder(int position) {
            final List<SearchBusinessEntity> list = searchEntity.getBusiness();
            // Unused title rows collapse entirely when fewer than three businesses match.
            for (TextView textView : tv_title) {
                textView.setVisibility(View.GONE);
            }
            for (int i = 0; i < list.size() && i < tv_title.length; i++) {
                final SearchBusinessEntity entity = list.get(i);
                tv_title[i].setVisibility(View.VISIBLE);
                tv_title[i].setText(getColorSpan(entity.getTitle()));
                tv_title[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Business rows forward their own connect_to and url, with 0 and an empty
                        // string in the id and title slots.
                        Utils.toTypeIntent(context.getContext(), entity.getConnect_to(), 0, "",
                                entity.getUrl(), entity.getNeed_login(), entity.getNeed_authentication());
                    }
                });
            }
            tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//跳转搜索更多business
                    Bundle b = new Bundle();
                    b.putString("searchText", searchText);
                    context.start(SearchBusinessFragment.newInstance(b));
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * One news item per row; the row at the first news position also shows the section heading.
     */
    class NewsViewHolder extends BaseViewHolder {
        TextView tv_news;
        View ll_content;
        TextView tv_title, tv_author, tv_time;

        public NewsViewHolder(View itemView) {
            super(itemView);
            tv_news = itemView.findViewById(R.id.tv_news);
            ll_content = itemView.findViewById(R.id.ll_content);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_author = itemView.findViewById(R.id.tv_author);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Recounts the header rows the same way getItemCount does, to map the adapter position
            // to a news index.
            int count = 0;
            if (searchEntity.getUser() != null && searchEntity.getUser().size() > 0) {
                count++;
            }
            if (searchEntity.getBusiness() != null && searchEntity.getBusiness().size() > 0) {
                count++;
            }
            // Only the first news row shows the heading. Example: with both sections present,
            // count is 2, so position 2 shows it and maps to news index 0.
            if (position == count) {
                tv_news.setVisibility(View.VISIBLE);
            } else {
                tv_news.setVisibility(View.GONE);
            }

            // With users only, count is 1, so position 3 reads news index 2.
            final SearchNewsEntity entity = searchEntity.getNews().get(position-count);

            tv_title.setText(getColorSpan(entity.getTitle()));
            // Author line collapses when the author is null or empty.
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                tv_author.setText(entity.getAuthor());
                tv_author.setVisibility(View.VISIBLE);
            } else {
                tv_author.setVisibility(View.GONE);
            }
            tv_time.setText(entity.getCreated_at());
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // News rows pass the fixed type 3 together with their data_id and title and an
                    // empty url, unlike business rows, which use their own connect_to.
                    Utils.toTypeIntent(context.getContext(), 3, entity.getData_id(), entity.getTitle(),
                        "", entity.getNeed_login(), entity.getNeed_authentication());
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Replaces the whole result with the new entity; a null entity is ignored, so the previous
     * results and query stay shown.
     */
    public void addData(SearchEntity entity, String word) {
        if(null != entity) {
            searchEntity = entity;
            this.searchText = word;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends news to the current result, creating the list if absent; repeated calls accumulate,
     * and the user and business sections are left as they were.
     */
    public void addData(List<SearchNewsEntity> entity, String word) {
        if(null != entity) {
            if (searchEntity.getNews() == null) {
                searchEntity.setNews(new ArrayList<SearchNewsEntity>());
            }
            this.searchText = word;
            searchEntity.getNews().addAll(entity);
            notifyDataSetChanged();
        }
    }

    /**
     * Colors only the first occurrence of searchText in str, matched case-sensitively; "abcabc"
     * with query "bc" colors indices 1 to 3 exclusive. str must be non-null because indexOf is
     * called on it.
     */
    private SpannableString getColorSpan(String str) {
        SpannableString spannableString = new SpannableString(str);
        if (!TextUtils.isEmpty(searchText)) {
            int start = str.indexOf(searchText);
            if (start >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context.getContext(), R.color.color_507daf)), start,
                        start + searchText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
