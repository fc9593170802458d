/*
 * Lists praise entries. Each row shows the operator's icon, name and time, then either an attached
 * image or the entry's content text. A tap hands the row's data_parent_id to
 * IntentUtils.jumpPai_Detail. The backing list grows through addData and is emptied by clear,
 * which does not notify.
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
import com.quadalio.zongheng.entity.nim.ChatPraiseEntity;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatPraiseAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<ChatPraiseEntity> chatPraiseEntities;
    private Context context;

    public ChatPraiseAdapter(Context context) {
        this.context = context;
        this.chatPraiseEntities = new ArrayList<ChatPraiseEntity>();
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return chatPraiseEntities != null ? chatPraiseEntities.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Its holder looks up five views, without the message_content line that the comment and
        // reward rows bind.
        View view = layoutInflater.inflate(R.layout.item_chat_praise_like, parent, false);
        return new ItemViewHolder(view);
    }

    public void clear() {
        chatPraiseEntities.clear();
    }

    /**
     * Appends to the current rows. A null list is skipped and no notify is sent.
     */
    public void addData(List<ChatPraiseEntity> list) {
        if (list != null) {
            chatPraiseEntities.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private SimpleDraweeView chat_message_header;
        private SimpleDraweeView message_like_img;
        private TextView message_like_name;
        private TextView message_like_time;
        private TextView message_like_txt;

        public ItemViewHolder(View itemView) {
            super(itemView);
            chat_message_header = (SimpleDraweeView) itemView.findViewById(R.id.chat_message_header);
            message_like_img = (SimpleDraweeView) itemView.findViewById(R.id.message_like_img);
            message_like_name = (TextView) itemView.findViewById(R.id.message_like_name);
            message_like_time = (TextView) itemView.findViewById(R.id.message_like_time);
            message_like_txt = (TextView) itemView.findViewById(R.id.message_like_txt);

        }

        @Override
        public void onBindViewHolder(int position) {
            ChatPraiseEntity chatPraiseEntity = chatPraiseEntities.get(position);
            chat_message_header.setImageURI(Uri.parse(chatPraiseEntity.getOperator_icon()));
            message_like_name.setText(chatPraiseEntity.getOperator_name());
            message_like_time.setText(chatPraiseEntity.getCreated_at());
            // Image and text swap. An attach shows the image and blanks the text; no attach clears
            // the image and shows getContent. A recycled row therefore keeps nothing from its
            // previous entry.
            if (!TextUtils.isEmpty(chatPraiseEntity.getAttach())) {
                message_like_img.setImageURI(Uri.parse(chatPraiseEntity.getAttach()));
                message_like_txt.setText("");
            } else {
                message_like_img.setImageURI((Uri) null);
                message_like_txt.setText(chatPraiseEntity.getContent());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Navigates on every tap, whatever the parent id, using the context given to the
            // constructor.
            IntentUtils.jumpPai_Detail(context, chatPraiseEntities.get(position).getData_parent_id());
        }
    }

}
