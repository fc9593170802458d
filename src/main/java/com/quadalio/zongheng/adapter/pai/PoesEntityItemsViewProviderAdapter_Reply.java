/*
 * Shows the replies under one post as a RecyclerView list, one TextView per reply, with each
 * author's name made tappable to open that member's home page. setDatas supplies the reply list
 * and the post-wide values: the comment listener, post id and manage flag. Binding builds the row
 * text with getReplyContent and then a regex that finds the names inside that text, and hands both
 * to SpanUtils for the clickable spans. A tap on a row asks for login if needed and then passes
 * the reply to the listener to open a comment box. A long press opens one shared management dialog
 * for that reply.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.Link_UserEntity;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.myinterface.OnCommentWidgetShowListener;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LinkMovementMethodOverride;
import com.quadalio.zongheng.utils.SpanUtils;
import com.quadalio.zongheng.widgets.dialog.PaiItemManagerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PoesEntityItemsViewProviderAdapter_Reply extends RecyclerView.Adapter<PoesEntityItemsViewProviderAdapter_Reply.ViewHolder> {
    private Context mContext;
    /**
     * Holds the caller's list object itself, since setDatas assigns the reference rather than
     * copying it.
     */
    private List<PoesEntity.RepliesEntity> infos;
    private PaiItemManagerDialog managerDialog;
    private OnCommentWidgetShowListener onCommentWidgetShowListener;
    /**
     * These two values are the same for every row and are only passed on to the listener and the
     * management dialog.
     */
    private int can_manage;
    private int po_id;

    {
        infos = new ArrayList<>();
    }

    /**
     * A null list is ignored entirely, so the listener, post id and manage flag also keep their
     * old values in that case.
     */
    public void setDatas(OnCommentWidgetShowListener onCommentWidgetShowListener, int po_id, int can_manage, List<PoesEntity.RepliesEntity> datas) {
        if (datas != null) {
            this.onCommentWidgetShowListener = onCommentWidgetShowListener;
            this.po_id = po_id;
            this.can_manage = can_manage;
            this.infos = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public PoesEntityItemsViewProviderAdapter_Reply.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poesentityitemsviewprovideradapter_commit, parent, false);
        // The context is only set here, and the span and click handlers read it later when a row
        // is tapped.
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PoesEntity.RepliesEntity info = infos.get(position);
        String str = getReplyContent(info);

        // The pattern must match the names exactly as getReplyContent writes them. For member A
        // replying to B, the text is A, the reply word, B, a full-width colon and the content, and
        // the pattern is (\QA\E)|(\QB\E：). Pattern.quote keeps regex characters in names literal.
        String pattern = "";
        if (info.getReply_member_id() == 0) {
            pattern = Pattern.quote(String.valueOf(info.getMember_name())) + "：";
        } else {
            pattern += "(" + Pattern.quote(String.valueOf(info.getMember_name())) + ")";
            pattern += "|(" + Pattern.quote(String.valueOf(info.getReply_member_name())) + "：)";
        }

        // If span building throws, ss stays null and the row is set to empty text instead of
        // crashing the bind.
        SpannableString ss = null;
        try {
            if (info.getReply_member_id() == 0) {
                ss = SpanUtils.getKeyWordSpan(0, str, pattern, true, new SpanUtils.SpanClickListener<Link_UserEntity>() {
                    @Override
                    public void onSpanClick(Link_UserEntity args) {
                        IntentUtils.jumpMyHome(mContext, args.getMember_id());
                    }
                }, new Link_UserEntity(info.getMember_id()));

            } else {
                ss = SpanUtils.getKeyWordSpanReply(0, str, pattern, true, new SpanUtils.SpanClickListener<Link_UserEntity>() {
                    @Override
                    public void onSpanClick(Link_UserEntity args) {
                        IntentUtils.jumpMyHome(mContext, args.getMember_id());
                    }
                }, new Link_UserEntity(info.getMember_id()), new Link_UserEntity(info.getReply_member_id()), info.getMember_name() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tv_replies.setText(ss);

        // The movement method lets the clickable name spans receive touches. The custom touch
        // listener is set as well, so both handle touches on the same view.
        holder.tv_replies.setOnTouchListener(new LinkMovementMethodOverride());
        holder.tv_replies.setMovementMethod(LinkMovementMethod.getInstance());

        holder.tv_replies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login and no comment box is opened.
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(mContext);
                    return;
                }
                if (onCommentWidgetShowListener != null) {
                    onCommentWidgetShowListener.onCommentShowClick(holder.tv_replies, info.getMember_name() + "", po_id, info.getId());
                }
            }
        });

        holder.tv_replies.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Created lazily on the first long press and then reused for every row. Per-reply
                // data is passed in each showCommentDialog call.
                if (managerDialog == null) {
                    managerDialog = new PaiItemManagerDialog(mContext);
                }
                managerDialog.showCommentDialog(po_id, info.getMember_id(), info.getId(), can_manage, info.getContent());
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, even though the initializer and setDatas both keep it
        // non-null.
        return infos != null ? infos.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_replies;

        ViewHolder(View view) {
            super(view);
            tv_replies = (TextView) view.findViewById(R.id.tv_replies);
        }
    }

    /**
     * Builds the displayed line. A reply with no target member id (0) is name plus colon plus
     * content; otherwise the target's name follows a fixed reply word.
     */
    private String getReplyContent(PoesEntity.RepliesEntity rep) {
        String reply;
        if (rep.getReply_member_id() == 0) {
            reply = rep.getMember_name() + "：" + rep.getContent();
        } else {
            reply = rep.getMember_name() + "回复" + rep.getReply_member_name() + "：" + rep.getContent();
        }
        return reply;
    }
}
