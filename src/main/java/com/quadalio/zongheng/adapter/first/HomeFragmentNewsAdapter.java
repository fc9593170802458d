/*
 * Binds a list of news items into RecyclerView rows. Each row shows the title, an author and
 * reading-count line, and a resized logo. Tapping a row hands the item to Utils.toTypeIntent,
 * choosing the route from the item's type. addDatas swaps in a new list and triggers a full
 * rebind. MyViewHolder looks each row's child views up once, when the row is inflated.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.home.HomeEntity;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Starts empty, so getItemCount returns 0 until addDatas runs. addDatas stores the caller's
     * list reference rather than copying it, so the caller's later edits show up on the next
     * rebind.
     */
    private List<HomeEntity.News> infos = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;


    public HomeFragmentNewsAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_homefragment_item_news, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder newsViewHolder = (MyViewHolder) holder;
        final HomeEntity.News info = infos.get(position);
        // Concatenating with "" turns a null title into the text "null" instead of passing null to
        // setText.
        newsViewHolder.tv_title.setText("" + info.getTitle());
        // With no author, only the reading count is shown. Otherwise the author and count are
        // joined by two spaces, e.g. author "A" and reading 120 give "A  120".
        if (TextUtils.isEmpty(info.getAuthor())) {
            newsViewHolder.tv_name_num.setText("" + info.getReading());
        } else {
            newsViewHolder.tv_name_num.setText("" + info.getAuthor() + "  " + info.getReading());
        }
        ImageLoader.loadResize(newsViewHolder.sdv_icon, "" + info.getLogo(), 186, 140);
        newsViewHolder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 4 items open their data_link with route code 1 and id 0, or show a toast
                // when the link is empty. Every other type uses route code 3 with the item id and
                // empty strings. Both paths forward the login and authentication flags.
                if (info.getType() == 4) {
                    if (!TextUtils.isEmpty(info.getData_link())) {
                        Utils.toTypeIntent(mContext, 1, 0, "", info.getData_link(), info.getNeed_login(), info.getNeed_authentication());
                    } else {
                        ToastUtil.TShort(mContext, "url不能为空");
                    }
                } else {
                    Utils.toTypeIntent(mContext, 3, info.getId(), "", "", info.getNeed_login(), info.getNeed_authentication());
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View root_view;
        TextView tv_title;
        TextView tv_name_num;
        SimpleDraweeView sdv_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            root_view = itemView;
            sdv_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_name_num = (TextView) itemView.findViewById(R.id.tv_name_num);
        }
    }

    /**
     * A null list is ignored and the current rows stay. notifyDataSetChanged rebinds every row
     * because no per-item change information is kept.
     */
    public void addDatas(List<HomeEntity.News> infos) {
        if (infos != null) {
            this.infos = infos;
            notifyDataSetChanged();
        }
    }
}
