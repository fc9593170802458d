/*
 * Shows a list of news entities in one of four row layouts and opens a target screen when a row is
 * tapped. getItemViewType picks a layout code from each entity's type and logo_type, and
 * onCreateNormalViewHolder turns that code into one of four holder classes. Each holder then binds
 * and handles clicks against the shared newsList by adapter position. addTopData and addData
 * append to newsList and refresh the whole list. topSize counts from index 0, so the tv_top marks
 * fall on the rows added by addTopData only when the list was empty before that call.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.home.NewsItemEntity;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Created once in the constructor and never reassigned. Every holder reads it by adapter
     * position, so data changes go through clear, addTopData or addData.
     */
    private List<NewsItemEntity> newsList;
    /**
     * Count of rows at the head of newsList that show tv_top. Only addTopData sets it.
     */
    private int topSize;
    /**
     * Layout codes returned by getItemViewType and decoded in onCreateNormalViewHolder.
     */
    private static final int TYPE_NORMAL = 0x0065;       //不带图
    private static final int TYPE_IMAGE_ONE_SHORT = 0x0066;      //1张标准图
    private static final int TYPE_IMAGE_ONE_LONG = 0x0067;        //1张长图
    private static final int TYPE_IMAGE_THREE = 0x0068; //3张图
    private LayoutInflater layoutInflater;

    public NewsAdapter(Context context) {
        mContext = context;
        newsList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return newsList != null ? newsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last adapter position is handed to BaseAdapter's view type instead of being read
        // from the list, so only earlier positions index newsList. Order matters here:
        // type 2 or 3 wins over logo_type, so a type 3 entity with logo_type 3 still gets the long
        // layout. Otherwise logo_type 1 gives the short layout, 3 gives three images, and any
        // other value gives the plain row.
        return position == getItemCount() - 1 ? super.getItemViewType(position) :
                newsList.get(position).getType() == 2 || newsList.get(position).getType() == 3 ?
                        TYPE_IMAGE_ONE_LONG : newsList.get(position).getLogo_type() == 1 ?
                        TYPE_IMAGE_ONE_SHORT : newsList.get(position).getLogo_type() == 3 ?
                        TYPE_IMAGE_THREE : TYPE_NORMAL;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Checks the three image codes in turn. Any other code, TYPE_NORMAL included, gets the
        // plain item_news_normal layout.
        return viewType == TYPE_IMAGE_ONE_SHORT ?
                new ItemImageShortViewHolder(layoutInflater.inflate(R.layout.item_news_image_short, parent, false)) :
                viewType == TYPE_IMAGE_ONE_LONG ?
                        new ItemImageLongViewHolder(layoutInflater.inflate(R.layout.item_news_image_long, parent, false)) :
                        viewType == TYPE_IMAGE_THREE ?
                                new ItemImageThreeViewHolder(layoutInflater.inflate(R.layout.item_news_image_three, parent, false)) :
                                new ItemViewHolder(layoutInflater.inflate(R.layout.item_news_normal, parent, false));
    }


    /**
     * Plain row with title, author and reading, date and the optional tv_top marker, and no image.
     */
    class ItemViewHolder extends BaseViewHolder {
        private TextView tv_title;
        private TextView tv_name;
        private TextView tv_top;
        private TextView tv_date;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_top = (TextView) itemView.findViewById(R.id.tv_top);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }


        @Override
        public void onBindViewHolder(int position) {
            NewsItemEntity entity = newsList.get(position);
            tv_title.setText(entity.getTitle());
            // Joins the two values with one space, so author "A" and reading "120" give "A 120".
            tv_name.setText(entity.getAuthor() + " " + entity.getReading());
            tv_date.setText(entity.getCreated_at());
            // With topSize 2, rows 0 and 1 show the marker and row 2 onward hide it. Both branches
            // set visibility because a reused holder may carry the other state.
            if (position < topSize) {
                tv_top.setVisibility(View.VISIBLE);
            } else {
                tv_top.setVisibility(View.GONE);
            }
        }


        @Override
        public void onItemClick(View view, int position) {
            NewsItemEntity entity = newsList.get(position);
            // Type 4 entities open their data_link with the fixed arguments 1 and 0. Every other
            // type opens by its id with 3. A null or empty link shows a toast instead of
            // navigating.
            if (entity.getType() == 4) {
                if (!TextUtils.isEmpty(entity.getData_link())) {
                        Utils.toTypeIntent(mContext,1,0,"",entity.getData_link(),
                                entity.getNeed_login(), entity.getNeed_authentication());
                } else {
                    ToastUtil.TShort(mContext, "url不能为空");
                }
            } else {
                Utils.toTypeIntent(mContext,3,newsList.get(position).getId(),"","",
                        entity.getNeed_login(), entity.getNeed_authentication());
            }
        }
    }

    /**
     * Row with one standard image, the same text fields as the plain row, and a picture count
     * badge.
     */
    class ItemImageShortViewHolder extends BaseViewHolder {
        private TextView tv_title;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_top;
        private TextView tv_pic_num;
        private SimpleDraweeView sdv_icon;

        public ItemImageShortViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_top = (TextView) itemView.findViewById(R.id.tv_top);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_pic_num = (TextView) itemView.findViewById(R.id.tv_pic_num);
            sdv_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon);
        }

        @Override
        public void onBindViewHolder(int position) {
            NewsItemEntity entity = newsList.get(position);
            tv_title.setText(entity.getTitle());
            tv_name.setText(entity.getAuthor() + " " + entity.getReading());
            tv_date.setText(entity.getCreated_at());
            // The badge is hidden when logo_count is null or empty. It is set on every bind so a
            // reused view never keeps an old count.
            if (!TextUtils.isEmpty(entity.getLogo_count())) {
                tv_pic_num.setText(entity.getLogo_count());
                tv_pic_num.setVisibility(View.VISIBLE);
            } else {
                tv_pic_num.setVisibility(View.GONE);
            }
            // Only the first URL is used. A null or empty list clears sdv_icon.
            if (entity.getLogo() != null && entity.getLogo().size() > 0) {
                sdv_icon.setImageURI(Uri.parse(entity.getLogo().get(0)));
            } else {
                sdv_icon.setImageURI((Uri) null);
            }
            if (position < topSize) {
                tv_top.setVisibility(View.VISIBLE);
            } else {
                tv_top.setVisibility(View.GONE);
            }
        }

        /**
         * Same navigation rule as the plain row: type 4 opens data_link or shows a toast, and
         * other types open by id.
         */
        @Override
        public void onItemClick(View view, int position) {
            NewsItemEntity entity = newsList.get(position);
            if (entity.getType() == 4) {
                if (!TextUtils.isEmpty(entity.getData_link())) {
                    Utils.toTypeIntent(mContext,1,0,"",entity.getData_link(),
                            entity.getNeed_login(), entity.getNeed_authentication());
                } else {
                    ToastUtil.TShort(mContext, "url不能为空");
                }
            } else {
                Utils.toTypeIntent(mContext,3,newsList.get(position).getId(),"","",
                        entity.getNeed_login(), entity.getNeed_authentication());
            }
        }
    }

    /**
     * Row for entities of type 2 or 3. It shows views and time instead of author, reading and
     * created_at, has no tv_top marker, and switches between two labels by type.
     */
    class ItemImageLongViewHolder extends BaseViewHolder {
        private TextView tv_title;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_ad;
        private TextView tv_activities;
        private SimpleDraweeView sdv_icon;

        public ItemImageLongViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_ad = (TextView) itemView.findViewById(R.id.tv_ad);
            tv_activities = (TextView) itemView.findViewById(R.id.tv_activities);
            sdv_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon);
        }

        @Override
        public void onBindViewHolder(int position) {
            NewsItemEntity entity = newsList.get(position);
            tv_title.setText(entity.getTitle());
            tv_name.setText(entity.getViews());
            tv_date.setText(entity.getTime());
            if (entity.getLogo() != null && entity.getLogo().size() > 0) {
                sdv_icon.setImageURI(Uri.parse(entity.getLogo().get(0)));
            } else {
                sdv_icon.setImageURI((Uri) null);
            }
            // Type 2 shows tv_activities. Any other type, which from getItemViewType can only be
            // 3, shows tv_ad. Exactly one of the two labels is visible after each bind.
            if (entity.getType() == 2) {
                tv_activities.setVisibility(View.VISIBLE);
                tv_ad.setVisibility(View.GONE);
            } else {
                tv_activities.setVisibility(View.GONE);
                tv_ad.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Unlike the other holders, navigation here uses the entity's own connect_to, data_id,
            // title and data_link rather than fixed codes.
            NewsItemEntity entity = newsList.get(position);
            // A null entry at this position shows a toast instead of navigating.
            if (entity != null) {
                Utils.toTypeIntent(mContext,entity.getConnect_to(),entity.getData_id(),entity.getTitle(),
                        entity.getData_link(),entity.getNeed_login(),entity.getNeed_authentication());
            } else {
                ToastUtil.TShort(mContext,"参数错误");
            }
        }
    }

    /**
     * Row with up to three images side by side. It also has the same text fields, count badge and
     * tv_top marker as the short image row.
     */
    class ItemImageThreeViewHolder extends BaseViewHolder {
        private TextView tv_title;
        private TextView tv_top;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_pic_num;
        private SimpleDraweeView sdv_icon1;
        private SimpleDraweeView sdv_icon2;
        private SimpleDraweeView sdv_icon3;

        public ItemImageThreeViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_top = (TextView) itemView.findViewById(R.id.tv_top);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_pic_num = (TextView) itemView.findViewById(R.id.tv_pic_num);
            sdv_icon1 = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon1);
            sdv_icon2 = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon2);
            sdv_icon3 = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon3);
        }

        @Override
        public void onBindViewHolder(int position) {
            NewsItemEntity entity = newsList.get(position);
            tv_title.setText(entity.getTitle());
            tv_name.setText(entity.getAuthor() + " " + entity.getReading());
            tv_date.setText(entity.getCreated_at());
            if (!TextUtils.isEmpty(entity.getLogo_count())) {
                tv_pic_num.setText(entity.getLogo_count());
                tv_pic_num.setVisibility(View.VISIBLE);
            } else {
                tv_pic_num.setVisibility(View.GONE);
            }
            // Reads indexes 0 to 2 only where the logo list holds them, so a shorter list fills
            // only the first views; the others are cleared. Null or empty entries are skipped.
            sdv_icon1.setImageURI((Uri) null);
            sdv_icon2.setImageURI((Uri) null);
            sdv_icon3.setImageURI((Uri) null);
            // Clearing all three views first means a list such as [a, b] leaves sdv_icon3 blank
            // instead of showing an image from a reused row.
            if (entity.getLogo() != null) {
                if (entity.getLogo().size() > 0 && entity.getLogo().get(0) != null && !TextUtils.isEmpty(entity.getLogo().get(0)))
                    sdv_icon1.setImageURI(Uri.parse(entity.getLogo().get(0)));
                if (entity.getLogo().size() > 1 && entity.getLogo().get(1) != null && !TextUtils.isEmpty(entity.getLogo().get(1)))
                    sdv_icon2.setImageURI(Uri.parse(entity.getLogo().get(1)));
                if (entity.getLogo().size() > 2 && entity.getLogo().get(2) != null && !TextUtils.isEmpty(entity.getLogo().get(2)))
                    sdv_icon3.setImageURI(Uri.parse(entity.getLogo().get(2)));
            }
            if (position < topSize) {
                tv_top.setVisibility(View.VISIBLE);
            } else {
                tv_top.setVisibility(View.GONE);
            }
        }

        /**
         * Same navigation rule as the plain and short rows.
         */
        @Override
        public void onItemClick(View view, int position) {
            NewsItemEntity entity = newsList.get(position);
            if (entity.getType() == 4) {
                if (!TextUtils.isEmpty(entity.getData_link())) {
                    Utils.toTypeIntent(mContext,1,0,"",entity.getData_link(),
                            entity.getNeed_login(), entity.getNeed_authentication());
                } else {
                    ToastUtil.TShort(mContext, "url不能为空");
                }
            } else {
                Utils.toTypeIntent(mContext,3,newsList.get(position).getId(),"","",
                        entity.getNeed_login(), entity.getNeed_authentication());
            }
        }
    }

    /**
     * Empties the list without notifying the view. The refresh comes from the next addTopData or
     * addData call.
     */
    public void clear() {
        newsList.clear();
    }

    /**
     * topSize becomes the size of this batch, not the list total. For example, 3 items added after
     * clear mark rows 0 to 2. A null batch changes nothing, topSize included.
     */
    public void addTopData(List<NewsItemEntity> data) {
        if (data != null) {
            topSize = data.size();
            newsList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without touching topSize, so rows marked earlier stay marked. A null batch is
     * ignored, and every other call refreshes the whole list.
     */
    public void addData(List<NewsItemEntity> data) {
        if (data != null) {
            newsList.addAll(data);
            notifyDataSetChanged();
        }
    }

}
