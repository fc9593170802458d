/*
 * Shows a two-line custom bubble whose header and body come from the message's remote extension
 * map, with the left or right background chosen by whether the message was received. It has no
 * footer and reacts to no taps, since onItemClick is empty.
 */
package com.quadalio.zongheng.uikit.session.type;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.uikit.session.viewholder.MsgViewHolderBase;

import java.util.Map;

public class MsgViewHolderType2 extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_type2;
    }

    @Override
    protected void inflateContentView() {

    }

    @Override
    protected void bindContentView() {
        layoutDirection();
        TextView tv_message_header = (TextView) findViewById(R.id.tv_message_header);
        TextView tv_message_content = (TextView) findViewById(R.id.tv_message_content);
        Map<String, Object> data = message.getRemoteExtension();

        // With a null or empty extension the text views are not touched; both casts precede
        // setText, so a non-String value leaves both unset and only prints the exception.
        if(data != null && data.size() > 0){
            try {
                String header = (String) data.get("header");
                String body = (String) data.get("body");
                tv_message_header.setText(header);
                tv_message_content.setText(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void layoutDirection() {
        LinearLayout bubbleLayout = (LinearLayout) findViewById(R.id.ll_back);

        if (isReceivedMessage()) {
            bubbleLayout.setBackgroundResource(R.drawable.nim_message_item_left_selector);
        } else {
            bubbleLayout.setBackgroundResource(R.drawable.nim_message_item_right_selector);
        }
    }

    @Override
    protected void onItemClick() {

    }

    @Override
    protected int leftBackground() {
        // Zero side backgrounds here; layoutDirection sets ll_back's background instead.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}
