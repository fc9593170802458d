/*
 * Builds and fills one row of the chat message list. inflate creates the shared row layout with a
 * left and a right avatar and places the subclass's content layout inside the content frame. bind
 * is then called for each message shown in the row: it picks the side by direction, loads the
 * matching avatar and background, and hands off to the subclass. inflate must run before bind,
 * because bind uses the views that inflate looks up, and subclasses read the message field that
 * bind sets.
 */
package com.quadalio.zongheng.uikit.session.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.uikit.session.NimUtils;

import java.util.Map;

/**
 * 消息列表的一行：两侧头像和中间的内容区。子类给出内容布局并填充内容，
 * 收到的消息在左，发出的在右。
 */
public abstract class MsgViewHolderBase {

    /**
     * Set in inflate and kept for the life of the row.
     */
    protected Context context;

    /** 当前显示的消息 */
    protected IMMessage message;

    /** 整行的 View */
    protected View view;

    /**
     * These four views are looked up once in inflate and reused by every later bind.
     */
    private SimpleDraweeView avatarLeft;
    private SimpleDraweeView avatarRight;
    private LinearLayout bodyContainer;
    private FrameLayout contentContainer;

    /** 内容区的布局 */
    protected abstract int getContentResId();

    /** 内容布局加载后查找控件 */
    protected abstract void inflateContentView();

    /** 按 message 填充内容 */
    protected abstract void bindContentView();

    /** 内容区的点击 */
    protected void onItemClick() {
    }

    /** 收到的消息的内容区背景，0 为不设置 */
    protected int leftBackground() {
        return 0;
    }

    /** 发出的消息的内容区背景，0 为不设置 */
    protected int rightBackground() {
        return 0;
    }

    /**
     * 创建整行的 View
     */
    public View inflate(Context context, ViewGroup parent) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.nim_message_item, parent, false);
        avatarLeft = (SimpleDraweeView) view.findViewById(R.id.message_item_portrait_left);
        avatarRight = (SimpleDraweeView) view.findViewById(R.id.message_item_portrait_right);
        bodyContainer = (LinearLayout) view.findViewById(R.id.message_item_body);
        contentContainer = (FrameLayout) view.findViewById(R.id.message_item_content);
        // Attaching the content layout to the frame puts its views under the row, so findViewById
        // in inflateContentView can reach them.
        inflater.inflate(getContentResId(), contentContainer, true);
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        // Called only after the content layout is attached, so subclass lookups find their views.
        inflateContentView();
        return view;
    }

    /**
     * 显示一条消息
     */
    public void bind(IMMessage message) {
        // Stored first because isReceivedMessage, the avatar lookups and bindContentView all read
        // this field.
        this.message = message;
        boolean received = isReceivedMessage();
        avatarLeft.setVisibility(received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(received ? View.GONE : View.VISIBLE);
        bodyContainer.setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
        // Received messages use the other party's avatar and sent ones use the logged-in user's
        // icon.
        String avatar = received ? receivedAvatar() : sentAvatar();
        SimpleDraweeView avatarView = received ? avatarLeft : avatarRight;
        // When no avatar is found the image is cleared, so a reused row does not keep the previous
        // message's avatar.
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(avatar);
        } else {
            // The cast selects the String overload of setImageURI, since a bare null would be
            // ambiguous between the String and Uri versions.
            avatarView.setImageURI((String) null);
        }
        int background = received ? leftBackground() : rightBackground();
        // Zero means no background is set here, and the frame keeps the background it already has.
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        }
        bindContentView();
    }

    /** 对方头像：单聊用打开会话时记下的头像，否则用消息扩展里的 from_avatar */
    private String receivedAvatar() {
        // One-to-one chats use the avatar stored on NimUtils; other session types, or an empty
        // stored value, fall through to the message extension.
        if (message.getSessionType() == SessionTypeEnum.P2P && !TextUtils.isEmpty(NimUtils.toUserAvater)) {
            return NimUtils.toUserAvater;
        }
        Map<String, Object> data = message.getRemoteExtension();
        // The instanceof test also rejects a missing key, because a null value is not a String.
        if (data != null && data.get("from_avatar") instanceof String) {
            return (String) data.get("from_avatar");
        }
        return null;
    }

    private String sentAvatar() {
        OtherLoginEntity user = MyApplication.getUserinfo();
        // With no logged-in user this gives null, and bind then clears the right avatar.
        return user != null ? user.getIcon() : null;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    protected boolean isReceivedMessage() {
        // Any direction other than In is treated as sent and shown on the right.
        return message.getDirect() == MsgDirectionEnum.In;
    }
}
