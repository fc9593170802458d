/*
 * Shows one chat session: history is loaded once from the NIM message store, live messages arrive
 * through a receive observer, and sent text messages appear at once and are removed again if
 * sending fails. All three paths feed the single items list, and each add checks the message uuid,
 * so a message that comes both from history and live, or is sent and then delivered again, is
 * shown once. The receive observer and EventBus are registered in onCreate and unregistered in
 * onDestroy. The view and adapter exist only after onCreateView, and refreshAndScrollToBottom
 * checks for that before using them.
 */
package com.quadalio.zongheng.uikit.session.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.event.chat.ClearMessageEvent;
import com.quadalio.zongheng.nim.session.extension.AdminAttachment;
import com.quadalio.zongheng.nim.session.viewholder.MsgViewHolderAdmin;
import com.quadalio.zongheng.uikit.session.NimUtils;
import com.quadalio.zongheng.uikit.session.type.MsgViewHolderType1;
import com.quadalio.zongheng.uikit.session.type.MsgViewHolderType2;
import com.quadalio.zongheng.uikit.session.viewholder.MsgViewHolderBase;
import com.quadalio.zongheng.uikit.session.viewholder.MsgViewHolderText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面：一个会话的消息列表，加输入框和发送按钮。
 * 参数 "account" 为对方帐号（群聊为群id），"type" 为 SessionTypeEnum。
 */
public class MessageFragment extends Fragment {

    /**
     * These are the argument keys; if the type is missing, onCreate falls back to P2P.
     */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";

    /** 打开会话时读取的历史消息条数 */
    private static final int HISTORY_LIMIT = 100;

    /**
     * These view type ids come from viewTypeOf and are turned back into holders by
     * newMsgViewHolder; both must agree, and an unknown id builds a text holder.
     */
    private static final int VIEW_TYPE_TEXT = 0;
    private static final int VIEW_TYPE_ADMIN = 1;
    private static final int VIEW_TYPE_1 = 2;
    private static final int VIEW_TYPE_2 = 3;

    protected String sessionId;
    protected SessionTypeEnum sessionType;

    private RecyclerView messageListView;
    private EditText editTextMessage;
    private Button buttonSendMessage;

