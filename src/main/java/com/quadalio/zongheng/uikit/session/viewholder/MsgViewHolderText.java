/*
 * Shows a text message in the shared row: it inflates a text layout into the content area, fills
 * it with the message content on each bind, and gives received and sent messages their own
 * selector backgrounds.
 */
package com.quadalio.zongheng.uikit.session.viewholder;

import android.widget.TextView;

import com.quadalio.zongheng.R;

/**
 * 文本消息
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyTextView;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        // Runs once after inflation; the found view is reused by every bind of this row.
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        bodyTextView.setText(getDisplayText());
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector;
    }

    /** 显示的文字 */
    protected String getDisplayText() {
        // Subclasses can override this to change what is shown while keeping the same layout and
        // binding.
        return message.getContent();
    }
}
