/*
 * Lists comment entries. Each row shows the operator's icon, name and time, the comment content,
 * and either an attached image or message text. A tap opens the item named by data_parent_id. Rows
 * live in one list that addData appends to and clear empties without notifying.
 */
package com.quadalio.zongheng.adapter.nim;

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
import com.quadalio.zongheng.entity.nim.ChatCommentEntity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatCommentAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<ChatCommentEntity> chatCommentEntities;
    /**
     * Used both for IntentUtils navigation and for the toast shown when a row has no usable id.
     */
    private Context context;

    public ChatCommentAdapter(Context context) {
        this.context = context;
        this.chatCommentEntities = new ArrayList<ChatCommentEntity>();
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return chatCommentEntities != null ? chatCommentEntities.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_chat_comment, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Does not notify; the view refreshes when addData next calls notifyDataSetChanged.
     */
    public void clear() {
        chatCommentEntities.clear();
    }

    /**
     * Appends to the existing rows. A null list is ignored and nothing is notified.
     */
    public void addData(List<ChatCommentEntity> list) {
        if (list != null) {
            chatCommentEntities.addAll(list);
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
            ChatCommentEntity chatCommentEntity = chatCommentEntities.get(position);
            chat_message_header.setImageURI(Uri.parse(chatCommentEntity.getOperator_icon()));
            message_like_name.setText(chatCommentEntity.getOperator_name());
            message_like_time.setText(chatCommentEntity.getCreated_at());
            message_content.setText(chatCommentEntity.getContent());
            // Only one of the image and message_like_txt is filled for a row. With an attach, the
            // image loads and the text is cleared. Without one, the image is cleared and
            // getMessage fills the text. This way a recycled view never mixes two entries.
            if (!TextUtils.isEmpty(chatCommentEntity.getAttach())) {
                message_like_img.setImageURI(Uri.parse(chatCommentEntity.getAttach()));
                message_like_txt.setText(null);
            } else {
                message_like_img.setImageURI((Uri) null);
                message_like_txt.setText(chatCommentEntity.getMessage());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Only a parent id above zero navigates. Zero or less shows a short toast instead.
            if (chatCommentEntities.get(position).getData_parent_id() > 0) {
                IntentUtils.jumpPai_Detail(context, chatCommentEntities.get(position).getData_parent_id());
            } else {
                ToastUtil.TShort(context, "为获取到跳转id");
            }
        }
    }

}