    /**
     * Adapter positions index straight into this list, so each change must be followed by
     * notifyDataSetChanged, which refreshAndScrollToBottom does.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;

    // 收到的消息；自己发出的消息也会回到这里，按 uuid 去重
    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            onMessagesIncoming(messages);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made without a bundle; sessionType then
        // defaults to P2P and sessionId stays null.
        Bundle args = getArguments();
        if (args != null) {
            sessionId = args.getString(EXTRA_ACCOUNT);
            sessionType = (SessionTypeEnum) args.getSerializable(EXTRA_TYPE);
        }
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        // Registered here rather than in onCreateView, so messages that arrive before the view
        // exists are still added to items and appear once the adapter is set.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        // EventBus needs at least one @Subscribe method on the class, here onClearMessageEvent, or
        // register throws.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_message_fragment, container, false);
        messageListView = (RecyclerView) view.findViewById(R.id.messageListView);
        editTextMessage = (EditText) view.findViewById(R.id.editTextMessage);
        buttonSendMessage = (Button) view.findViewById(R.id.buttonSendMessage);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // setStackFromEnd fills the list from the bottom, so a short conversation sits just above
        // the input field.
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        adapter = new MsgAdapter();
        messageListView.setAdapter(adapter);

        buttonSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
        // Called after the adapter is set, so the history callback can refresh the list.
        loadHistory();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the chat comes to the foreground its unread count is reset; while resumed,
        // onMessagesIncoming does the same for new messages.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadHistory() {
        // Reads at most HISTORY_LIMIT messages starting at offset 0; failures are ignored, which
        // leaves whatever live or sent messages items already holds.
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType, 0, HISTORY_LIMIT)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        if (param == null) {
                            return;
                        }
                        // 读取期间已显示的消息（刚发出或刚收到）不重复加入
                        List<IMMessage> merged = new ArrayList<>(param);
                        // Example: history returns A,B while items already holds B and a just-sent
                        // C; merged becomes A,B,C, and the B from history is the one kept.
                        for (IMMessage m : items) {
                            if (indexOf(merged, m) < 0) {
                                merged.add(m);
                            }
                        }
                        // items is refilled in place instead of reassigned because it is final and
                        // the adapter reads this same list.
                        items.clear();
                        items.addAll(merged);
                        refreshAndScrollToBottom();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    private void onMessagesIncoming(List<IMMessage> messages) {
        if (messages == null) {
            return;
        }
        boolean added = false;
        for (IMMessage m : messages) {
            // The observer gets messages from every session, so only those whose session id and
            // type match this chat are kept, and uuids already present are skipped.
            if (isMyMessage(m) && indexOf(items, m) < 0) {
                items.add(m);
                added = true;
            }
        }
        if (added) {
            refreshAndScrollToBottom();
            // The unread count is cleared only while the chat is in the foreground; otherwise
            // onResume clears it later.
            if (isResumed()) {
                NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
            }
        }
    }

    private boolean isMyMessage(IMMessage message) {
        // Both id and type must match, so a P2P chat and a team chat with the same id count as
        // different sessions.
        return message.getSessionType() == sessionType && TextUtils.equals(message.getSessionId(), sessionId);
    }

    /**
     * Matches by uuid instead of object identity, so the same message from history, the observer
     * or a send counts once; returns -1 when it is absent.
     */
    private static int indexOf(List<IMMessage> list, IMMessage message) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getUuid(), message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    private void refreshAndScrollToBottom() {
        // Null until onCreateView has run; items changed before then are shown when the adapter is
        // created.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty check avoids scrolling to position -1, for example after a clear.
        if (!items.isEmpty()) {
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    private void onSendClick() {
        String text = editTextMessage.getText().toString();
        // Blank input is not sent, but non-blank text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        message.setRemoteExtension(buildExtension());
        // The input is cleared only when the message went to the SDK; a blocked send keeps the
        // typed text.
        if (sendMessage(message)) {
            editTextMessage.setText("");
        }
    }

    /**
     * 双方的头像和昵称随消息发出，对方打开通知时用来显示会话资料
     */
    private Map<String, Object> buildExtension() {
        // Missing values are replaced by empty strings so every key is present; the to_ keys are
        // added only for P2P chats and are read from the NimUtils statics.
        Map<String, Object> data = new HashMap<>();
        OtherLoginEntity user = MyApplication.getUserinfo();
        data.put("from_avatar", user != null && user.getIcon() != null ? user.getIcon() : "");
        data.put("from_username", user != null && user.getUsername() != null ? user.getUsername() : "");
        if (sessionType == SessionTypeEnum.P2P) {
            data.put("to_avatar", NimUtils.toUserAvater != null ? NimUtils.toUserAvater : "");
            data.put("to_username", NimUtils.toUserName != null ? NimUtils.toUserName : "");
        }
        return data;
    }

    /**
     * 发送消息：不允许发送时返回false；发出的消息立即显示，发送失败时移除并提示
     */
    public boolean sendMessage(final IMMessage message) {
        if (!isAllowSendMessage(message)) {
            return false;
        }
        // Only failure needs handling in the callback, since the message is already in items when
        // sending succeeds.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                onSendFailed(message, "发送失败(" + code + ")");
            }

            @Override
            public void onException(Throwable exception) {
                onSendFailed(message, "发送失败");
            }
        });
        // The uuid check keeps a message already in items from being added twice.
        if (indexOf(items, message) < 0) {
            items.add(message);
        }
        refreshAndScrollToBottom();
        return true;
    }

    private void onSendFailed(IMMessage message, String tip) {
        // Looked up by uuid again because items may have changed since sending; if the list was
        // cleared meanwhile, only the toast is shown.
        int index = indexOf(items, message);
        if (index >= 0) {
            items.remove(index);
            refreshAndScrollToBottom();
        }
        // getActivity returns null once the fragment is detached, and the toast is skipped then.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 是否允许发送消息：被禁言时不允许
     */
    public boolean isAllowSendMessage(final IMMessage message) {
        // When getUserForbidChat returns 2, sending is blocked and a toast is shown; any other
        // value allows the send.
        if (MyApplication.getUserForbidChat() == 2) {
            Toast.makeText(getActivity(), R.string.nim_send_message_forbidden, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 聊天记录被清空（聊天信息页）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearMessageEvent(ClearMessageEvent event) {
        // Only the list on screen is emptied; no SDK call is made here.
        items.clear();
        refreshAndScrollToBottom();
    }

    private static int viewTypeOf(IMMessage message) {
        // Every non-custom message type, not only text, uses the text holder.
        if (message.getMsgType() != MsgTypeEnum.custom) {
            return VIEW_TYPE_TEXT;
        }
        // AdminAttachment is checked before the remote extension, so an admin message gets the
        // admin holder whatever keys it carries.
        if (message.getAttachment() instanceof AdminAttachment) {
            return VIEW_TYPE_ADMIN;
        }
        // 带 footer 或跳转类型的通知可点击，其余只显示标题和内容
        Map<String, Object> data = message.getRemoteExtension();
        if (data != null && (data.containsKey("footer") || data.containsKey("msg_type"))) {
            // Example: an extension holding a footer key gives VIEW_TYPE_1; a null extension, or
            // one with neither key, falls through to VIEW_TYPE_2.
            return VIEW_TYPE_1;
        }
        return VIEW_TYPE_2;
    }

    private static MsgViewHolderBase newMsgViewHolder(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ADMIN:
                return new MsgViewHolderAdmin();
            case VIEW_TYPE_1:
                return new MsgViewHolderType1();
            case VIEW_TYPE_2:
                return new MsgViewHolderType2();
            default:
                return new MsgViewHolderText();
        }
    }

    private class MsgAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public int getItemViewType(int position) {
            // The type is worked out from the current message each time, so it follows changes to
            // items.
            return viewTypeOf(items.get(position));
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item view gets a new MsgViewHolderBase, which builds the view with inflate and
            // is kept on the ItemHolder to bind whatever message is later recycled into that view.
            MsgViewHolderBase holder = newMsgViewHolder(viewType);
            return new ItemHolder(holder.inflate(parent.getContext(), parent), holder);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.msgViewHolder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Pairs the RecyclerView item view with the message holder that inflated it, so binding goes
     * through that same object.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase msgViewHolder;

        ItemHolder(View itemView, MsgViewHolderBase msgViewHolder) {
            super(itemView);
            this.msgViewHolder = msgViewHolder;
        }
    }
}
