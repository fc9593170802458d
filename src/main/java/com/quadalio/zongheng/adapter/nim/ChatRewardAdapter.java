/*
 * Lists reward entries and reuses the comment row layout. Each row shows the operator's icon, name
 * and time, a message rendered from HTML, and either an attached image or content text. A tap
 * hands data_parent_id to IntentUtils.jumpPai_Detail. addData appends, and clear empties the list
 * without notifying.
 */
package com.quadalio.zongheng.adapter.nim;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.nim.ChatRewardEntity;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatRewardAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<ChatRewardEntity> chatRewardEntities;
    private Context context;

    public ChatRewardAdapter(Context context) {
        this.context = context;
        this.chatRewardEntities = new ArrayList<ChatRewardEntity>();
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return chatRewardEntities != null ? chatRewardEntities.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_chat_comment, the same layout ChatCommentAdapter uses, so the holder finds
        // the same six view ids.
        View view = layoutInflater.inflate(R.layout.item_chat_comment, parent, false);
        return new ItemViewHolder(view);
    }

    public void clear() {
        chatRewardEntities.clear();
    }

    /**
     * Appends after the current rows. Null input is ignored and nothing is notified.
     */
    public void addData(List<ChatRewardEntity> list) {
        if (list != null) {
            chatRewardEntities.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private SimpleDraweeView chat_message_header;
        private SimpleDraweeView message_like_img;
        private TextView message_like_name;
        private TextView message_content;
        private TextView message_like_time;
        private TextView message_like_txt;

        public ItemViewHolder(View itemView) {
            super(itemView);
            chat_message_header = (SimpleDraweeView) itemView.findViewById(R.id.chat_message_header);
            message_like_img = (SimpleDraweeView) itemView.findViewById(R.id.message_like_img);
            message_like_name = (TextView) itemView.findViewById(R.id.message_like_name);
            message_content = (TextView) itemView.findViewById(R.id.message_content);
            message_like_time = (TextView) itemView.findViewById(R.id.message_like_time);
            message_like_txt = (TextView) itemView.findViewById(R.id.message_like_txt);
        }

        @Override
        public void onBindViewHolder(int position) {
            ChatRewardEntity chatRewardEntity = chatRewardEntities.get(position);
            chat_message_header.setImageURI(Uri.parse(chatRewardEntity.getOperator_icon()));
            message_like_name.setText(chatRewardEntity.getOperator_name());
            message_like_time.setText(chatRewardEntity.getCreated_at());
            // The message goes through Html.fromHtml, so tags in it become styled text instead of
            // showing literally.
            message_content.setText(Html.fromHtml(chatRewardEntity.getMessage()));
            // Exactly one of the image and the text is filled for each row. An attach blanks the
            // text; no attach clears the image and shows getContent. Recycled views therefore
            // carry nothing over.
            if (!TextUtils.isEmpty(chatRewardEntity.getAttach())) {
                message_like_img.setImageURI(Uri.parse(chatRewardEntity.getAttach()));
                message_like_txt.setText("");
            } else {
                message_like_img.setImageURI((Uri) null);
                message_like_txt.setText(chatRewardEntity.getContent());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Navigates on every tap with the constructor's context, whatever the parent id.
            IntentUtils.jumpPai_Detail(context, chatRewardEntities.get(position).getData_parent_id());
        }
    }
}
