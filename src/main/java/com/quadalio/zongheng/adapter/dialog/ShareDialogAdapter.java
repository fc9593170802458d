/*
 * Builds the entries of a share and action dialog. Each entry is a display string, and each tap is
 * reported to the owner's Handler as an empty message with its own what code. onBindViewHolder
 * compares the entry text against string resources in a fixed order to choose the icon, title,
 * title color and code, and the first matching branch wins. The list is set whole with
 * addData(List), or edited one entry at a time with addData(String) and removeData, and each of
 * these redraws every row.
 */
package com.quadalio.zongheng.adapter.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogAdapter extends RecyclerView.Adapter<ShareDialogAdapter.ShareDialogViewHolder> {
    private Activity mContext;
    /**
     * Receives what codes 0 through 16, one per entry kind. Each code appears in exactly one
     * branch, and no arg or object is sent with it.
     */
    private Handler handler;
    /**
     * Entries are compared with equals against getString results, so a row gets an icon and
     * listener only if its text is the same string the matching resource returns.
     */
    private List<String> shareItem;
    private LayoutInflater inflater;

    public ShareDialogAdapter(Activity context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
        shareItem = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return shareItem.size();
    }

    @Override
    public ShareDialogAdapter.ShareDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareDialogAdapter.ShareDialogViewHolder(inflater.inflate(R.layout.item_share_dialog_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ShareDialogAdapter.ShareDialogViewHolder holder, int position) {
        // The entry text drives the whole binding; position is used only to fetch it.
        String item__share_name = shareItem.get(position);
        // Holders are recycled and several branches override the title color, so the default
        // captured in the holder is restored first. The branches without their own color rely on
        // this reset. Text matching no branch keeps the icon, title and listener left from the
        // holder's previous binding, with only the color reset.
        holder.text_title.setTextColor(holder.defaultTitleColors);
        if (item__share_name.equals(mContext.getString(R.string.share_qq))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_qq);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.share_qq));
            // Only the icon gets a listener; the title and the rest of the row register none here.
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(2);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.share_qq_zone))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_qzone);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.share_qq_zone));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(3);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.share_wechat))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_wechat);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.share_wechat));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(0);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.share_wechat_monent))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_moments);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText("朋友圈");
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(1);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.share_sina_weibo))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_weibo);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.share_sina_weibo));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(4);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.open_in_browser))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_browser);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText("浏览器");
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(5);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.manager))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_manage);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.manager));
            holder.text_title.setTextColor(Color.parseColor("#666666"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(6);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.dialog_delete))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_delete);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.dialog_delete));
            // The delete entry alone uses red, written as ARGB with the leading ff as full alpha.
            holder.text_title.setTextColor(Color.parseColor("#ffff4444"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(7);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.dialog_follow_topic))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_topic_follow);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.dialog_follow_topic));
            holder.text_title.setTextColor(Color.parseColor("#666666"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(8);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.dialog_has_follow_topic))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_topic_followed);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.dialog_has_follow_topic));
            holder.text_title.setTextColor(Color.parseColor("#666666"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(9);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.collect))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_collect);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.collect));
            holder.text_title.setTextColor(Color.parseColor("#666666"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(10);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.has_collect))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_collected);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.has_collect));
            holder.text_title.setTextColor(Color.parseColor("#666666"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(11);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.report))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_report);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.report));
            holder.text_title.setTextColor(Color.parseColor("#666666"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(12);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.copy_link))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_copy_link);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.copy_link));
            holder.text_title.setTextColor(Color.parseColor("#666666"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(13);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.refresh))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_refresh);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.refresh));
            holder.text_title.setTextColor(Color.parseColor("#666666"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(14);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.dialog_pull_into_blacklist))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_blacklist_in);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.dialog_pull_into_blacklist));
            holder.text_title.setTextColor(Color.parseColor("#666666"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(15);
                }
            });
        } else if (item__share_name.equals(mContext.getString(R.string.dialog_pull_out_blacklist))) {
            final Uri uri = Uri.parse("res:///" + R.mipmap.icon_share_blacklist_out);
            holder.icon_share.setImageURI(uri);
            holder.text_title.setText(mContext.getString(R.string.dialog_pull_out_blacklist));
            holder.text_title.setTextColor(Color.parseColor("#666666"));
            holder.icon_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(16);
                }
            });
        }
    }

    /**
     * Replaces all entries. Unlike addData(String), it does not filter duplicates. An empty list
     * is accepted and clears the dialog, while null is ignored.
     */
    public void addData(List<String> list) {
        if (list != null) {
            shareItem.clear();
            shareItem.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends str unless an equal entry already exists. In that case nothing changes and no redraw
     * happens.
     */
    public void addData(String str) {
        for (int i = 0; i < shareItem.size(); i++) {
            if (shareItem.get(i).equals(str)) {
                return;
            }
        }
        shareItem.add(str);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first equal entry and then stops. With no match, the list and screen are
     * left as they are.
     */
    public void removeData(String str) {
        for (int i = 0; i < shareItem.size(); i++) {
            if (shareItem.get(i).equals(str)) {
                shareItem.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns the backing list itself, so changes made through it reach the adapter without
     * notifyDataSetChanged being called.
     */
    public List<String> getShareItems() {
        return shareItem;
    }

    class ShareDialogViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon_share;
        TextView text_title;
        LinearLayout ll_item;
        SimpleDraweeView icon_share_last;
        TextView text_title_last;
        LinearLayout ll_item_last;
        ColorStateList defaultTitleColors;

        public ShareDialogViewHolder(View view) {
            super(view);
            icon_share = (SimpleDraweeView) view.findViewById(R.id.icon_share);
            text_title = (TextView) view.findViewById(R.id.text_title);
            // Read right after lookup, before any binding changes it, so it holds the title color
            // the layout declares and can restore it on every bind.
            defaultTitleColors = text_title.getTextColors();
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            icon_share_last = (SimpleDraweeView) view.findViewById(R.id.icon_share_last);
            text_title_last = (TextView) view.findViewById(R.id.text_title_last);
            ll_item_last = (LinearLayout) view.findViewById(R.id.ll_item_last);
        }
    }
}
