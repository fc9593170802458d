/*
 * Shows an admin notice as an ordinary text message: the inherited text view holder displays the
 * string stored in the message's AdminAttachment.
 */
package com.quadalio.zongheng.nim.session.viewholder;

import com.quadalio.zongheng.nim.session.extension.AdminAttachment;
import com.quadalio.zongheng.uikit.session.viewholder.MsgViewHolderText;

public class MsgViewHolderAdmin extends MsgViewHolderText {
    @Override
    protected String getDisplayText() {
        AdminAttachment attachment = (AdminAttachment) message.getAttachment();
        return attachment.getValue();
    }
}
